/*
 * Handles the /arena command, which lets players join and leave the arena and lets admins edit the
 * spawn points and the return point. Joining and leaving work on the plugin's shared players set,
 * its locations list and its per-player teleport tasks, and plugin.leave does the actual exit. The
 * location subcommands keep two copies in step: they first rewrite config.yml through SnakeYAML,
 * then change plugin.locations or plugin.backLocation in memory. Adding and removing spawn points
 * need the file's spawnpointArena key to hold a list of strings.
 */
package ru.dorvoria.snapiarena.commands

import java.io.File
import kotlin.math.abs
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.player.PlayerTeleportEvent
import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.Yaml
import ru.dorvoria.library.libs.commands.BaseCommand
import ru.dorvoria.library.libs.commands.annotation.CatchUnknown
import ru.dorvoria.library.libs.commands.annotation.CommandAlias
import ru.dorvoria.library.libs.commands.annotation.CommandPermission
import ru.dorvoria.library.libs.commands.annotation.Default
import ru.dorvoria.library.libs.commands.annotation.Subcommand
import ru.dorvoria.library.utils.message
import ru.dorvoria.snapiarena.plugin
import ru.dorvoria.snapiarena.serialise
import ru.dorvoria.snapiarena.settings.MessageConfig
import ru.dorvoria.snapiarena.settings.Settings

@CommandAlias("arena")
class ArenaCommand: BaseCommand() {

    /**
     * This is a getter, not a stored field, so each use reads Settings.message afresh and sees
     * whatever that holds after a reload.
     */
    val message: MessageConfig get() = Settings.message

    /**
     * Bound both as the default and as the unknown-subcommand handler, so a bare /arena or a
     * mistyped subcommand shows help.
     */
    @CatchUnknown
    @Default
    fun help(sender: CommandSender) {
        // Each help line is sent as it is, without the message() helper the other subcommands use.
        message.help().forEach {
            sender.sendMessage(it)
        }
    }

    @Subcommand("join")
    @CommandAlias("pvp")
    fun join(player: Player) {
        // Checked first so that a player already in the set is neither added twice nor moved to a
        // new spawn.
        if(plugin.players.contains(player)) {
            message(player, message.alreadyInArena())
            return
        }
        // randomOrNull gives null only when no spawn points are loaded, and that is the one case
        // that stops a join here.
        val location = plugin.locations.randomOrNull()
        if (location == null) {
            message(player, message.notFoundLocation())
            return
        }
        plugin.players.add(player)
        player.teleport(location, PlayerTeleportEvent.TeleportCause.PLUGIN)
        message(player, message.teleportArena())
    }

    @Subcommand("leave")
    fun playerLeave(player: Player) {
        if(!plugin.players.contains(player)) {
            message(player, message.youNotInArena())
            return
        }
        // The delay is in seconds and the scheduler counts ticks at 20 per second, so a delay of 5
        // runs the task 100 ticks later.
        val delay = Settings.config.delaySeconds()
        message(player, message.delay(), "delay" to delay)
        // The task handle is stored per player; a second leave before it fires cancels the first
        // task and starts the countdown again. The task runs on the main thread.
        plugin.teleportingPlayers[player]?.cancel()
        plugin.teleportingPlayers[player] = Bukkit.getScheduler().runTaskLater(plugin, Runnable {
            plugin.leave(player)
            message(player, message.teleportBack())
            // plugin.leave has already cleared the entry.
            plugin.teleportingPlayers.remove(player)
        }, 20L * delay)
    }

    @Subcommand("adminleave")
    @CommandPermission("snapiarena.leave")
    fun adminLeave(sender: CommandSender, args: Array<String>) {
        // The target's name is the first argument; with no argument only the usage message is
        // sent.
        val name = args.getOrNull(0)
        if(name == null) {
            message(sender, message.leaveUse())
            return
        }
        // Only an online player matches, so an offline name gives null and the not-found message.
        val player = Bukkit.getPlayerExact(name)
        if(player == null) {
            message(sender, message.notFound())
            return
        }
        if(!plugin.players.contains(player)) {
            message(sender, message.notInArena())
            return
        }
        // The player leaves at once with no countdown, and the back-teleport notice goes to the
        // target, not to the sender.
        plugin.leave(player)
        message(player, message.teleportBack())
    }

