/*
 * Registers one ArenaCommand instance with the plugin and adds no command completions or
 * replacements.
 */
package ru.dorvoria.snapiarena.commands

import ru.dorvoria.library.bukkit.BukkitCommands
import ru.dorvoria.snapiarena.plugin

object Commands: BukkitCommands(plugin, arrayOf(ArenaCommand())) {

    override fun registerCommandCompletions() {

    }

    override fun registerCommandReplacements() {

    }

}
