// Stand-in for the Paper server and its org.bukkit API: a plain server with worlds, players, plugins,
// a command map and a clock, with only the members that SnapiArena and the console call.
package org.bukkit

import java.io.File
import kotlin.math.floor
import kotlin.math.sqrt
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.plugin.PluginManager
import org.bukkit.scheduler.BukkitScheduler

object Bukkit {
    lateinit var server: Server

    fun getWorld(name: String) = server.worlds[name]

    fun getPlayerExact(name: String) = server.players.values.firstOrNull { it.name.equals(name, true) }

    fun getScheduler() = server.scheduler
}

class Server(val folder: File) {
    val worlds = hashMapOf("world" to World("world"))
    val players = LinkedHashMap<String, Player>()
    val pluginManager = PluginManager(this)
    val scheduler = BukkitScheduler()
    val commandMap = HashMap<String, (CommandSender, Array<String>) -> Unit>()
    val console = CommandSender("console", true)

    init {
        Bukkit.server = this
    }

    /**
     * The player of that name, made at 0.5 64 0.5 in "world" on first mention.
     */
    fun player(name: String) = players.getOrPut(name) { Player(name, Location(worlds["world"]!!, 0.5, 64.0, 0.5)) }

    fun dispatchCommand(sender: CommandSender, line: String): Boolean {
        val args = line.trim().split(Regex(" +"))
        val command = commandMap[args[0].lowercase()]
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.")
            return false
        }
        command(sender, args.drop(1).toTypedArray())
        return true
    }
}

class World(val name: String)

class Location(var world: World, var x: Double, var y: Double, var z: Double, var yaw: Float = 0f, var pitch: Float = 0f) {

    /**
     * Ignores the worlds, unlike Bukkit, which throws when the two locations are in different
     * worlds.
     */
    fun distance(other: Location) = sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z))

    fun toCenterLocation() = Location(world, floor(x) + 0.5, floor(y) + 0.5, floor(z) + 0.5, yaw, pitch)
}
