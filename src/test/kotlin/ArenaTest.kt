import java.io.File
import java.nio.file.Files
import org.bukkit.Location
import org.bukkit.craftbukkit.startServer
import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import com.mewin.WGRegionEvents.events.RegionEnterEvent
import com.mewin.WGRegionEvents.events.RegionLeaveEvent
import com.sk89q.worldguard.bukkit.ProtectedRegion
import ru.dorvoria.snapiarena.plugin
import ru.dorvoria.snapiarena.serialise
import ru.dorvoria.snapiarena.settings.Settings
import ru.dorvoria.snapiarena.toLocation

/**
 * One server for the whole class, as the plugin instance is read once per JVM; each test starts from the
 * default files and new players.
 */
class ArenaTest {
    companion object {
        val server = startServer(Files.createTempDirectory("arena").toFile())
        val config = File(server.folder, "plugins/SnapiArena/config.yml")
        val messages = File(server.folder, "plugins/SnapiArena/message.yml")
        val defaults = config.readText() to messages.readText()
    }

    /**
     * A getter, so each use reads the messages of the latest reload.
     */
    val m get() = Settings.message

    /**
     * Kotlin runs init code in declaration order, so this clears the players before admin and
     * alice are made, and each test gets both new at 0.5 64 0.5.
     */
    init {
        server.players.clear()
    }

    val admin = server.player("admin").apply { isOp = true }
    val alice = server.player("alice")

    @BeforeEach
    fun reset() {
        config.writeText(defaults.first)
        messages.writeText(defaults.second)
        plugin.reload()
    }

    fun at(x: Double, y: Double, z: Double, yaw: Float = 0f, pitch: Float = 0f) = Location(server.worlds["world"]!!, x, y, z, yaw, pitch)

    /**
     * Returns the player's newest message, which is an older one if the command sent nothing; it
     * throws if none was ever sent.
     */
    fun Player.type(line: String): String {
        chat(line)
        return messages.last()
    }

    /**
     * Setting the location directly fires no move event.
     */
    fun addSpawn(vararg places: Location) = places.forEach { admin.location = it; admin.type("/arena addlocation") }

    fun waitSeconds(seconds: Long) = server.scheduler.tick(20 * seconds)

    @Test
    fun startWritesDefaultsAndRegisters() {
        assertTrue(defaults.first.contains("backLocation: '110.5;93.0;3.5;world;-90.0;0.0'")) { defaults.first }
        assertTrue(defaults.second.contains("cantUseCommand: 'Вы не можете использовать команды'"))
        assertTrue(server.commandMap.keys.containsAll(listOf("arena", "pvp")))
    }

    @Test
    fun helpForNoAndUnknownSubcommand() {
        server.dispatchCommand(server.console, "arena")
        server.dispatchCommand(server.console, "arena what")
        assertEquals(listOf("Hello World", "Hello World"), server.console.messages.takeLast(2))
    }

    @Test
    fun joinTeleportsToASpawnPointOnce() {
        assertEquals(m.notFoundLocation(), alice.type("/arena join"))
        server.dispatchCommand(server.console, "arena join")
        assertEquals("§cThis command can only be run by a player.", server.console.messages.last())
        addSpawn(at(5.0, 64.0, 5.0))
        assertEquals(m.teleportArena(), alice.type("/pvp"))
        // The point added at 5.0 64.0 5.0 comes back as 5.5;64.0;5.5, so it is stored centred on
        // its block in x and z.
        assertEquals("5.5;64.0;5.5;world;0.0;0.0", alice.location.serialise())
        admin.type("/arena dev")
        admin.type("/pvp")
        assertEquals(m.alreadyInArena(), admin.type("/arena join"))
    }

