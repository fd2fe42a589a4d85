/*
 * Holds the arena's shared state: the players inside, their pending teleport tasks, dev-mode
 * exemptions, and the spawn and return locations. onLoad publishes the instance behind the
 * top-level plugin value. onEnable then requires WorldGuard and WorldEdit, loads the locations
 * from Settings, and registers the commands and the listener.
 */
package ru.dorvoria.snapiarena

import com.sk89q.worldguard.bukkit.WorldGuardPlugin
import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitTask
import ru.dorvoria.snapiarena.commands.Commands
import ru.dorvoria.snapiarena.settings.Settings

/**
 * Evaluated on first use of this top-level value, so it must not be read before onLoad has set
 * instance.
 */
val plugin: SnapiArena = SnapiArena.instance

class SnapiArena : JavaPlugin() {

    companion object {
        lateinit var instance: SnapiArena
    }

    lateinit var worldGuard: WorldGuardPlugin
    lateinit var backLocation: Location

    val locations = ArrayList<Location>()
    val players = mutableListOf<Player>()
    /**
     * ArenaListener cancels and removes a player's entry once that player moves to another block.
     */
    val teleportingPlayers = hashMapOf<Player, BukkitTask>()
    val devMode = mutableListOf<Player>()

    override fun onLoad() {
        instance = this
    }

    override fun onEnable() {
        if (server.pluginManager.isPluginEnabled("WorldGuard") &&
            server.pluginManager.isPluginEnabled("WorldEdit")) {
            worldGuard = server.pluginManager.getPlugin("WorldGuard") as WorldGuardPlugin
            loadLocations()
            Commands.enable()
            server.pluginManager.registerEvents(ArenaListener(), this)
        } else {
            logger.severe("§cWorldGuard или WorldEdit не работает! Плагин SnapiStones выключается")
            server.pluginManager.disablePlugin(plugin)
        }
    }

    /**
     * Locations are cleared first, otherwise loadLocations would append duplicates.
     */
    fun reload() {
        locations.clear()
        Settings.reload()
        loadLocations()
    }

    /**
     * Removal comes before the teleport, so leaving the arena region afterwards finds the player
     * gone and sends no second message. A pending delayed leave is cancelled with it.
     */
    fun leave(player: Player) {
        plugin.players.remove(player)
        plugin.teleportingPlayers.remove(player)?.cancel()
        player.teleport(backLocation)
    }

    fun loadLocations() {
        // A malformed spawn entry or return location throws, so a bad config ends onEnable before
        // the commands and the listener are registered.
        Settings.config.spawnpointArena().forEach {
            locations.add(it.toLocation() ?: throw IllegalStateException("Локация ${it} не подходит к формату"))
        }
        backLocation = Settings.config.backLocation().toLocation() ?: throw IllegalStateException("Локация возврата не подходит к формату")
    }


}
