// Stand-in for the command framework in the maker's library, ru.dorvoria.library.libs.commands: runs the
// annotated methods of a command class for the labels and subcommands that they name.
package ru.dorvoria.library.libs.commands

import java.lang.reflect.Method
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import ru.dorvoria.library.libs.commands.annotation.CatchUnknown
import ru.dorvoria.library.libs.commands.annotation.CommandAlias
import ru.dorvoria.library.libs.commands.annotation.CommandPermission
import ru.dorvoria.library.libs.commands.annotation.Default
import ru.dorvoria.library.libs.commands.annotation.Subcommand

abstract class BaseCommand {

    /**
     * The class's alias runs a subcommand by its first argument, the default with none, else the catch-all;
     * a method's own alias runs that method.
     */
    fun register(commandMap: MutableMap<String, (CommandSender, Array<String>) -> Unit>) {
        val methods = javaClass.declaredMethods
        commandMap[javaClass.getAnnotation(CommandAlias::class.java).value] = { sender, args ->
            val subcommand = methods.firstOrNull { it.getAnnotation(Subcommand::class.java)?.value.equals(args.firstOrNull() ?: "", true) }
            if (subcommand != null) execute(subcommand, sender, args.drop(1))
            else execute(methods.first { it.isAnnotationPresent(if (args.isEmpty()) Default::class.java else CatchUnknown::class.java) }, sender, args.toList())
        }
        methods.forEach { method ->
            method.getAnnotation(CommandAlias::class.java)?.let { alias -> commandMap[alias.value] = { sender, args -> execute(method, sender, args.toList()) } }
        }
    }

    private fun execute(method: Method, sender: CommandSender, args: List<String>) {
        val permission = method.getAnnotation(CommandPermission::class.java)?.value
        if (permission != null && !sender.hasPermission(permission)) {
            return sender.sendMessage("§cI'm sorry, but you do not have permission to perform this command.")
        }
        if (method.parameterTypes[0] == Player::class.java && sender !is Player) {
            return sender.sendMessage("§cThis command can only be run by a player.")
        }
        method.invoke(this, *method.parameterTypes.map { if (it.isArray) args.toTypedArray() else sender }.toTypedArray())
    }
}
