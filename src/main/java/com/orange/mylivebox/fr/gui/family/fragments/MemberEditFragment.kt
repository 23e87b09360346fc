/*
 * Shows the form for adding or editing a family member (avatar, name and birth date), with the
 * toolbar's next button used to save. Values live in the avatarId, name and birthDate fields.
 * setMember and setAvatarId change them, and refreshView pushes them into the views, so the state
 * survives the view being rebuilt. A text watcher checks the name against two regex patterns on
 * each change and toggles the next button and an error message. The birth date is entered only
 * through a SelectBirthDate dialog, and clicking next passes the member and current values to the
 * host activity's saveMember.
 */
package com.orange.mylivebox.fr.gui.family.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.orange.grd.familyref.model.IMember
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.family.AbstractFamilyActivity
import com.orange.mylivebox.fr.gui.family.FamilyAvatar
import com.orange.mylivebox.fr.gui.family.dialogs.SelectBirthDate
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.inject.Inject

class MemberEditFragment : AbstractToothpickFragment(), AbstractGrdToothpickFragmentActivity.IOnToolbarListener {

    @Inject
    lateinit var mTrackingManager: ITrackingManager

    /**
     * Host set in onAttach and cleared in onDetach; refreshView and setAvatarId use its null state
     * to skip view updates while detached.
     */
    internal var activity: AbstractFamilyActivity? = null

    /**
     * Internal so AvatarClickListener can read the typed name before opening the dialog.
     */
    internal lateinit var nameEditText: TextInputEditText

    private lateinit var nameClearButton: View
    private lateinit var nameEditTextWrapper: TextInputLayout
    private lateinit var editMemberNameHelpText: TextView

    private lateinit var birthDateEditText: TextInputEditText
    private lateinit var birthDateClearButton: View
    private lateinit var birthDateEditTextWrapper: TextInputLayout

    private lateinit var contractHolderWarningView: View

    private lateinit var avatarImageView: ImageView
    /**
     * Created once in init and attached to the avatar image on every onViewCreated.
     */
    private val avatarClickListener: View.OnClickListener

    private var member: IMember? = null

    /**
     * 0 is the value for a new member; the tracked avatar flag counts only ids above 0.
     */
    @JvmField
    internal var avatarId: Int = 0
    /**
     * Kept apart from the field text so setViewData can refill the field after the view is
     * rebuilt; onPause, the clear button and AvatarClickListener write it.
     */
    internal var name: String? = null
    private var birthDate: Date? = null
    /**
     * Both toolbar values are read only in onViewCreated, so their setters take effect only if
     * called before the view is created.
     */
    private var toolbarLeftPicto = 0
    private var toolbarWording = R.string.common_validate

