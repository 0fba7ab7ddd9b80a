/*
 * Both plugins exist only between the two engine hooks: they are made after
 * super.configureFlutterEngine and disposed before super.cleanUpFlutterEngine. OnuWifiPluginTest
 * reads the onuWifiPlugin field by name through reflection, so renaming it breaks that test.
 */
package app.announce

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/** Creates both channel plugins on the engine's messenger and disposes them with the engine. */
class MainActivity : FlutterActivity() {
    /**
     * Both fields are lateinit, so if cleanUpFlutterEngine ran without configureFlutterEngine
     * first, reading them would throw UninitializedPropertyAccessException.
     */
    private lateinit var onuWifiPlugin: OnuWifiPlugin
    private lateinit var announcementAudioPlayer: AnnouncementAudioPlayer

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        onuWifiPlugin = OnuWifiPlugin(this, messenger)
        announcementAudioPlayer = AnnouncementAudioPlayer(this, messenger)
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        onuWifiPlugin.dispose()
        announcementAudioPlayer.dispose()
        super.cleanUpFlutterEngine(flutterEngine)
    }
}
