/*
 * Wraps the Yandex MapKit map view as a React Native view. It draws a numbered list of coordinate
 * markers, highlights one of them as active, and sends marker taps and log messages to JavaScript
 * as "topMarkerTap" and "topLog" events. Setters store props in fields, then move the camera or
 * restyle placemarks. Marker bitmaps load through getBundledImage callbacks, and setMarkers uses
 * pendingRender to wait for the normal bitmap. Placemarks live in one child collection that
 * renderMarkers clears and refills, keeping markers index-aligned with markersData.
 */
package digital.bm.ui.maps

import android.graphics.Bitmap
import android.graphics.PointF
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.yandex.mapkit.Animation
import com.yandex.mapkit.ScreenPoint
import com.yandex.mapkit.ScreenRect
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.layers.ObjectEvent
import com.yandex.mapkit.logo.Alignment
import com.yandex.mapkit.logo.HorizontalAlignment
import com.yandex.mapkit.logo.VerticalAlignment
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.MapObject
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.user_location.UserLocationObjectListener
import com.yandex.mapkit.user_location.UserLocationView
import com.yandex.runtime.image.ImageProvider
import digital.bm.drawLabelOnBitmap
import digital.bm.getBundledImage

/**
 * Acts as the tap listener for every placemark it adds and as the user location object listener.
 */
