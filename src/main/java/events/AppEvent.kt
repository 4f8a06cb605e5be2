/*
 * Pairs an event's type with the object that raised it, for EventDispatcher.
 */
package events

class AppEvent(val source: Any, val type: Type) {
    enum class Type {
        CONSENT_COMPLETE
    }
}
