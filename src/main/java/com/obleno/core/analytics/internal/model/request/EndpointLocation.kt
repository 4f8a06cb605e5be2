/*
 * Holds a coarse device location plus postal details and fills them in itself when constructed, so
 * every new instance queries the platform, including instances created while parsing JSON. The
 * init block needs a context from ContextProvider and a granted fine location permission; without
 * either, all fields stay null.
 */
package com.obleno.core.analytics.internal.model.request

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager

import permissions.PermissionUtils

import sdk.ContextProvider

import utils.NumberUtils

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class EndpointLocation {
    @Json(name = "Latitude") public var latitude: Double? = null
    @Json(name = "Longitude") public var longitude: Double? = null
    @Json(name = "PostalCode") public var postalCode: String? = null
    @Json(name = "City") public var city: String? = null
    @Json(name = "Region") public var region: String? = null
    @Json(name = "Country") public var country: String? = null

    init {
        // Any exception stops the filling early but keeps whatever was already set, so latitude
        // and longitude can be present while the address fields stay null after a geocoder
        // failure.
        try {
            ContextProvider.getContext()?.let { context ->
                val permission = PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                    // Pick the most accurate last known location among the enabled providers
                    val curBestLocation = locationManager?.let {
                        // Only enabled providers are returned, and a provider with no cached fix
                        // gives null.
                        val providers: List<String> = it.getProviders(true)
                        var bestLocation: Location? = null
                        for (provider in providers) {
                            val l: Location? = it.getLastKnownLocation(provider)
                            if (l != null) {
                                // A smaller accuracy value means a tighter radius; on a tie, the
                                // provider seen first is kept.
                                if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                                    bestLocation = l
                                }
                            }
                        }
                        bestLocation
                    }

                    curBestLocation?.let {
                        // The stored coordinates go through NumberUtils.round, while the geocoder
                        // below receives the unrounded values.
                        this.latitude = NumberUtils.round(it.latitude, 1)
                        this.longitude = NumberUtils.round(it.longitude, 1)
                        val geocoder = Geocoder(context)
                        // Asks for at most one address; an empty or null result leaves the four
                        // address fields null.
                        val addresses = geocoder.getFromLocation(it.latitude, it.longitude, 1)
                        val address = addresses?.firstOrNull()
                        this.postalCode = address?.postalCode
                        this.city = address?.locality
                        this.region = address?.adminArea
                        this.country = address?.countryCode
                    }
                }
            }
        } catch (ex: Exception) {
            // Location data is optional; leave the fields unset on failure
        }
    }
}
