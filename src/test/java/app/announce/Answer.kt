/*
 * Lets a test act as Dart: the BinaryMessenger.call extension hands a fresh Answer to the
 * messenger's four-argument call and throws IllegalStateException when no handler is set on the
 * channel. Answer keeps whichever result callback fires last.
 */
package app.announce

import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf

/** What the Dart side receives for one call: a value, an error code, or "notImplemented". */
class Answer : MethodChannel.Result {
    @Volatile var done = false
    var value: Any? = null
    var error: String? = null

    override fun success(result: Any?) { value = result; done = true }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { error = errorCode; done = true }
    override fun notImplemented() { error = "notImplemented"; done = true }

    /** Runs the main looper until the answer arrives from a background thread. */
    fun await(): Answer {
        // After 30 000 ms await gives up and returns the Answer with done still false and value
        // null.
        val deadline = System.currentTimeMillis() + 30_000
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return this
    }
}

/** Plays the Dart side: calls [method] on [channel] and returns what the handler answered. */
fun BinaryMessenger.call(channel: String, method: String, arguments: Any? = null) =
    Answer().also { check(call(channel, method, arguments, it)) { "no handler on $channel" } }
