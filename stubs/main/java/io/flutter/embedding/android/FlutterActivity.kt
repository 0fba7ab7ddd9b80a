// Stand-in for Flutter's FlutterActivity (no registry serves the engine): a plain Activity that
// makes the engine in onCreate and hands it to configureFlutterEngine, and to
// cleanUpFlutterEngine in onDestroy. It shows no Flutter view.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    /**
     * Public here, unlike FlutterActivity's protected getFlutterEngine, so tests can reach the
     * messenger.
     */
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterEngine = FlutterEngine(this).also(::configureFlutterEngine)
    }

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}

    open fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {}

    override fun onDestroy() {
        flutterEngine?.let(::cleanUpFlutterEngine)
        super.onDestroy()
    }
}
