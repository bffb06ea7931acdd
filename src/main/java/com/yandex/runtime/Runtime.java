package com.yandex.runtime;

import android.content.Context;

/**
 * Holds the application context that the map engine's entry hands over when it is initialized.
 */
public class Runtime {
    private static Context applicationContext;

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
