/*
 * Plays one remote announcement stream for Flutter over a method channel, routed as voice
 * communication to the earpiece or the speaker. "prepare" builds a MediaPlayer that prepares
 * asynchronously, and playback starts once both a "start" request and preparation have arrived, in
 * either order. The current callId keys all state: callbacks from a replaced player are ignored,
 * and each event sent back carries callId and the current speaker state. Playback switches the
 * audio mode to communication, stopPlayback restores the saved mode, and dispose unregisters the
 * listener and the channel handler.
 */
package app.announce

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class AnnouncementAudioPlayer(context: Context, messenger: BinaryMessenger) {
  private val audioManager =
    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
  private val channel =
    MethodChannel(messenger, "isp_tracker/broadcast_audio")
  private val handler = Handler(Looper.getMainLooper())
  private var mediaPlayer: MediaPlayer? = null
  private var callId = ""
  /**
   * startPlayback starts only when both prepared and playRequested are set; stopPlayback clears
   * both.
   */
  private var prepared = false
  private var playRequested = false
  private var savedAudioMode = AudioManager.MODE_NORMAL
  private var audioModeChanged = false

  /**
   * The listener exists only on API 31 and later; on older versions, route events come only from
   * the delayed post in setSpeakerOn.
   */
  private val communicationDeviceListener =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      AudioManager.OnCommunicationDeviceChangedListener(::onCommunicationDeviceChanged)
    } else {
      null
    }

  init {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
      communicationDeviceListener != null
    ) {
      audioManager.addOnCommunicationDeviceChangedListener(
        context.mainExecutor,
        communicationDeviceListener
      )
    }
    channel.setMethodCallHandler { call, result ->
      try {
        when (call.method) {
          "prepare" -> {
            val requestedCallId = call.argument<String>("callId").orEmpty()
            // Repeating prepare for the current callId keeps the existing player and its
            // preparation state.
            if (requestedCallId == callId && mediaPlayer != null) {
              result.success(true)
              return@setMethodCallHandler
            }
            // Releasing the old player first makes its late callbacks fail the identity checks in
            // onPrepared, onCompletion and onError.
            stopPlayback()
            callId = requestedCallId
            val rawUrl = call.argument<String>("url").orEmpty()
            // A failed require throws, which ends in the AUDIO error below; callId is already set,
            // but no player exists.
            require(rawUrl.startsWith("https://") || rawUrl.startsWith("http://"))
            val headers = call.argument<Map<String, String>>("headers").orEmpty()
            mediaPlayer = MediaPlayer().apply {
              setAudioAttributes(
                AudioAttributes.Builder()
                  .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                  .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                  .build()
              )
              setDataSource(context, Uri.parse(rawUrl), headers)
              setOnPreparedListener(::onPrepared)
              setOnCompletionListener(::onCompletion)
              setOnErrorListener(::onError)
              prepareAsync()
            }
            // Success means that preparation has started; a "ready" event reports when it
            // finishes.
            result.success(true)
          }
          "start" -> {
            // A callId mismatch throws before playRequested changes.
            require(call.argument<String>("callId") == callId)
            playRequested = true
            startPlayback()
            result.success(true)
          }
          "speaker" -> {
            // A missing or false argument selects the earpiece.
            setSpeakerOn(call.argument<Boolean>("speaker") == true)
            result.success(isSpeakerOn())
          }
          "route" -> result.success(isSpeakerOn())
          "stop" -> {
            stopPlayback()
            result.success(true)
          }
          else -> result.notImplemented()
        }
      } catch (e: Exception) {
        // Any exception, whether from the arguments, the URL check or MediaPlayer, is reported
        // with this one generic error.
        result.error("AUDIO", "Announcement audio unavailable", null)
      }
    }
  }

  private fun startPlayback() {
    // This is reached from both "start" and onPrepared, so whichever arrives second starts
    // playback.
    if (!playRequested || !prepared || mediaPlayer?.isPlaying == true) return
    // The mode is saved before the first switch only, and audioModeChanged limits the restore in
    // stopPlayback to this case.
    if (!audioModeChanged) savedAudioMode = audioManager.mode
    audioModeChanged = true
    audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
    // Each start resets the route to the earpiece, overriding any earlier "speaker" choice.
    setSpeakerOn(false)
    mediaPlayer?.start()
    sendEvent("playing")
  }

  private fun onPrepared(player: MediaPlayer) {
    if (player !== mediaPlayer) return
    prepared = true
    sendEvent("ready")
    startPlayback()
  }

  private fun onCompletion(player: MediaPlayer) {
    if (player === mediaPlayer) sendEvent("completed")
  }

  private fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
    if (player === mediaPlayer) sendEvent("error")
    // Returning true marks the error as handled, so MediaPlayer does not also call the completion
    // listener.
    return true
  }

  private fun setSpeakerOn(on: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      val type = if (on) AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
      else AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
      val device =
        audioManager.availableCommunicationDevices
          .firstOrNull { it.type == type }
      // If no device of that type is available, the route stays as it was, but a route event is
      // still posted.
      device?.let(audioManager::setCommunicationDevice)
    } else {
      @Suppress("DEPRECATION")
      audioManager.isSpeakerphoneOn = on
    }
    // The route event is posted on the main looper after 100 ms at every API level.
    handler.postDelayed({
      onRouteSettled()
    }, 100)
  }

  private fun onRouteSettled() {
    sendEvent("route")
  }

  private fun onCommunicationDeviceChanged(device: AudioDeviceInfo?) {
    sendEvent("route")
  }

  private fun isSpeakerOn(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      val device = audioManager.communicationDevice
      // If no communication device is set, this reports false.
      device != null && device.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
    } else {
      @Suppress("DEPRECATION")
      audioManager.isSpeakerphoneOn
    }
  }

  private fun sendEvent(event: String) {
    channel.invokeMethod(
      "event",
      mapOf(
        "callId" to callId,
        "event" to event,
        "speaker" to isSpeakerOn()
      )
    )
  }

  private fun stopPlayback() {
    mediaPlayer?.release()
    mediaPlayer = null
    prepared = false
    playRequested = false
    // Events sent after a stop carry an empty callId.
    callId = ""
    // Only a mode switched by startPlayback is undone, and on API 31 and later the communication
    // device is cleared first.
    if (audioModeChanged) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        audioManager.clearCommunicationDevice()
      }
      audioManager.mode = savedAudioMode
      audioModeChanged = false
    }
  }

  /**
   * Call this before the instance is dropped; otherwise the device listener and channel handler
   * stay registered.
   */
  fun dispose() {
    stopPlayback()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
      communicationDeviceListener != null
    ) {
      audioManager.removeOnCommunicationDeviceChangedListener(
        communicationDeviceListener
      )
    }
    channel.setMethodCallHandler(null)
  }
}
