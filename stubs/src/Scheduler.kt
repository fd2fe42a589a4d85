// Stand-in for org.bukkit.scheduler: a clock of 20 ticks a second that the host advances, running due
// tasks on the thread that advances it.
package org.bukkit.scheduler

import org.bukkit.plugin.java.JavaPlugin

class BukkitTask(val tick: Long, val task: Runnable) {
    var isCancelled = false

    fun cancel() {
        isCancelled = true
    }
}

class BukkitScheduler {
    private var currentTick = 0L
    private val tasks = ArrayList<BukkitTask>()

    fun runTaskLater(plugin: JavaPlugin, task: Runnable, delay: Long) = BukkitTask(currentTick + delay, task).also { tasks.add(it) }

    fun tick(ticks: Long) {
        repeat(ticks.toInt()) {
            currentTick++
            tasks.filter { it.tick <= currentTick }.forEach {
                tasks.remove(it)
                if (!it.isCancelled) it.task.run()
            }
        }
    }
}
