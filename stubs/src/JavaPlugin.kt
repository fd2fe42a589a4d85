// Stand-in for org.bukkit.plugin.java.JavaPlugin: what the plugin manager hands a plugin.
package org.bukkit.plugin.java

import java.io.File
import java.util.logging.Logger
import org.bukkit.Server

open class JavaPlugin {
    lateinit var name: String
    lateinit var server: Server
    lateinit var dataFolder: File
    lateinit var logger: Logger
    var isEnabled = false

    open fun onLoad() {}

    open fun onEnable() {}
}
