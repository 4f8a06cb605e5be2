/*
 * Resolves a station id to a drawable by resource name.
 */
package station

import com.renvolia.templateapp.R
import sdk.ContextProvider

/** A station of the app; get() gives the drawable shown for it while no artwork is loaded. */
class TAStationId(private val id: String) {
    /**
     * Example: id "42" looks up drawable "station_42"; getIdentifier gives 0 when no such drawable
     * exists, and either that or a missing context yields the placeholder.
     */
    fun get(): Int = ContextProvider.getContext()
        ?.let { it.resources.getIdentifier("station_$id", "drawable", it.packageName) }
        ?.takeIf { it != 0 } ?: R.drawable.station_placeholder
}
