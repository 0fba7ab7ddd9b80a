// Stand-in for the Flutter engine's Dart executor (no registry serves the engine): its messenger
// is the in-process BinaryMessenger stand-in.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger

class DartExecutor : BinaryMessenger() {
    /**
     * Returns itself; DartExecutor returns a separate messenger object.
     */
    val binaryMessenger: BinaryMessenger get() = this
}
