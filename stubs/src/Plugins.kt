// Stand-in for org.bukkit.plugin.PluginManager: loads a plugin from plugin.yml on the classpath, keeps
// which plugins are enabled and hands each event to the handlers that take it.
package org.bukkit.plugin

import java.io.File
import java.lang.reflect.Method
import java.util.logging.Level
import java.util.logging.Logger
import org.bukkit.Server
import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml

/**
 * Enables plugins and hands each event to every annotated handler whose first parameter accepts
 * it. Unlike Bukkit, handlers have no priorities.
 */
class PluginManager(private val server: Server) {
    private val plugins = HashMap<String, JavaPlugin>()
    private val handlers = ArrayList<Pair<Listener, Method>>()

    fun getPlugin(name: String) = plugins[name]

    fun isPluginEnabled(name: String) = plugins[name]?.isEnabled == true

    /**
     * This only clears the flag, whereas Bukkit's disablePlugin also calls onDisable and
     * unregisters the plugin's listeners.
     */
    fun disablePlugin(plugin: JavaPlugin) {
        plugin.isEnabled = false
    }

    fun registerEvents(listener: Listener, plugin: JavaPlugin) {
        listener.javaClass.methods.filter { it.isAnnotationPresent(EventHandler::class.java) }.forEach { handlers.add(listener to it) }
    }

    fun callEvent(event: Event) {
        handlers.filter { it.second.parameterTypes[0].isInstance(event) }.forEach { it.second.invoke(it.first, event) }
    }

    /**
     * Calls onLoad then onEnable; an exception there is logged and leaves the plugin disabled.
     */
    fun enablePlugin(name: String, plugin: JavaPlugin = JavaPlugin()): JavaPlugin {
        plugin.name = name
        plugin.server = server
        plugin.dataFolder = File(server.folder, "plugins/$name")
        plugin.logger = Logger.getLogger(name)
        plugins[name] = plugin
        try {
            plugin.onLoad()
            plugin.isEnabled = true
            plugin.onEnable()
        } catch (e: Exception) {
            plugin.isEnabled = false
            plugin.logger.log(Level.SEVERE, "Error occurred while enabling $name", e)
        }
        return plugin
    }

    fun loadPlugin(): JavaPlugin {
        val description = Yaml().load<Map<String, Any>>(javaClass.classLoader.getResourceAsStream("plugin.yml"))
        val main = Class.forName(description["main"].toString()).getDeclaredConstructor().newInstance()
        return enablePlugin(description["name"].toString(), main as JavaPlugin)
    }
}
