/*
 * Owns the platform media session that lets headphone buttons and system transport controls drive
 * AudioModule. Constructing a MediaManager creates and activates the session and stores it in the
 * companion's mediaSession. AudioModule then writes playback state there through the static
 * updatePlaybackState, so a MediaManager must exist before any state is published. Play and pause
 * from the session are forwarded to AudioModule.instance and echoed to JavaScript as playback
 * commands.
 */
package digital.bm.media

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.PlaybackStateCompat.ACTION_PAUSE
import android.support.v4.media.session.PlaybackStateCompat.ACTION_PLAY
import android.support.v4.media.session.PlaybackStateCompat.ACTION_PLAY_PAUSE
import android.support.v4.media.session.PlaybackStateCompat.ACTION_SKIP_TO_NEXT
import android.support.v4.media.session.PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS

import com.devbrackets.android.exomedia.AudioPlayer

const val TAG = "BM/RNMediaModule"
/**
 * Advertised on every state update made through updatePlaybackState.
 */
const val MEDIA_SESSION_ACTIONS = (ACTION_PLAY or ACTION_PAUSE or ACTION_PLAY_PAUSE
        or ACTION_SKIP_TO_NEXT or ACTION_SKIP_TO_PREVIOUS)

class MediaManager(private val context: Context) {
    private val session: MediaSessionCompat = MediaSessionCompat(context, TAG)
    private val callback: MediaSessionCompat.Callback = object : MediaSessionCompat.Callback() {
        // Calls the module's own play, which may refuse if focus is denied; the command event is
        // sent either way.
        override fun onPlay() = AudioModule.instance.run {
            play()
            command("play")
        }

        override fun onSkipToPrevious() {}
        override fun onSkipToNext() {}
        override fun onFastForward() {}
        override fun onRewind() {}
        override fun onPause() = AudioModule.instance.run {
            pause()
            command("pause")
        }

        override fun onStop() {}
        override fun onSeekTo(pos: Long) {}
    }


    companion object {
        /**
         * Holds the session of the most recently constructed MediaManager.
         */
        lateinit var mediaSession: MediaSessionCompat

        fun updatePlaybackState(state: Int, player: AudioPlayer) {
            // The position is the player's current position in milliseconds, with a playback speed
            // of 1.
            mediaSession.setPlaybackState(
                    PlaybackStateCompat.Builder()
                            .setActions(MEDIA_SESSION_ACTIONS)
                            .setState(state, player.currentPosition, 1f)
                            .build()
            )
        }

    }

    private var stateBuilder: PlaybackStateCompat.Builder? = null

    init {
        mediaSession = session
        session.setCallback(callback)
        // These flags route media buttons and transport controls to the callback above.
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        // This first state lists only the play actions until the first updatePlaybackState
        // replaces it.
        stateBuilder = PlaybackStateCompat.Builder().setActions(ACTION_PLAY or ACTION_PLAY_PAUSE)
        stateBuilder?.let {
            session.setPlaybackState(it.build())
        }
        session.isActive = true
    }

    fun updateMetaData(meta: HashMap<String, Any>?) {
        // Null clears any shown metadata. Otherwise each key must be present with the listed type,
        // since the casts throw on null or a mismatch; the duration may be any JavaScript number.
        // The artist value fills both artist fields.
        if (meta == null) {
            session.setMetadata(null)
        } else {
            val builder = MediaMetadataCompat.Builder()
                    .putString(METADATA_KEY_TITLE, meta["title"] as String)
                    .putString(METADATA_KEY_ARTIST, meta["artist"] as String)
                    .putString(METADATA_KEY_ALBUM, meta["album"] as String)
                    .putString(METADATA_KEY_ALBUM_ARTIST, meta["artist"] as String)
                    .putLong(METADATA_KEY_DURATION, (meta["duration"] as Number).toLong())
            session.setMetadata(builder.build())
        }
    }

    fun release() {
        // The callback is detached before release, so no control reaches AudioModule during
        // teardown.
        session.setCallback(null)
        session.isActive = false
        session.release()
    }
}
