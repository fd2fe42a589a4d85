// Stand-in for org.bukkit.event.player: the player events that SnapiArena handles or names.
package org.bukkit.event.player

import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.event.Event

open class PlayerEvent(val player: Player) : Event()

class PlayerCommandPreprocessEvent(player: Player, val message: String) : PlayerEvent(player)

class PlayerMoveEvent(player: Player, val from: Location, val to: Location) : PlayerEvent(player)

class PlayerTeleportEvent {
    enum class TeleportCause { PLUGIN }
}
