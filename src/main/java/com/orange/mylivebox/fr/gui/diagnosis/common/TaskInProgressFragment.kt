package com.orange.mylivebox.fr.gui.diagnosis.common

import android.os.Bundle
import android.text.Layout
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.mylivebox.fr.R
import com.orange.tools.logger.Logger
import java.util.LinkedList
import javax.inject.Inject

/**
 * A generic fragment used by Diagnosis tests. It shows a progress bar that is an indeterminate
 * activity indicator when no progress is available, and a determinate progress bar that shows
 * the test progress otherwise.
 */
class TaskInProgressFragment : AbstractStepFragment() {

    companion object {

        private val LOG_TAG = TaskInProgressFragment::class.java.name

        /**
         * The fragment's title string resource id argument key.
         */
        const val FRAGMENT_TITLE_ID_KEY = "fragmentTitleId"

        /**
         * The fragment's warning string resource id argument key.
         */
        const val FRAGMENT_WARNING_ID_KEY = "fragmentWarningId"

        /**
         * The fragment's subtitle string resource id argument key.
         */
        const val FRAGMENT_SUBTITLE_ID_KEY = "fragmentSubtitleId"

        /**
         * The fragment's info resource id argument key.
         */
        const val FRAGMENT_INFO_ID_KEY = "fragmentInfoId"

        /**
         * The "show stop test button" argument key. If the argument is true, the "Stop test"
         * button appears on the fragment's view.
         */
        const val SHOW_STOP_BUTTON = "showStopButton"

        /**
         * The "show last test info only" argument key. If value is true (the default), only last
         * message sent to this fragment is shown on the fragment's view. Otherwise, all messages
         * appear in the text view.
         */
        const val SHOW_LAST_TEST_ONLY_KEY = "showLastTestOnly"

        /**
         * The "show warning message" argument key.
         */
        const val SHOW_WARNING_KEY = "showWarning"
    }

    @Inject
    lateinit var mConnectivity: ILiveboxConnectivityManager

    /**
     * A flag that indicates whether the fragment is displaying only the last message it
     * was requested to display or all of them.
     */
    private var mShowLastTestInfoOnly = false

    /**
     * A list of all previously shown messages.
     */
    private val mMessages = LinkedList<String>()

    /**
     * Whether the warning message is shown.
     */
    private var mShowWarning = true

    /**
     * Runs at construction, so the layout id is in the arguments before any lifecycle callback
     * reads them. Callers add their own keys to this same Bundle rather than replacing it.
     */
    init {
        // Provide the arguments to the base class.
        var arguments = arguments
        if (arguments == null) {
            arguments = Bundle()
            setArguments(arguments)
        }

        // Fill the arguments.
        arguments.putInt("fragmentLayoutId", R.layout.diagnosis_in_progress_default_fragment)
    }

