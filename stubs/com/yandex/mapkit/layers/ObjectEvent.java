/* Stand-in for the map engine, whose native library is not rebuilt here: it keeps what calls set and draws nothing. */
package com.yandex.mapkit.layers;

/** A change of a layer's object. */
public class ObjectEvent {
}
