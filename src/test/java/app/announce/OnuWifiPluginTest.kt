/*
 * Plays the Dart side of the onu_wifi channel against OnuWifiPlugin. The shadow
 * ConnectivityManager supplies networks and callbacks, and a WebView shadow stands in for the
 * page. Tests fire network callbacks and WebViewClient callbacks by hand, then idle the main
 * looper before checking answers and events. probe and localHttp are read through Answer.await,
 * which runs the looper for up to 30 s. Requests meant for the ONU go to host.OnuStandIn on
 * loopback, which bindOnu makes the gateway of the bound network.
 */
package app.announce

import android.net.ConnectivityManager
import android.net.IpPrefix
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.RouteInfo
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import host.OnuStandIn
import java.net.InetAddress
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class OnuWifiPluginTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val messenger = activity.flutterEngine!!.dartExecutor
    private val connectivityManager = activity.getSystemService(ConnectivityManager::class.java)!!
    private val connectivity = shadowOf(connectivityManager)
    /**
     * Method names of the calls the plugin sends to Dart, such as lost.
     */
    private val events = mutableListOf<String>()

    init {
        messenger.listen("isp_tracker/onu_wifi") { events += it.method }
    }

    private fun call(method: String, arguments: Any? = null) = messenger.call("isp_tracker/onu_wifi", method, arguments)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Registers a Wi-Fi network with the shadow. The active one comes from a connected TYPE_WIFI
     * NetworkInfo and then from activeNetwork; otherwise an extra network is added under netId.
     * Either way it gets TRANSPORT_WIFI capabilities.
     */
    private fun wifi(netId: Int, active: Boolean): Network {
        val network = if (active) {
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED,
            ))
            connectivityManager.activeNetwork!!
        } else {
            ShadowNetwork.newInstance(netId).also { connectivity.addNetwork(it, null) }
        }
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        connectivity.setNetworkCapabilities(network, capabilities)
        return network
    }

    /** Binds the active Wi-Fi network, whose default route leads to the ONU stand-in. */
    private fun bindOnu(): Network {
        val network = wifi(0, active = true)
        connectivity.setLinkProperties(network, LinkProperties().apply {
            addRoute(RouteInfo(IpPrefix("0.0.0.0/0"), InetAddress.getByName("127.0.0.1"), null, RouteInfo.RTN_UNICAST))
        })
        // Later probe and localHttp calls need this binding; before it they fail with NO_GATEWAY
        // and LOCAL_REQUEST.
        assertNull(call("useCurrent").error)
        return network
    }

    @Test
    fun connectChecksInputAndFollowsTheRequestedNetwork() {
        // Eleven euro signs are 11 characters but 33 UTF-8 bytes, past the 32-byte SSID limit of
        // IEEE 802.11, so a check on characters alone would not refuse it.
        assertEquals("INPUT", call("connect", mapOf("ssid" to "€".repeat(11), "password" to "")).error)
        // Seven characters is one short of the eight the next call uses, which is accepted; an
        // empty password is accepted further down.
        assertEquals("INPUT", call("connect", mapOf("ssid" to "ONU", "password" to "1234567")).error)

        val connected = call("connect", mapOf("ssid" to "ONU", "password" to "12345678"))
        // The pending request's callback is fired by hand with network 7, and the result is
        // checked after idle.
        connectivity.networkCallbacks.single().onAvailable(ShadowNetwork.newInstance(7))
        idle()
        assertTrue(connected.done && connected.error == null)
        // Losing the connected network sends lost to Dart.
        connectivity.networkCallbacks.single().onLost(ShadowNetwork.newInstance(7))
        idle()
        assertEquals(listOf("lost"), events)

        // A second connect while one is pending cancels the first at once, before any callback,
        // and single() shows that only the newer request stays registered.
        val replaced = call("connect", mapOf("ssid" to "ONU", "password" to ""))
        val declined = call("connect", mapOf("ssid" to "ONU", "password" to ""))
        assertEquals("CANCELLED", replaced.error)
        // onUnavailable fails the pending connect with UNAVAILABLE and also sends lost.
        connectivity.networkCallbacks.single().onUnavailable()
        idle()
        assertEquals("UNAVAILABLE", declined.error)
        assertEquals(listOf("lost", "lost"), events)

        val dropped = call("connect", mapOf("ssid" to "ONU", "password" to ""))
        // disconnect cancels a pending connect and unregisters its callback.
        call("disconnect")
        assertEquals("CANCELLED", dropped.error)
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }

    @Test
    fun useCurrentBindsTheActiveWifiNetwork() {
        // With no networks at all, useCurrent finds no Wi-Fi to bind.
        connectivity.clearAllNetworks()
        assertEquals("NO_WIFI", call("useCurrent").error)

        // An inactive Wi-Fi network is added first so the test can show that only the active one
        // is bound.
        val other = wifi(9, active = false)
        val active = wifi(0, active = true)
        assertNull(call("useCurrent").error)
        // useCurrent registers one callback, and only the loss of the bound network is reported.
        val callback = connectivity.networkCallbacks.single()
        callback.onLost(other)
        idle()
        assertEquals(emptyList<String>(), events)
        callback.onLost(active)
        idle()
        assertEquals(listOf("lost"), events)
    }

    @Test
    fun probeAsksTheBoundNetworksGateway() {
        // Before anything is bound there is no gateway to probe.
        assertEquals("NO_GATEWAY", call("probe").error)
        bindOnu()
        val onu = OnuStandIn.start()
        assertEquals(mapOf("gateway" to "127.0.0.1", "httpStatus" to 200), call("probe").await().value)
        onu.stop(0)
        assertEquals("PROBE_FAILED", call("probe").await().error)
    }

    /**
     * Makes a localHttp call, waits for it and casts the value to the response map; a failed call
     * leaves null, and the cast then throws.
     */
    @Suppress("UNCHECKED_CAST")
    private fun localHttp(vararg arguments: Pair<String, Any>) =
        call("localHttp", mapOf(*arguments)).await().value as Map<String, Any>

    /**
     * The response body arrives Base64-encoded; this decodes it as UTF-8 text.
     */
    private fun Map<String, Any>.text() = String(Base64.decode(this["body"] as String, Base64.DEFAULT))

    @Test
    fun localHttpForwardsOnlyAllowedRequestsToTheOnu() {
        // Before binding, even a plain GET of / is refused.
        assertEquals("LOCAL_REQUEST", call("localHttp", mapOf("path" to "/")).error)
        bindOnu()
        // Tag and method are checked together: a POST with format_disk is refused, while
        // login_entry is accepted as a POST below.
        assertEquals("LOCAL_REQUEST", call("localHttp", mapOf("path" to "/?_tag=format_disk", "method" to "POST")).error)
        // Under RFC 3986 a path starting with // reads as an authority naming another host, so it
        // is refused.
        assertEquals("LOCAL_REQUEST", call("localHttp", mapOf("path" to "//elsewhere/")).error)

        val onu = OnuStandIn.start()
        try {
            // Cookie and Check are forwarded, X-Forwarded-For is dropped, and a Referer for the
            // gateway is added.
            val headers = mapOf("Cookie" to "SID=old", "Check" to "7", "X-Forwarded-For" to "10.0.0.1")
            val get = localHttp("path" to "/?_tag=status", "headers" to headers)
            // The response map carries status, content type, cookies as a list and the Base64
            // body.
            assertEquals(200, get["status"])
            assertEquals("text/plain; charset=utf-8", get["type"])
            assertEquals(listOf("SID=session1; Path=/"), get["cookies"])
            // The test reads the forwarded method, path and headers back from the body text.
            assertTrue(get.text().startsWith("GET /?_tag=status\n"))
            assertTrue(listOf("Cookie: SID=old", "Check: 7", "Referer: http://127.0.0.1/").all { it in get.text() })
            assertFalse("X-forwarded-for" in get.text())

            // The request body goes in as Base64 with no line breaks.
            val body = Base64.encodeToString("user=admin".toByteArray(), Base64.NO_WRAP)
            val post = localHttp("path" to "/?_tag=login_entry", "method" to "POST", "body" to body).text()
            assertTrue(post.startsWith("POST /?_tag=login_entry\n") && post.endsWith("\nuser=admin"))

            // A 404 comes back as an ordinary response map, not a channel error.
            val missing = localHttp("path" to "/nowhere")
            assertEquals(404, missing["status"])
            assertEquals("no such page: /nowhere", missing.text())
        } finally {
            onu.stop(0)
        }
    }

    /**
     * A minimal WebResourceRequest for driving the client by hand; only the URL and the main-frame
     * flag vary.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun webPagesStayOnTheLoopbackProxy() {
        assertEquals("LOCAL_ONLY", call("webLoad", mapOf("url" to "http://localhost:8080/")).error)
        assertEquals("LOCAL_ONLY", call("webLoad", mapOf("url" to "http://127.0.0.1:80/")).error)
        // With no page loaded there is nothing to evaluate in.
        assertEquals("WEB_CLOSED", call("webEval", mapOf("script" to "1")).error)

        val loaded = call("webLoad", mapOf("url" to "http://127.0.0.1:8080/"))
        // Only one load at a time: a second one while the first is pending answers BUSY.
        assertEquals("BUSY", call("webLoad", mapOf("url" to "http://127.0.0.1:8080/")).error)
        // The WebView is reached by reflection through the onuWifiPlugin and webView fields, so
        // renaming either breaks this test.
        val plugin = ReflectionHelpers.getField<OnuWifiPlugin>(activity, "onuWifiPlugin")
        val view = ReflectionHelpers.getField<WebView>(plugin, "webView")
        assertEquals("http://127.0.0.1:8080/", shadowOf(view).lastLoadedUrl)
        val client = shadowOf(view).webViewClient
        // Finishing the page by hand is what completes the pending load.
        client.onPageFinished(view, "http://127.0.0.1:8080/")
        assertTrue(loaded.done && loaded.error == null)

        // null lets the WebView fetch same-origin requests itself; another port gets a 403 with an
        // empty body.
        assertNull(client.shouldInterceptRequest(view, request("http://127.0.0.1:8080/app.js")))
        val outside = client.shouldInterceptRequest(view, request("http://127.0.0.1:9090/app.js"))!!
        assertEquals(403, outside.statusCode)
        assertEquals(-1, outside.data.read())
        assertFalse(client.shouldOverrideUrlLoading(view, request("http://127.0.0.1:8080/next")))
        assertTrue(client.shouldOverrideUrlLoading(view, request("https://example.com/")))

        // webEval passes the script on unchanged and answers with the callback's raw string, still
        // JSON-quoted.
        val evaluated = call("webEval", mapOf("script" to "document.title"))
        assertEquals("document.title", shadowOf(view).lastEvaluatedJavascript)
        shadowOf(view).lastEvaluatedJavascriptCallback.onReceiveValue("\"ONU\"")
        assertEquals("\"ONU\"", evaluated.value)

        val failed = call("webLoad", mapOf("url" to "http://127.0.0.1:8080/"))
        val error = object : WebResourceError() {
            override fun getErrorCode() = -6
            override fun getDescription() = "refused"
        }
        // A failing subresource leaves the load pending; only a main-frame error fails it with
        // WEB_LOAD.
        client.onReceivedError(view, request("http://127.0.0.1:8080/app.js", mainFrame = false), error)
        assertFalse(failed.done)
        client.onReceivedError(view, request("http://127.0.0.1:8080/"), error)
        assertEquals("WEB_LOAD", failed.error)

        val slow = call("webLoad", mapOf("url" to "http://127.0.0.1:8080/"))
        // With neither finish nor error, 20 s of clock ends the load with WEB_TIMEOUT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertEquals("WEB_TIMEOUT", slow.error)

        // A gateway cookie is set first so the test can see webClose clear it, besides cancelling
        // the pending load and destroying the view.
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "SID=abc")
        val closed = call("webLoad", mapOf("url" to "http://127.0.0.1:8080/"))
        call("webClose")
        assertEquals("CANCELLED", closed.error)
        assertTrue(shadowOf(view).wasDestroyCalled())
        assertFalse("SID=abc" in CookieManager.getInstance().getCookie("http://127.0.0.1/").orEmpty())
        // After close, evaluating fails as it does with no page.
        assertEquals("WEB_CLOSED", call("webEval", mapOf("script" to "1")).error)
    }
}
