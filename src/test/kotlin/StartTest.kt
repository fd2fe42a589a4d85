/*
 * Starts fresh servers that the plugin must refuse to run on: one without WorldGuard, or one whose
 * config.yml holds a spawn point or back location in the wrong form. Each check expects the plugin
 * to be disabled and its arena command never registered.
 */
import java.io.File
import java.nio.file.Files
import org.bukkit.craftbukkit.startServer
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

fun assertStops(config: String) {
    val folder = Files.createTempDirectory("arena").toFile()
    File(folder, "plugins/SnapiArena").mkdirs()
    // The file is written before the server starts, so the plugin's first read meets the bad
    // value.
    File(folder, "plugins/SnapiArena/config.yml").writeText(config)
    val server = startServer(folder)
    assertFalse(server.pluginManager.isPluginEnabled("SnapiArena"))
    assertFalse("arena" in server.commandMap)
}

/** Each class runs in a JVM of its own, as each start needs a new plugin instance. */
class StartWithoutWorldGuardTest {
    @Test
    fun disablesItself() {
        val server = startServer(Files.createTempDirectory("arena").toFile(), "WorldGuard")
        assertFalse(server.pluginManager.isPluginEnabled("SnapiArena"))
        assertFalse("arena" in server.commandMap)
    }
}

class StartWithMalformedPlacesTest {
    @Test
    fun malformedSpawnPointStopsTheStart() = assertStops("spawnpointArena: ['1;2;3']\n")
}

class StartWithMalformedBackLocationTest {
    @Test
    fun malformedBackLocationStopsTheStart() = assertStops("backLocation: 'world'\n")
}
