/*
 * Shows the child-rules explanation page. onCreate inflates the layout, re-styles five rule texts
 * in place and wires a link that opens an external URL. onResume re-applies up navigation and the
 * screen reference each time the page returns to the foreground.
 */
package com.orange.mylivebox.fr.gui.devices.explanations

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.utils.setOrangeText
import com.orange.mylivebox.fr.utils.setStyledText
import javax.inject.Inject

class InternetRestrictionsChild : AbstractGrdToothpickFragmentActivity() {

    companion object {
        private const val SCREEN_REF = "EH_06"
    }

    /**
     * This is read only inside the click listener, so it must be injected before the first tap;
     * otherwise Kotlin throws on the uninitialized lateinit.
     */
    @Inject
    lateinit var erableCenter: IErableCenter



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This call comes before the findViewById lookups below, which can only find views in a
        // layout already attached to the activity.
        initLayoutAndActionbar(R.layout.internet_restrictions_child)

        setTitle(R.string.internet_restrictions_header)

        val textRule1 = findViewById<TextView>(R.id.text_rule_1)
        // Each rule re-reads the text the layout already holds and passes it back with the same
        // color and flag, so all five rules are styled identically.
        textRule1.setStyledText(textRule1.text.toString(), R.color.new_brand_black, true)
        val textRule2 = findViewById<TextView>(R.id.text_rule_2)
        textRule2.setStyledText(textRule2.text.toString(), R.color.new_brand_black, true)
        val textRule3 = findViewById<TextView>(R.id.text_rule_3)
        textRule3.setStyledText(textRule3.text.toString(), R.color.new_brand_black, true)
        val textRule4 = findViewById<TextView>(R.id.text_rule_4)
        textRule4.setStyledText(textRule4.text.toString(), R.color.new_brand_black, true)
        val textRule5 = findViewById<TextView>(R.id.text_rule_5)
        textRule5.setStyledText(textRule5.text.toString(), R.color.new_brand_black, true)

        findViewById<TextView>(R.id.more_button_child).setOrangeText()

        findViewById<TextView>(R.id.more_button_child).setOnClickListener {
            // The URL is fetched on every tap rather than cached, so each click uses whatever
            // getUrl returns at that moment.
            val moreInfosIntent = Intent(Intent.ACTION_VIEW,Uri.parse(erableCenter.getUrl("urlWifiSchedulerLivingGov")))
            startActivity(moreInfosIntent)
        }
    }

    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        showScreenRef(SCREEN_REF)
    }

}
