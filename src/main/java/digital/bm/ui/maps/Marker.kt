/*
 * Holds one map position as a latitude and longitude pair.
 */
package digital.bm.ui.maps

/**
 * Equal coordinates make markers compare equal as data class values.
 */
data class Marker (val latitude: Double, val longitude: Double)