    @Test
    fun leaveWaitsAndMovingCancels() {
        addSpawn(at(0.5, 64.0, 0.5))
        assertEquals(m.youNotInArena(), alice.type("/arena leave"))
        alice.type("/arena join")
        assertEquals("Подождите 3, чтобы телепортироваться", alice.type("/arena leave"))
        // Either this move or the second leave must stop the first teleport: a teleport still due
        // at tick 60 would have moved alice before the check at tick 80.
        alice.move(at(0.9, 64.0, 0.1))
        waitSeconds(2)
        // This leave is typed at tick 40, so with the 3-second delay it falls due at tick 100:
        // alice is still in place at 80 and back at the back location at 100.
        alice.type("/arena leave")
        waitSeconds(2)
        assertEquals("0.9;64.0;0.1", alice.location.run { "$x;$y;$z" })
        waitSeconds(1)
        assertEquals(m.teleportBack(), alice.messages.last())
        assertEquals("110.5;93.0;3.5;world;-90.0;0.0", alice.location.serialise())
        alice.type("/arena join")
        alice.type("/arena leave")
        alice.move(at(1.5, 64.0, 0.5))
        assertEquals(m.cancelTeleport(), alice.messages.last())
        waitSeconds(4)
        assertEquals(1.5, alice.location.x)
    }

    @Test
    fun adminLeave() {
        addSpawn(at(0.5, 64.0, 0.5))
        assertEquals(m.leaveUse(), admin.type("/arena adminleave"))
        assertEquals(m.notFound(), admin.type("/arena adminleave nobody"))
        assertEquals(m.notInArena(), admin.type("/arena adminleave alice"))
        alice.type("/arena join")
        // bob is not op, and the stub sender grants a permission only to ops, so the command is
        // refused.
        assertTrue(server.player("bob").type("/arena adminleave alice").contains("permission"))
        admin.type("/arena adminleave alice")
        assertEquals(m.teleportBack(), alice.messages.last())
        assertEquals(93.0, alice.location.y)
    }

    @Test
    fun addLocationSnapsAndAppends() {
        // Each pair is a yaw and the yaw expected once saved: the nearest multiple of 90, written
        // from -90 to 180. So 44 gives 0, 46 gives 90 and 226 gives -90.
        val cases = listOf(-30f to 0f, 44f to 0f, 46f to 90f, 134f to 90f, 136f to 180f, 224f to 180f, 226f to -90f, 316f to 0f, -100f to -90f)
        cases.forEach { addSpawn(at(10.2, 64.3, -3.7, it.first)) }
        // Pitches snap the same way to -90, 0 or 90, with 45 as the border: -46 gives -90 and -44
        // gives 0.
        listOf(-90f to -90f, -46f to -90f, -44f to 0f, 44f to 0f, 46f to 90f).forEach { addSpawn(at(1.0, 64.0, 1.0, 0f, it.first)) }
        val saved = config.readText()
        assertTrue(saved.contains("pvpRegion:\n- pvp") && saved.contains("delaySeconds: 3")) { saved }
        // Keeping only entries with a semicolon drops the items of other lists, such as pvpRegion.
        val spawns = saved.substringAfter("spawnpointArena:\n").lines().filter { it.startsWith("- ") && ";" in it }
        assertEquals(cases.map { "- 10.5;64.0;-3.5;world;${it.second};0.0" } + listOf(-90, -90, 0, 0, 90).map { "- 1.5;64.0;1.5;world;0.0;$it.0" }, spawns)
        assertEquals(14, plugin.locations.size)
    }

    @Test
    fun nearestSpawnPointIsRemovedOrVisited() {
        assertEquals("§cНе найдена ближайшая локация", admin.type("/arena removelocation"))
        assertEquals("§cНе найдена ближайшая локация", admin.type("/arena teleportnearby"))
        addSpawn(at(0.0, 64.0, 0.0), at(20.0, 64.0, 0.0), at(40.0, 64.0, 0.0))
        // Spawns are stored at x 0.5, 20.5 and 40.5. From 18 the nearest is 20.5, which is 2.5
        // away against 17.5 for 0.5.
        admin.location = at(18.0, 64.0, 0.0)
        admin.type("/arena teleportnearby")
        assertEquals(20.5, admin.location.x)
        admin.location = at(38.0, 64.0, 0.0)
        // From 38 the nearest is 40.5, so only that point leaves both the file and the list.
        admin.type("/arena removelocation")
        assertFalse(config.readText().contains("40.5")) { config.readText() }
        assertEquals(listOf(0.5, 20.5), plugin.locations.map { it.x })
    }

