// Stand-in for the maker's library, ru.dorvoria.library.settings: a YAML file loaded through DazzleConf.
package ru.dorvoria.library.settings

import java.io.File
import space.arim.dazzleconf.ConfigurationOptions
import space.arim.dazzleconf.ext.snakeyaml.CommentMode
import space.arim.dazzleconf.ext.snakeyaml.SnakeYamlConfigurationFactory
import space.arim.dazzleconf.ext.snakeyaml.SnakeYamlOptions
import space.arim.dazzleconf.helper.ConfigurationHelper

/**
 * The file is written with its defaults and comments when missing, then read; keys are the method names.
 */
class Configuration<T>(file: File, type: Class<T>) {

    companion object Factory

    private val helper = ConfigurationHelper(file.parentFile.toPath(), file.name, SnakeYamlConfigurationFactory
        .create(type, ConfigurationOptions.defaults(), SnakeYamlOptions.Builder().commentMode(CommentMode.alternativeWriter()).build()))

    private var data: T = helper.reloadConfigData()

    fun data() = data

    fun reloadConfig() {
        data = helper.reloadConfigData()
    }
}
