// Stand-in for org.bukkit.command: a sender, the console or a player, that prints what it is sent.
package org.bukkit.command

open class CommandSender(val name: String, var isOp: Boolean = false) {
    val messages = ArrayList<String>()

    fun sendMessage(text: String) {
        messages.add(text)
        println("[$name] $text")
    }

    /**
     * Ignores the permission and answers isOp, unlike Bukkit.
     */
    fun hasPermission(permission: String) = isOp
}
