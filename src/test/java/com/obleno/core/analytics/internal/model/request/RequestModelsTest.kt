/*
 * Checks the Moshi JSON form of the analytics request models and how EndpointLocation fills its
 * coordinates from the device. Each test builds its adapters from a plain Moshi instance. The
 * location test arranges the Robolectric LocationManager shadow and the permission before each
 * EndpointLocation is made, so the order of those steps carries the assertions.
 */
package com.obleno.core.analytics.internal.model.request

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The analytics request models through Moshi, and EndpointLocation from the device. */
@RunWith(RobolectricTestRunner::class)
class RequestModelsTest {
    private val moshi = Moshi.Builder().build()
    private val endpoints = moshi.adapter(Endpoint::class.java)

    @Test
    fun endpointRoundTrip() {
        val json = """{"Address":"a","User":{"UserId":"u"},"Demographic":{"Model":"m","Platform":"p"},""" +
            """"ChannelType":"X","Location":{"City":"C"}}"""
        val loc = EndpointLocation().apply { city = "C" }
        assertEquals(json, endpoints.toJson(Endpoint("a", EndpointUser("u"), EndpointDemographic("m", "p"), "X", loc)))
        // Parsing and writing back gives the same text, so key order holds. Null fields are left
        // out, here the coordinates of a location made without location permission.
        assertEquals(json, endpoints.toJson(endpoints.fromJson(json)))
    }

    @Test
    fun endpointDefaultsAndRequiredFields() {
        // A missing ChannelType becomes GCM, but an explicit null for it is rejected. So is a User
        // without a non-null UserId.
        assertEquals("GCM", endpoints.fromJson("""{"Address":"a"}""")!!.channelType)
        for (json in listOf("""{"ChannelType":null}""", """{"User":{}}""", """{"User":{"UserId":null}}""")) {
            assertThrows(JsonDataException::class.java) { endpoints.fromJson(json) }
        }
    }

    @Test
    fun locationFromBestLastKnownFix() {
        val app = RuntimeEnvironment.getApplication()
        val lm = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        fix(lm, LocationManager.GPS_PROVIDER, 10.04, 20.04, 50f)
        fix(lm, LocationManager.NETWORK_PROVIDER, 52.46, 13.34, 5f)
        EndpointLocation().run { assertNull(latitude); assertNull(longitude) }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With the permission, the fix with the best accuracy wins: network at 5 m over GPS at 50
        // m. Its 52.46 and 13.34 come out as 52.5 and 13.3.
        EndpointLocation().run { assertEquals(52.5, latitude); assertEquals(13.3, longitude) }
        fix(lm, LocationManager.GPS_PROVIDER, 1.0, 2.0, 1f)
        // An instance made by parsing also reads the device: the newer GPS fix with accuracy 1 now
        // wins, beside the City from the JSON.
        val read = moshi.adapter(EndpointLocation::class.java).fromJson("""{"City":"B"}""")!!
        assertEquals(listOf(1.0, 2.0, "B"), listOf(read.latitude, read.longitude, read.city))
    }

    private fun fix(lm: org.robolectric.shadows.ShadowLocationManager, p: String, lat: Double, lon: Double, acc: Float) {
        lm.setProviderEnabled(p, true)
        lm.setLastKnownLocation(p, Location(p).apply { latitude = lat; longitude = lon; accuracy = acc })
    }

    @Test
    fun eventRoundTrip() {
        val events = moshi.adapter(Event::class.java)
        val e = Event("t", mapOf("a" to "b"), mapOf("m" to 1.5), "9", sdkName = "n", session = Session("s", "1"))
        val json = events.toJson(e)
        assertEquals("""{"EventType":"t","Attributes":{"a":"b"},"Metrics":{"m":1.5},"Timestamp":"9",""" +
            """"SdkName":"n","Session":{"Id":"s","StartTimestamp":"1"}}""", json)
        assertEquals(e, events.fromJson(json))
    }
}
