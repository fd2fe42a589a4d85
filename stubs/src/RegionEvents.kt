// Stand-in for WGRegionEvents: the events fired when a player enters or leaves a WorldGuard region.
package com.mewin.WGRegionEvents.events

import com.sk89q.worldguard.bukkit.ProtectedRegion
import org.bukkit.entity.Player
import org.bukkit.event.player.PlayerEvent

class RegionEnterEvent(val region: ProtectedRegion, player: Player) : PlayerEvent(player)

class RegionLeaveEvent(val region: ProtectedRegion, player: Player) : PlayerEvent(player)
