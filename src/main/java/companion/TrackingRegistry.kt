/*
 * Keeps one process-wide set of companion sessions behind get(); sessions join through register
 * and leave through unregister, which CompanionSession.close calls.
 */
package companion

import java.util.concurrent.CopyOnWriteArraySet

/** The companion sessions whose views are on screen, so that their trackings may fire. */
class TrackingRegistry private constructor() {
    /**
     * Copy-on-write, so sessions can be iterated while others join or leave, and registering a
     * session twice keeps one entry.
     */
    private val registered = CopyOnWriteArraySet<CompanionSession>()

    val sessions: Set<CompanionSession>
        get() = registered

    fun register(session: CompanionSession) {
        registered.add(session)
    }

    fun unregister(session: CompanionSession) {
        registered.remove(session)
    }

    companion object {
        private val instance = TrackingRegistry()

        fun get(): TrackingRegistry = instance
    }
}
