/*
 * Bridges a Flutter method channel to Android networking. Through it the Dart side can join an
 * ONU's Wi-Fi or adopt the current Wi-Fi, send filtered HTTP requests to the ONU over that
 * network, and drive a WebView that is kept to a loopback proxy. Connection state lives in
 * wifiCallback and boundNetwork: connectWifi or useCurrentWifi set them, probeGateway and
 * forwardLocalRequest read boundNetwork before and after their background work, and disconnectWifi
 * clears them. Blocking HTTP runs on one worker thread, and its results are posted back through
 * mainHandler, so the state fields are only changed from the main thread. dispose releases the
 * WebView, the Wi-Fi callback, the channel handler and the worker.
 */
package app.announce

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.Inet4Address
import java.net.URL
import java.util.concurrent.Executors

/**
 * The suppression covers deprecated platform calls used below, such as
 * ConnectivityManager.allNetworks.
 */
@Suppress("DEPRECATION")
class OnuWifiPlugin(
    private val context: Context,
    messenger: BinaryMessenger,
) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val channel = MethodChannel(messenger, "isp_tracker/onu_wifi")
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * With one worker thread, probe and forwarded requests run one at a time in the order they
     * were queued.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private var webView: WebView? = null
    /**
     * Holds at most one page load that is waiting for a reply. onPageFinished, a main-frame error,
     * the 20-second timer or closeWebView completes it and clears it.
     */
    private var pendingWebResult: MethodChannel.Result? = null
    private var wifiCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * The Wi-Fi network that all ONU HTTP traffic is sent through; null means no ONU link.
     * Background tasks compare it with their own captured copy to detect a disconnect or reconnect
     * that happened while they ran.
     */
    private var boundNetwork: Network? = null
    /**
     * Reply for a connect call, held until the network callback reports availability or failure,
     * or until disconnectWifi cancels it.
     */
    private var pendingWifiResult: MethodChannel.Result? = null
    /**
     * Loopback port that the WebView may reach. It stays -1 until the first accepted webLoad, and
     * loadWebPage never stores a value below 1024.
     */
    private var webPort = -1
    // The ONU's management address; the onu.host system property points it at another host.
    private val onuHost = System.getProperty("onu.host", "192.168.1.1")

    init {
        // Missing arguments become empty strings or an empty map, and connect and webLoad then
        // reject them through their own validation. webEval returns WEB_CLOSED when no WebView
        // exists, and otherwise replies with the script's result string.
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "sdk" -> result.success(Build.VERSION.SDK_INT)
                "connect" -> connectWifi(call.argument<String>("ssid") ?: "", call.argument<String>("password") ?: "", result)
                "useCurrent" -> useCurrentWifi(result)
                "localHttp" -> forwardLocalRequest(
                    call.arguments as? Map<String, Any?> ?: emptyMap(), result,
                )
                "probe" -> probeGateway(result)
                "disconnect" -> { disconnectWifi(); result.success(null) }
                "webLoad" -> loadWebPage(call.argument<String>("url") ?: "", result)
                "webEval" ->
                    (webView ?: return@setMethodCallHandler result.error(
                        "WEB_CLOSED", "ONU session closed", null,
                    )).evaluateJavascript(call.argument<String>("script") ?: "") { result.success(it) }
                "webClose" -> { closeWebView(); result.success(null) }
                else -> result.notImplemented()
            }
        }
    }

    private fun probeGateway(result: MethodChannel.Result) {
        val network = boundNetwork
        val gateway = network?.let { connectivityManager.getLinkProperties(it) }
            ?.routes?.firstOrNull { it.isDefaultRoute && it.gateway is Inet4Address }
            ?.gateway?.hostAddress
        if (network == null || gateway == null) {
            result.error("NO_GATEWAY", "ONU Wi-Fi is disconnected or has no IPv4 gateway.", null)
            return
        }
        executor.execute {
            var connection: HttpURLConnection? = null
            try {
                // Network.openConnection sends the socket over the ONU Wi-Fi even when another
                // network, such as mobile data, is the default.
                connection = (network.openConnection(URL("http://$gateway/")) as HttpURLConnection).apply {
                    connectTimeout = 5_000
                    readTimeout = 5_000
                    instanceFollowRedirects = false
                    useCaches = false
                    requestMethod = "GET"
                }
                val status = connection.responseCode
                mainHandler.post {
                    // If disconnectWifi or a new connection replaced the network during the
                    // blocking call, an error is sent instead of a status for a stale link.
                    if (boundNetwork != network) {
                        result.error("DISCONNECTED", "ONU Wi-Fi changed during probe.", null)
                    } else {
                        result.success(mapOf("gateway" to gateway, "httpStatus" to status))
                    }
                }
            } catch (_: Exception) {
                mainHandler.post {
                    result.error(
                        "PROBE_FAILED",
                        "Local management did not respond over HTTP. The device may require HTTPS or a different management address.",
                        null,
                    )
                }
            } finally {
                connection?.disconnect()
            }
        }
    }

    /**
     * Clears both fields before unregistering, so any callback already posted fails its
     * wifiCallback identity check and does nothing. connectWifi and useCurrentWifi call this
     * first, which keeps at most one callback registered.
     */
    private fun disconnectWifi() {
        val previous = wifiCallback
        wifiCallback = null
        boundNetwork = null
        if (previous != null) {
            // Unregistering can throw, for example for a callback that was never registered. The
            // error is ignored so that the cleanup still completes.
            try { connectivityManager.unregisterNetworkCallback(previous) } catch (_: Exception) {}
        }
        // A connect call still waiting gets CANCELLED, so its Dart future is not left open.
        pendingWifiResult?.error("CANCELLED", "Wi-Fi request cancelled.", null)
        pendingWifiResult = null
    }

    /**
     * Uses a Wi-Fi network the phone has already joined, preferring the one that is active. If
     * that fails, it takes the first network with Wi-Fi transport. The callback registered here
     * only listens, so it reports loss without requesting or keeping the network.
     */
    private fun useCurrentWifi(result: MethodChannel.Result) {
        try {
            val wifiNetworks = connectivityManager.allNetworks.filter { network ->
                connectivityManager.getNetworkCapabilities(network)
                    ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
            }
            val active = connectivityManager.activeNetwork
            val network = wifiNetworks.firstOrNull { it == active } ?: wifiNetworks.firstOrNull()
                ?: return result.error("NO_WIFI", "Phone ko pehle ONU Wi-Fi se connect karein.", null)
            // Must come before boundNetwork is set, because disconnectWifi resets boundNetwork to
            // null.
            disconnectWifi()
            boundNetwork = network
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onLost(lost: Network) {
                    mainHandler.post {
                        // Reacts only if this callback is still the current one and the lost
                        // network is the bound one. Loss of some other Wi-Fi network is ignored.
                        if (wifiCallback === this && boundNetwork == lost) {
                            disconnectWifi(); channel.invokeMethod("lost", null)
                        }
                    }
                }
            }
            wifiCallback = callback
            // The INTERNET capability is removed from the request so that Wi-Fi networks with no
            // internet access, as an ONU's local network may be, still match.
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build(),
                callback,
            )
            result.success(null)
        } catch (_: Exception) {
            disconnectWifi()
            result.error("NO_WIFI", "ONU Wi-Fi access nahi mila. Wi-Fi settings check karein.", null)
        }
    }

    private fun loadWebPage(rawUrl: String, result: MethodChannel.Result) {
        val uri = Uri.parse(rawUrl)
        if (uri.scheme != "http" || uri.host != "127.0.0.1" || uri.port < 1024) {
            return result.error("LOCAL_ONLY", "Only the private local ONU proxy is allowed", null)
        }
        if (pendingWebResult != null) return result.error("BUSY", "Page load in progress", null)
        // JavaScript stays on because webEval depends on it. File access, content access and DOM
        // storage are turned off.
        val view = webView ?: WebView(context).also {
            it.settings.javaScriptEnabled = true
            it.settings.setAllowFileAccess(false)
            it.settings.allowContentAccess = false
            it.settings.domStorageEnabled = false
            it.webViewClient = object : WebViewClient() {
                override fun onPageFinished(checkedView: WebView, finishedUrl: String) {
                    pendingWebResult?.success(null)
                    pendingWebResult = null
                }

                override fun onReceivedError(
                    checkedView: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError,
                ) {
                    // Failures of sub-resources are ignored. Only a main-frame failure ends the
                    // pending load with an error.
                    if (request.isForMainFrame) {
                        pendingWebResult?.error("WEB_LOAD", "Local management page unavailable", null)
                        pendingWebResult = null
                    }
                }

                // Every resource outside the local proxy gets an empty 403 answer.
                override fun shouldInterceptRequest(
                    checkedView: WebView,
                    request: WebResourceRequest,
                ): WebResourceResponse? {
                    // webPort is read at request time, so the permitted port follows the most
                    // recent webLoad.
                    val allowed = request.url.scheme == "http" &&
                        request.url.host == "127.0.0.1" &&
                        request.url.port == webPort
                    return if (allowed) null else WebResourceResponse(
                        "text/plain", "UTF-8", 403, "Forbidden", emptyMap(),
                        ByteArrayInputStream(ByteArray(0)),
                    )
                }

                override fun shouldOverrideUrlLoading(
                    checkedView: WebView,
                    request: WebResourceRequest,
                ) = request.url.host != "127.0.0.1" || request.url.port != webPort
            }
            webView = it
        }
        // The result and the port are stored before loadUrl, so the first intercepted request is
        // already checked against the new port.
        pendingWebResult = result
        webPort = uri.port
        view.loadUrl(rawUrl)
        mainHandler.postDelayed({
            // The identity check means this timer can only time out the load that started it, not
            // a later one.
            if (pendingWebResult == result) {
                pendingWebResult = null
                result.error("WEB_TIMEOUT", "Local page timeout", null)
            }
        }, 20_000)
    }

    private fun closeWebView() {
        pendingWebResult?.error("CANCELLED", "ONU session closed", null)
        pendingWebResult = null
        webView?.stopLoading()
        webView?.destroy()
        webView = null
        CookieManager.getInstance().let {
            it.setCookie("http://127.0.0.1/", "ONU_LOCAL_KEY=; Max-Age=0; Path=/")
            it.setCookie("http://127.0.0.1/", "SID=; Max-Age=0; Path=/")
        }
    }

    private fun connectWifi(ssid: String, password: String, result: MethodChannel.Result) {
        // WifiNetworkSpecifier, used below, needs API 29 (Android 10).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return result.error("ANDROID_VERSION", "Local ONU setup needs Android 10 or newer.", null)
        }
        // The SSID limit counts UTF-8 bytes, not characters. Twelve characters that take 3 bytes
        // each make 36 bytes, so the SSID is rejected.
        val ssidBytes = ssid.toByteArray(Charsets.UTF_8).size
        // An empty password means an open network. Otherwise it needs 8 to 63 printable ASCII
        // characters, space through tilde.
        val validPassword = password.isEmpty() ||
            (password.length in 8..63 && password.all { it in ' '..'~' })
        if (ssidBytes !in 1..32 || !validPassword) {
            return result.error(
                "INPUT",
                "Enter a valid SSID and WPA2 password (8–63 ASCII characters), or leave password empty for an open network.",
                null,
            )
        }
        // The old link is dropped before the new result is stored, because disconnectWifi would
        // otherwise cancel the new result.
        disconnectWifi()
        pendingWifiResult = result
        try {
            val specifierBuilder = WifiNetworkSpecifier.Builder().setSsid(ssid)
            if (password.isNotEmpty()) specifierBuilder.setWpa2Passphrase(password)
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifierBuilder.build())
                .build()
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    mainHandler.post {
                        // Callbacks from a request that was already replaced fail this identity
                        // check and are ignored.
                        if (wifiCallback === this) {
                            boundNetwork = network
                            pendingWifiResult?.success(null)
                            pendingWifiResult = null
                        }
                    }
                }

                override fun onLost(lost: Network) {
                    mainHandler.post {
                        if (wifiCallback === this) {
                            disconnectWifi()
                            channel.invokeMethod("lost", null)
                        }
                    }
                }

                // Reached when the user declines the system prompt or the 45-second request
                // timeout ends. The pending call fails, the request is released, and Dart receives
                // a lost event.
                override fun onUnavailable() {
                    mainHandler.post {
                        if (wifiCallback === this) {
                            pendingWifiResult?.error(
                                "UNAVAILABLE", "Wi-Fi connection declined or timed out.", null,
                            )
                            pendingWifiResult = null
                            disconnectWifi()
                            channel.invokeMethod("lost", null)
                        }
                    }
                }
            }
            wifiCallback = callback
            // The 45,000 ms timeout ends in onUnavailable if no matching network appears.
            connectivityManager.requestNetwork(request, callback, 45_000)
        } catch (_: Exception) {
            // Covers a request that throws synchronously. The pending result fails with CONNECTION
            // and the state is reset.
            pendingWifiResult?.error(
                "CONNECTION", "Cannot request ONU Wi-Fi. Check Wi-Fi, Nearby Wi-Fi permission and location settings.", null,
            )
            pendingWifiResult = null
            disconnectWifi()
        }
    }

    /**
     * Forwards one GET or POST from Dart to the ONU over the bound Wi-Fi. The reply is the status,
     * the body in Base64, the content type and the Set-Cookie values. POST is allowed only when
     * the path's _tag query value is in allowedPost. For example, /x?_tag=login_entry passes, but
     * /x?_tag=other is refused.
     */
    private fun forwardLocalRequest(args: Map<String, Any?>, result: MethodChannel.Result) {
        val network = boundNetwork
        val path = args["path"] as? String ?: ""
        val method = args["method"] as? String ?: "GET"
        val target = Uri.parse("http://$onuHost$path")
        val tag = target.getQueryParameter("_tag") ?: ""
        // POST requests may only reach these management endpoints.
        val allowedPost = setOf(
            "login_entry", "logout_entry", "wan_internet_lua.lua", "wlan_wlansssidconf_lua.lua",
            "voip_voipbasic_lua.lua", "voip_voipsip_lua.lua", "Voip_SipIf_lua.lua",
            "devauth_accountmgr_lua.lua", "devmgr_restartmgr_lua.lua", "tr069_remotemgr_lua.lua",
        )
        // The path must start with exactly one slash. The parsed host must also equal onuHost, so
        // a path such as @other/ would produce host other and be refused.
        val allowed = path.startsWith("/") && !path.startsWith("//") &&
            target.host == onuHost &&
            method in setOf("GET", "POST") &&
            (method == "GET" || tag in allowedPost)
        // A refused request and a missing network give the same error code.
        if (network == null || !allowed) return result.error("LOCAL_REQUEST", "ONU request refused or Wi-Fi disconnected", null)

        executor.execute {
            var connection: HttpURLConnection? = null
            try {
                connection = (network.openConnection(URL("http://$onuHost$path")) as HttpURLConnection).apply {
                    connectTimeout = 8_000
                    readTimeout = 15_000
                    instanceFollowRedirects = false
                    useCaches = false
                    requestMethod = method
                    // Referer and Origin are always set to the ONU itself.
                    setRequestProperty("Referer", "http://$onuHost/")
                    setRequestProperty("Origin", "http://$onuHost")
                    // Only five header names are copied from Dart, matched without regard to case.
                    // All other headers are dropped.
                    val headers = args["headers"] as? Map<*, *> ?: emptyMap<Any, Any>()
                    headers.forEach { (name, value) ->
                        when ("$name".lowercase()) {
                            "cookie", "content-type", "check", "x-requested-with", "accept" ->
                                setRequestProperty("$name", "$value")
                        }
                    }
                    if (method == "POST") {
                        // The Base64 body is capped at 256 KiB. A larger body throws, and the
                        // catch below reports it as LOCAL_HTTP.
                        val body = Base64.decode(args["body"] as? String ?: "", Base64.DEFAULT)
                        if (body.size > 256 * 1024) throw IllegalArgumentException()
                        doOutput = true
                        outputStream.use { it.write(body) }
                    }
                }
                val status = connection.responseCode
                // For status 400 or higher, the body is read from the error stream, which can be
                // null; that case yields an empty body.
                val stream = if (status >= 400) connection.errorStream else connection.inputStream
                val bytes = stream?.use { input ->
                    val output = ByteArrayOutputStream()
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        // The limit is checked before each write, so more than 2 MiB is never
                        // buffered. A larger response fails as LOCAL_HTTP.
                        if (output.size() + read > 2 * 1024 * 1024) throw IllegalArgumentException()
                        output.write(buffer, 0, read)
                    }
                    output.toByteArray()
                } ?: ByteArray(0)
                if (bytes.size > 2 * 1024 * 1024) throw IllegalArgumentException()
                // Keys are compared without regard to case. The null key, which holds the status
                // line, never matches, and every Set-Cookie value is returned as a list.
                val cookies = connection.headerFields.entries
                    .firstOrNull { it.key?.equals("Set-Cookie", ignoreCase = true) == true }
                    ?.value.orEmpty()
                val payload: Map<String, Any> = mapOf(
                    "status" to status,
                    "body" to Base64.encodeToString(bytes, Base64.NO_WRAP),
                    "type" to (connection.contentType ?: "application/octet-stream"),
                    "cookies" to cookies,
                )
                    mainHandler.post {
                        // A reply built for a network that has since changed is turned into
                        // DISCONNECTED.
                        if (boundNetwork == network) result.success(payload)
                        else result.error("DISCONNECTED", "ONU Wi-Fi changed", null)
                    }
            } catch (_: Exception) {
                // Every failure, including the size limits and timeouts, reaches Dart as the
                // single LOCAL_HTTP error.
                mainHandler.post { result.error("LOCAL_HTTP", "ONU connection lost; reconnect and resume", null) }
            } finally {
                connection?.disconnect()
            }
        }
    }

    /**
     * shutdownNow interrupts the running task and drops queued ones, so queued tasks never post a
     * reply. Clearing the channel handler stops any further calls from Dart.
     */
    fun dispose() {
        closeWebView()
        disconnectWifi()
        channel.setMethodCallHandler(null)
        executor.shutdownNow()
    }
}