    @Subcommand("addlocation")
    @CommandPermission("snapiarena.admin")
    fun addLocation(player: Player) {
        val options = DumperOptions()
        options.defaultFlowStyle = DumperOptions.FlowStyle.BLOCK

        val yaml = Yaml(options)
        // The whole config.yml is read as one map, so the dump below writes every key back, not
        // just the spawn list.
        val file = File(plugin.dataFolder.path + "/config.yml")
        val data = yaml.load<MutableMap<String, Any>>(file.readText())
        // The spawnpointArena key must hold a list of strings; a missing key makes this cast fail
        // before anything is written.
        val locations = data["spawnpointArena"] as MutableList<String>
        // Centering puts x, y and z in the middle of the block, and the y -= 0.5 below brings y
        // back to the block floor: standing at 10.3, 64.0, -3.8 gives 10.5, 64.0, -3.5.
        val location = player.location.toCenterLocation()
        var yaw = 0F
        var pitch = 0f
        val rawYaw = location.yaw
        val rawPitch = location.pitch

        var adjustedYaw = rawYaw.toDouble()
        // Negative yaw is shifted into 0..360 so that one set of checks covers both signs; for
        // example, -100 becomes 260.
        if (adjustedYaw < 0) {
            adjustedYaw += 360.0
        }

        // Snap yaw and pitch to the nearest right angle
        if (abs(adjustedYaw) <= 45 || abs(adjustedYaw - 360) <= 45) {
            yaw = 0f
        } else if (abs(adjustedYaw - 90) <= 45) {
            yaw = 90f
        } else if (abs(adjustedYaw - 180) <= 45) {
            yaw = 180f
        } else if (abs(adjustedYaw - 270) <= 45) {
            yaw = -90f
        }

        // Both ranges around zero give 0, so only steep looks keep an up or down angle.
        if (rawPitch >= -90 && rawPitch <= -45) {
            pitch = -90f
        } else if (rawPitch > -45 && rawPitch <= 0) {
            pitch = 0f
        } else if (rawPitch > 0 && rawPitch <= 45) {
            pitch = 0f
        } else if (rawPitch > 45 && rawPitch <= 90) {
            pitch = 90f
        }

        location.y -= 0.5
        location.yaw = yaw
        location.pitch = pitch

        // The serialised string goes to the file and the same Location object goes to the
        // in-memory list, so both copies gain one entry.
        locations.add(location.serialise())
        data["spawnpointArena"] = locations
        file.writeText(yaml.dump(data))
        plugin.locations.add(location)
        message(player, "&aУспешно добавлена локация ${location.x};${location.y};${location.z};${location.yaw};${location.pitch} в мире ${location.world.name}")
    }

    @Subcommand("removelocation")
    @CommandPermission("snapiarena.admin")
    fun removeLocation(player: Player) {
        val options = DumperOptions()
        options.defaultFlowStyle = DumperOptions.FlowStyle.BLOCK

        val yaml = Yaml(options)
        val file = File(plugin.dataFolder.path + "/config.yml")
        val data = yaml.load<MutableMap<String, Any>>(file.readText())
        val locations = data["spawnpointArena"] as MutableList<String>
        // Picks the spawn point in the player's world with the smallest distance from the player.
        val location = plugin.locations
            .filter { it.world == player.location.world }
            .map { it to player.location.distance(it) }
            .sortedBy { it.second }
            .firstOrNull()
        // The result is null when no spawn point shares the player's world, so points in other
        // worlds are never picked.
        if(location == null) {
            message(player, "&cНе найдена ближайшая локация")
            return
        }
        // The file entry is matched by its serialised string, so it is removed only if that string
        // equals the stored one, and remove drops just the first equal entry.
        locations.remove(location.first.serialise())
        data["spawnpointArena"] = locations
        file.writeText(yaml.dump(data))
        plugin.locations.remove(location.first)
        message(player, "&aУспешно удалена ближайшая локация ${location.first.x};${location.first.y};${location.first.z} в мире ${location.first.world.name}")
    }

