/*
 * Holder: fromBitmap wraps a bitmap, and getImage hands back that same instance without copying or
 * decoding it.
 */
package com.yandex.runtime.image;

import android.graphics.Bitmap;

/**
 * Supplies an image to whoever shows it.
 */
public class ImageProvider {
    private final Bitmap image;

    private ImageProvider(Bitmap image) {
        this.image = image;
    }

    public static ImageProvider fromBitmap(Bitmap bitmap) {
        return new ImageProvider(bitmap);
    }

    public Bitmap getImage() {
        return image;
    }
}
