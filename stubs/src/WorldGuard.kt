// Stand-in for WorldGuard: the plugin class and a region with its id.
package com.sk89q.worldguard.bukkit

import org.bukkit.plugin.java.JavaPlugin

class WorldGuardPlugin : JavaPlugin()

class ProtectedRegion(val id: String)