    @Test
    fun backLocationIsSavedAndUsed() {
        admin.location = at(5.2, 70.0, 5.2, 170f, -90f)
        admin.type("/arena setbacklocation")
        // The back location is snapped like spawn points: 5.2 becomes 5.5 and yaw 170 becomes 180,
        // while pitch -90 is kept.
        assertTrue(config.readText().contains("backLocation: 5.5;70.0;5.5;world;180.0;-90.0"))
        addSpawn(at(0.5, 64.0, 0.5))
        alice.type("/pvp")
        admin.type("/arena adminleave alice")
        assertEquals("5.5;70.0;5.5;world;180.0;-90.0", alice.location.serialise())
    }

    @Test
    fun commandBlockAndDevMode() {
        addSpawn(at(0.5, 64.0, 0.5))
        alice.type("/pvp")
        // The reply is cantUseCommand rather than the server's unknown-command line, so the
        // preprocess event was cancelled before dispatch.
        assertEquals(m.cantUseCommand(), alice.type("/spawn"))
        // /cmi spawn is not blocked: it reaches the server, which has no such command.
        assertEquals("Unknown command. Type \"/help\" for help.", alice.type("/cmi spawn"))
        assertEquals(m.delay().replace("%delay%", "3"), alice.type("/arena leave"))
        admin.type("/arena dev")
        admin.type("/pvp")
        assertEquals("Unknown command. Type \"/help\" for help.", admin.type("/spawn"))
        assertEquals("Dev mode выключен", admin.type("/arena dev"))
        // With dev mode off and admin still in the arena, /arena dev itself is now blocked, while
        // /arena leave above was let through.
        assertEquals(m.cantUseCommand(), admin.type("/arena dev"))
    }

    @Test
    fun reloadRereadsBothFiles() {
        // The appended key repeats one already in the file, and the test expects the later value
        // to be the one read.
        messages.appendText("\ncantUseCommand: 'Нельзя'\n")
        config.writeText(defaults.first.replace("spawnpointArena: []", "spawnpointArena: ['7.0;64.0;7.0;world;0.0;0.0']"))
        admin.type("/arena reload")
        alice.type("/pvp")
        // The x is 7.0 rather than 7.5, so a point written into the file is used as it stands,
        // with no centring.
        assertEquals(7.0, alice.location.x)
        assertEquals("Нельзя", alice.type("/spawn"))
    }

    @Test
    fun regionsJoinAndLeave() {
        val bob = server.player("bob")
        server.pluginManager.callEvent(RegionEnterEvent(ProtectedRegion("other"), bob))
        server.pluginManager.callEvent(RegionEnterEvent(ProtectedRegion("PVP"), alice))
        // bob's entry to "other" adds nobody, and entering both PVP and pvp leaves alice listed
        // once, with a single join message.
        server.pluginManager.callEvent(RegionEnterEvent(ProtectedRegion("pvp"), alice))
        assertEquals(listOf(alice), plugin.players)
        assertEquals(listOf(m.joinInArena()), alice.messages)
        server.pluginManager.callEvent(RegionLeaveEvent(ProtectedRegion("other"), alice))
        assertEquals(64.0, alice.location.y)
        server.pluginManager.callEvent(RegionLeaveEvent(ProtectedRegion("Pvp"), alice))
        assertEquals(m.leaveFromArena(), alice.messages.last())
        assertEquals(93.0, alice.location.y)
    }

    @Test
    fun locationFormat() {
        val location = at(1.5, 2.0, -3.25, 90f, -45f)
        assertEquals("1.5;2.0;-3.25;world;90.0;-45.0", location.serialise())
        assertEquals(location.serialise(), location.serialise().toLocation()!!.serialise())
        // toLocation gives null for five fields, for a field that is not a number, and for a world
        // the server does not have.
        listOf("1;2;3;world;0", "1;x;3;world;0;0", "1;2;3;nether;0;0").forEach { assertNull(it.toLocation()) }
    }
}
