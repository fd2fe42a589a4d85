// Stand-in for the maker's library, ru.dorvoria.library.bukkit.settings: a configuration in a plugin's folder.
package ru.dorvoria.library.bukkit.settings

import java.io.File
import org.bukkit.plugin.java.JavaPlugin
import ru.dorvoria.library.settings.Configuration

fun <T> Configuration.Factory.create(fileName: String, type: Class<T>, plugin: JavaPlugin) = Configuration(File(plugin.dataFolder, fileName), type)
