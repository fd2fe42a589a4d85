// Stand-in for the server's start and console: a server in the current folder with the world "world",
// stand-in WorldEdit and WorldGuard (each left out when named as an argument) and the plugin from its
// plugin.yml, then the lines of standard input, typed by the console or by players (see the README).
@file:JvmName("Main")

package org.bukkit.craftbukkit

import com.mewin.WGRegionEvents.events.RegionEnterEvent
import com.mewin.WGRegionEvents.events.RegionLeaveEvent
import com.sk89q.worldguard.bukkit.ProtectedRegion
import com.sk89q.worldguard.bukkit.WorldGuardPlugin
import java.io.File
import org.bukkit.Location
import org.bukkit.Server

fun startServer(folder: File, vararg without: String): Server {
    val server = Server(folder)
    if ("WorldEdit" !in without) server.pluginManager.enablePlugin("WorldEdit")
    if ("WorldGuard" !in without) server.pluginManager.enablePlugin("WorldGuard", WorldGuardPlugin())
    server.pluginManager.loadPlugin()
    return server
}

fun main(args: Array<String>) {
    val server = startServer(File("."), *args)
    generateSequence(::readLine).map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
        val words = line.split(Regex(" +"))
        try {
            if (line.startsWith("/")) server.dispatchCommand(server.console, line.substring(1))
            else if (words[0] == "wait") server.scheduler.tick((words[1].toDouble() * 20).toLong())
            else {
                val player = server.player(words[0])
                val at = player.location
                when (words.getOrNull(1)) {
                    "op" -> player.isOp = true
                    "move" -> player.move(Location(at.world, words[2].toDouble(), words[3].toDouble(), words[4].toDouble(),
                        words.getOrNull(5)?.toFloat() ?: at.yaw, words.getOrNull(6)?.toFloat() ?: at.pitch))
                    "enter" -> server.pluginManager.callEvent(RegionEnterEvent(ProtectedRegion(words[2]), player))
                    "exit" -> server.pluginManager.callEvent(RegionLeaveEvent(ProtectedRegion(words[2]), player))
                    "where" -> println("[${player.name}] ${at.x};${at.y};${at.z};${at.world.name};${at.yaw};${at.pitch}")
                    else -> player.chat(line.substringAfter(' '))
                }
            }
        } catch (e: Exception) {
            println("Error in \"$line\": ${e.cause ?: e}")
        }
    }
}
