/*
 * Checks the real launch path: the manifest's launcher resolves to MainActivity, both channels
 * answer once the activity is set up, and after destroy neither channel has a handler.
 */
package app.announce

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launcherStartsBothPluginsAndDestroyDisposesThem() {
        val launch = RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("app.announce") as Intent
        assertEquals(MainActivity::class.java.name, launch.component?.className)
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val messenger = controller.get().flutterEngine!!.dartExecutor

        assertEquals(35, messenger.call("isp_tracker/onu_wifi", "sdk").value)
        assertEquals(false, messenger.call("isp_tracker/broadcast_audio", "route").value)
        // An unknown method still reaches the handler and comes back as notImplemented, not as an
        // error code.
        assertEquals("notImplemented", messenger.call("isp_tracker/onu_wifi", "reboot").error)

        controller.destroy()
        // Uses the four-argument member call, which returns false for a missing handler; the
        // extension would throw instead.
        assertFalse(messenger.call("isp_tracker/onu_wifi", "sdk", null, Answer()))
        assertFalse(messenger.call("isp_tracker/broadcast_audio", "route", null, Answer()))
    }
}