    @Subcommand("setbacklocation")
    @CommandPermission("snapiarena.admin")
    fun setBackLocation(player: Player) {
        val options = DumperOptions()
        options.defaultFlowStyle = DumperOptions.FlowStyle.BLOCK

        val yaml = Yaml(options)
        val file = File(plugin.dataFolder.path + "/config.yml")
        val data = yaml.load<MutableMap<String, Any>>(file.readText())

        // The same snapping as in addLocation: the point is centred, yaw and pitch are rounded to
        // right angles and y is lowered to the block floor.
        val location = player.location.toCenterLocation()
        var yaw = 0F
        var pitch = 0f
        val rawYaw = location.yaw
        val rawPitch = location.pitch

        var adjustedYaw = rawYaw.toDouble()
        if (adjustedYaw < 0) {
            adjustedYaw += 360.0
        }

        // Snap yaw and pitch to the nearest right angle
        if (abs(adjustedYaw) <= 45 || abs(adjustedYaw - 360) <= 45) {
            yaw = 0f
        } else if (abs(adjustedYaw - 90) <= 45) {
            yaw = 90f
        } else if (abs(adjustedYaw - 180) <= 45) {
            yaw = 180f
        } else if (abs(adjustedYaw - 270) <= 45) {
            yaw = -90f
        }

        if (rawPitch >= -90 && rawPitch <= -45) {
            pitch = -90f
        } else if (rawPitch > -45 && rawPitch <= 0) {
            pitch = 0f
        } else if (rawPitch > 0 && rawPitch <= 45) {
            pitch = 0f
        } else if (rawPitch > 45 && rawPitch <= 90) {
            pitch = 90f
        }

        location.y -= 0.5
        location.yaw = yaw
        location.pitch = pitch

        // Replaces any earlier back location, both in the file and in plugin.backLocation.
        data["backLocation"] = location.serialise()
        file.writeText(yaml.dump(data))
        plugin.backLocation = location
        message(player, "&aУспешно установлена локация для возвращения - ${location.x};${location.y};${location.z};${location.yaw};${location.pitch} в мире ${location.world.name}")
    }

    @Subcommand("teleportnearby")
    @CommandPermission("snapiarena.admin")
    fun teleportNearby(player: Player) {
        // The same nearest-point search as in removeLocation, limited to the player's world.
        val location = plugin.locations
            .filter { it.world == player.location.world }
            .map { it to player.location.distance(it) }
            .sortedBy { it.second }
            .firstOrNull()
        if(location == null) {
            message(player, "&cНе найдена ближайшая локация")
            return
        }
        player.teleport(location.first)
        message(player, "&aВы телепортировались к ближайшей точке ${location.first.x};${location.first.y};${location.first.z};${location.first.yaw};${location.first.pitch}")
    }

    @Subcommand("dev")
    @CommandPermission("snapiarena.admin")
    fun devMode(player: Player) {
        // Each call flips the player's membership in plugin.devMode.
        if(plugin.devMode.contains(player)) {
            plugin.devMode.remove(player)
            message(player, "Dev mode выключен")
        }
        else {
            plugin.devMode.add(player)
            message(player, "Dev mode включен")
        }
    }

    @Subcommand("reload")
    @CommandPermission("snapiarena.admin")
    fun reload(sender: CommandSender) {
        plugin.reload()
        message(sender, "&aВы успешно перезагрузили конфиг")
    }

}
