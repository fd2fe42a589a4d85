/*
 * Declares the keys and defaults of config.yml as an interface whose methods the config library
 * fills from the annotations.
 */
package ru.dorvoria.snapiarena.settings

import ru.dorvoria.library.libs.dazzleconf.annote.ConfComments
import ru.dorvoria.library.libs.dazzleconf.annote.ConfDefault.*

interface MainConfig {

    @ConfComments(
        "Нужно писать в этом формате: X;Y;Z;World;Yaw;Pitch"
    )
    // No strings are given here, so the default is an empty list.
    @DefaultStrings
    fun spawnpointArena(): List<String>

    @ConfComments(
        "Нужно писать в этом формате: X;Y;Z;World;Yaw;Pitch"
    )
    @DefaultString("110.5;93.0;3.5;world;-90.0;0.0")
    fun backLocation(): String

    @DefaultStrings("pvp")
    fun pvpRegion(): List<String>

    @DefaultInteger(3)
    fun delaySeconds(): Int

}
