// Stand-in for the Flutter engine (no registry serves it): it runs no Dart; its executor carries
// the channels in-process.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
}
