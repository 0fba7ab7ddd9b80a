// Stand-in for the Flutter engine's messenger (no registry serves the engine): it carries method
// calls in-process, by channel name, between the platform side and a Dart side that the start
// example and the tests play. No byte codec.
package io.flutter.plugin.common

open class BinaryMessenger {
    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
    internal val listeners = HashMap<String, (MethodCall) -> Unit>()

    /** Dart side: calls [method] on [channel]; false when no handler is set there. */
    fun call(channel: String, method: String, arguments: Any?, result: MethodChannel.Result): Boolean {
        val handler = handlers[channel] ?: return false
        // Runs the handler at once on the calling thread; Flutter delivers incoming calls on the
        // platform thread.
        handler.onMethodCall(MethodCall(method, arguments), result)
        return true
    }

    /** Dart side: receives the calls that the platform side invokes on [channel]. */
    fun listen(channel: String, listener: (MethodCall) -> Unit) {
        listeners[channel] = listener
    }
}
