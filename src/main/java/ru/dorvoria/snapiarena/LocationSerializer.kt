/*
 * Converts a Location to and from the semicolon-separated form x;y;z;world;yaw;pitch used in
 * settings.
 */
package ru.dorvoria.snapiarena

import org.bukkit.Bukkit
import org.bukkit.Location

fun Location.serialise(): String {
    return "${x};${y};${z};${world.name};${yaw};${pitch}"
}

fun String.toLocation(): Location? {
    val list = this.split(";")
    // A wrong part count, an unparsable number or a world unknown to Bukkit yields null instead of
    // an exception.
    if (list.size != 6) return null
    val x = list[0].toDoubleOrNull() ?: return null
    val y = list[1].toDoubleOrNull() ?: return null
    val z = list[2].toDoubleOrNull() ?: return null
    val world = Bukkit.getWorld(list[3]) ?: return null
    val yaw = list[4].toFloatOrNull() ?: return null
    val pitch = list[5].toFloatOrNull() ?: return null
    return Location(world, x, y, z, yaw, pitch)
}
