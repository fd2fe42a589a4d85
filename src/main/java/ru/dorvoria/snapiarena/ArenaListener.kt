/*
 * Tracks who is inside the arena and restricts them there. Entering or leaving a WorldGuard region
 * whose id matches a configured PvP region name, ignoring case, adds the player to plugin.players
 * or removes them through plugin.leave. Listed players may run only a few commands unless they are
 * in devMode. A pending teleport in plugin.teleportingPlayers is cancelled once they move to
 * another block.
 */
package ru.dorvoria.snapiarena

import com.mewin.WGRegionEvents.events.RegionEnterEvent
import com.mewin.WGRegionEvents.events.RegionLeaveEvent
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerCommandPreprocessEvent
import org.bukkit.event.player.PlayerMoveEvent
import ru.dorvoria.library.utils.message
import ru.dorvoria.snapiarena.settings.Settings
import kotlin.math.ceil

class ArenaListener: Listener {
    @EventHandler
    fun onRegionEnter(event: RegionEnterEvent) {
        val region = Settings.config.pvpRegion().firstOrNull { it.equals(event.region.id, true) }
        if (region == null) return
        // Skips players already listed, so crossing between two matching regions neither
        // duplicates the entry nor repeats the join message.
        if (plugin.players.contains(event.player)) return
        plugin.players.add(event.player)
        event.player.message(Settings.message.joinInArena())
    }

    @EventHandler
    fun onRegionLeave(event: RegionLeaveEvent) {
        if (!plugin.players.contains(event.player)) return
        val region = Settings.config.pvpRegion().firstOrNull { it.equals(event.region.id, true) }
        if (region == null) return
        plugin.leave(event.player)
        event.player.message(Settings.message.leaveFromArena())
    }

    @EventHandler
    fun onCommandPreprocess(event: PlayerCommandPreprocessEvent) {
        if (plugin.players.contains(event.player)) {
            // Any message starting with /cmi spawn, and exactly /arena leave, pass through, both
            // compared without case.
            if (!event.message.startsWith("/cmi spawn", true) && !event.message.equals("/arena leave", true)) {
                if (!plugin.devMode.contains(event.player)) {
                    event.isCancelled = true
                    event.player.message(Settings.message.cantUseCommand())
                }
            }
        }
    }

    @EventHandler
    fun onMove(event: PlayerMoveEvent) {
        val player = event.player
        val task = plugin.teleportingPlayers[player] ?: return
        if (!plugin.players.contains(player)) return
        val beforeLocation = event.from
        val afterLocation = event.to
        if (ceil(beforeLocation.x) == ceil(afterLocation.x) &&
            ceil(beforeLocation.y) == ceil(afterLocation.y) &&
            ceil(beforeLocation.z) == ceil(afterLocation.z)) return
        // Reached only when a rounded-up coordinate differs: x from 10.2 to 10.8 gives 11 both
        // times and is ignored, while 10.8 to 11.1 gives 11 and 12 and cancels; head turns alone
        // never get here.
        task.cancel()
        plugin.teleportingPlayers.remove(player)
        player.message(Settings.message.cancelTeleport())
    }
}
