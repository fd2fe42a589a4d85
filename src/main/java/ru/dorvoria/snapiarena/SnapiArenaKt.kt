@file:JvmName("SnapiArenaKt")

package ru.dorvoria.snapiarena

/**
 * Read once when this file's class loads, so it must not be touched before onLoad sets instance.
 */
val plugin: SnapiArena = SnapiArena.instance
