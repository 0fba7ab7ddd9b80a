/*
 * Drives AnnouncementAudioPlayer through its channel as Dart would, with ShadowMediaPlayer and the
 * shadow AudioManager in place of real playback and routing. Each test gets a fresh activity whose
 * init registers one known stream and two communication devices, then records every event map the
 * player sends back. Timing matters: idle() runs only what is due now, while idleFor advances the
 * clock. The expectations cover event order, the audio mode and device chosen, and what is
 * released on stop and on destroy.
 */
package app.announce

import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AnnouncementAudioPlayerTest {
    private val url = "https://example.com/announce.mp3"
    private val headers = mapOf("Authorization" to "Bearer token")
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private val audioManager = controller.get().getSystemService(AudioManager::class.java)!!
    private val players = mutableListOf<ShadowMediaPlayer>()
    private val events = mutableListOf<Map<*, *>>()

    init {
        // Collects every player the code creates, in order, so tests can count them and reach the
        // newest one.
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        // Media info is keyed by data source, so the context, URI and headers here must match what
        // prepare passes. MediaInfo(1_000, 0) gives a 1000 ms stream with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(controller.get(), Uri.parse(url), headers), ShadowMediaPlayer.MediaInfo(1_000, 0),
        )
        shadowOf(audioManager).setAvailableCommunicationDevices(listOf(
            AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build(),
            AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build(),
        ))
        controller.setup()
        // setup has run onCreate, which builds the engine, so flutterEngine is no longer null
        // here.
        controller.get().flutterEngine!!.dartExecutor.listen("isp_tracker/broadcast_audio") { events += it.arguments as Map<*, *> }
    }

    private fun call(method: String, arguments: Map<String, Any>) =
        controller.get().flutterEngine!!.dartExecutor.call("isp_tracker/broadcast_audio", method, arguments)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun prepare(callId: String) = call("prepare", mapOf("callId" to callId, "url" to url, "headers" to headers))

    private fun eventNames() = events.map { it["event"] }

    @Test
    fun prepareLoadsTheStream() {
        // The answer is immediate; the ready event only shows after idle runs the main looper.
        assertEquals(true, prepare("c1").value)
        idle()
        assertEquals(listOf(mapOf("callId" to "c1", "event" to "ready", "speaker" to false)), events)
        assertEquals(DataSource.toDataSource(controller.get(), Uri.parse(url), headers), players.single().dataSource)
        // A second prepare for the same callId answers true without creating another player.
        assertEquals(true, prepare("c1").value)
        assertEquals(1, players.size)
        // A file URL is refused with AUDIO.
        assertEquals("AUDIO", call("prepare", mapOf("callId" to "c2", "url" to "file:///sdcard/a.mp3")).error)
    }

    @Test
    fun startPlaysOnTheEarpieceOncePreparedAndReportsTheEnd() {
        prepare("c1")
        // start is accepted before preparation has run; both ready and playing wait for idle, in
        // that order.
        assertEquals(true, call("start", mapOf("callId" to "c1")).value)
        assertEquals(emptyList<String>(), eventNames())
        idle()
        assertEquals(listOf("ready", "playing"), eventNames())
        // Playback puts the audio manager in communication mode, routed to the earpiece rather
        // than the speaker.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.mode)
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, audioManager.communicationDevice?.type)
        // Only the prepared callId may start.
        assertEquals("AUDIO", call("start", mapOf("callId" to "c2")).error)
        // Advancing one second reaches the end of the 1000 ms stream, so completed is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue("completed" in eventNames())

        prepare("c2")
        idle()
        events.clear()
        call("start", mapOf("callId" to "c2"))
        // No idle here: once a call is prepared, start reports playing right away.
        assertEquals(listOf("playing"), eventNames())
        // Fakes a MediaPlayer error, given as what and extra, on the newest player.
        players.last().invokeErrorListener(1, 0)
        assertEquals("error", eventNames().last())
    }

    @Test
    fun speakerMovesTheRouteAndRouteReportsIt() {
        // speaker answers with the route it set; the route event needs the clock advanced, here by
        // 100 ms, and carries an empty callId.
        assertEquals(true, call("speaker", mapOf("speaker" to true)).value)
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, audioManager.communicationDevice?.type)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(mapOf("callId" to "", "event" to "route", "speaker" to true), events.last())
        assertEquals(true, call("route", emptyMap()).value)
        assertEquals(false, call("speaker", mapOf("speaker" to false)).value)
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, audioManager.communicationDevice?.type)
    }

    @Test
    fun stopAndDestroyReleaseThePlayerAndRestoreTheMode() {
        // A non-default mode set beforehand shows that stop and destroy put the earlier mode back.
        audioManager.mode = AudioManager.MODE_RINGTONE
        prepare("c1")
        call("start", mapOf("callId" to "c1"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        call("start", mapOf("callId" to "c1"))
        assertEquals(true, call("stop", emptyMap()).value)
        // END means the shadow player has been released.
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)
        assertEquals(AudioManager.MODE_RINGTONE, audioManager.mode)
        // After stop, route events still arrive with an empty callId.
        call("speaker", mapOf("speaker" to true))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("", events.last()["callId"])

        prepare("c2")
        call("start", mapOf("callId" to "c2"))
        idle()
        // Destroying the activity during playback also releases the player and restores the saved
        // mode.
        controller.destroy()
        assertEquals(ShadowMediaPlayer.State.END, players.last().state)
        assertEquals(AudioManager.MODE_RINGTONE, audioManager.mode)
    }
}