    /**
     * Missing integer arguments read as 0. The flags default to true except the stop button, which
     * defaults to false.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        if (arguments != null) {

            // Initialize the header.
            setTitle(arguments.getInt(FRAGMENT_TITLE_ID_KEY))
            // The flag fields below keep their initial values until this point. Before the view
            // exists, messages would accumulate rather than replace each other.
            setSubtitle(arguments.getInt(FRAGMENT_SUBTITLE_ID_KEY))

            // Clear all texts in the text view.
            val dynamicContent: TextView? = requireView().findViewById(
                    R.id.diagnosis_fragment_in_progress_dynamic_content)
            // Starts each view with an empty message area, whatever the layout holds.
            dynamicContent?.setText("")

            // If required, make Stop button visible.
            if (arguments.getBoolean(SHOW_STOP_BUTTON, false)) {
                val stopButton: Button? = requireView().findViewById(
                        R.id.diagnosis_button_stop)
                stopButton?.setVisibility(View.VISIBLE)
            }

            // Read if we show only messages for last test.
            mShowLastTestInfoOnly = arguments.getBoolean(SHOW_LAST_TEST_ONLY_KEY, true)

            // Show/Hide warning message.
            mShowWarning = arguments.getBoolean(SHOW_WARNING_KEY, true)
            // When the warning is disabled it is removed from layout with GONE. setProgress keeps
            // it GONE as well.
            if (!mShowWarning) {
                val warning: TextView? = requireView().findViewById(
                        R.id.diagnosis_fragment_in_progress_warning)
                warning?.setVisibility(View.GONE)
            } else {
                setItemText(requireView().findViewById(
                        R.id.diagnosis_fragment_in_progress_warning),
                        arguments.getInt(FRAGMENT_WARNING_ID_KEY))
            }


            // Initialize the info.
            if (arguments.getInt(FRAGMENT_INFO_ID_KEY) > 0) {
                // A missing info key reads as 0, so the info text and its spacer appear only for a
                // real resource id.
                setItemText(requireView()
                        .findViewById(R.id.diagnosis_fragment_in_progress_info), arguments.getInt(FRAGMENT_INFO_ID_KEY))
                val infoSpace: Space? = requireView()
                        .findViewById(R.id.diagnosis_fragment_in_progress_info_space)
                infoSpace?.setVisibility(View.VISIBLE)
            }
        }

        // Enable scrolling in the dynamic content text view.
        val dynamicContent: TextView? = requireView().findViewById(
                R.id.diagnosis_fragment_in_progress_dynamic_content)
        if (dynamicContent != null) {
            // Lets the message area scroll once the accumulated history is taller than the view.
            dynamicContent.setMovementMethod(ScrollingMovementMethod())
        }

        // By default, hide the remaining time text.
        val remainingTime: TextView? = requireView().findViewById(
                R.id.diagnosis_fragment_in_progress_remaining_time)
        // setProgress relies on this INVISIBLE state. The first call with a real value sees it and
        // switches the bar to determinate mode.
        remainingTime?.setVisibility(View.INVISIBLE)
    }

    override fun showMessage(messageResId: Int) {
        showMessage(messageResId, true)
    }

    override fun showMessage(messageResId: Int, rememberMessage: Boolean) {
        // -1 marks "no message". It is logged and ignored instead of being passed to getString.
        if (messageResId != -1) {
            // Replaces the text and skips the history, so rememberMessage has no effect in this
            // mode.
            if (mShowLastTestInfoOnly) {
                val dynamicContent: TextView? = requireView().findViewById(
                        R.id.diagnosis_fragment_in_progress_dynamic_content)
                dynamicContent?.setText(getString(messageResId))
            } else {
                val dynamicContent: TextView? = requireView().findViewById(
                        R.id.diagnosis_fragment_in_progress_dynamic_content)
                dynamicContent?.setText(buildMessage(messageResId, rememberMessage))

                // Scroll automatically to the last message.
                dynamicContent?.post(object : Runnable {
                    // Posted so it runs after the new text has been laid out. Before that,
                    // getLayout() may be null or still measure the old text.
                    override fun run() {
                        val currentDynamicContent: TextView? = view
                                ?.findViewById(R.id.diagnosis_fragment_in_progress_dynamic_content)
                        val textLayout: Layout? = currentDynamicContent?.getLayout()
                        val height: Int = currentDynamicContent?.height ?: 0
                        if (textLayout != null) {
                            // Scrolls so the last line sits at the bottom. For example, 900 px of
                            // text in a 300 px view scrolls to 600. Text that fits leaves the
                            // scroll untouched.
                            val difference: Int = textLayout.height - height
                            if (difference > 0) {
                                currentDynamicContent?.scrollTo(0, difference)
                            }
                        }
                    }
                })
            }
        } else {
            Logger.w(LOG_TAG, "Invalid string resource identifier passed: '$messageResId'")
        }
    }

    override fun showLiveBoxDetectedMessage(rememberMessage: Boolean) {
        // Same flow as showMessage, but the text is formatted with the current SSID instead of
        // being read from a resource.
        val detectedSsid = mConnectivity.ssid
        val messageText: String = getString(R.string.first_install_WiFi_connect_livebox_connected,
                detectedSsid)
        if (mShowLastTestInfoOnly) {
            val dynamicContent: TextView? = requireView().findViewById(
                    R.id.diagnosis_fragment_in_progress_dynamic_content)
            dynamicContent?.setText(messageText)
        } else {
            val builder = StringBuilder()
            for (message in mMessages) {
                builder.append(message)
                builder.append('\n')
            }
            builder.append(messageText)
            builder.append('\n')
            // The current message is always displayed. It joins the history only when asked, so a
            // transient line disappears on the next message.
            if (rememberMessage) {
                mMessages.add(messageText)
            }

            // Scroll automatically to the last message.
            var dynamicContent: TextView? = requireView().findViewById(
                    R.id.diagnosis_fragment_in_progress_dynamic_content)
            dynamicContent?.setText(builder)
            dynamicContent = requireView().findViewById<TextView>(
                    R.id.diagnosis_fragment_in_progress_dynamic_content)
            dynamicContent?.post(object : Runnable {
                override fun run() {
                    val currentDynamicContent: TextView? = view
                            ?.findViewById(R.id.diagnosis_fragment_in_progress_dynamic_content)
                    val textLayout: Layout? = currentDynamicContent?.getLayout()
                    val height: Int = currentDynamicContent?.height ?: 0
                    if (textLayout != null) {
                        val difference: Int = textLayout.height - height
                        if (difference > 0) {
                            currentDynamicContent?.scrollTo(0, difference)
                        }
                    }
                }
            })
        }
    }

    override fun getButtonEventParameters(): Bundle? {
        // No further parameters required.
        return null
    }

    override fun setProgress(progress: Int, remainingTime: Int) {
        // -1 means progress is unknown, and the bar falls back to an indeterminate spinner.
        if (progress == -1) {
            val broadbandTestProgressBar: ProgressBar? = requireView().findViewById(
                    R.id.diagnosis_fragment_in_progress_progress_bar)
            broadbandTestProgressBar?.setIndeterminate(true)
            val remainingTimeTextView: TextView? = requireView().findViewById(
                    R.id.diagnosis_fragment_in_progress_remaining_time)
            remainingTimeTextView?.setVisibility(View.INVISIBLE)

            // Hide the warning.
            if (mShowWarning) {
                // INVISIBLE keeps the warning's space so the layout does not jump when it
                // reappears. GONE is used only when the warning is disabled.
                val warning: TextView? = requireView().findViewById(
                        R.id.diagnosis_fragment_in_progress_warning)
                warning?.setVisibility(View.INVISIBLE)
            } else {
                val warning: TextView? = requireView().findViewById(
                        R.id.diagnosis_fragment_in_progress_warning)
                warning?.setVisibility(View.GONE)
            }
        } else {
            val remainingTimeTextView: TextView? = requireView().findViewById<TextView>(
                    R.id.diagnosis_fragment_in_progress_remaining_time)
            // The remaining-time view's visibility doubles as the "determinate mode set up" flag,
            // so the setup runs once per switch from indeterminate.
            if (remainingTimeTextView != null && View.INVISIBLE == remainingTimeTextView.visibility) {
                val broadbandTestProgressBar: ProgressBar? = requireView().findViewById(
                        R.id.diagnosis_fragment_in_progress_progress_bar)
                broadbandTestProgressBar?.setIndeterminate(false)
                // With a max of 100, progress is a percentage.
                broadbandTestProgressBar?.setMax(100)
                remainingTimeTextView.visibility = View.VISIBLE
                if (mShowWarning) {
                    val warning: TextView? = requireView().findViewById(
                            R.id.diagnosis_fragment_in_progress_warning)
                    warning?.setVisibility(View.VISIBLE)
                }
            }
            val broadbandTestProgressBar: ProgressBar? = requireView().findViewById(
                    R.id.diagnosis_fragment_in_progress_progress_bar)
            broadbandTestProgressBar?.setProgress(progress)
            val remainingTimeText: TextView? = requireView().findViewById(
                    R.id.diagnosis_fragment_in_progress_remaining_time)
            // remainingTime is in seconds, split into minutes and seconds. For example, 125 gives
            // 2 and 5.
            remainingTimeText?.setText(getString(R.string.diagnosis_fragment_in_progress_remaining_time,
                   (remainingTime / 60), (remainingTime % 60)))
        }
    }

    override fun showActivityIndicator(isVisible: Boolean) {
        if (isVisible) {
            val broadbandTestProgressBar: ProgressBar? = requireView().findViewById(
                    R.id.diagnosis_fragment_in_progress_progress_bar)
            broadbandTestProgressBar?.setVisibility(View.VISIBLE)
        } else {
            val broadbandTestProgressBar: ProgressBar? = requireView().findViewById(
                    R.id.diagnosis_fragment_in_progress_progress_bar)
            broadbandTestProgressBar?.setVisibility(View.INVISIBLE)
        }
        // Always returns to indeterminate mode and hides the remaining time. The next setProgress
        // with a value therefore redoes the determinate setup.
        val broadbandTestProgressBar: ProgressBar? = requireView().findViewById(
                R.id.diagnosis_fragment_in_progress_progress_bar)
        broadbandTestProgressBar?.setIndeterminate(true)
        val remainingTimeTextView: TextView? = requireView().findViewById(
                R.id.diagnosis_fragment_in_progress_remaining_time)
        remainingTimeTextView?.setVisibility(View.INVISIBLE)

        // Hide the warning.
        val warning: TextView? = requireView().findViewById(
                R.id.diagnosis_fragment_in_progress_warning)
        // Hidden with GONE whether or not the warning is enabled. Only a later determinate
        // setProgress brings it back, and only when the warning is enabled.
        warning?.setVisibility(View.GONE)
    }

    /**
     * Builds a message to be shown using a given string resource. If required, adds the string to
     * the list of all previously shown strings.
     *
     * @param messageResiD The message's string resource identifier.
     * @param addMessageToTheListOfAll A flag that indicates whether the message shall be added to
     * the list of all messages.
     * @return The full message that includes all previous strings and this one.
     */
    private fun buildMessage(messageResiD: Int, addMessageToTheListOfAll: Boolean): StringBuilder {
        val messageText = getString(messageResiD)
        val builder = StringBuilder()
        // Rebuilds the whole text on each call: the remembered messages, then the new one, each
        // ending with a newline.
        for (message in mMessages) {
            builder.append(message)
            builder.append('\n')
        }
        builder.append(messageText).append('\n')

        // Optionally save the message so it appears for future operations.
        if (addMessageToTheListOfAll) {
            // Added after the text is built, so the message is not shown twice in this call.
            mMessages.add(messageText)
        }
        return builder
    }

    override fun onUserAnsweredYes() {
        // We are not interested.
    }

    override fun onUserAnsweredNo() {
        // We are not interested.
    }
}
