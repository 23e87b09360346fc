/*
 * Shows a list of Livebox models supplied by a subclass and stores the tapped model in the
 * injected configuration before moving to the next connection step. onActivityCreated puts the
 * subclass's array into the companion field and only then builds the adapter from that field, so
 * the order of those two calls matters. Each row takes its label, image and accessibility text
 * from the hosting LiveboxConnectionActivity. A tap saves the model, then replaces the connection
 * frame with HowToGetLiveboxKeyChoiceFragment and keeps this step on the back stack.
 */
package com.orange.wifiorange.ui.wifinetworks

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import javax.inject.Inject

abstract class AbstractBoxChoiceFragment : AbstractToothpickFragment(), AdapterView.OnItemClickListener {

    /**
     * To Inject
     */
    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration

    /**
     * Inflates the box choice layout without attaching it, because the fragment manager attaches
     * the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_box_choice, container, false)


    override fun onViewCreated(view: View, savedInstance: Bundle?) {
        super.onViewCreated(view, savedInstance)
        // If the layout has no title label, the safe call skips the text instead of failing.
        requireView().findViewById<TextView>(R.id.fragment_box_choice__label)
                ?.let { it.setBoldOrangeText(R.string.box_choice_title) }
    }

    override fun onResume() {
        // The screen reference is reported only when the host is an
        // AbstractGrdToothpickFragmentActivity; other hosts skip it.
        super.onResume()
        (activity as? AbstractGrdToothpickFragmentActivity)?.showScreenRef("IN_102d")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This must run before setupViews, since BoxesAdapter reads the companion array with !!
        // and would throw while it is still null.
        mBoxTypes = getSupportedLiveboxTypes()
        setupViews()
    }

    private fun setupViews() {
        requireView().findViewById<ListView>(R.id.fragment_box_choice_container)?.adapter =
                BoxesAdapter(activity!!)
        // Registering this fragment as the listener routes row taps to onItemClick.
        requireView().findViewById<ListView>(R.id.fragment_box_choice_container)?.onItemClickListener = this
        activity?.setTitle(R.string.install_ask_for_box_model)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {

        // The adapter's items are the LiveboxType array, so the tapped position maps straight to
        // an element; position 1 yields the second type returned by getSupportedLiveboxTypes.
        val boxType = parent.getItemAtPosition(position) as IGrdConfiguration.LiveboxType
        mAppConfiguration.setSelectedLiveboxType(boxType)

        val fm = activity?.supportFragmentManager
        val nextFragment: Fragment = HowToGetLiveboxKeyChoiceFragment()

        // The back stack entry is named after the runtime subclass, so Back returns to this list.
        fm?.beginTransaction()
                ?.replace(R.id.livebox_connection_frame_layout, nextFragment)
                ?.addToBackStack(javaClass.simpleName)
                ?.commit()

    }

    /**
     * Subclasses decide which models are offered, and the list shows them in the array's order.
     */
    protected abstract fun getSupportedLiveboxTypes(): Array<IGrdConfiguration.LiveboxType>

    private inner class BoxesAdapter(activity: Activity) : ArrayAdapter<IGrdConfiguration.LiveboxType>(activity, R.layout.box_grid_item, R.id.box_grid_item_name, mBoxTypes!!) {

        // super.getView inflates or reuses the row and fills the name view with the item's default
        // text; the lines below then overwrite it.
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            (activity as LiveboxConnectionActivity?)?.let { activity ->
                val item = getItem(position)
                // getName returns a string resource id, which serves as the label here and is
                // resolved again for the content description.
                view.findViewById<TextView>(R.id.box_grid_item_name)?.setBoldOrangeText(activity.getName(item))
                view.findViewById<ImageView>(R.id.box_grid_item_img)?.setImageResource(activity.getDrawableId(item))
                view.contentDescription = context.getString(activity.getName(item)) + this@AbstractBoxChoiceFragment.activity?.getString(R.string.accessibility_click_info)
            }
            return view
        }
    }

    /**
     * Because the array lives in the companion, every instance of every subclass shares it, and
     * the latest onActivityCreated call decides its contents.
     */
    companion object {
        /**
         * Matches the boxtype position in the list to the id in the configuration
         */
        private var mBoxTypes: Array<IGrdConfiguration.LiveboxType>? = null
    }
}
