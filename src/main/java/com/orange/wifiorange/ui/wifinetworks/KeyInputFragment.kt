/*
 * Lets the user type a Wi-Fi key for the access point held by WifiNetworkListManager, or edit that
 * key or its label, depending on the Action passed to newInstance. In WEP mode the field is
 * reformatted on every edit and fed by an in-layout hex KeyboardView instead of the system
 * keyboard. The length check in validateKey keeps the connect button enabled or disabled after
 * each change. onValidate then stores the value and either opens WaitConnectionFragment or saves
 * and pops the back stack. mAction is read in onCreateView and the views are bound in setupViews
 * from onActivityCreated, so everything that touches keyInputField works only after that point.
 */
package com.orange.wifiorange.ui.wifinetworks

import android.content.Context
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.mylivebox.fr.utils.setStyledText
import com.orange.tools.logger.Logger
import com.orange.wifiorange.lib.WifiNetworkListManager
import com.orange.wifiorange.lib.utils.DisplayFormatter
import com.orange.wifiorange.lib.utils.WifiTools

import javax.inject.Inject

/**
 * Serves as the click listener for both the edit field and the connect button, and as the focus
 * listener for the edit field; each callback tells them apart by view id.
 */
class KeyInputFragment : AbstractToothpickFragment(), View.OnClickListener, View.OnFocusChangeListener {

