// The app's host here (GUIDE "Starting the app"): starts the box and backend stand-ins, gives the device
// the state a phone on the box's Wi-Fi has, launches StartupActivity with the launch extras that point the
// app at the stand-ins, and plays the activity manager: it starts the activities the app asks for.
package com.orange.mylivebox.fr

import android.app.Activity
import android.content.Context
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.ProviderInfo
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import com.orange.grd.grdconfiguration.GrdConfiguration
import com.orange.mylivebox.fr.gui.dashboard.DashboardActivity
import com.orange.mylivebox.fr.gui.startup.StartupActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.backend.Backend
import stubs.box.BoxServer
import stubs.signin.SignInServer

class AppHost(val box: BoxServer = BoxServer()) {
    val backend: Backend
    /** The operator sign-in service; the box line signs in as the backend's first account user. */
    val signIn = SignInServer(0)
    private val stack = ArrayList<ActivityController<out Activity>>()
    val current: Activity get() = stack.last().get()

    init {
        box.start(0)
        backend = Backend(box.url()).start(0)
        signIn.setLineAccount(backend.accountUsers[0]); signIn.start()
        box.cookieLogin = java.util.function.Function { signIn.loginOf(it) }
        // The device: its id, and a Wi-Fi connection whose gateway is the box (the stand-in on this machine).
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e7f")
        val app = RuntimeEnvironment.getApplication()
        createProviders()
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = true
        val vap = box.vaps.values.first()
        val info = WifiInfo.Builder().setSsid(vap.ssid.toByteArray()).setBssid(vap.bssid).setNetworkId(1).build()
        shadowOf(wifi).setConnectionInfo(info)
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0100007f; ipAddress = 0x0200007f })
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(cm).setActiveNetworkInfo(network)
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network).putExtra(WifiManager.EXTRA_BSSID, vap.bssid))
    }

    /** The launch extras that point the app at the stand-ins. */
    fun launchIntent(): Intent = Intent(RuntimeEnvironment.getApplication(), StartupActivity::class.java)
            .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .putExtra(GrdConfiguration.GRD_CONFIGURATION_LIVEBOX_PORT, java.net.URI(box.url()).port)
            .putExtra(GrdConfiguration.GRD_CONFIGURATION_INIT_PLATFORM, backend.initUrl())
            .putExtra(GrdConfiguration.GRD_CONFIGURATION_CHECK_INTERNET_URL, backend.url() + "/ncsi.txt")
            .putExtra(GrdConfiguration.GRD_CONFIGURATION_DISABLE_RELEASE_MODE, true)
            .putExtra(GrdConfiguration.GRD_CONFIGURATION_SIGN_IN_URL, signIn.baseUrl())
            .putExtra(GrdConfiguration.GRD_CONFIGURATION_DIAG_IMAGE_URL, backend.url() + "/img/cnx_internet_ok.jpg")

    fun launch(intent: Intent = launchIntent()): AppHost {
        stack.add(Robolectric.buildActivity(StartupActivity::class.java, intent).setup())
        return this
    }

    /**
     * Plays a new user until [done]: through the first-run tutorial and the consent screen, giving the
     * [password] when the box's admin password is asked. [print] shows each screen's texts as it changes.
     */
    fun play(seconds: Int = 60, print: Boolean = false, password: String = box.adminPassword, done: () -> Boolean): Boolean {
        if (stack.isEmpty()) launch()
        var shown = ""
        return runUntil(seconds) {
            val screen = current.javaClass.simpleName + ": " + texts().joinToString(" | ")
            if (print && screen != shown) println(screen.also { shown = it })
            click(current.getString(R.string.tutorial__start_button)) || click(current.getString(R.string.common_continue))
                    || (texts().contains(current.getString(R.string.lb_credentials__message__label))
                    && type(password) && click(current.getString(R.string.lb_credentials__positive__button)))
            done()
        }
    }

    fun toDashboard(seconds: Int = 60, print: Boolean = false): DashboardActivity? =
            if (play(seconds, print) { current is DashboardActivity && texts().isNotEmpty() }) current as DashboardActivity else null

    /** Runs the main looper, starts the activities asked for, until [done] holds or [seconds] pass. */
    fun runUntil(seconds: Int = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            step()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    inline fun <reified T : Activity> waitFor(seconds: Int = 20): T? =
            if (runUntil(seconds) { current is T }) current as T else null

    private var clock = System.currentTimeMillis()
    /** Activities started for a result: their caller and the intent it started them with. */
    private val callers = HashMap<Activity, Pair<Activity, Intent>>()

    private fun step() {
        // The main looper's clock follows the real one, so delayed posts run when they are due.
        val now = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - clock))
        clock = now
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        if (next != null && next.component != null) {
            val top = stack.lastOrNull()
            val request = top?.let { shadowOf(it.get()).nextStartedActivityForResult }?.takeIf { it.intent === next && it.requestCode >= 0 }
            top?.pause()?.stop()?.saveInstanceState(android.os.Bundle())  // covered: stopped with its state saved, as on a device
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            stack.add(Robolectric.buildActivity(cls, next).setup())
            if (request != null) callers[current] = top!!.get() to next
        }
        // Finished activities leave the stack; the one below comes back.
        val finished = stack.filter { it.get().isFinishing }
        if (finished.isNotEmpty()) {
            val wasTop = finished.contains(stack.last())
            finished.forEach { if (it === stack.last()) it.pause().stop(); it.destroy() }
            stack.removeAll(finished)
            if (wasTop && stack.isNotEmpty()) stack.last().restart().start()
            // The caller of an activity started for a result gets it before it resumes.
            finished.forEach { f -> callers.remove(f.get())?.let { (c, i) -> if (stack.any { it.get() === c })
                shadowOf(c).receiveResult(i, shadowOf(f.get()).resultCode, shadowOf(f.get()).resultIntent) } }
            if (wasTop && stack.isNotEmpty()) stack.last().resume()
        }
    }

    /** The texts of the visible views of the windows the user sees. */
    fun texts(): List<String> = views().filterIsInstance<TextView>().filter { it.text.isNotBlank() }.map { it.text.toString() }

    private fun views(v: View): List<View> = if (v.visibility != View.VISIBLE) emptyList()
            else listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * The windows the user sees, the top-most first: the popups (menus, drop-downs) and dialogs over the current screen,
     * then the screen. They are the window manager's, kept when shown and owned by the current screen or by one of its
     * windows (a covered screen's windows stay behind it).
     */
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        @Suppress("UNCHECKED_CAST")
        val roots = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<View>
        val owners = hashSetOf<Any?>(current.window.attributes.token)
        return roots.filter { (it.layoutParams as WindowManager.LayoutParams).token in owners && it.isShown && owners.add(it.windowToken) }.reversed()
    }

    /** The visible views of the windows the user sees, the top-most window first. */
    fun views(): List<View> = windows().flatMap { views(it) }

    /**
     * Whether the user can reach [v]: shown, with a non-empty rectangle on the screen. A view below the fold of a
     * scrolling parent is scrolled to first, as the user would.
     */
    fun onScreen(v: View): Boolean {
        if (!v.isShown || v.width <= 0 || v.height <= 0) return false
        v.requestRectangleOnScreen(android.graphics.Rect(0, 0, v.width, v.height), true)
        val r = android.graphics.Rect()
        return v.getGlobalVisibleRect(r) && r.width() > 0 && r.height() > 0
    }

    /** Taps the first view showing [text] that the user can reach and press; false if there is none. */
    fun click(text: String): Boolean =
            views().firstOrNull { it is TextView && it.text.toString() == text && it.isEnabled && onScreen(it) }?.let(::press) ?: false

    /**
     * Taps [v] where the user can reach and press it; false if it can't. As on a device, the tap goes to the nearest
     * view that takes it: its own, else the control it lies over (a word laid over an image control), else its row's,
     * else the list's item click.
     */
    fun press(v: View): Boolean {
        if (!v.isEnabled || !onScreen(v)) return false
        val under = (v.parent as? ViewGroup)?.let { p -> (p.indexOfChild(v) - 1 downTo 0).map(p::getChildAt).firstOrNull {
            it.isClickable && it.isShown && android.graphics.Rect().apply(it::getHitRect).contains((v.left + v.right) / 2, (v.top + v.bottom) / 2) } }
        if (!v.isClickable && under != null) return press(under)
        var row: View = v
        while (!row.isClickable && row.parent is View && row.parent !is android.widget.AbsListView) row = row.parent as View
        val list = row.parent as? android.widget.AbsListView
        if (!row.isClickable && list != null) list.getPositionForView(row).let { list.performItemClick(row, it, list.getItemIdAtPosition(it)) }
        else if (row.isClickable && !row.isEnabled) return false
        else (if (row.isClickable) row else v).performClick()
        return true
    }

    /** Taps the view [id] (the one inside the view [within], if given) where the user can reach and press it; false if there is none. */
    fun tap(id: Int, within: Int = View.NO_ID): Boolean {
        val v = views().firstOrNull { it.id == id && it.isEnabled && (within == View.NO_ID
                || generateSequence(it.parent as? View) { p -> p.parent as? View }.any { p -> p.id == within }) && onScreen(it) } ?: return false
        v.performClick()
        return true
    }

    /** Swipes the list or scrolling view [id] by half its height, down the content (or back [up]); false if it is not on screen or can't move. */
    fun scroll(id: Int, up: Boolean = false): Boolean {
        val v = views().firstOrNull { it.id == id && onScreen(it) } ?: return false
        val by = if (up) -v.height / 2 else v.height / 2
        if (!v.canScrollVertically(by)) return false
        if (v is android.widget.AbsListView) v.scrollListBy(by) else v.scrollBy(0, by)
        return true
    }

    /** Types [text] into the text field [id] (or the first one) that the user can reach; false if there is none. */
    fun type(text: String, id: Int = View.NO_ID): Boolean {
        val field = views().firstOrNull { it is android.widget.EditText && (id == View.NO_ID || it.id == id) && it.isEnabled && onScreen(it) }
                as? android.widget.EditText ?: return false
        field.setText(text)
        return true
    }

    /** The device's back button: the back key, down and up, to the top window. */
    fun back() {
        val top = windows().first()
        intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { top.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
    }

    /**
     * Chooses the options-menu item [title] as the user does: taps it where the toolbar shows it, else opens the menu that
     * holds it (the toolbar's action whose submenu it is, or its "More options" button) and taps its row; false if it can't.
     */
    fun menu(title: String): Boolean {
        val actions = views().filterIsInstance<ActionMenuItemView>()
        actions.firstOrNull { it.itemData.title?.toString() == title }?.let { return press(it) }
        val opener = actions.firstOrNull { a -> a.itemData.subMenu?.let { m -> (0 until m.size()).any { m.getItem(it).title?.toString() == title } } == true }
                ?: views().firstOrNull { it.contentDescription == current.getString(R.string.abc_action_menu_overflow_description) }
        return opener != null && press(opener) && runUntil(5) { click(title) }
    }

    /** Another app takes the foreground (a settings panel), then the user comes back: [back] runs as it returns. */
    fun leaveAndComeBack(back: () -> Unit) {
        val c = stack.last()
        c.pause().stop()
        c.restart().start()
        back()
        c.resume()
    }

    /** Ends the run whatever its state: the app's modules, every screen on the stack (each even if another throws), the stand-ins. */
    fun stop() {
        try {
            (RuntimeEnvironment.getApplication() as com.orange.mylivebox.fr.app.GrdApplication).stopModules()
        } finally {
            stack.reversed().forEach { runCatching { it.close() } }
            stack.clear()
            backend.stop()
            box.stop()
            signIn.stop()
        }
    }

    companion object {
        /**
         * Creates the content providers that the app's libraries declare (the unpacked AARs' manifests), as the device
         * does when the app starts (Picasso's gives Picasso.get() its context). The app manifest's own providers
         * Robolectric creates at their first query.
         */
        fun createProviders() {
            val app = RuntimeEnvironment.getApplication()
            val ns = "http://schemas.android.com/apk/res/android"
            val parser = javax.xml.parsers.DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }.newDocumentBuilder()
            java.io.File("target/aars").listFiles().orEmpty().map { java.io.File(it, "AndroidManifest.xml") }.filter { it.isFile }.forEach { f ->
                val nodes = parser.parse(f).getElementsByTagName("provider")
                for (e in (0 until nodes.length).map { nodes.item(it) as org.w3c.dom.Element }) {
                    val info = ProviderInfo().apply {
                        name = e.getAttributeNS(ns, "name"); packageName = app.packageName
                        authority = e.getAttributeNS(ns, "authorities").replace("\${applicationId}", app.packageName)
                        exported = e.getAttributeNS(ns, "exported") == "true"; grantUriPermissions = e.getAttributeNS(ns, "grantUriPermissions") == "true"
                    }
                    @Suppress("UNCHECKED_CAST")
                    Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
                }
            }
        }
    }
}
