/*
 * Hosts a session page in a WebView, or a terms screen, chosen by a mode string that arrives
 * through launch intents, new intents and a local broadcast. For most modes the camera permission
 * is requested first, and then loadWebView turns the stored session Uri into an https address with
 * a tracking parameter and an auth header. In application_sharing mode the WebView is hidden and
 * the terms layout is shown instead; its two buttons write acceptance or rejection into shared
 * session singletons and storage, then close the activity. A chrome client grants video capture
 * only to matching hosts and routes page file pickers through a storage-permission check into an
 * image chooser, whose result comes back via onActivityResult and the pending mUploadMessage
 * callback. The mode and connectivity receivers are registered in onStart and removed in onStop.
 */
package me.garrera.garrera

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.single.BasePermissionListener

import me.garrera.garrera.MediaService.SessionManager
import me.garrera.garrera.model.UserSessionManager
import me.garrera.garrera.network.ConnectivityStateReceiver
import me.garrera.garrera.network.NetworkUtils
import me.garrera.garrera.network.socketManager.LogsToServerSender
import me.garrera.garrera.network.socketManager.SocketManager
import me.garrera.garrera.utils.copy
import me.garrera.garrera.utils.IntentHelper
import me.garrera.garrera.utils.LocalNotification
import me.garrera.garrera.utils.OnSwipeTouchListener
import me.garrera.garrera.utils.SessionMode

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class GarreRaActivity : AppCompatActivity() {

    private lateinit var startButton: Button
    private lateinit var cancelButton: Button
    private lateinit var termsView: View
    private lateinit var termsText: TextView
    /**
     * Overwritten by every intent and mode broadcast and compared against SessionMode values to
     * pick the layout, the pause and resume handling and the reload on reconnect; it stays empty
     * until the first intent is handled.
     */
    var mode: String = ""
    /**
     * Request code for the image chooser; onActivityResult ignores results that carry any other
     * code.
     */
    private val FILECHOOSER_RESULTCODE = 1
    /**
     * Session address, starting as an empty Uri so that loadWebView falls back to its fixed end
     * page until an intent or broadcast supplies one.
     */
    var urlIntent = Uri.parse("")

    companion object {
        internal val TAG = GarreRaActivity::class.java.simpleName
        // Video capture is the only WebView permission that can be granted; the list is empty
        // below API 21, where PermissionRequest does not exist.
        private val WEBKIT_PERMISSIONS = if (Build.VERSION.SDK_INT >= 21) listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE) else listOf()
        // Matched with endsWith against the requesting origin's host, so because of the leading
        // dot only subdomains pass, such as a host like x.garrera.me.
        private val WEBKIT_PERMISSIONS_ORIGIN_HOST = ".garrera.me"

        const val EXTRA_TOKEN = "EXTRA_TOKEN"

        // Appended as a query parameter to every session address that loadWebView builds.
        const val SDK_URL_PARAM_KEY = "ref"
        const val SDK_URL_PARAM_VALUE = "aa"
    }

    /**
     * Listens while the activity is started and applies the same layout switch as handleIntent,
     * but it reads the address from the "url" extra and always replaces urlIntent instead of only
     * replacing it when the extra is present.
     */
    private var currentMode: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, intent.extras.toString())
            mode = intent.getStringExtra("mode")
            urlIntent = Uri.parse(intent.getStringExtra("url"))

            runOnUiThread(Runnable {
                if (mode == SessionMode.application_sharing.value) {
                    findViewById<LinearLayout>(R.id.screenShareTerms).visibility = View.VISIBLE
                    webView.visibility = View.GONE
                    webOverlayView.visibility = View.GONE

                }
                else {
                    webView.visibility = View.VISIBLE
                    webOverlayView.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.screenShareTerms).visibility = View.GONE
                    // Every non-sharing mode broadcast asks for camera permission again and, once
                    // granted, reloads the session page from the start.
                    requestPermissionsAndLoadUrl()
                }
            })

        }
    }

    private lateinit var webView: WebView
    private var connectivityStateReceiver: ConnectivityStateReceiver? = null

    /**
     * Pending page file-chooser callback, held from openImageChooser until onActivityResult
     * answers it; it is typed Any? so it can carry either the single-Uri or the Uri-array
     * callback.
     */
    private var mUploadMessage: ValueCallback<Any?>? = null
    /**
     * Fallback result used when the chooser returns no data Uri, taken from the pair that
     * IntentHelper.getImageChooserIntent returns.
     */
    private var mCapturedImageURI: Uri? = null

    /**
     * Sent as the auth header on each loadWebView call and carried across saved instance state.
     */
    private var token: String? = null

    private var originalActionBarBackground: Drawable? = null
    private var originalActionBarElevation = 0f

    private var didApplyToken = false
    private var shouldConnectToSocket = false

    /**
     * Last known network availability, compared with the current value on restore and resume to
     * decide whether the page needs a reload.
     */
    private var isConnected = false
    private var initialUrl: String? = null
    private lateinit var root: ViewGroup
    private lateinit var webOverlayView: View
    private lateinit var draggableView: View
    /**
     * Layout params the draggable view had before minimizing; maximize restores them.
     */
    private lateinit var firstParams: RelativeLayout.LayoutParams
    /**
     * Current resting position of the minimized view; drag moves are measured from it and
     * onStopDrag replaces it.
     */
    private lateinit var draggingParams: RelativeLayout.LayoutParams
    private var viewHeight = 0; private var viewWidth = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_garrera)

        // The setup calls must run before handleIntent, because the lateinit views and WebView
        // settings must exist before it can switch the layout or load a page.
        setupUI()
        setupButtons()
        setupWebView()

        val intent = intent
        handleIntent(intent)

        // When network availability changed while the activity was gone, the page is reloaded. The
        // token is read after handleIntent, so the saved value replaces any token from the intent,
        // and it replaces it with null when no token was saved.
        if (savedInstanceState != null) {
            isConnected = savedInstanceState.getBoolean("isConnected", isConnected)
            val isNetworkAvailable = NetworkUtils.isNetworkAvailable(this)
            if (isConnected != isNetworkAvailable) {
                isConnected = isNetworkAvailable
                webView.reload()
            }

            token = savedInstanceState.getString("token")
            initialUrl = savedInstanceState.getString("initialUrl")
        }

    }

    private fun setupUI() {
        root = findViewById(R.id.root)
        webOverlayView = findViewById(R.id.webOverlayView)
        startButton = findViewById(R.id.start)
        cancelButton = findViewById(R.id.cancel)
        termsView = findViewById(R.id.terms)
        termsText = findViewById(R.id.textView)
        webView = findViewById(R.id.webView)
    }

    private fun setupButtons() {
        startButton.setOnClickListener {
            startButtonPressed()
        }

        cancelButton.setOnClickListener {
            cancelButtonPressed()
        }
    }

    /**
     * Safe to call from any thread because the change is posted to the UI thread; INVISIBLE keeps
     * the text's layout space, unlike GONE.
     */
    fun isTermsVisible(isVisible: Boolean) {
        runOnUiThread {
            if (isVisible) {
                termsText.visibility = View.VISIBLE
            } else {
                termsText.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Delivered when an existing instance is reused; the new intent goes through handleIntent but
     * does not replace getIntent().
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            handleIntent(intent)
        }
    }

    override fun onStart() {
        super.onStart()

        // The receiver is never set to null in the code shown, so the non-null assertion holds.
        LocalBroadcastManager.getInstance(this).registerReceiver(currentMode!!, IntentFilter(LocalNotification.CurrentMode.event))

        // A connectivity change triggers a reload only in video mode, and only when the connection
        // comes back.
        connectivityStateReceiver = ConnectivityStateReceiver.registerReceiver(this, object : ConnectivityStateReceiver.Listener {
            override fun onConnectivityStateChanged(isConnected: Boolean) {
                if (mode != SessionMode.video.value) {
                    return
                }
                if (isConnected) {
                    webView.reload()
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()

        // Pairs with the registrations in onStart, so neither receiver reacts while the activity
        // is stopped.
        unregisterReceiver(connectivityStateReceiver)
        connectivityStateReceiver = null

        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        currentMode?.let { localBroadcastManager.unregisterReceiver(it) }
    }

    override fun onPause() {
        super.onPause()

        // The WebView is paused only in screen mode; the network state is recorded here so that
        // onResume can detect a change while paused.
        if (mode == SessionMode.screen.value && mode != SessionMode.application_sharing.value) {
            webView.onPause()
            isConnected = NetworkUtils.isNetworkAvailable(this)
        }
    }

    override fun onResume() {
        super.onResume()

        // Example: paused while online, so isConnected is true; resumed offline, so
        // isNetworkAvailable is false, isConnected becomes false and the page reloads.
        if (mode == SessionMode.screen.value && mode != SessionMode.application_sharing.value) {
            webView.onResume()

            val isNetworkAvailable = NetworkUtils.isNetworkAvailable(this)
            if (isConnected != isNetworkAvailable) {
                isConnected = isNetworkAvailable
                webView.reload()
            }
        }
    }

    /**
     * Writes the three keys that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)

        if (outState != null) {
            outState.putBoolean("isConnected", isConnected)
            outState.putString("token", token)
            outState.putString("initialUrl", initialUrl)
        }
    }

    /**
     * The token and session address are replaced only when their extras are present, so earlier
     * values survive an intent that lacks them, while mode is overwritten every time.
     */
    fun handleIntent(intent: Intent) {
        intent.getStringExtra(EXTRA_TOKEN)?.let { token = it }
        if (intent.getStringExtra("sessionUrl") != null) {
            urlIntent = Uri.parse(intent.getStringExtra("sessionUrl"))

        }

        mode = intent.getStringExtra("mode")

        runOnUiThread(Runnable {
            if (mode == SessionMode.application_sharing.value) {
                findViewById<LinearLayout>(R.id.screenShareTerms).visibility = View.VISIBLE
                webView.visibility = View.GONE
                webOverlayView.visibility = View.GONE
            }
            else {
                webView.visibility = View.VISIBLE
                webOverlayView.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.screenShareTerms).visibility = View.GONE
                requestPermissionsAndLoadUrl()
            }
        })

    }

    /**
     * A result with no pending callback is ignored. A cancelled or failed result still answers the
     * page with null, so the page is not left waiting on its chooser.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult() called with: requestCode = [$requestCode], resultCode = [$resultCode], data = [$data]")
        if (requestCode == FILECHOOSER_RESULTCODE) {
            val uploadMessage = mUploadMessage ?: return

            if (resultCode != Activity.RESULT_OK) {
                uploadMessage.onReceiveValue(null)
                mUploadMessage = null
                return
            }

            // From API 21 the WebView expects an array of Uris, and older versions expect a single
            // Uri; in both cases the returned data Uri wins over the captured-image Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val result = if (data != null && data.data != null) data.data else mCapturedImageURI
                Log.d(TAG, "onActivityResult: result $result")
                (mUploadMessage as? ValueCallback<Array<Uri>>)?.onReceiveValue(arrayOf<Uri?>(result) as Array<Uri>)
            } else {
                val result = if (data != null && data.data != null) data.data else mCapturedImageURI
                Log.d(TAG, "onActivityResult: result ${result!!}")
                (mUploadMessage as? ValueCallback<Uri>)?.onReceiveValue(result)
            }

            // Cleared so that the next chooser does not answer an already answered callback.
            mUploadMessage = null
        }
    }

    private fun displayMissingUrlError() {
        AlertDialog.Builder(this)
            .setTitle("GarreRa")
            .setCancelable(false)
            .setMessage("No Url to open")
            .setPositiveButton("Ok") { _, _ -> finish() }
            .show()
    }

    /**
     * Marks screen share and terms as accepted in the session singletons, logs the acceptance and
     * WebRTC support, hides the terms for the current user, persists the choice, then closes the
     * activity.
     */
    private fun startButtonPressed() {
        SessionManager.instance.isScreenShareApprove = true
        SessionManager.instance.areTosAccepted = true
        LogsToServerSender.sendEventLogTOSAccepted()
        SocketManager.instance.sendWebRTCSupportedLog()
        UserSessionManager.instance.currentUser?.displayTerms = false
        Storage.saveTosState(this, true)
        LogsToServerSender.sendEventLogMediaPermissionAllow()
        finish()
    }

    /**
     * Logs the rejection, clears both screen-share flags, persists the refusal and ends the call
     * and room before closing.
     */
    private fun cancelButtonPressed() {
        LogsToServerSender.sendEventLogTOSRejected()
        SessionManager.instance.isScreenShare = false
        SessionManager.instance.isScreenShareApprove = false
        Storage.saveTosState(this, false)
        SessionManager.instance.finishCallAndCloseRoom(true)
        finish()
    }

    /**
     * Shrinks the view to a quarter of the root's area near the bottom-right corner. Example: with
     * a 1080x1920 root the view becomes 540x960 with left margin 530 and top margin 950, so it
     * ends 10 px from the right and bottom edges.
     */
    private fun minimize() {
        val params = RelativeLayout.LayoutParams(viewWidth/2, viewHeight/2)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.topMargin = viewHeight/2 - 10
        params.leftMargin = viewWidth/2 - 10
        draggingParams = params
        draggableView.layoutParams = draggingParams

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A high elevation draws the small view above its siblings; elevation exists only from
            // API 21.
            draggableView.elevation = 1000f
        }

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.hide()
        }

        root.invalidate()
        // In drag mode, finger movement moves the view and a tap calls maximize.
        onTouchListener.setMode(OnSwipeTouchListener.Mode.DRAG)
    }

    /**
     * Returns to the params captured in setupDraggableView, drops the elevation, shows the action
     * bar and switches touch handling back to swipe.
     */
    private fun maximize() {
        draggableView.layoutParams = firstParams

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            draggableView.elevation = 0f
        }

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.show()
        }

        root.invalidate()
        onTouchListener.setMode(OnSwipeTouchListener.Mode.SWIPE)
    }

    private fun setupDraggableView() {
        // Captured before any minimize, so it holds the full-size layout.
        firstParams = draggableView.layoutParams as RelativeLayout.LayoutParams

        val actionBar = supportActionBar
        if (actionBar != null) {
            originalActionBarBackground = ColorDrawable(Color.BLACK)
            originalActionBarElevation = actionBar.elevation
        }

        onTouchListener.setMode(OnSwipeTouchListener.Mode.SWIPE)
        draggableView.setOnTouchListener(onTouchListener)

        // Refreshes the cached root size on every layout pass; minimize reads these values, and
        // they are zero before the first pass.
        window?.decorView?.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewHeight = root.height
                viewWidth = root.width
            }
        })
    }

    /**
     * A downward swipe minimizes and a tap maximizes. Drags move the view from draggingParams,
     * which stays fixed until onStopDrag.
     */
    private val onTouchListener = object: OnSwipeTouchListener() {
        override fun onSwipeDown(): Boolean {
            minimize()
            return true
        }

        override fun onDrag(diffX: Float, diffY: Float): Boolean {
            Log.v(TAG, "onDrag(diffX: $diffX, diffY: $diffY)")
            // Offsets are applied to a copy, so draggingParams still holds the start point.
            // Example: a top margin of 950 with diffY 100 gives a top margin of 1050 for this
            // frame.
            val params = draggingParams.copy()
            params.topMargin = draggingParams.topMargin + diffY.toInt()
            params.leftMargin = draggingParams.leftMargin + diffX.toInt()

            draggableView.layoutParams = params
            root.invalidate()
            return true
        }

        override fun onStopDrag(diffX: Float, diffY: Float) {
            Log.v(TAG, "onStopDrag(diffX: $diffX, diffY: $diffY)")
            val params = draggingParams.copy()
            params.topMargin = draggingParams.topMargin + diffY.toInt()
            params.leftMargin = draggingParams.leftMargin + diffX.toInt()

            draggableView.layoutParams = params
            // Commits the final position as the new base for the next drag.
            draggingParams = params
            root.invalidate()
        }

        override fun onTap(): Boolean {
            maximize()
            return true
        }
    }

    /**
     * Turns on cookies, JavaScript, popups, DOM storage, the app cache and multiple windows for
     * the session page.
     */
    private fun setupWebView() {
        val cm = CookieManager.getInstance()
        cm.setAcceptCookie(true)

        // From API 21, third-party cookies are off by default and must be enabled per WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (CookieManager.getInstance()).setAcceptThirdPartyCookies(webView, true)
        }

        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.domStorageEnabled = true
        webView.settings.setAppCacheEnabled(true)
        webView.settings.setSupportMultipleWindows(true)

        webView.webViewClient = object : WebViewClient() {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val ret = super.shouldOverrideUrlLoading(view, request)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.d(TAG, "shouldOverrideUrlLoading: url = ${request.url}")

                    // Addresses with the app's own scheme are only logged, and returning false
                    // leaves the WebView to handle them; every other address gets the default
                    // client's decision.
                    if (request.url.toString().startsWith("garrera://")) {
                        Log.d("TSAUTH", "Test: url = ${request.url}")
                        return false
                    }
                } else {
                    Log.d(TAG, "shouldOverrideUrlLoading: url = $request")
                }
                return ret
            }
        }

        // The chrome client is installed only from API 21, so permission, file-chooser and alert
        // handling apply only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.webChromeClient = UriChromeClient()
            (CookieManager.getInstance()).setAcceptThirdPartyCookies(webView, true)
        }
    }

    inner class UriChromeClient : WebChromeClient() {
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onPermissionRequest(request: PermissionRequest?) {
            Log.d(TAG, "onPermissionRequest: " +
                    "request.origin = ${request?.origin} " +
                    "request.resources = ${request?.resources?.toList()}")

            // A null request is ignored. Example: a matching subdomain asking for video and audio
            // is granted video only, while any other host is denied outright.
            request?.also {
                val host = it.origin.host
                if (host.endsWith(WEBKIT_PERMISSIONS_ORIGIN_HOST)) {
                    val filteredPermissions = it.resources.intersect(WEBKIT_PERMISSIONS).toTypedArray()
                    Log.d(TAG, "onPermissionRequest: " + "filtered request.resources = ${filteredPermissions.toList()}")
                    it.grant(filteredPermissions)
                } else {
                    it.deny()
                }
            }
        }

        // File chooser entry points for WebViews without onShowFileChooser
        fun openFileChooser(uploadMsg: ValueCallback<*>, acceptType: String) {
            // Every chooser entry point, old and new, goes through the same permission check and
            // chooser.
            Log.d(TAG, "openFileChooser() called with: uploadMsg = [$uploadMsg], acceptType = [$acceptType]")
            requestPermissionsAndOpenImageChooser(uploadMsg)
        }

        override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
            Log.d(TAG, "openFileChooser() called with: uploadMsg = [$uploadMsg], acceptType = [$acceptType], capture = [$capture]")
            requestPermissionsAndOpenImageChooser(uploadMsg)
        }

        protected fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
            Log.d(TAG, "openFileChooser() called with: uploadMsg = [$uploadMsg]")
            requestPermissionsAndOpenImageChooser(uploadMsg)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onShowFileChooser(mWebView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
            Log.d(TAG, "onShowFileChooser() called with: mWebView = [$mWebView], filePathCallback = [$filePathCallback], fileChooserParams = [$fileChooserParams]")
            requestPermissionsAndOpenImageChooser(filePathCallback)
            // Returning true tells the WebView that the callback will be answered later, from
            // onActivityResult.
            return true
        }

        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            Log.d("TSAUTH", "Alert on $url: $message")
            // The alert is logged and then shown by the default handling.
            return super.onJsAlert(view, url, message, result)
        }
    }

    /**
     * The chooser opens whether storage permission is granted or denied; the check only gives the
     * user the prompt.
     */
    fun requestPermissionsAndOpenImageChooser(uploadMsg: ValueCallback<*>) {
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object: BasePermissionListener() {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    openImageChooser(uploadMsg)
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    openImageChooser(uploadMsg)
                }
            })
            .check()
    }

    fun openImageChooser(uploadMsg: ValueCallback<*>) {
        Log.v(TAG, "openImageChooser() called with: uploadMsg = [$uploadMsg]")
        // Any earlier pending callback is answered with null before it is replaced, so a page
        // waiting on a previous chooser is released.
        mUploadMessage?.onReceiveValue(null)
        mUploadMessage = uploadMsg as ValueCallback<Any?>
        val (intent, mCapturedImageURI) = IntentHelper.getImageChooserIntent(this)
        this@GarreRaActivity.mCapturedImageURI = mCapturedImageURI
        startActivityForResult(intent, FILECHOOSER_RESULTCODE)
    }

    /**
     * Loading the session page depends on camera permission; a denial leads to an error dialog
     * instead.
     */
    internal fun requestPermissionsAndLoadUrl() {
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object: BasePermissionListener() {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    loadWebView()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    // A null response counts as a permanent denial, which shows the dialog that
                    // can only close the activity.
                    displayMissingPermissionsError(response?.isPermanentlyDenied == true || response == null)
                }
            })
            .check()
    }

    private fun displayMissingPermissionsError(permanentlyDenied: Boolean) {
        AlertDialog.Builder(this).apply {
            setTitle("GarreRa")

            // A permanent denial offers only Ok, and dismissing the dialog also finishes the
            // activity; otherwise Retry runs the permission request again and Close finishes.
            if (permanentlyDenied) {
                setMessage("Camera permission is denied permanently, so this functionality is unavailable")
                setPositiveButton("Ok") { di, _ ->
                    di.dismiss()
                    finish()
                }

                setCancelable(true)
                setOnCancelListener {
                    finish()
                }
            } else {
                setMessage("Please grant all the requested permissions to use this functionality")
                setPositiveButton("Retry") { di, _ ->
                    requestPermissionsAndLoadUrl()
                    di.dismiss()
                }
                setNegativeButton("Close") { di, _ ->
                    di.dismiss()
                    finish()
                }
                setCancelable(false)
            }
        }.show()
    }

    fun loadWebView() {
        val sessionUrl = urlIntent.takeIf { it.toString().isNotEmpty() }
            ?.buildUpon()
            ?.scheme("https")
            ?.appendQueryParameter(SDK_URL_PARAM_KEY, SDK_URL_PARAM_VALUE)
            ?.build()?.toString() ?: "https://app.garrera.me/app/end"

        Log.d(TAG, "loadUrl: url = $sessionUrl")
        val headers = HashMap<String, String>()
        // The auth header is added only when a token is known; otherwise the page loads with no
        // extra headers.
        token?.let { headers.put("X-GarreRa-Auth", it) }
        webView.loadUrl(sessionUrl, headers)
    }

}
