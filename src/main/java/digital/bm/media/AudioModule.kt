/*
 * Exposes a single audio player to React Native JavaScript as the "AudioPlayer" module and reports
 * what happens to it through "AudioEvent" events. A file must first be loaded with prepareFile,
 * because play, pause, stop, toggle and seeking each check the player field and do nothing without
 * it. Playing asks for audio focus, publishes the state to the media session through MediaManager,
 * and starts listening for headphone unplugging. Pausing and stopping undo those steps. Focus
 * changes, completion, errors and unplugging all come back through event, which wraps a name and
 * data pairs into one payload.
 */
package digital.bm.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
import android.util.Log

import com.devbrackets.android.exomedia.AudioPlayer
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap

import digital.bm.jsObj
import digital.bm.sendEvent

import java.io.File

const val EVENT = "AudioEvent"

const val EVENT_INTERRUPTION_BEGAN = "InterruptionBegan"
const val EVENT_INTERRUPTION_ENDED = "InterruptionEnded"
const val EVENT_COMPLETE = "AudioComplete"
const val EVENT_ROUTE_CHANGED = "RouteChanged"
const val EVENT_ERROR = "Error"
const val EVENT_PLAYBACK_COMMAND = "PlaybackCommand"


class AudioModule(private val context: ReactApplicationContext) :
        ReactContextBaseJavaModule(context), LifecycleEventListener {

    /**
     * Sent in the InterruptionEnded payload so JavaScript can decide whether to restart; the
     * module never restarts playback on its own.
     */
    private var shouldResume: Boolean = false
    private val noisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    private val noisyReceiver = BecomingNoisyReceiver()
    /**
     * Keeps noisyReceiver registered at most once, and unregistered only when it was registered.
     */
    private var noisyRegistered: Boolean = false
    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    internal var meta: HashMap<String, Any>? = null
    internal var player: AudioPlayer? = null
    private var mediaManager: MediaManager? = null

    init {
        context.addLifecycleEventListener(this)
        instance = this
    }

    companion object {
        /**
         * Set in init so MediaManager's session callbacks can reach the most recently created
         * module; reading it before any module exists throws.
         */
        lateinit var instance: AudioModule
    }

    override fun onHostResume() {}
    override fun onHostPause() {}


    override fun onHostDestroy() {
        stop()
        player?.release()
        player = null
    }
    override fun getName() = "AudioPlayer"

    @ReactMethod
    fun destroyAudioSession() {
        // Undoes what play set up: focus, the session state and the unplug listener; the released
        // player is dropped, so later calls act as with no file.
        player?.release()
        abandonAudioFocus()
        updatePlaybackState(STATE_STOPPED)
        player = null
        stopListeningToNoisy()
        mediaManager?.release()
        mediaManager = null
    }

    @ReactMethod
    fun prepareAudioSession() {
        mediaManager?.release()
        mediaManager = MediaManager(context)
    }


    @ReactMethod
    fun prepareFile(path: String, meta: ReadableMap?, promise: Promise) {
        Log.w(TAG, "Preparing audio file $path")

        try {
            val file = File(path)
            if (file.exists()) {
                // The new player is prepared asynchronously while any current player keeps
                // working; the swap happens only in the prepared callback.
                val player = AudioPlayer(context)
                player.setDataSource(Uri.fromFile(file))
                player.setOnPreparedListener {
                    // Clearing the listener makes the swap run only once for each prepared player.
                    player.setOnPreparedListener(null)
                    player.setOnCompletionListener { event(EVENT_COMPLETE) }
                    player.setOnErrorListener { e ->
                        event(EVENT_ERROR, "message" to e.localizedMessage)
                        true
                    }
                    // The old player loses its listeners before release, so it cannot send
                    // completion or error events for a track that is no longer current.
                    if (this.player != null) {
                        this.player!!.setOnCompletionListener(null)
                        this.player!!.setOnErrorListener(null)
                        this.player!!.release()
                    }
                    this.player = player
                    this.meta = meta?.toHashMap()
                    mediaManager?.updateMetaData(this.meta)
                    // The promise resolves only here, after preparation, with the new track's
                    // info; a missing file or a thrown exception rejects it instead.
                    promise.resolve(getAudioInfo())
                }
                // A file that cannot be prepared rejects, and its player is released.
                player.setOnErrorListener { e ->
                    player.release()
                    promise.reject(EVENT_ERROR, e)
                    true
                }
                player.prepareAsync()
            } else {
                promise.reject(EVENT_ERROR, "No file with path $path")
            }
        } catch (t: Throwable) {
            promise.reject(EVENT_ERROR, t)
        }
    }

    @ReactMethod
    fun play() {
        // Playback starts only if focus is granted; if focus is refused, nothing changes and no
        // event is sent.
        if (player != null && !player!!.isPlaying && requestAudioFocus()) {
            player!!.start()
            updatePlaybackState(STATE_PLAYING)
            listenToNoisy()
        }
    }

    @ReactMethod
    fun stop()  {
        if (player != null) {
            if (player!!.isPlaying) player!!.pause()
            // Stop is a pause plus a seek to the start, so the next play begins at zero.
            player!!.seekTo(0)
            abandonAudioFocus()
            updatePlaybackState(STATE_STOPPED)
            stopListeningToNoisy()
        }
    }

    @ReactMethod
    fun pause() {
        if (player != null && player!!.isPlaying) {
            player!!.pause()
            abandonAudioFocus()
            updatePlaybackState(STATE_PAUSED)
            stopListeningToNoisy()
        }
    }

    @ReactMethod
    fun toggle(promise: Promise) {
        player?.let {
            // Acts only when a player exists, but the promise resolves either way with the state
            // after the switch, for example playing false after a pause.
            if (it.isPlaying) pause()
            else play()
        }
        promise.resolve(getAudioInfo())
    }

    @ReactMethod
    fun isPlaying(promise: Promise) {
        promise.resolve(player?.isPlaying ?: false)
    }

    @ReactMethod
    fun getCurrentTime(promise: Promise) {
        // The division runs on whole milliseconds before the conversion, so 90,750 ms yields 90.0
        // seconds.
        promise.resolve(((player?.currentPosition ?: 0) / 1000).toDouble())
    }

    @ReactMethod
    fun setCurrentTime(time: Double, relative: Boolean, promise: Promise) {
        // JavaScript passes seconds and the player takes milliseconds. Relative example: at 42 s
        // with time -50, rpos is -8, which clamps to 0. Absolute example: 12.7 truncates to 12, so
        // the seek goes to 12000 ms.
        val position = ((player?.currentPosition ?: 0) / 1000)
        val newPos: Long = if (relative) {
            val rpos: Double = position + time
            if (rpos < 0) 0L else rpos.toLong()
        } else {
            time.toLong()
        }
        player?.seekTo(newPos * 1000L)
        promise.resolve(getAudioInfo())
    }

    @ReactMethod
    fun getDuration(promise: Promise) {
        // Whole seconds, truncated; 0 when no file is prepared.
        promise.resolve(((player?.duration ?: 0) / 1000).toDouble())
    }

    @ReactMethod
    fun getAudioState(promise: Promise) {
        promise.resolve(getAudioInfo())
    }

    // Transient losses remember whether playback should resume; a permanent loss never resumes.
    private val onAudioFocusChange = AudioManager.OnAudioFocusChangeListener {focusChange ->
        Log.d(TAG, "In onAudioFocusChange focus changed to = $focusChange")
        when (focusChange) {
            // Regaining focus only reports; playback restarts only if JavaScript calls play.
            AudioManager.AUDIOFOCUS_GAIN ->
                event(EVENT_INTERRUPTION_ENDED, "shouldResume" to shouldResume, "info" to getAudioInfo())
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ->  {
                // Must be read before the pause below, which would make isPlaying false.
                shouldResume = player != null && player!!.isPlaying
                player?.pause()
                event(EVENT_INTERRUPTION_BEGAN, "info" to getAudioInfo())
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                shouldResume = false
                // A permanent loss pauses as the module does: focus, session state and unplug listener.
                pause()
                event(EVENT_INTERRUPTION_BEGAN, "info" to getAudioInfo())
            }
        }
    }

    /**
     * Declared after onAudioFocusChange and before audioFocusRequest, because property
     * initializers run in order and the request builder reads both.
     */
    private val audioAttributes = AudioAttributes.Builder().run {
        setUsage(AudioAttributes.USAGE_MEDIA)
        setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
        build()
    }

    /**
     * Null before Android O, where the listener-based focus calls are used instead;
     * requestAudioFocus and abandonAudioFocus dereference it only on O and later.
     */
    private val audioFocusRequest: AudioFocusRequest? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).run {
            setOnAudioFocusChangeListener(onAudioFocusChange)
            setAcceptsDelayedFocusGain(false)
            // With this flag, a duckable loss reaches the listener instead of lowering the volume
            // automatically, and the listener then pauses.
            setWillPauseWhenDucked(true)
            setAudioAttributes(audioAttributes)
            build()
        }
    } else null

    private fun requestAudioFocus(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.requestAudioFocus(audioFocusRequest!!)
        } else {
            audioManager.requestAudioFocus(onAudioFocusChange, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN)
        } == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest!!)
        } else {
            audioManager.abandonAudioFocus(onAudioFocusChange)
        }
    }

    private fun listenToNoisy() {
        if (!noisyRegistered) {
            context.registerReceiver(noisyReceiver, noisyIntentFilter)
            noisyRegistered = true
        }
    }

    private fun stopListeningToNoisy() {
        if (noisyRegistered) {
            context.unregisterReceiver(noisyReceiver)
            noisyRegistered = false
        }
    }

    /**
     * Writes to MediaManager's shared session, which must already exist; nothing is published
     * while there is no player.
     */
    private fun updatePlaybackState(state: Int) {
        if (player != null) {
            player?.run { MediaManager.updatePlaybackState(state, this) }
        }
    }

    internal fun getAudioInfo(): WritableMap {
        // Values are truncated to whole seconds, so 125,900 ms becomes 125; with no player, every
        // field is zero or false.
        return jsObj(
                "duration" to (player?.duration ?: 0) / 1000,
                "currentTime" to (player?.currentPosition ?: 0) / 1000,
                "playing" to (player?.isPlaying ?: false)
        )
    }

    private inner class BecomingNoisyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The system sends this when output is about to move from headphones to the speaker;
            // playback pauses and JavaScript is told the route is now internal.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                pause()
                event(EVENT_ROUTE_CHANGED, "info" to getAudioInfo(), "route" to "internal")
            }
        }
    }

    fun defaultEvent(name: String) = event(name, "info" to getAudioInfo())
    /**
     * Used by the media session's transport controls, carrying the command type, such as "play" or
     * "pause", and the state afterwards.
     */
    fun command(playbackCommand: String) = event(EVENT_PLAYBACK_COMMAND, "type" to playbackCommand,
            "info" to getAudioInfo())

    fun event(name: String, vararg data: Pair<String, Any?>) {
        // Every event shares the single "AudioEvent" name; listeners tell them apart by the name
        // field, with the pairs nested under data.
        this.context.sendEvent(EVENT, jsObj("name" to name, "data" to jsObj(*data)))
    }
}
