// Stand-in for the maker's library, ru.dorvoria.library.utils: a message with its placeholders filled
// and its & colour codes turned into § ones.
package ru.dorvoria.library.utils

import org.bukkit.command.CommandSender

fun message(sender: CommandSender, text: String, vararg placeholders: Pair<String, Any>) {
    val filled = placeholders.fold(text) { result, (key, value) -> result.replace("%$key%", value.toString()) }
    sender.sendMessage(filled.replace(Regex("&(?=[0-9a-fk-or])", RegexOption.IGNORE_CASE), "§"))
}

@JvmName("messageTo")
fun CommandSender.message(text: String, vararg placeholders: Pair<String, Any>) = message(this, text, *placeholders)
