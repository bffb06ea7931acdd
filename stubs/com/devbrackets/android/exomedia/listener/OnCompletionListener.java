/* Stand-in for ExoMedia 4, of which only version 5, with another API, is served: it hands on to android.media.MediaPlayer. */
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