    init {
        this.avatarClickListener = AvatarClickListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        Logger.i(LOG_TAG, "onCreateView")
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.family_edit_member_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Retain this fragment across configuration changes.
        retainInstance = true
        // Registers this fragment as the next-button listener, so onToolbarNextButtonClicked runs
        // when the button is pressed.
        activity?.run {
            supportActionBar?.setHomeAsUpIndicator(toolbarLeftPicto)
            displayNextButtonOnToolbar(true, toolbarWording, this@MemberEditFragment)
            displayValidIconOnToolbar(false, null)
            supportActionBar?.setHomeActionContentDescription(R.string.common_close)
            displayProgression(false)
        }

        avatarImageView = view.findViewById(R.id.family_edit_member__member_avatar)
        contractHolderWarningView = view.findViewById(R.id.family_edit_member_contract_holder_layout)
        nameEditText = view.findViewById(R.id.family_edit_member_name_edittext)
        nameClearButton = view.findViewById(R.id.family_edit_member_name_clear_button)
        nameEditTextWrapper = view.findViewById(R.id.family_edit_member_name_edittext_wrapper)
        editMemberNameHelpText = view.findViewById(R.id.family_edit_member_name_help_text)
        birthDateEditText = view.findViewById(R.id.family_edit_member_birthdate_edittext)
        birthDateClearButton = view.findViewById(R.id.family_edit_member_birthdate_clear_button)
        birthDateEditTextWrapper = view.findViewById(R.id.family_edit_member_birthdate_edittext_wrapper)
        // The help text shows only while the name field has focus, though the text watcher and
        // setViewData also change its visibility.
        nameEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                editMemberNameHelpText.visibility = View.VISIBLE
            } else {
                editMemberNameHelpText.visibility = View.GONE
            }
        }

        // Input type 0 keeps the soft keyboard away, so the date can only be set through the
        // picker.
        birthDateEditText.inputType = 0
        birthDateEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                displayDatePicker()
            }
        }

        avatarImageView.setOnClickListener(avatarClickListener)
        // Resetting the field fires the text watcher, which disables the next button for the now
        // empty name.
        nameClearButton.setOnClickListener {
            nameEditText.setText("")
            name = ""
        }
        birthDateEditText.setOnClickListener { displayDatePicker() }
        // Clearing birthDate as well means the next click tracks no date and a rebuilt view stays
        // empty.
        birthDateClearButton.setOnClickListener {
            birthDateEditText.setText(null as CharSequence?)
            birthDate = null
        }

        val nameTextWatcher: TextWatcher = object : TextWatcher {


            override fun afterTextChanged(s: Editable) {
                // nothing to do
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // nothing to do
            }

            // Runs on every edit. A valid non-empty name enables next, and an empty one disables
            // it without an error. An invalid one shows the message from checkNameCharacters and
            // disables next.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Logger.d(LOG_TAG, "entering")
                val error: CharSequence? = checkNameCharacters(s)
                if (error == null) {
                    nameEditTextWrapper.error = null
                    nameEditTextWrapper.isErrorEnabled = false
                    editMemberNameHelpText.visibility = View.VISIBLE
                    if (s.isNotEmpty()) {
                        activity?.enableNextButtonOnToolbar(true)

                    } else {
                        activity?.enableNextButtonOnToolbar(false)
                    }
                } else {
                    nameEditTextWrapper.error = error
                    nameEditTextWrapper.isErrorEnabled = true
                    // Spoken so screen-reader users hear the error as it appears.
                    nameEditTextWrapper.announceForAccessibility(error)
                    editMemberNameHelpText.visibility = View.GONE
                    activity?.enableNextButtonOnToolbar(false)
                }
            }
        }
        nameEditText.addTextChangedListener(nameTextWatcher)
    }

    override fun onResume() {
        Logger.d(LOG_TAG, "entering")
        super.onResume()

        activity?.showScreenRef("F_02")
        mTrackingManager.track(TrackingPage.FAMILY_LIST_ADD_NEW)

        // Refills the views from the fields, for example after the phone avatar picker replaced
        // this fragment and the view was created again.
        refreshView()
    }

    override fun onPause() {

        hideSoftKeyboard()
        // Saved so refreshView in the next onResume restores what was typed rather than an older
        // name.
        name = nameEditText.text.toString()
        super.onPause()
    }

    override fun onAttach(context: Context) {
        Logger.d(LOG_TAG, "entering")
        super.onAttach(context)
        // The host must be an AbstractFamilyActivity; any other context fails at once with a
        // message naming it.
        try {
            activity = context as AbstractFamilyActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must be AbstractFamilyActivity ")
        }

    }

    override fun onDetach() {
        Logger.d(LOG_TAG, "entering")
        // After this, refreshView and setAvatarId skip view updates.
        activity = null
        super.onDetach()
    }

    override fun onToolbarValidIconClicked() {
        //no valid icon displayed
    }

    override fun onToolbarNextButtonClicked() {
        Logger.d(LOG_TAG, "entering")
        hideSoftKeyboard()
        activity?.run {
            // Tracking records only whether a date and an avatar were chosen. saveMember then gets
            // the member (null for a new one) and the name taken from the field rather than from
            // name.
            val bundle = Bundle()
            bundle.putBoolean("date", birthDate != null)
            bundle.putBoolean("avatar", avatarId > 0)
            mTrackingManager.trackEvent(TrackingEvent.FAMILY_LIST_ADD_VALIDATE.toString(), bundle)
            saveMember(member, nameEditText.text.toString(), birthDate, avatarId)
        }

    }

    fun setMember(member: IMember?) {
        Logger.d(LOG_TAG, "entering")
        this.member = member
        // A null member resets the fields to new-member defaults. refreshView returns early if the
        // view or host is not ready yet, and onResume then applies the values.
        member?.run {
            this@MemberEditFragment.avatarId = this.avatarId
            this@MemberEditFragment.name = this.name
            this@MemberEditFragment.birthDate = this.birthDate
        } ?: run {
            avatarId = 0
            name = ""
            birthDate = null
        }
        refreshView()
    }

    fun setToolbarLeftPicto(picto: Int) {
        toolbarLeftPicto = picto
    }

    fun setToolbarWording(toolbarWording: Int) {
        this.toolbarWording = toolbarWording
    }

    fun setAvatarId(parAvatarId: Int) {
        this.avatarId = parAvatarId
        // While detached the id is only stored; the next refreshView, from onResume, shows it.
        if (this.activity != null) {
            this.refreshView()
        }
    }

    /**********************
     * Private methods    *
     */

    private fun displayDatePicker() {
        Logger.d(LOG_TAG, "entering")
        // Disabled while the picker is open so its focus and click listeners cannot open a second
        // one; onOk and onCancel enable it again.
        birthDateEditText.isEnabled = false
        val calMax = Calendar.getInstance()
        val maxDate = calMax.time
        val calMin = Calendar.getInstance()
        // The allowed range runs from 1 January 1900 to the current moment.
        calMin.set(CALENDAR_MIN_YEAR, CALENDAR_MIN_MONTH, CALENDAR_MIN_DAY)
        val minDate = calMin.time
        // The picker starts on 1 January 2000 unless a birth date exists. calMin is reused to
        // split that date because minDate was already taken from it.
        var year = CALENDAR_YEAR_DEFAULT
        var month = CALENDAR_MONTH_DEFAULT
        var day = CALENDAR_DAY_DEFAULT
        if (birthDate != null) {
            calMin.time = birthDate
            year = calMin.get(Calendar.YEAR)
            month = calMin.get(Calendar.MONTH)
            day = calMin.get(Calendar.DAY_OF_MONTH)
        }
        val picker = SelectBirthDate()
        picker.setDateLimits(minDate, maxDate)
        picker.setDefaultDate(year, month, day)
        picker.setListener(object : SelectBirthDate.SelectBirthdateDialogListener {
            override fun onOk(year: Int, month: Int, day: Int) {

                val cal = Calendar.getInstance()
                // Month is zero-based as in Calendar, and the time of day stays that of now.
                // formatAndDisplayDate also stores birthDate.
                cal.set(year, month, day)
                formatAndDisplayDate(cal)
                birthDateEditText.isEnabled = true
            }

            override fun onCancel() {
                birthDateEditText.isEnabled = true
            }
        })
        activity?.supportFragmentManager?.let {
            picker.show(it, SelectBirthDate::class.java.simpleName)
        }

    }

    /**
     * @param text
     * @return String representing error message or null if there is no error
     */
    private fun checkNameCharacters(text: CharSequence?): String? {
        Logger.d(LOG_TAG, "entering")
        // The whole name must be 1 to 25 characters from the prefix set, ending in one from the
        // final set. An empty name fails the match but returns null below, leaving the empty case
        // to callers.
        if (!FAMILY_ENABLER_CHARACTERS_PATTERN_CHECK_WHOLE_STRING.matcher(text).matches()) {
            if (text!!.isNotEmpty()) {
                // The prefix pattern, anchored at the start, matches the longest run of allowed
                // characters up to 24, so end() is the index of the first character it rejected.
                val matcher: Matcher = FAMILY_ENABLER_CHARACTERS_PATTERN_FIND_ERROR.matcher(text)
                return if (!matcher.find()) {
                    val errorString = resources.getString(R.string.family_edit_member_name_invalid_character)
                    String.format(errorString, text[0])
                } else {
                    val matchResult = matcher.toMatchResult()
                    when {
                        text.length == 1 -> {
                            val errorString = resources.getString(R.string.family_edit_member_name_invalid_character)
                            String.format(errorString, text[0])
                        }
                        // E.g. "Ann#e": the prefix ends at 3, before the last index 4, so '#' is
                        // reported as invalid.
                        matchResult.end() < text.length - 1 -> {
                            val errorString = resources.getString(R.string.family_edit_member_name_invalid_character)
                            String.format(errorString, text[matchResult.end()])
                        }
                        else -> {
                            // Reached when only the last character breaks the rule, e.g. "Ann "
                            // with a trailing space, which the prefix set allows but the final set
                            // does not.
                            val errorString = resources.getString(R.string.family_edit_member_name_invalid_end_character)
                            String.format(errorString, text[text.length - 1])
                        }
                    }
                }
            }
        }
        return null
    }

    internal fun hideSoftKeyboard() {
        Logger.d(LOG_TAG, "entering")
        // Needs the view's window token, so it does nothing once the view is gone.
        if (view != null) {
            val systemService = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
            if (systemService is InputMethodManager) {
                systemService.hideSoftInputFromWindow(view?.windowToken, 0)
            }
        }
    }

    private fun refreshView() {
        Logger.d(LOG_TAG, "entering")
        // Nothing is updated without a view to fill or a live host.
        if (view == null || activity == null || activity!!.isFinishing) {
            return
        }
        activity?.let {
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise.
            it.runOnUiThread {
                if (member != null) {
                    activity?.title = member?.name
                    // A contract holder is shown but locked: fields disabled, clear buttons hidden
                    // and the warning shown.
                    enableEdition(!(member != null && member!!.isContractHolder))
                } else {
                    activity?.setTitle(R.string.family_edit_member_activity_title)
                    enableEdition(true)
                }
                setViewData()
            }
        }
    }

    private fun enableEdition(isEnabled: Boolean) {
        Logger.d(LOG_TAG, "entering")
        nameEditText.isEnabled = isEnabled
        birthDateEditText.isEnabled = isEnabled
        when {
            isEnabled -> {
                contractHolderWarningView.visibility = View.GONE
                birthDateClearButton.visibility = View.VISIBLE
                nameClearButton.visibility = View.VISIBLE
            }
            else -> {
                contractHolderWarningView.visibility = View.VISIBLE
                birthDateClearButton.visibility = View.GONE
                nameClearButton.visibility = View.GONE
            }
        }
    }

    private fun setViewData() {
        Logger.d(LOG_TAG, "entering")
        avatarImageView.setImageResource(FamilyAvatar.getResId(avatarId))

        // Hint animation is off while text is set from code, so the floating labels settle without
        // animating.
        nameEditTextWrapper.isHintAnimationEnabled = false
        birthDateEditTextWrapper.isHintAnimationEnabled = false

        // Setting the text fires the name watcher, which redoes the error and next-button state.
        nameEditText.setText(name)
        if (birthDate != null) {
            val cal = Calendar.getInstance()
            cal.time = birthDate
            formatAndDisplayDate(cal)
        } else {
            birthDateEditText.setText(null as CharSequence?)
            editMemberNameHelpText.visibility = View.GONE
        }
        nameEditTextWrapper.isHintAnimationEnabled = true
        birthDateEditTextWrapper.isHintAnimationEnabled = true
        // Re-checked from the field so the next button matches the restored name. A name the user
        // cannot edit (contract holder) is not checked.
        if (nameEditText.text.toString().isEmpty() || (nameEditText.isEnabled && checkNameCharacters(nameEditText.text) != null)) {
            activity?.enableNextButtonOnToolbar(false)
        } else {
            activity?.enableNextButtonOnToolbar(true)
        }

    }

    private fun formatAndDisplayDate(calendar: Calendar) {
        Logger.d(LOG_TAG, "entering")
        // E.g. 5 March 1990 in an English locale is shown as "5 March 1990".
        val format = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())
        val dateTxt = format.format(calendar.time)
        birthDateEditText.setText(dateTxt)
        birthDateEditText.setSelection(birthDateEditText.length())
        // birthDate is taken from the calendar shown, so the field and the value stay in step.
        birthDate = calendar.time
    }

    companion object {
        private val LOG_TAG = MemberEditFragment::class.java.name
        /**
         * Default picker date, used when no birth date is set.
         */
        private const val CALENDAR_YEAR_DEFAULT = 2000
        private const val CALENDAR_MONTH_DEFAULT = Calendar.JANUARY
        private const val CALENDAR_DAY_DEFAULT = 1
        /**
         * Earliest selectable birth date.
         */
        private const val CALENDAR_MIN_YEAR = 1900
        private const val CALENDAR_MIN_MONTH = Calendar.JANUARY
        private const val CALENDAR_MIN_DAY = 1

        private val FAMILY_ENABLER_CHARACTERS_PATTERN_CHECK_WHOLE_STRING: Pattern
        private val FAMILY_ENABLER_CHARACTERS_PATTERN_FIND_ERROR: Pattern

        init {
            // Set allowed for the final character; unlike the prefix set, it has no apostrophe or
            // space.
            val FAMILLY_ENABLER_CHARACTERS_REGEX_BODY = "[A-Za-z\u00e1\u00e0\u00e2\u00e4\u00e3\u00e5\u00e7\u00e9\u00e8\u00ea\u00eb\u00ed\u00ec\u00ee\u00ef\u00f1\u00f3\u00f2\u00f4\u00f6\u00f5\u00fa\u00f9\u00fb\u00fc\u00fd\u00ff\u00e6\u0153\u00c1\u00c0\u00c2\u00c4\u00c3\u00c5\u00c7\u00c9\u00c8\u00ca\u00cb\u00cd\u00cc\u00ce\u00cf\u00d1\u00d3\u00d2\u00d4\u00d6\u00d5\u00da\u00d9\u00db\u00dc\u00dd\u0178\u00c6\u0152()&]"
            // Up to 24 leading characters from a wider set, anchored at the start.
            val FAMILY_ENABLER_CHARACTERS_REGEX_2 = "^[A-Za-z-\u00e1\u00e0\u00e2\u00e4\u00e3\u00e5\u00e7\u00e9\u00e8\u00ea\u00eb\u00ed\u00ec\u00ee\u00ef\u00f1\u00f3\u00f2\u00f4\u00f6\u00f5\u00fa\u00f9\u00fb\u00fc\u00fd\u00ff\u00e6\u0153\u00c1\u00c0\u00c2\u00c4\u00c3\u00c5\u00c7\u00c9\u00c8\u00ca\u00cb\u00cd\u00cc\u00ce\u00cf\u00d1\u00d3\u00d2\u00d4\u00d6\u00d5\u00da\u00d9\u00db\u00dc\u00dd\u0178\u00c6\u0152'()& ]{0,24}"
            // E.g. "Anne Marie" matches, while "Anne " fails because it ends in a space.
            val FAMILY_ENABLER_CHARACTERS_REGEX = FAMILY_ENABLER_CHARACTERS_REGEX_2 + FAMILLY_ENABLER_CHARACTERS_REGEX_BODY + "$"
            FAMILY_ENABLER_CHARACTERS_PATTERN_CHECK_WHOLE_STRING = Pattern.compile(FAMILY_ENABLER_CHARACTERS_REGEX)
            // Used with find() to locate where a rejected name first breaks the rule.
            FAMILY_ENABLER_CHARACTERS_PATTERN_FIND_ERROR = Pattern.compile(FAMILY_ENABLER_CHARACTERS_REGEX_2)
        }
    }
}
