package com.orange.mylivebox.fr.gui.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

import com.orange.mylivebox.fr.R
import com.orange.tools.logger.Logger

private const val SAVE_STATE_MESSAGE: String = "message"
private const val SAVE_STATE_INDETERMINATE_PROGRESS: String = "indeterminateProgress"
private const val SAVE_STATE_MAX_PROGRESS_VALUE: String = "maxProgressValue"
private const val SAVE_STATE_PROGRESS_VALUE: String = "progressValue"
private const val SAVE_STATE_SHOW_PROGRESS_TEXT: String = "showProgressText"

class GrdProgressDialog : AppCompatDialogFragment() {
    /*
     * Members
     */

    /** Reference to the [android.widget.TextView] for the displayed message  */
    private var mMessageTextView: TextView? = null

    /** Reference to the [android.widget.ProgressBar]  */
    private var mProgressBar: ProgressBar? = null

    /** Reference to the [android.widget.TextView] that display the progression  */
    private var mProgressTextView: TextView? = null

    /** Flag indicating if the dialog should be dismissed during onResume()  */
    private var mShoudlBeDismissed: Boolean = false

    /** Flag indicating if the progression text is displayed  */
    private var mShowProgressText: Boolean = false

    /** Savec dialog state when the dialog is destroyed  */
    private val mSavedState: Bundle = Bundle()

    /** Value of the message  */
    private var mMessageResource: Int = -1

    /** State of the progress bar  */
    private var mIsProgressIndeterminate: Boolean = true

    /**
     * Returns the last value given, even in indeterminate mode or before the view exists.
     */
    val progress: Int
        get() = mCurrentProgressValue

    /** Maximum value of the progress bar  */
    private var mMaximumProgressValue: Int = 100

    /** Current value of the progress bar  */
    private var mCurrentProgressValue: Int = 0

    /**
     * Sets the progress on the dialog progress bar.
     * If setIndeterminate(true) was called before calling this method, the dialog progress bar will no longer be in
     * indeterminate mode.
     *
     * @param progressValue Progression value of the progress bar
     */
    fun setProgress(progressValue: Int) {
        mCurrentProgressValue = progressValue
        // Any explicit progress switches the bar to determinate mode.
        mIsProgressIndeterminate = false
        updateProgressDisplay()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.v(LOG_TAG, "Create a new GrdProgressDialog")

        val dialogBuilder = AlertDialog.Builder(activity!!)

        // The retained instance outlives configuration changes, so mSavedState keeps what
        // onDestroyView wrote and is read back here rather than from savedInstanceState.
        retainInstance = true

        // Empty only on the first creation; later creations restore the values saved by
        // onDestroyView.
        if (!mSavedState.isEmpty) {
            Logger.i(LOG_TAG, "Saved parameters found, update the GUI with these values")

            mMessageResource = mSavedState.getInt(SAVE_STATE_MESSAGE, -1)
            mIsProgressIndeterminate = mSavedState.getBoolean(SAVE_STATE_INDETERMINATE_PROGRESS, true)
            mMaximumProgressValue = mSavedState.getInt(SAVE_STATE_MAX_PROGRESS_VALUE, 100)
            mCurrentProgressValue = mSavedState.getInt(SAVE_STATE_PROGRESS_VALUE, 0)
            mShowProgressText = mSavedState.getBoolean(SAVE_STATE_SHOW_PROGRESS_TEXT, false)
        } else {
            Logger.i(LOG_TAG, "No saved parameters found, use the default values")
        }

        val dialogContentView = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null)

        mMessageTextView = dialogContentView.findViewById(R.id.dialog_progress__message)

        // A resource id of -1 means no message; the layout text is kept.
        if (mMessageResource > 0 && mMessageTextView != null) {
            mMessageTextView!!.setText(mMessageResource)
        }

        mProgressBar = dialogContentView.findViewById(R.id.dialog_progress__progress_bar)
        if (mProgressBar != null) {
            // Starts determinate; updateProgressDisplay() below switches to indeterminate if
            // needed.
            mProgressBar!!.setIndeterminate(false)
        }

        if (mProgressBar != null) {
            // ProgressBar clamps progress to its current max: restoring 150 of 200 against the
            // default max of 100 would show 100.
            mProgressBar!!.max = mMaximumProgressValue
        }

        // Do not set mCurrentProgressValue before mMaximumProgressValue
        if (mProgressBar != null) {
            mProgressBar!!.setProgress(mCurrentProgressValue)
        }

        mProgressTextView = dialogContentView.findViewById(R.id.dialog_progress__progress_value)

