/*
 * Shows a three-column grid of avatars for a family member, either as a dialog or as a full screen
 * inside an AbstractFamilyActivity. Callers configure it with setListener, setSelectedAvatarId and
 * setDialogMode before the view is created, and the selected id and the click listener are passed
 * to MemberAvatarAdapter. A click turns the grid index into an avatar id, reports it to the
 * listener, then closes the picker by dismissing or by the host's back press. After the first
 * layout with a nonzero width, a global layout listener adds the item spacing once and then
 * unregisters itself.
 */
package com.orange.mylivebox.fr.gui.family.fragments

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.family.AbstractFamilyActivity
import com.orange.mylivebox.fr.gui.family.adapters.MemberAvatarAdapter
import com.orange.mylivebox.fr.gui.family.adapters.MemberAvatarItemDecoration
import com.orange.tools.logger.Logger

/**
 * Fragment of Family activity
 * Permits to choose avatar for a member
 */
class MemberAvatarPickerDialogFragment : AppCompatDialogFragment() {

    private var listener: IOnIconDialogListener? = null
    private var selectedAvatarId: Int = 0
    private var recyclerView: RecyclerView? = null
    private var activity: AbstractFamilyActivity? = null // cast from parent activity
    private var isDialog: Boolean = false

    private val clickListener: MemberAvatarAdapter.IOnItemClickedListener = object : MemberAvatarAdapter.IOnItemClickedListener {

        // Indexes 0 to 9 report ids 1 to 10, so index 3 reports 4. Index 10 or higher reports 0.
        // The picker closes even when no listener is set.
        override fun onAvatarClicked(parIndex: Int) {
            if (listener != null) {
                if (parIndex < 10)
                    listener?.onAvatarClicked(parIndex + 1) // avatar ids start at 1, 0 is the default avatar
                else
                    listener?.onAvatarClicked(0)
            }
            // Dialog mode closes itself. Full-screen mode leaves through the host's back
            // navigation.
            if (isDialog)
                dismiss()
            else
                activity?.onBackPressed()
        }

    }

    /**
     * Fires on every layout pass until calculateDecoratorMargins finds a nonzero width and removes
     * it. It reads the fragment's current view, which may be null.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            calculateDecoratorMargins(view)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.i(LOG_TAG, "onCreateView")

        return inflater.inflate(R.layout.family_member_avatar_fragment, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In dialog mode the host's toolbar, title and progression are left as they are.
        if (!isDialog) {
            activity?.displayNextButtonOnToolbar(false, null, null)
            activity?.supportActionBar?.setHomeAsUpIndicator(R.drawable.navbar_picto_croix)
            activity?.supportActionBar?.setHomeActionContentDescription(R.string.common_close)

            activity?.setTitle(R.string.family_edit_avatar_activity_title)
            activity?.displayProgression(false)
        }

        // listener for item decorator calculation
        view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener)

        recyclerView = view.findViewById(R.id.family_member_avatar__grid_list)
        // The column count of 3 must match the three items and six gaps assumed in
        // calculateDecoratorMargins.
        val manager = GridLayoutManager(context, 3)


        val parent = activity

        recyclerView?.setLayoutManager(manager)
        // Without an attached host no adapter is set, and the grid stays empty.
        if (parent != null) {
            val adapter = MemberAvatarAdapter(parent, selectedAvatarId, clickListener)
            recyclerView?.setAdapter(adapter)
        }
    }


    override fun onResume() {
        super.onResume()
        activity?.showScreenRef("F_06")

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            activity = context as AbstractFamilyActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must be FamilyActivity ")
        }

    }

    /**
     * Also removes the listener when the width never became nonzero, so it does not outlive the
     * view.
     */
    override fun onDestroyView() {
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroyView()
    }

    override fun onDetach() {
        activity = null
        super.onDetach()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener hears about the dismissal only after the base class has handled it.
        listener?.onDismiss()
    }

    fun setListener(parListener: IOnIconDialogListener) {
        this.listener = parListener
    }

    fun setSelectedAvatarId(avatarId: Int) {
        this.selectedAvatarId = avatarId
    }


    fun setDialogMode(parIsDialog: Boolean) {
        this.isDialog = parIsDialog
    }

    private fun calculateDecoratorMargins(view: View?) {

        // Before layout the width is 0, so nothing is added and the listener waits for a later
        // pass.
        if (view != null &&view.width > 0) {
            val availableHorizontalMargin = resources.getDimensionPixelSize(R.dimen.default_margin)

            // In dialog mode the spacing is fixed at default_margin. In full-screen mode the
            // leftover width is split into six equal parts. For example, with a 1080px width,
            // density 3 (3 × 240px items) and an assumed 48px margin, the result is (1080 − 720 −
            // 96) / 6 = 44px.
            val availableVerticalMargin = if (this.isDialog) {
                resources.getDimensionPixelSize(R.dimen.default_margin)
            } else {
                val screenWithoutMargins =
                    // minus width of items
                    view.width -
                        3 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, resources.displayMetrics) -
                        // minus left and right static margins
                        2 * resources.getDimensionPixelSize(R.dimen.default_margin)

                // as we have 3 columns the screen will look like : |marginOut|box|marginIn|box|marginIn|box|marginOut|
                screenWithoutMargins.toInt() / 6
            }

            // Added only once. Without the listener removal that follows, every layout pass would
            // stack another decoration and widen the spacing.
            recyclerView?.addItemDecoration(MemberAvatarItemDecoration(availableHorizontalMargin, availableVerticalMargin))

            view?.getViewTreeObserver()?.removeOnGlobalLayoutListener(globalLayoutListener)
        }
    }


    /**
     * The host receives avatar ids from 0 to 10, not grid indexes, and is told when the dialog is
     * dismissed.
     */
    interface IOnIconDialogListener {
        fun onAvatarClicked(parAvatarId: Int)
        fun onDismiss()
    }

    companion object {

        private val LOG_TAG = MemberAvatarPickerDialogFragment::class.java.name
    }
}
