/*
 * Runs a screen that offers mobile connect sign-in for one login and reports the outcome to the
 * calling activity through setResult. onCreate reads the extras written by createIntent, loads the
 * shared client configuration, wires the buttons and gives a MobileConnectController this activity
 * as its view and listener. The controller then calls back started, authentError,
 * OnAuthenticationError or OnAuthenticationSuccess. Each screen state is a VisibilityData that
 * updateView applies and also keeps in the companion's lastVisibility, so a recreated activity can
 * restore it. startTime holds the click time until a result callback replaces it with the elapsed
 * milliseconds.
 */
package com.orange.authentication.manager.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnetAvailableApiListener
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen

internal open class MobileConnectActivity : AppCompatActivity(),
    ClientAuthenticationApiListener,
    MobileConnetAvailableApiListener,
    MobileConnectView {

    companion object IntentFactory {
        /**
         * Kept in the companion, so it outlives the activity instance and is shared by every
         * instance. onCreate reuses it only when a saved state bundle is present; otherwise the
         * default VisibilityData is shown.
         */
        private var lastVisibility: VisibilityData? = null

        /**
         * Builds the launch intent. Its extra keys must match those read in onCreate, where a
         * missing login or mclogin throws IllegalStateException. The tablet_mode extra read there
         * is not set here, so it stays false unless the caller adds it.
         */
        fun createIntent(context: Context, mclogin: String, login: String, shortMode: Boolean, skipFingerPrint: Boolean = false): Intent {
            val intent = Intent(context, MobileConnectActivity::class.java)
            intent.putExtra("login", login)
            intent.putExtra("mclogin", mclogin)
            intent.putExtra("short", shortMode)
            intent.putExtra("skipFingerPrint", skipFingerPrint)
            return intent
        }
    }

    private var login = ""
    private var mcLogin = ""
    private var shortMode:  Boolean = false
    private var skipFingerPrint: Boolean = false
    private var controller : MobileConnectController? = null
    private var tabletMode : Boolean = false
    private var msisdn = ""
    private var startTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Both strings are required, so a missing extra fails before any view is built.
        val lg = intent.getStringExtra("login")   ?: throw IllegalStateException("field login missing in Intent")
        login = lg
        val mclg = intent.getStringExtra("mclogin") ?: throw IllegalStateException("field mclogin missing in Intent")
        mcLogin = mclg
        shortMode = intent.getBooleanExtra("short", false)
        skipFingerPrint = intent.getBooleanExtra("skipFingerPrint", false)

        // msisdn starts as the raw login. It is replaced below by the international form only when
        // the digits-only login passes the phone-number check for the configured country.
        msisdn = lg

        val configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()

        // Without a configuration the screen cannot run, so it returns RESULT_CANCELED and
        // finishes before setContentView is ever called.
        if (configuration == null){
            Log.e(localClassName,resources.getString(R.string.was_sdk_error_configuration))
            cancelAndFinish()
            return
        }

        //partenaire utilisation textes et drawables alternatifs
        if(!configuration.hasOrangeDesign()) theme.applyStyle(R.style.was_sdk_alternative_color_accent, true)

        tabletMode = (intent.getBooleanExtra("tablet_mode", false))

        setContentView(R.layout.was_sdk_mobileconnect_activity)

        // On recreation the last stored state is applied again. On a first launch the defaults
        // show only the start, lost and classic buttons.
        updateView(if (savedInstanceState != null && lastVisibility != null) lastVisibility!! else VisibilityData())

        // One listener serves both the confirmation-code button and the lost button.
        val listener = ButtonClickListener(applicationContext,tabletMode,configuration.hasOrangeDesign())
        findViewById<Button>(R.id.was_sdk_mc_button_codeconf).setOnClickListener(listener)
        findViewById<Button>(R.id.was_sdk_mc_button_lost).setOnClickListener(listener)

        // Clearing the transformation method shows these labels exactly as written in the
        // resources, not transformed by the theme (for example into all caps).
        findViewById<Button>(R.id.was_sdk_mc_button_classic).setTransformationMethod(null)
        findViewById<Button>(R.id.was_sdk_mc_button_lost).setTransformationMethod(null)

        findViewById<TextView>(R.id.was_sdk_mclogin).setText(lg)

        // For an email login the header is formatted with mclogin rather than with the login shown
        // in the field above.
        if (LowLevelUtils.isEmail(lg)){
            findViewById<TextView>(R.id.was_sdk_mc_secu).setText(String.format(getString(R.string.was_sdk_mc_header_mail), mclg))
        }

        LoginActivity.configureActionBar(this)

        // The activity is passed in several roles. The controller is used later, at click time,
        // together with the msisdn value computed just below.
        controller = MobileConnectController(configuration,applicationContext,this,this,mclg,tabletMode,shortMode, this)

        val countrycode = configuration.getCountryHeader()
        // The check runs on the digits-only form of the login, but the formatter is given the
        // original lg. A login that contains separators can therefore still be converted.
        if (LowLevelUtils.isMsisdn(LowLevelUtils.phoneNumberWithNumeralOnly(lg), countrycode)){
            msisdn = LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(lg,countrycode)
        }


        if (configuration.getImageFooter() != null){

            try{
                // The footer image is read from the app assets under the configured name, and use
                // closes the stream. Any failure only logs an error and leaves the layout's image
                // in place.
                val drawable = resources.getAssets().open(configuration.getImageFooter()).use { ims -> Drawable.createFromStream(ims, null) }
                findViewById<ImageView>(R.id.was_sdk_footer_img).setImageDrawable(drawable)
            }catch(ex: Exception){
                Log.e(localClassName,resources.getString(R.string.was_sdk_error_no_footer))
            }
        }else{
            findViewById<ImageView>(R.id.was_sdk_footer_img).setVisibility(View.GONE)
        }

        // The alternative design swaps the logo and hides the footer, even when a footer image was
        // loaded above.
        if (!configuration.hasOrangeDesign()){
            findViewById<ImageView>(R.id.was_sdk_logo).setImageResource(R.drawable.was_sdk_alternative_logo)
            findViewById<ImageView>(R.id.was_sdk_footer_img).setVisibility(View.GONE)
        }

        hideKeyboard()
    }

    /**
     * Snapshot of one screen state: a visibility constant for each button and for the two text
     * lines, plus their contents. firstLineValue is literal text, while sndLineValue and iconValue
     * are resource ids; an icon of 0 draws no drawable. As a data class it compares by value.
     */
    data class VisibilityData(private val bCodeConf: Int = View.GONE,
                              private val bStart: Int = View.VISIBLE,
                              private val bRestart: Int = View.GONE,
                              private val firstLine : Int = View.GONE,
                              private val sndLine : Int = View.GONE,
                              private val bLost: Int = View.VISIBLE,
                              private val bLogin: Int = View.GONE,
                              private val bClassic: Int = View.VISIBLE,
                              private val firstLineValue: String = "",
                              private val sndLineValue: Int = 0,
                              private val iconValue: Int = 0) {
        fun getCodeConfVisibility(): Int {return bCodeConf}
        fun getStartVisibility(): Int {return bStart}
        fun getRestartVisibility(): Int {return bRestart}
        fun getTitleVisibility(): Int {return firstLine}
        fun getDescVisibility(): Int {return sndLine}
        fun getLostVisibility() : Int {return bLost}
        fun getLoginVisibility() : Int {return bLogin}
        fun getClassicVisibility() :Int{return  bClassic}
        fun getFirstLineValue() : String{return  firstLineValue}
        fun getSndLineValue() : Int {return  sndLineValue}
        fun getIconValue() : Int { return iconValue }
    }

    /**
     * Back also goes through cancelAndFinish, so the caller receives RESULT_CANCELED and the
     * keyboard is hidden.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        cancelAndFinish()
    }

    /**
     * The home arrow cancels the same way, and the item is still passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            cancelAndFinish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun cancelAndFinish(){
        setResult(android.app.Activity.RESULT_CANCELED, null)
        hideKeyboard()
        finish()
    }

    /**
     * Records the state in lastVisibility before touching any view. A non-zero firstLineResId
     * replaces firstLineValue, and a non-zero sndLineResId replaces sndLineValue. Text and icon
     * are set only when their line is visible; the visibility is applied either way.
     */
    private fun updateView(data: VisibilityData, firstLineResId: Int = 0, sndLineResId: Int = 0) {
        lastVisibility = data

        hideKeyboard()

        findViewById<Button>(R.id.was_sdk_mc_button_codeconf).setVisibility(data.getCodeConfVisibility())
        findViewById<Button>(R.id.was_sdk_mc_button_start).setVisibility(data.getStartVisibility())
        findViewById<Button>(R.id.was_sdk_mc_button_restart).setVisibility(data.getRestartVisibility())

        val title = findViewById<TextView>(R.id.was_sdk_mc_title)
        if (data.getTitleVisibility() == View.VISIBLE){
            title.setText(if (firstLineResId == 0) data.getFirstLineValue() else getString(firstLineResId));
            title.setCompoundDrawablesWithIntrinsicBounds(data.getIconValue(),0,0,0)
        }
        title.setVisibility(data.getTitleVisibility())

        findViewById<Button>(R.id.was_sdk_mc_button_lost).setVisibility(data.getLostVisibility())
        findViewById<Button>(R.id.was_sdk_mc_button_login).setVisibility(data.getLoginVisibility())
        findViewById<Button>(R.id.was_sdk_mc_button_classic).setVisibility(data.getClassicVisibility())


        val desc = findViewById<TextView>(R.id.was_sdk_mc_desc)
        if (data.getDescVisibility() == View.VISIBLE) {
            desc.setText(getString(if (sndLineResId == 0) data.getSndLineValue() else sndLineResId))
        }
        desc.setVisibility(data.getDescVisibility())

        // The event type follows the start button as it was just set. If it is visible, this is
        // the initial screen and a start-screen event is sent; any other state sends a plain
        // screen event.
        val tp = AnalyticsEvent.AnalyticsTracker()

        if(findViewById<Button>(R.id.was_sdk_mc_button_start).visibility == View.VISIBLE) {
            tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
            tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "Sprint9.8.0-4")
            tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
            AnalyticsEvent.send(AnalyticsEvent.StartScreenEvent(tp), context)
        }else{
            tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
            tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "Sprint9.8.0-4")
            tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
            AnalyticsEvent.send(AnalyticsEvent.ScreenEvent(tp), context)
        }

    }

    /**
     * Records the click time used by the result callbacks to measure the delay. It then logs the
     * start event and asks the controller to authenticate the msisdn computed in onCreate.
     */
    fun onClickstartMobileConnectAuthent(view: View) {
        startTime = System.currentTimeMillis()
        val tp = AnalyticsEvent.AnalyticsTracker()

        tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
        tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "Sprint9.8.0-4")
        tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
        AnalyticsEvent.send(AnalyticsEvent.MobileConnectStartEvent(tp), context)

        controller?.startAuthentication(msisdn)
    }

    override fun unavailable(block: Boolean) {
    }

    /**
     * The activity itself serves as the context for the view contract and for every analytics send
     * in this class.
     */
    override val context: Context
        get() = this

    override fun available(displayName: String) {

    }

    /**
     * Waiting state: the title shows the wait text and icon, and the description, lost and classic
     * buttons are visible. The start, restart, code and login buttons are hidden.
     */
    override fun started() {
        updateView(VisibilityData(View.GONE, View.GONE, View.GONE, View.VISIBLE,
                View.VISIBLE , View.VISIBLE, View.GONE, View.VISIBLE,
                getString(R.string.was_sdk_mc_wait_title),R.string.was_sdk_mc_wait_desc,R.drawable.was_sdk_picto_mc))
    }

    /**
     * startTime becomes the elapsed time. Example: a click at 10,000 ms and an error at 12,500 ms
     * give 2500, sent as delai_mc. The state supplied by the controller is then shown.
     */
    override fun authentError(visibilityData: VisibilityData) {
        startTime = System.currentTimeMillis() - startTime
        val tp = AnalyticsEvent.AnalyticsTracker()

        tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
        tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "Sprint9.8.0-4")
        tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
        tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.delai_mc.name, startTime.toString())
        AnalyticsEvent.send(AnalyticsEvent.AuthentErrorEvent(tp), context)
        updateView(visibilityData)
    }

    /**
     * With password fallback enabled, the error is sent to analytics and the login is handed back
     * through finishWithResult so the caller can continue. Otherwise an error dialog is shown and
     * the activity stays open.
     */
    override fun OnAuthenticationError(error_msg: String?) {
        startTime = System.currentTimeMillis() - startTime
        var fpc = MobileConnectController.isPasswordFallbackEnabled(applicationContext)

        if (!fpc) {

            ErrorDialog.show(this, error_msg, 0, ClientAuthenticationApiImplTwoScreen.getConfiguration().hasOrangeDesign())
        } else {
            val tp = AnalyticsEvent.AnalyticsTracker()

            tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
            tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "Sprint9.8.0-4")
            tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
            tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.delai_mc.name, startTime.toString())
            AnalyticsEvent.send(AnalyticsEvent.ErrorEvent(tp), context)
            finishWithResult()
        }
    }

    /**
     * Returns the account name to the caller under EXTRA_AUTHENTICATION_ACCOUNT_SUCCESS with
     * RESULT_OK, after sending the elapsed time to analytics.
     */
    override fun OnAuthenticationSuccess(orange_account_name: String?) {
        startTime = System.currentTimeMillis() - startTime
        val intent = Intent()
        intent.putExtra("EXTRA_AUTHENTICATION_ACCOUNT_SUCCESS", orange_account_name)
        val tp = AnalyticsEvent.AnalyticsTracker()

        tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
        tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "Sprint9.8.0-4")
        tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
        tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.delai_mc.name, startTime.toString())
        AnalyticsEvent.send(AnalyticsEvent.SuccessEvent(tp), context)
        setResult(android.app.Activity.RESULT_OK, intent)
        hideKeyboard()
        finish()
    }

    // Hands the login back to the caller so it can continue with the password screen
    private fun finishWithResult() {
        var rIntent = Intent()

        rIntent.putExtra("MC_RESULT_LOGIN", login)
        rIntent.putExtra("MC_RESULT_REM", shortMode)

        // This code differs from both RESULT_OK and RESULT_CANCELED, so the caller can tell this
        // hand-back apart. MC_RESULT_REM carries shortMode.
        setResult(2053, rIntent)

        hideKeyboard()
        finish()
    }

    /**
     * Password authentication starts here only when every condition holds: saved credentials exist
     * for the login, the API level is 23 or higher, a fingerprint is available and not skipped,
     * and fingerprint is mandatory for SSO and registered for this login. Every other case hands
     * the login back through finishWithResult.
     */
    fun onClickStartPassWdActivity(view: View) {
        val cc = ClientAuthenticationApiImplTwoScreen.getConfiguration()

        var shouldUseFp = MobileConnectController.getSavedCredentials(cc, applicationContext, login) != null

        val tp = AnalyticsEvent.AnalyticsTracker()

        tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
        tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "Sprint9.8.0-4")
        tp.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
        AnalyticsEvent.send(AnalyticsEvent.PasswordStartEvent(tp), context)

        if (shouldUseFp && Build.VERSION.SDK_INT >= 23) {
            // This controller is built only for the PasswordAuthentication call below and is
            // unused when the nested checks fail.
            var pc = MobileConnectController(cc, applicationContext, this, tabletMode, this, login, null, null, shortMode, true)

            if (FingerPrintAvailability.isAvailable(applicationContext) && !skipFingerPrint){

                val fp = cc.fpConfiguration
                if (fp.isFingerPrintMandatoryForSso() &&  MobileConnectController.isFingerPrintRegistered(cc, login, applicationContext)) {
                    // The return keeps finishWithResult from closing the activity while password
                    // authentication runs.
                    PasswordAuthentication(PasswordAuthentication.Mode.PWD, this, pc, login, this, null, true).start()
                    return
                }
            }
        }
        finishWithResult()
    }

    private fun hideKeyboard(){
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so this method can be called from any thread.
        runOnUiThread {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            var view = currentFocus
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = View(this)
            }

            imm.hideSoftInputFromWindow(view.windowToken, 0)
            // Focus is cleared after hiding the keyboard, so no view keeps input focus.
            view.clearFocus()
        }
    }
}
