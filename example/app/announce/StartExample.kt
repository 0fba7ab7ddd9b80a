// The start: boots the app under Robolectric as the Android host and plays the Dart side through
// the Flutter stand-in. Run it with the README's start command; it is not part of the test run.
package app.announce

import android.app.Activity
import io.flutter.embedding.android.FlutterActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        // Without a launcher entry for the package, the !! here throws a NullPointerException, so
        // the app's manifest decides which activity starts.
        val launch = RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("app.announce")!!
        // asSubclass throws ClassCastException when the launcher class is not an Activity.
        val launcher = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(launcher, launch).setup()
        println("started ${launch.component!!.className}")
        // The cast holds only while the launcher extends FlutterActivity; the engine exists once
        // setup has run onCreate.
        val messenger = (controller.get() as FlutterActivity).flutterEngine!!.dartExecutor
        println("isp_tracker/onu_wifi sdk -> ${messenger.call("isp_tracker/onu_wifi", "sdk").value}")
        println("isp_tracker/broadcast_audio route -> ${messenger.call("isp_tracker/broadcast_audio", "route").value}")
        // Finishing and then driving pause, stop and destroy reaches onDestroy, which hands the
        // engine to cleanUpFlutterEngine and so disposes both plugins.
        controller.get().finish()
        controller.pause().stop().destroy()
        println("finished; both plugins disposed")
    }
}