class MapView(private val context: ThemedReactContext) :
    com.yandex.mapkit.mapview.MapView(context),
    LifecycleObserver,
    MapObjectTapListener,
    UserLocationObjectListener {
  /**
   * Child collection created in init; renderMarkers clears only this collection, not the whole
   * map.
   */
  private lateinit var mapObjects: MapObjectCollection

  /**
   * Latitude first, longitude second; setPosition and animatePosition can replace either half on
   * its own.
   */
  private var position: Pair<Double, Double> = Pair(55.751574, 37.573856)
  private var zoom: Float = 16f
  /**
   * Coordinates in latitude, longitude order; a marker's label is its index here plus one.
   */
  private var markersData: MutableList<Pair<Double, Double>>? = null
  /**
   * Built from markersData in the same order, so index i matches markersData[i]; null until the
   * first render.
   */
  private var markers: List<PlacemarkMapObject>? = null
  private var markerBitmap: Bitmap? = null
  private var activeMarkerBitmap: Bitmap? = null
  private var locationIconBitmap: Bitmap? = null
  /**
   * These URIs are compared on each setter call, so repeating the same URI does not reload its
   * bitmap.
   */
  private var locationIconImage: String? = null
  private var markerImage: String? = null
  private var activeMarkerImage: String? = null
  private var markerAnchor: PointF = PointF(0.5f, 0.5f)
  /**
   * Index of the highlighted marker, or -1 for none.
   */
  private var activeMarker: Int = -1
  /**
   * Set when setMarkers runs before markerBitmap has loaded; the setMarkerImage callback renders
   * and clears it.
   */
  private var pendingRender: Boolean = false

  var focusMarker: Boolean = false
  private var showAllMarkers: Boolean = false
  private var logoOnTop: Boolean = false

  init {
    // Starts the map at construction; startListener calls onStart again on each lifecycle
    // ON_START.
    this.onStart()

    mapObjects = this.map.mapObjects.addCollection()
  }

  fun onLog(message: String) {
    val event = Arguments.createMap()
    event.putString("message", message)
    context.getJSModule(RCTEventEmitter::class.java).receiveEvent(
        this.id,
        "topLog",
        event
    )
  }

  fun onMarkerTap(index: Int) {
    val event = Arguments.createMap()
    event.putInt("index", index)
    context.getJSModule(RCTEventEmitter::class.java).receiveEvent(this.id, "topMarkerTap", event)
  }

  /**
   * Null halves keep the current coordinate, so Pair(null, 30.0) changes only the longitude. The
   * camera jumps without animation at the current zoom, even when newPosition is null.
   */
  fun setPosition(newPosition: Pair<Double?, Double?>?) {
    if (newPosition != null) {
      this.position = Pair(
          newPosition.first ?: this.position.first,
          newPosition.second ?: this.position.second
      )
    }

    this.map.move(CameraPosition(Point(this.position.first, this.position.second), zoom, 0.0f, 0.0f))
  }

  /**
   * Keeps the current center and jumps instantly to the new zoom.
   */
  fun setZoom(newZoom: Float) {
    this.zoom = newZoom
    this.map.move(CameraPosition(Point(this.position.first, this.position.second), zoom, 0.0f, 0.0f))
  }

  /**
   * The new bitmap reaches only placemarks drawn afterwards; if a render was waiting, the callback
   * draws the markers now.
   */
  fun setMarkerImage(uri: String?) {
    if (uri == null || uri == markerImage) return
    markerImage = uri
    getBundledImage(this.context, uri) { bmp ->
      markerBitmap = bmp
      if (pendingRender) {
        pendingRender = false
        renderMarkers()
      }
    }
  }

  /**
   * Loading this bitmap triggers no redraw; addMarker and setActiveMarker use it the next time
   * they run.
   */
  fun setActiveMarkerImage(uri: String?) {
    if (uri == null || uri == activeMarkerImage) return
    activeMarkerImage = uri
    getBundledImage(this.context, uri) { bmp ->
      activeMarkerBitmap = bmp
    }
  }

  /**
   * Used by onObjectAdded when the user location layer adds its view.
   */
  fun setLocationIconImage(uri: String?) {
    if (uri == null || uri == locationIconImage) return
    locationIconImage = uri
    getBundledImage(this.context, uri) { bmp ->
      locationIconBitmap = bmp
    }
  }

  /**
   * Null resets the anchor to the center (0.5, 0.5). Existing placemarks are restyled only when x
   * or y differs from the previous anchor.
   */
  fun setMarkerAnchor(value: PointF?) {
    val prevX = markerAnchor.x
    val prevY = markerAnchor.y
    if (value == null) {
      markerAnchor.x = 0.5f
      markerAnchor.y = 0.5f
    } else {
      markerAnchor = value
    }
    if ((markerAnchor.x != prevX || markerAnchor.y != prevY)) {
      val iconStyle = IconStyle().setAnchor(markerAnchor)
      markers?.forEach { marker ->
        marker.setIconStyle(iconStyle)
      }
    }
  }

  /**
   * Enables fast taps and stores the coordinates. Draws them at once if markerBitmap is ready,
   * otherwise leaves the render to setMarkerImage.
   */
  fun setMarkers(markers: MutableList<Pair<Double, Double>>?) {
    this.map.setFastTapEnabled(true)

    this.markersData = markers

    if (this.markerBitmap == null) {
      pendingRender = true
    } else {
      renderMarkers()
    }
  }

  /**
   * Redraws the previous active marker with the normal bitmap, then the new one with the active
   * bitmap, each keeping its number. Moving from 0 to 2 makes marker "1" normal and marker "3"
   * active. With focusMarker set, the camera then animates to the new marker.
   */
  fun setActiveMarker(act: Int) {
    if (this.activeMarker != -1) {
      this.markers?.let { markers ->
        if (this.markerImage != null) {
          val prevActive = markers[this.activeMarker]
          prevActive.setIcon(
              ImageProvider.fromBitmap(
                  drawLabelOnBitmap(
                      context,
                      (this.activeMarker + 1).toString(),
                      this.markerBitmap!!
                  )
              ), getMarkerStyle()
          )
        }
      }
    }

    this.activeMarker = act
    if (this.activeMarker != -1) {
      this.markers?.let { markers ->
        if (this.activeMarkerImage != null) {
          val newActive = markers[this.activeMarker]
          newActive.setIcon(
              ImageProvider.fromBitmap(
                  drawLabelOnBitmap(
                      context,
                      (this.activeMarker + 1).toString(),
                      this.activeMarkerBitmap!!
                  )
              ), getMarkerStyle()
          )
        }
      }
    }

    if (this.focusMarker && this.activeMarker != -1) {
      this.animatePosition(this.markersData!![act])
    }
  }

  /**
   * Tilt, zoom, rotate and scroll are switched together.
   */
  fun setMapGesturesEnabled(value: Boolean) {
    this.mapWindow.map.apply {
      isTiltGesturesEnabled = value
      isZoomGesturesEnabled = value
      isRotateGesturesEnabled = value
      isScrollGesturesEnabled = value
    }
  }

  /** A noninteractive map takes no gestures. */
  fun setNoninteractive(value: Boolean) {
    setMapGesturesEnabled(!value)
  }

  /**
   * Registers this view as object listener only when enabling, so onObjectAdded can apply the
   * custom location icon.
   */
  fun setLocationEnabled(value: Boolean) {
    this.map.userLocationLayer.apply {
      isEnabled = value
      if (value) setObjectListener(this@MapView)
    }
  }

  /**
   * While markers still wait for their bitmap, the camera fit is left to renderMarkers, which
   * checks showAllMarkers after drawing.
   */
  fun setShowAllMarkers(value: Boolean) {
    this.showAllMarkers = value
    if (this.showAllMarkers && !pendingRender) {
      this.moveCameraToShowAllMarkers()
    }
  }

  /**
   * The logo stays right-aligned either way; only its vertical edge changes.
   */
  fun setLogoOnTop(value: Boolean) {
    this.logoOnTop = value
    if (this.logoOnTop) {
      val alignment = Alignment(HorizontalAlignment.RIGHT, VerticalAlignment.TOP)
      this.map.logo.setAlignment(alignment)
    } else {
      val alignment = Alignment(HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM)
      this.map.logo.setAlignment(alignment)
    }
  }

  /**
   * Merges null halves like setPosition, but moves with a smooth animation of duration 0.5.
   */
  private fun animatePosition(newPosition: Pair<Double?, Double?>?) {
    if (newPosition != null) {
      this.position = Pair(
          newPosition.first ?: this.position.first,
          newPosition.second ?: this.position.second
      )
    }

    this.map.move(CameraPosition(Point(this.position.first, this.position.second), zoom, 0.0f, 0.0f), Animation(Animation.Type.SMOOTH, 0.5f), null)
  }

  private fun animateZoom(newZoom: Float) {
    this.zoom = newZoom
    this.map.move(CameraPosition(Point(this.position.first, this.position.second), zoom, 0.0f, 0.0f), Animation(Animation.Type.SMOOTH, 0.5f), null)
  }

  /**
   * Returns a fresh style per call with the current anchor, so new and relabeled placemarks follow
   * setMarkerAnchor.
   */
  private fun getMarkerStyle(): IconStyle {
    val style = IconStyle()
    style.setAnchor(markerAnchor)
    return style
  }

  /**
   * Rebuilds all placemarks from markersData in order, then refits the camera if showAllMarkers is
   * set.
   */
  private fun renderMarkers() {
    mapObjects.clear()
    this.markersData?.let { data ->
      markers = data.mapIndexed { i, item ->
        addMarker(item.first, item.second, i)
      }
    }
    if (showAllMarkers) moveCameraToShowAllMarkers()
  }

  private fun addMarker(
      latitude: Double,
      longitude: Double,
      i: Int
  ): PlacemarkMapObject {
    // The placemark at activeMarker gets the active bitmap and the rest get the normal one. Labels
    // are 1-based, so index 0 shows "1".
    val bmp: Bitmap = if (i == activeMarker) activeMarkerBitmap!! else markerBitmap!!

    val image = ImageProvider.fromBitmap(
        drawLabelOnBitmap(context, (i + 1).toString(), bmp)
    )

    val point = Point(latitude, longitude)
    val marker = mapObjects.addPlacemark(point, image, getMarkerStyle())

    // Taps on each placemark arrive at onMapObjectTap on this view.
    marker.addTapListener(this)
    return marker
  }

  private fun moveCameraToShowAllMarkers() {
    if (this.markersData != null) {
      // Posted to the view's message queue, so focusMarkers reads the view's width and height when
      // it runs.
      this.post {
        focusMarkers()
      }
    }
  }

  /**
   * Sets a focus rectangle inset from the view edges, then fits the camera to the markers.
   */
  private fun focusMarkers() {
    val width = this.width.toFloat()
    val height = this.height.toFloat()

    // For a 1080×1920 view the rectangle runs from (150, 250) to (930, 1770).
    val targetRect = ScreenRect(
        ScreenPoint(150f, 250f),
        ScreenPoint(width - 150f, height - 200f + 50f)
    )
    this.mapWindow.setFocusRect(targetRect)

    // Two or more markers: the minimum and maximum latitude and longitude form a bounding box, and
    // the map computes a camera position for it. One marker is centered at the current zoom. With
    // none, the camera stays put.
    if (this.markersData!!.size > 1) {
      var southWestLatitude = this.markersData!![0].first
      var southWestLongitude = this.markersData!![0].second
      var northEastLatitude = this.markersData!![0].first
      var northEastLongitude = this.markersData!![0].second

      this.markersData!!.forEach { point ->
        val lat = point.first
        val lon = point.second

        if (lat < southWestLatitude) southWestLatitude = lat
        if (lat > northEastLatitude) northEastLatitude = lat
        if (lon > northEastLongitude) northEastLongitude = lon
        if (lon < southWestLongitude) southWestLongitude = lon
      }

      val position = this.mapWindow.map.cameraPosition(
          BoundingBox(
              Point(southWestLatitude, southWestLongitude),
              Point(northEastLatitude, northEastLongitude)
          )
      )

      this.mapWindow.map.move(position)
    } else if (this.markersData!!.size == 1) {
      this.mapWindow.map.move(
          CameraPosition(
              Point(this.markersData!![0].first, this.markersData!![0].second),
              this.zoom,
              0.0f,
              0.0f
          )
      )
    }
  }

  /**
   * Finds the tapped placemark's index by exact latitude and longitude match, so markers sharing a
   * point all report the first index. Returning true consumes every tap.
   */
  override fun onMapObjectTap(mapObject: MapObject, point: Point): Boolean {
    val pmo = mapObject as PlacemarkMapObject
    val lat = pmo.geometry.latitude
    val lon = pmo.geometry.longitude
    var find: Int? = null

    this.markers?.let {
      for ((index, marker) in it.withIndex()) {
        if (marker.geometry.latitude == lat && marker.geometry.longitude == lon) {
          find = index
          break
        }
      }
      if (find != null) onMarkerTap(find!!)
    }

    return true
  }

  /**
   * ON_START and ON_STOP of whichever lifecycle this observer is added to start and stop the map.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun startListener() {
    this.onStart()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun stopListener() {
    this.onStop()
  }

  /**
   * A loaded custom bitmap replaces both the arrow and the pin icons; without one the defaults
   * remain. The accuracy circle fill is always set.
   */
  override fun onObjectAdded(userLocationView: UserLocationView) {
    locationIconBitmap?.let {
      val icon = ImageProvider.fromBitmap(it)
      userLocationView.arrow.setIcon(icon)
      userLocationView.pin.setIcon(icon)
    }
    userLocationView.accuracyCircle.fillColor = 0x0C000000
  }

  /**
   * Removal and updates need no handling.
   */
  override fun onObjectRemoved(view: UserLocationView) {}
  override fun onObjectUpdated(view: UserLocationView, event: ObjectEvent) {}
}
