// Stand-in for org.bukkit.entity.Player: typing a line and moving fire the events a server fires.
package org.bukkit.entity

import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.command.CommandSender
import org.bukkit.event.player.PlayerCommandPreprocessEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause

/**
 * Keeps the player's location. Here teleport ignores its cause, fires no event and always returns
 * true, unlike Bukkit.
 */
class Player(name: String, var location: Location) : CommandSender(name) {

    fun teleport(location: Location, cause: TeleportCause = TeleportCause.PLUGIN): Boolean {
        this.location = location
        return true
    }

    fun chat(line: String) {
        val event = PlayerCommandPreprocessEvent(this, line)
        Bukkit.server.pluginManager.callEvent(event)
        if (!event.isCancelled) Bukkit.server.dispatchCommand(this, line.removePrefix("/"))
    }

    fun move(to: Location) {
        val event = PlayerMoveEvent(this, location, to)
        Bukkit.server.pluginManager.callEvent(event)
        if (!event.isCancelled) location = to
    }
}
