// Stand-in for org.bukkit.event: events, listeners and the handler annotation.
package org.bukkit.event

open class Event {
    /**
     * Every event here can be cancelled; in Bukkit only Cancellable ones.
     */
    var isCancelled = false
}

interface Listener

annotation class EventHandler
