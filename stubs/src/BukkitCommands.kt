// Stand-in for the maker's library, ru.dorvoria.library.bukkit: registers a plugin's commands with the server.
package ru.dorvoria.library.bukkit

import org.bukkit.plugin.java.JavaPlugin
import ru.dorvoria.library.libs.commands.BaseCommand

abstract class BukkitCommands(private val plugin: JavaPlugin, private val commands: Array<BaseCommand>) {

    abstract fun registerCommandCompletions()

    abstract fun registerCommandReplacements()

    fun enable() {
        registerCommandCompletions()
        registerCommandReplacements()
        commands.forEach { it.register(plugin.server.commandMap) }
    }
}
