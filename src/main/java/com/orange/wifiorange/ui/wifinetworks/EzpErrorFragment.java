/*
 * Shows the screen for a failed easy-pairing run. setupViews reads the last error code from the
 * WifiNetworkListManager singleton and fills the shared status template with an error icon and two
 * buttons. It then picks a title and message pair for that code. Retry pops the latest back-stack
 * entry; manual connection pops back through the entry named after
 * HowToGetLiveboxKeyChoiceFragment.
 */
package com.orange.wifiorange.ui.wifinetworks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.orange.mylivebox.fr.R;
import com.orange.tools.logger.Logger;
import com.orange.wifiorange.lib.WifiNetworkListManager;
import com.orange.wifiorange.ui.widget.AbstractStatusFragment;

public final class EzpErrorFragment extends AbstractStatusFragment {
    protected static final String TAG = "EzpErrorFragment";

    /** Click listener on the retry button. */
    private final View.OnClickListener mRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getFragmentManager().popBackStack();
        }
    };

    /** Click listener on the manual button. */
    private final View.OnClickListener mManualListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The inclusive flag also removes the entry whose name equals
            // HowToGetLiveboxKeyChoiceFragment's simple name, so that name must match the one used
            // when its transaction was added.
            getFragmentManager().popBackStack(HowToGetLiveboxKeyChoiceFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_status, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Filled here rather than in onCreateView, once the inflated template has been returned.
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // Check EZP error code to adjust the content to be displayed
        int error = WifiNetworkListManager.getInstance().getError();
        Logger.v(TAG, "setupViews() - Error code: " + error);

        setIconHeight(getResources().getDimensionPixelSize(R.dimen.height_element_with_status));
        setIcon(R.drawable.wifi_error);
        setButton1(R.string.btn_retry, mRetryListener, 0);
        setButton2(R.string.btn_manual_connect, mManualListener, 0);

        // Display error message
        switch (error) {
        // Some codes share a title but not a message. For example, -5, -4, and 4 or 7 all use the
        // er3 title with three different texts, while -2, 2 and 6 give the same er1 pair.
        case -8:
            setTitle(R.string.fav_ezp_error_er2_title);
            setMessageText(R.string.fav_ezp_error_er2_msg);
            break;
        case -2:
        case 2:
        case 6:
            setTitle(R.string.fav_ezp_error_er1_title);
            setMessageText(R.string.fav_ezp_error_er1_msg);
            break;
        case -5:
            setTitle(R.string.fav_ezp_error_er3_title);
            setMessageText(R.string.fav_ezp_error_er3c_msg);
            break;
        case -4:
            setTitle(R.string.fav_ezp_error_er3_title);
            setMessageText(R.string.fav_ezp_error_er3_msg);
            break;
        case 4:
        case 7:
            setTitle(R.string.fav_ezp_error_er3_title);
            setMessageText(R.string.fav_ezp_error_er3b_msg);
            break;
        case 1:
        case 5:
        // Codes 1 and 5, and any unlisted code such as 0 or 3, get the er2 title with the er2b
        // message. Only -8 pairs er2 with the plain er2 message.
        default:
            setTitle(R.string.fav_ezp_error_er2_title);
            setMessageText(R.string.fav_ezp_error_er2b_msg);
            break;
        }
    }

}