    companion object {
        internal val TAG = KeyInputFragment::class.java.simpleName

        /**
         * onKey treats this code the same as Keyboard.KEYCODE_MODE_CHANGE: either one switches to
         * the system keyboard.
         */
        private const val KEYCODE_MODE_NUM = -8
        private const val ACTION = "action"

        /**
         * The Action is stored by name and restored with valueOf in onCreateView. A fragment built
         * without these arguments keeps mAction null: setupViews then sets no title, and
         * onValidate matches no branch.
         */
        fun newInstance(pOp: Action): KeyInputFragment {
            val fragment = KeyInputFragment()

            val args = Bundle().apply {
                putString(ACTION, pOp.name)
            }
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration

    enum class Action {KEY_NEW, KEY_MODIFY, LABEL_SET}

    private var mAction: Action? = null

    private var mHelpView: TextView? = null

    /**
     * When true, the custom hex keyboard is used, the text is shown in WEP format and raw
     * characters are counted. setupViews sets it from the box type, and LABEL_SET, editKey and
     * changeKeyboard can clear it, but nothing sets it back afterwards.
     */
    private var isWepKeyboard = false

    /**
     * Stays null until setupViews binds it; callers use safe calls, so anything run earlier does
     * not touch the field.
     */
    internal var keyInputField: EditText? = null

    private val mTextWatcher = object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

        // The watcher is removed around replace because replacing the Editable would call
        // afterTextChanged again and keep reformatting. The connect button is looked up and
        // re-enabled by validateKey on every edit, including programmatic setText calls.
        override fun afterTextChanged(s: Editable) {
            if (isWepKeyboard) {
                keyInputField?.removeTextChangedListener(this)
                s.replace(0, s.length, DisplayFormatter.getWepFormattedString(s.toString()))
                keyInputField?.addTextChangedListener(this)
            }
            val button = view?.findViewById(R.id.fav_key_input_bt_connect) as (Button?)
            button?.let {
                button.setEnabled(validateKey())
            }
        }
    }

    private val mInputListener = object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // A hardware key-down event is accepted as well as IME Done. onValidate is posted so it
            // runs after the editor finishes the action. Returning false leaves the default
            // handling in place.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.action == KeyEvent.ACTION_DOWN)) {
                v.post {
                    onValidate()
                }
            }
            return false
        }
    }

    /**
     * Our Keyboard
     */
    private val mKeyboardActionListener = object : KeyboardView.OnKeyboardActionListener {

        // Delete, cancel, done and mode-change keys map to actions, shift does nothing, and every
        // other code is typed as a character.
        override fun onKey(primaryCode: Int, keyCodes: IntArray) {
            when (primaryCode) {
                Keyboard.KEYCODE_DELETE -> handleBackspace()
                Keyboard.KEYCODE_SHIFT -> handleShift()
                Keyboard.KEYCODE_CANCEL -> handleClose()
                Keyboard.KEYCODE_DONE -> onValidate()
                Keyboard.KEYCODE_MODE_CHANGE, KEYCODE_MODE_NUM -> changeKeyboard()
                else -> handleCharacter(primaryCode)
            }
        }

        override fun onPress(primaryCode: Int) = Unit

        override fun onRelease(primaryCode: Int) = Unit

        override fun onText(text: CharSequence) = Unit

        // A left swipe deletes like backspace, and a downward swipe hides the keyboard like
        // cancel.
        override fun swipeLeft() {
            handleBackspace()
        }

        override fun swipeRight() = Unit

        override fun swipeUp() = Unit

        override fun swipeDown() {
            handleClose()
        }

        // Deletion goes through a synthetic KEYCODE_DEL down/up pair, so the EditText does the
        // editing and the text watcher reformats afterwards.
        private fun handleBackspace() {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL)
        }

        private fun handleCharacter(primaryCode: Int) {
            // The limit is checked before the key is sent, on the raw string with WEP formatting
            // removed. At 25 raw characters one more key is accepted; at 26 further keys are
            // logged and dropped.
            if(DisplayFormatter.getWepRawString(keyInputField?.text.toString()).length >= 26) {
                Logger.v(TAG, "handleCharacter() - Max length reached")
            } else {
                sendKeyEventsToTarget(primaryCode)
            }
        }

        // Leaves WEP mode for the rest of this fragment: the text goes back to its raw form, the
        // flag clears so the watcher stops formatting and validateKey counts the full text, the
        // system soft input is shown, and the hex keyboard is hidden. Nothing happens if the
        // fragment has no activity or the input service is unavailable.
        private fun changeKeyboard() {
            activity?.let {
                val inputMethodManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputMethodManager?.let {
                    if (isWepKeyboard) {
                        isWepKeyboard = false

                        keyInputField?.text?.let {
                            it.replace(0, it.length, DisplayFormatter.getWepRawString(it.toString()))
                        }
                    }
                    it.showSoftInput(keyInputField, 0)
                    view?.let {
                        it.findViewById<View>(R.id.fav_input_keyboard)?.visibility = View.GONE
                    }
                }
            }
        }

        // The hex layout has no case to toggle, so shift is ignored.
        private fun handleShift() = Unit

        // Only hides the view; isWepKeyboard stays set, so a later tap or refocus on the field
        // shows the hex keyboard again.
        private fun handleClose() {
            view?.let {
                it.findViewById<View>(R.id.fav_input_keyboard)?.visibility = View.GONE
            }
        }

        private fun sendKeyEventsToTarget(character: Int) {
            // The virtual keyboard map turns the character into the key events that would type it.
            // getEvents returns null for a character it cannot produce, and then nothing is
            // dispatched.
            val keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
            keyCharacterMap.getEvents(charArrayOf(character.toChar()))?.forEach {
                keyInputField?.dispatchKeyEvent(KeyEvent.changeFlags(it, it.flags or KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE))
            }
        }

        fun sendDownUpKeyEvents(keyEventCode: Int) {
            val time = SystemClock.uptimeMillis()
            // Both events share one timestamp and carry FLAG_SOFT_KEYBOARD and
            // FLAG_KEEP_TOUCH_MODE, like the ones from handleCharacter.
            keyInputField?.dispatchKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyEventCode, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE))
            keyInputField?.dispatchKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_UP, keyEventCode, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            // The stored name must match an Action constant, or valueOf throws.
            val op = it.getString(ACTION)!!
            mAction = KeyInputFragment.Action.valueOf(op)
        }

        return inflater.inflate(R.layout.fragment_key_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mHelpView = view.findViewById<View>(R.id.fav_key_input_help) as (TextView?)

        val liveboxType = mAppConfiguration.seletectedLiveboxType

        // Picks the help text by the configured box type; any type without its own string gets the
        // generic label.
        val resourcId = when (liveboxType) {
            IGrdConfiguration.LiveboxType.LIVEBOX_2 -> R.string.key_input_label_lb2
            IGrdConfiguration.LiveboxType.LIVEBOX_LB5 -> R.string.key_input_label_lb5
            else -> R.string.key_input_label
        }

        mHelpView?.let { it.setBoldOrangeText(resourcId) }
    }

    override fun onResume() {
        super.onResume()
        (activity as? AbstractGrdToothpickFragmentActivity)?.let {
            it.showScreenRef("W_13")
        }
    }

    private fun setupViews() {
        val liveboxType = mAppConfiguration.seletectedLiveboxType
        // WEP mode is the default for every box type except the two listed here.
        isWepKeyboard = liveboxType != IGrdConfiguration.LiveboxType.LIVEBOX_MIB4 &&
                liveboxType != IGrdConfiguration.LiveboxType.LIVEBOX_LB5

        view?.let {
            keyInputField = it.findViewById<EditText>(R.id.fav_key_input_edit)
            keyInputField?.setOnEditorActionListener(mInputListener)
            // The watcher is attached before the editKey and editValue calls below, so their
            // setText calls already run formatting and button enabling.
            keyInputField?.addTextChangedListener(mTextWatcher)
            keyInputField?.setOnClickListener(this)
            keyInputField?.onFocusChangeListener = this

            // The hex layout from keyboard_hexa drives the in-layout KeyboardView; onFocusChange
            // and onClick only make it visible.
            val keyboard = Keyboard(activity, R.xml.keyboard_hexa)
            val keyboardView = it.findViewById<KeyboardView>(R.id.fav_input_keyboard)
            keyboardView?.keyboard = keyboard
            keyboardView?.setOnKeyboardActionListener(mKeyboardActionListener)

            val connectButton = it.findViewById(R.id.fav_key_input_bt_connect) as TextView?
            when (mAction) {
                KeyInputFragment.Action.KEY_NEW -> {
                    // The title is set only when there is an access point with a non-empty SSID.
                    // For an unsecured network the field and hex keyboard are hidden and the title
                    // uses the open-network string.
                    if (WifiNetworkListManager.getInstance().accessPoint != null) {
                        if (!TextUtils.isEmpty(WifiNetworkListManager.getInstance().accessPoint.ssid)) {
                            val title: String
                            if (!WifiNetworkListManager.getInstance().accessPoint.isSecured) {
                                title = getString(R.string.fav_key_input_title_open, WifiNetworkListManager.getInstance().accessPoint.ssid)
                                keyInputField?.visibility = View.INVISIBLE
                                keyboardView?.visibility = View.GONE
                            } else {
                                title = getString(R.string.fav_key_input_title, WifiNetworkListManager.getInstance().accessPoint.ssid)
                            }
                            (it.findViewById<View>(R.id.fav_key_input_txt_title) as TextView).setStyledText(title, R.color.new_brand_orange_darker, true)
                        }
                    }
                }
                KeyInputFragment.Action.KEY_MODIFY -> {
                    (it.findViewById<View>(R.id.fav_key_input_txt_title) as TextView).setText(R.string.fav_modify_key_title)
                    connectButton?.setText(R.string.btn_save)
                    // The field is prefilled with the stored key; editKey may switch WEP mode off
                    // if that key cannot be a WEP key.
                    editKey(WifiNetworkListManager.getInstance().accessPoint.key)
                }
                KeyInputFragment.Action.LABEL_SET -> {
                    (it.findViewById<View>(R.id.fav_key_input_txt_title) as TextView).setText(R.string.fav_modify_label_title)
                    connectButton?.setText(R.string.btn_save)
                    // The label is free text, so WEP formatting and the hex keyboard are switched
                    // off before the prefill.
                    isWepKeyboard = false
                    keyInputField?.setHint(R.string.fav_modify_label_hint)
                    editValue(WifiNetworkListManager.getInstance().accessPoint.label)
                }
                else -> {}
            }
            connectButton?.let {
                // Sets the initial button state for cases where no setText happened, such as
                // KEY_NEW with an empty field.
                it.setEnabled(validateKey())
            }
            connectButton?.setOnClickListener(this)
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (v.id == R.id.fav_key_input_edit) {
            // The system keyboard is hidden in a posted call so that it runs after the IME has
            // reacted to the focus change.
            if (hasFocus && isWepKeyboard && view != null) {
                view?.let {
                    it.findViewById<View>(R.id.fav_input_keyboard)?.visibility = View.VISIBLE
                }
                v.post {
                    hideSystemKeyboard()
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupViews needs the fragment's view, which exists by now; the posted hide runs once the
        // field is attached to a window.
        setupViews()
        keyInputField?.post {
            hideSystemKeyboard()
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.fav_key_input_bt_connect) {
            onValidate()
        } else if (view.id == R.id.fav_key_input_edit) {
            Logger.v(TAG, "onClick() - Edit text")
            // A tap on a field that already has focus fires no focus change, so the hex keyboard
            // is shown again here.
            if (isWepKeyboard && this.view != null) {
                view.let {
                    this.view?.let {
                        it.findViewById<View>(R.id.fav_input_keyboard)?.visibility = View.VISIBLE
                    }
                    view.post {
                        hideSystemKeyboard()
                    }
                }
            }
        }
    }

    internal fun onValidate() {
        hideSystemKeyboard()
        if (validateKey()) {
            val key = keyInputField?.text.toString()
            Logger.v(TAG, "onValidate()")
            // In WEP mode only whitespace is stripped from the text; otherwise getRawKey builds
            // the stored value. A label is stored as typed, without either step.
            val keyToStore: String = if (isWepKeyboard) {
                DisplayFormatter.removeWhiteSpace(key)
            } else {
                DisplayFormatter.getRawKey(key)
            }
            WifiNetworkListManager.getInstance().accessPoint?.let {
                // A new key is stored on the access point, and the wait screen replaces the
                // connection frame with a back-stack entry. A modified key is also written to the
                // system configuration before returning. A label is only set on the access point.
                // With no access point, nothing is stored.
                if (mAction == KeyInputFragment.Action.KEY_NEW) {
                    it.key = keyToStore
                    val connectionFragment = WaitConnectionFragment()

                    parentFragmentManager.beginTransaction()
                            .replace(R.id.livebox_connection_frame_layout, connectionFragment)
                            .addToBackStack(this::class.java.simpleName)
                            .commit()
                } else if (mAction == KeyInputFragment.Action.KEY_MODIFY) {
                    it.key = keyToStore
                    saveKey()
                    Toast.makeText(activity, R.string.fav_modify_key_saved, Toast.LENGTH_SHORT).show()
                    parentFragmentManager.popBackStack()
                } else if (mAction == KeyInputFragment.Action.LABEL_SET) {
                    it.label = key
                    parentFragmentManager.popBackStack()
                }
            }
        }
    }


    /**
     * In WEP mode counts the raw text, so WEP formatting characters do not count toward the 8 to 63 range.
     */
    private fun validateKey(): Boolean {
        // A missing field counts as length 0. For example, 7 characters gives false, 8 gives true,
        // and 64 gives false.
        val length = if (isWepKeyboard) {
            DisplayFormatter.getWepRawString(keyInputField?.text.toString()).length
        } else {
            keyInputField?.text?.length ?: 0
        }
        return 8 <= length && 63 >= length
    }

    /**
     * A value that can be a WEP key is shown formatted and WEP mode is kept. Any other value is
     * shown as it is with WEP mode off, and the flag clears before setText, so the watcher leaves
     * it unformatted.
     */
    private fun editKey(pValue: String) {
        val value: String = if (DisplayFormatter.canBeWepKey(pValue)) {
            DisplayFormatter.getWepFormattedString(pValue)
        } else {
            isWepKeyboard = false
            pValue
        }

        keyInputField?.setText(value)
        // Focus is requested in a posted call; in WEP mode it then reaches onFocusChange, which
        // shows the hex keyboard.
        keyInputField?.post {
            requestFocusOnKey()
        }
    }

    private fun editValue(pValue: String) {
        // An empty label leaves the field blank so the hint set in setupViews stays visible.
        if (!TextUtils.isEmpty(pValue)) {
            keyInputField?.setText(WifiNetworkListManager.getInstance().accessPoint.label)
        }
        keyInputField?.post {
            requestFocusOnKey()
        }
    }

    private fun requestFocusOnKey() {
        keyInputField?.requestFocus()
    }

    private fun saveKey() {
        Logger.v(TAG, "saveKey()")
        // The configuration is written only when updatePreferredKey returns true.
        if (WifiTools.updatePreferredKey(activity, WifiNetworkListManager.getInstance().accessPoint)) {
            Logger.v(TAG, "saveKey() - Preferred updated, save it")
            WifiTools.saveWificonfiguration(activity)
        }
    }

    private fun hideSystemKeyboard() {
        activity?.let {
            // Does nothing when the fragment has no activity; it uses the field's window token,
            // which can be null before the field is attached.
            val inputMethodManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(keyInputField?.windowToken, 0)
        }
    }
}
