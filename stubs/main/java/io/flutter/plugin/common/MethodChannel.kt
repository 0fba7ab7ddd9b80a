// Stand-in for the Flutter engine's method channel and call (no registry serves the engine), with
// only the members that the plugins use.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
    }

    /**
     * Unlike Flutter, which encodes the call and sends it to Dart, this runs the listener held for
     * the name at once, with no reply.
     */
    fun invokeMethod(method: String, arguments: Any?) {
        messenger.listeners[name]?.invoke(MethodCall(method, arguments))
    }
}

class MethodCall(val method: String, val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?
}
