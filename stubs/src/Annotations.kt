// Stand-in for the command framework's annotations in the maker's library.
package ru.dorvoria.library.libs.commands.annotation

annotation class CommandAlias(val value: String)

annotation class Subcommand(val value: String)

annotation class CommandPermission(val value: String)

annotation class Default

annotation class CatchUnknown
