/*
 * Shows a device-editing form in a RecyclerView built from a list of DeviceEditItem entries:
 * headers, sub-headers, an editable text field and selectable icons. Each item's
 * DeviceEditListItemType ordinal serves as its view type, so onCreateViewHolder picks a layout
 * from it and onBindViewHolder sends the item to fillHeaderView, fillEditTextView or fillIconView.
 * User actions leave the adapter only through adapterListener, as text edits via onEditTextChanged
 * and icon taps via onIconClicked. Icon drawing reads the injected identity, so the injection in
 * init must finish before any binding. The adapter only reads itemList, and selection state lives
 * in each DeviceEditIconItem.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.orange.grd.identity.impl.Identity
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.utils.TintOption
import com.orange.mylivebox.fr.utils.fetchSVG
import javax.inject.Inject
import toothpick.ktp.KTP

class DeviceEditAdapter(private var context: Context, private var itemList: List<DeviceEditItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives text edits and icon taps; when it is null those events are ignored, because every
     * call goes through a safe call.
     */
    var adapterListener : IDeviceEditListener? = null

    /**
     * Supplies erableCenter to fetchSVG in fillIconView; being lateinit, it throws if read before
     * the injection in init.
     */
    @Inject
    lateinit var identity: Identity

    init {
        // Injects identity through the scope opened for the given context as soon as the adapter
        // is built, before RecyclerView can ask for any binding.
        KTP.openScopes(context).inject(this)
    }

    override fun getItemCount(): Int = itemList.size

    override fun getItemViewType(position: Int): Int {
        // Uses the enum ordinal as the view type, e.g. ITEM_ICON_TYPE gives 3; onCreateViewHolder
        // compares against the same ordinals, so a new enum value needs a matching branch there or
        // it hits the exception.
        return itemList[position].type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder : RecyclerView.ViewHolder
        // Header, sub-header and edit-text rows all share BasicViewHolder and differ only by
        // layout; only icon rows get IconViewHolder with cached child views.
        when (viewType) {
            DeviceEditListItemType.ITEM_HEADER_TYPE.ordinal -> holder = BasicViewHolder(LayoutInflater.from(context).inflate(R.layout.device_edition_header_item, parent, false))
            DeviceEditListItemType.ITEM_SUB_HEADER_TYPE.ordinal -> holder = BasicViewHolder(LayoutInflater.from(context).inflate(R.layout.device_edition_subheader_item, parent, false))
            DeviceEditListItemType.ITEM_EDIT_TEXT_TYPE.ordinal -> holder = BasicViewHolder(LayoutInflater.from(context).inflate(R.layout.device_edition_edittext_item, parent, false))
            DeviceEditListItemType.ITEM_ICON_TYPE.ordinal -> holder = IconViewHolder(LayoutInflater.from(context).inflate(R.layout.device_edition_icon_item, parent, false))
            else -> throw IllegalStateException("Unknown view type: $viewType")
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // Headers and sub-headers share one fill method, which then colours them differently
            // by type.
            itemList.get(position).type == DeviceEditListItemType.ITEM_HEADER_TYPE -> fillHeaderView(holder, position)
            itemList.get(position).type == DeviceEditListItemType.ITEM_SUB_HEADER_TYPE -> fillHeaderView(holder, position)
            itemList.get(position).type == DeviceEditListItemType.ITEM_EDIT_TEXT_TYPE -> fillEditTextView(holder, position)
            // The holder check gives the smart cast to IconViewHolder that fillIconView needs; an
            // icon item bound to any other holder falls through to the exception.
            itemList.get(position).type == DeviceEditListItemType.ITEM_ICON_TYPE && holder is IconViewHolder -> fillIconView(holder, position)
            else -> throw IllegalStateException("Unknown holder type: $holder")
        }
    }


    /**
     * Expects the inflated root to be a TextView; if it is not, the text is skipped but the click
     * listener and background still apply.
     */
    private fun fillHeaderView(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder.itemView as? TextView)?.text = itemList[position].text
        // Tapping a header requests focus for it; if it takes focus, the edit field loses focus
        // and its focus listener hides the keyboard.
        viewHolder.itemView.setOnClickListener {
            it.requestFocus()
        }
        // Main headers get the new_brand_grey6 background, and any other type reaching here, which
        // from onBindViewHolder means sub-headers, gets white.
        viewHolder.itemView.setBackgroundColor(when (itemList[position].type) {
            DeviceEditListItemType.ITEM_HEADER_TYPE -> ContextCompat.getColor(context, R.color.new_brand_grey6)
            else -> ContextCompat.getColor(context, R.color.new_brand_white)
        })
    }

    /**
     * Assumes the item at this position is a DeviceEditIconItem; the casts below throw
     * ClassCastException for any other item typed ITEM_ICON_TYPE.
     */
    private fun fillIconView(iconViewHolder: IconViewHolder, position: Int) {
        iconViewHolder.iconText.text = itemList[position].text
        // Fills the accessibility_device_type format string with the icon name so screen readers
        // announce the device type.
        iconViewHolder.iconImage.contentDescription = String.format(context.getString(R.string.accessibility_device_type), (itemList[position] as DeviceEditIconItem).iconContentDescription)
        iconViewHolder.itemView.setOnClickListener {
            it.requestFocus()
            // The adapter never changes isSelected itself, so the selected look changes only after
            // the caller updates the items and the rows are rebound.
            adapterListener?.onIconClicked((itemList[position] as DeviceEditIconItem).iconType)
        }

        (itemList[position] as DeviceEditIconItem).let {
            // Selected icons get TintOption.WHITE on the pressed background with white text,
            // unselected ones TintOption.GREY on the white selector with grey text; both branches
            // set all three so a recycled view never keeps the other state's style.
            if(it.isSelected) {
                iconViewHolder.iconImage.fetchSVG(context, identity.erableCenter, it.iconType, TintOption.WHITE)
                iconViewHolder.itemView.background = ContextCompat.getDrawable(context, R.drawable.btn_background_pressed)
                iconViewHolder.iconText.setTextColor(ContextCompat.getColor(context, R.color.about_new_brand_white))
            } else {
                iconViewHolder.iconImage.fetchSVG(context, identity.erableCenter, it.iconType, TintOption.GREY)
                iconViewHolder.itemView.background = ContextCompat.getDrawable(context, R.drawable.newbrand_white_button_selector)
                iconViewHolder.iconText.setTextColor(ContextCompat.getColor(context, R.color.new_brand_grey2))
            }
        }
    }

    /**
     * Runs on every rebind of the same recycled view, so it first detaches the watcher stored in
     * the view's tag; otherwise setText would fire the old watcher, reporting the bound text as a
     * user edit, and watchers would pile up.
     */
    private fun fillEditTextView(editTextViewHolder: RecyclerView.ViewHolder, position: Int) {
        (editTextViewHolder.itemView.tag as? TextWatcher)?.let { (editTextViewHolder.itemView as? EditText)?.removeTextChangedListener(it) }
        (editTextViewHolder.itemView as? EditText)?.setText(SpannableStringBuilder(itemList[position].text))

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Forwards the whole current text after each change, so the listener hears about
                // every keystroke.
                adapterListener?.onEditTextChanged(s)
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }
        (editTextViewHolder.itemView as? EditText)?.addTextChangedListener(textWatcher)
        // Stored so the next bind of this view can find and remove this exact watcher.
        editTextViewHolder.itemView.tag = textWatcher

        // Hides the keyboard when the input is validated with "done" or the enter key
        (editTextViewHolder.itemView as? EditText)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Returns without hiding the keyboard for any other action: e.g. IME_ACTION_NEXT
                // with no key event exits here, while IME_ACTION_DONE, or an Enter key event with
                // any action id, falls through.
                if (actionId != EditorInfo.IME_ACTION_DONE && (event == null || event.keyCode != KeyEvent.KEYCODE_ENTER)) {
                    return true
                }
                ((context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
                // Returning true in both paths marks every editor action as consumed, so the
                // default handling, such as moving focus on NEXT, does not run.
                return true
            }
        })

        (editTextViewHolder.itemView as? EditText)?.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                ((context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    /**
     * Only wraps the inflated view; the fill methods reach its content through itemView directly.
     */
    private inner class BasicViewHolder(editTextView: View) : RecyclerView.ViewHolder(editTextView)

    /**
     * Looks up the icon text and image once per inflated view rather than on every bind.
     */
    private inner class IconViewHolder(iconView: View) : RecyclerView.ViewHolder(iconView) {
        val iconText: TextView = iconView.findViewById(R.id.device_edition_icon_text)
        val iconImage: ImageView = iconView.findViewById(R.id.device_edition_icon_image)
    }
}
