/*
 * Helpers shared by the modules and views: JavaScript values and events, marker labels, and images
 * named by a React Native bundle.
 */
package digital.bm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.net.URL
import kotlin.concurrent.thread

private const val TAG = "BM/Helpers"

/**
 * Builds a JavaScript object from name/value pairs; JavaScript has one number type, so every
 * number but an Int goes as a double.
 */
fun jsObj(vararg pairs: Pair<String, Any?>): WritableMap {
  val map = Arguments.createMap()
  for ((name, value) in pairs) {
    when (value) {
      null -> map.putNull(name)
      is String -> map.putString(name, value)
      is Boolean -> map.putBoolean(name, value)
      is Int -> map.putInt(name, value)
      is Number -> map.putDouble(name, value.toDouble())
      is ReadableMap -> map.putMap(name, value)
      else -> throw IllegalArgumentException("$name: ${value.javaClass.name} has no JavaScript form")
    }
  }
  return map
}

/** Emits a device event that JavaScript listens to by name. */
fun ReactContext.sendEvent(name: String, data: Any?) {
  getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(name, data)
}

/** A copy of the bitmap with the text at its centre, white with a dark outline. */
fun drawLabelOnBitmap(context: Context, text: String, bitmap: Bitmap): Bitmap {
  val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
  val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    textAlign = Paint.Align.CENTER
    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics)
    strokeWidth = textSize / 6
  }
  val x = result.width / 2f
  val y = result.height / 2f - (paint.descent() + paint.ascent()) / 2
  val canvas = Canvas(result)
  paint.style = Paint.Style.STROKE
  paint.color = Color.BLACK
  canvas.drawText(text, x, y, paint)
  paint.style = Paint.Style.FILL
  paint.color = Color.WHITE
  canvas.drawText(text, x, y, paint)
  return result
}

/**
 * Loads the image that a bundle uri names, off the main thread: a URL with a scheme, as a
 * development bundle gives, or a drawable resource name, as a release bundle gives. The callback
 * gets the bitmap on the main thread; an image that cannot be loaded is logged and not called back.
 */
fun getBundledImage(context: Context, uri: String, callback: (Bitmap) -> Unit) {
  val mainHandler = Handler(Looper.getMainLooper())
  thread {
    val bitmap = try {
      if (Uri.parse(uri).scheme != null) {
        URL(uri).openStream().use { BitmapFactory.decodeStream(it) }
      } else {
        val id = context.resources.getIdentifier(uri, "drawable", context.packageName)
        BitmapFactory.decodeResource(context.resources, id)
      }
    } catch (e: Exception) {
      Log.w(TAG, "Cannot load image $uri", e)
      null
    }
    if (bitmap == null) {
      Log.w(TAG, "No image at $uri")
    } else {
      mainHandler.post { callback(bitmap) }
    }
  }
}