        if (mShowProgressText) {
            if (mProgressTextView != null) {
                mProgressTextView!!.visibility = View.VISIBLE
            }
        } else {
            if (mProgressTextView != null) {
                mProgressTextView!!.visibility = View.GONE
            }
        }

        // Applies the indeterminate mode and the percentage text, which the steps above do not
        // set.
        updateProgressDisplay()

        // Back press and outside touches cannot close it; only dismiss() does.
        setCancelable(false)
        mShoudlBeDismissed = false

        dialogBuilder.setView(dialogContentView)

        return dialogBuilder.create()
    }

    override fun onDestroyView() {
        // Save the state
        mSavedState.putInt(SAVE_STATE_MESSAGE, mMessageResource)
        mSavedState.putBoolean(SAVE_STATE_INDETERMINATE_PROGRESS, mIsProgressIndeterminate)
        mSavedState.putInt(SAVE_STATE_MAX_PROGRESS_VALUE, mMaximumProgressValue)
        mSavedState.putInt(SAVE_STATE_PROGRESS_VALUE, mCurrentProgressValue)
        mSavedState.putBoolean(SAVE_STATE_SHOW_PROGRESS_TEXT, mShowProgressText)

        super.onDestroyView()
    }

    override fun dismiss() {
        // Dismissing after the state is saved throws IllegalStateException, so it is deferred
        // until onAttach() or onResume().
        if (isAdded && !isStateSaved) {
            super.dismiss()
        } else {
            mShoudlBeDismissed = true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (mShoudlBeDismissed) {
            dismiss()
            mShoudlBeDismissed = false
        }
    }

    /**
     * Performs a dismissal requested while the state was saved.
     */
    override fun onResume() {
        super.onResume()

        if (mShoudlBeDismissed) {
            dismiss()
            mShoudlBeDismissed = false
        }
    }

    /**
     * Sets the value of the dialog message to the given text resource.
     *
     * @param messageResId
     * Resource id of the message
     */
    fun setMessageResource(messageResId: Int) {
        mMessageResource = messageResId
        // Before the view exists only the id is kept; onCreateDialog() applies it.
        if (messageResId > 0 && mMessageTextView != null) {
            mMessageTextView!!.setText(messageResId)
        }
    }

    /**
     * Enables or disables the indeterminate mode for the progress bar.
     *
     * @param isProgressIndeterminate
     * `true` for the indeterminate mode. `false` for the progress bar mode.
     */
    fun setIndeterminate(isProgressIndeterminate: Boolean) {
        mIsProgressIndeterminate = isProgressIndeterminate
        updateProgressDisplay()
    }

    fun setShowProgressText(showProgressText: Boolean) {
        mShowProgressText = showProgressText
        updateProgressDisplay()
    }

    /**
     * Sets the maximum progression value for the progress bar.
     *
     * @param maxProgressValue
     * Max progression value
     */
    fun setMaxProgressValue(maxProgressValue: Int) {
        mMaximumProgressValue = maxProgressValue
        updateProgressDisplay()
    }

    /**
     * Update the progress bar display.
     */
    private fun updateProgressDisplay() {
        // Before the fragment is added only the fields change; onCreateDialog() applies them
        // later.
        if (isAdded) {
            if (mIsProgressIndeterminate) {
                if (mProgressBar != null) {
                    mProgressBar!!.setIndeterminate(true)
                }
                if (mProgressTextView != null) {
                    mProgressTextView!!.visibility = View.GONE
                }
            } else {
                if (mProgressBar != null) {
                    mProgressBar!!.setIndeterminate(false)
                    mProgressBar!!.max = mMaximumProgressValue
                    mProgressBar!!.setProgress(mCurrentProgressValue)
                }
                if (mShowProgressText) {
                    if (mProgressTextView != null) {
                        mProgressTextView!!.visibility = View.VISIBLE
                    }
                    // Multiplying first keeps precision: 45 of 200 gives 4500 / 200 = 22, while
                    // dividing first would give 0.
                    val progressPercent = mCurrentProgressValue * 100 / mMaximumProgressValue
                    val progressValue = getString(R.string.dialog_progress__progress_value__label, progressPercent)
                    if (mProgressTextView != null) {
                        mProgressTextView!!.text = progressValue
                    }
                } else {
                    if (mProgressTextView != null) {
                        mProgressTextView!!.visibility = View.GONE
                    }
                }
            }
        }
    }

    companion object {
        /*
     * Class fields
     */

        /** Debug tag  */
        private val LOG_TAG = GrdProgressDialog::class.java.name
    }
}
