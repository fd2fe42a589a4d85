/*
 * Lists the player-facing texts kept in message.yml, one method per entry, each with its annotated
 * default text.
 */
package ru.dorvoria.snapiarena.settings

import ru.dorvoria.library.libs.dazzleconf.annote.ConfDefault.*

interface MessageConfig {

    // The help default is a list holding a single entry.
    @DefaultStrings("Hello World")
    fun help(): List<String>

    @DefaultString("Вы уже в арене")
    fun alreadyInArena(): String

    @DefaultString("Не найдена локация для телепортации")
    fun notFoundLocation(): String

    @DefaultString("Иcпользуйте: /arena adminleave <name>")
    fun leaveUse(): String

    @DefaultString("Игрок не на арене")
    fun notFound(): String

    // Shares its default text with notFound, so both read the same until message.yml changes one.
    @DefaultString("Игрок не на арене")
    fun notInArena(): String

    @DefaultString("Телепортация на арену")
    fun teleportArena(): String

    @DefaultString("Телепортация назад")
    fun teleportBack(): String

    @DefaultString("Вы вошли на арену")
    fun joinInArena(): String

    @DefaultString("Вы вышли из арену")
    fun leaveFromArena(): String

    @DefaultString("Вы не можете использовать команды")
    fun cantUseCommand(): String

    @DefaultString("Вы не на арене")
    fun youNotInArena() : String

    // The default keeps the %delay% token as written; this interface does no substitution.
    @DefaultString("Подождите %delay%, чтобы телепортироваться")
    fun delay(): String

    @DefaultString("Телепорт отменен")
    fun cancelTeleport(): String

}
