/*
 * Loads the two configuration files for the plugin and exposes their current contents through
 * read-only properties.
 */
package ru.dorvoria.snapiarena.settings

import ru.dorvoria.library.bukkit.settings.create
import ru.dorvoria.library.settings.Configuration
import ru.dorvoria.snapiarena.plugin

object Settings {

    /**
     * Kotlin runs these initializers on first use of Settings, so plugin is read at that moment.
     */
    private val mainConfig: Configuration<MainConfig> = Configuration
        .create("config.yml", MainConfig::class.java, plugin)

    /**
     * Each access calls data() again instead of storing a result.
     */
    val config : MainConfig get() = mainConfig.data()

    private val messageConfig: Configuration<MessageConfig> = Configuration
        .create("message.yml", MessageConfig::class.java, plugin)

    val message : MessageConfig get() = messageConfig.data()

    /**
     * Both files are reread.
     */
    fun reload() {
        mainConfig.reloadConfig()
        messageConfig.reloadConfig()
    }

}
