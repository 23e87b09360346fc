/*
 * Entry screen of the connection assistant. It sets the activity title and, when its button is
 * pressed, picks the next step from the selected Livebox type. It records the matching box type in
 * the WifiNetworkListManager singleton, then replaces the assistant frame with the next fragment
 * on the back stack. The button label is chosen when the view is created, while the next step is
 * chosen from the configuration at click time.
 */
package com.orange.wifiorange.ui.wifinetworks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.wifiorange.lib.WifiNetworkListManager;

import javax.inject.Inject;

/**
 * Information screen that tells the user the assistant will help to connect to the Livebox.
 */
public class WelcomeInAssistantFragment extends AbstractToothpickFragment {

    //Data model
    @Inject
    IGrdConfiguration mAppConfiguration;

    //Views
    private Button button;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_welcome_in_assistant, container, false);

        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the activity title, not a view inside this fragment, so every screen in the same
        // activity shares it until another screen changes it.
        getActivity().setTitle(R.string.connection_assistant_title);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        button = (Button)view.findViewById(R.id.fragment_welcome_in_assistant_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play, MIB4, the three Funbox types and Fiberbox all count as
                // BoxType.LIVEBOX_PLAY and continue to TagSearchFragment. LIVEBOX_2 goes to
                // ButtonLocationFragment. Any other value, LIVEBOX_OTHER included, records UNKNOWN
                // and opens BoxChoiceFragment so the user picks the box.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                AbstractToothpickFragment fragment;

                //Will start the Fragment corresponding to the intended Livebox
                switch (mAppConfiguration.getSeletectedLiveboxType()) {
                    case LIVEBOX_PLAY:
                    case LIVEBOX_MIB4:
                    case FUNBOX_1:
                    case FUNBOX_2:
                    case FUNBOX_3:
                    case FIBERBOX:
                        // The box type is stored in the singleton before the transaction is
                        // committed.
                        WifiNetworkListManager.getInstance().setBoxType(WifiNetworkListManager.BoxType.LIVEBOX_PLAY);
                        fragment = new TagSearchFragment();
                        break;
                    case LIVEBOX_2:
                        WifiNetworkListManager.getInstance().setBoxType(WifiNetworkListManager.BoxType.LIVEBOX_2);
                        fragment = new ButtonLocationFragment();
                        break;
                    default:
                        WifiNetworkListManager.getInstance().setBoxType(WifiNetworkListManager.BoxType.UNKNOWN);
                        fragment = new BoxChoiceFragment();
                        break;
                }
                // The back stack entry is named "WelcomeInAssistantFragment", so Back returns to
                // this welcome screen.
                fragmentManager.beginTransaction().replace(R.id.livebox_connection_frame_layout, fragment).addToBackStack(getClass().getSimpleName()).commit();
            }
        });

        // Change button content unless LIVEBOX_OTHER
        if (mAppConfiguration.getSeletectedLiveboxType() != IGrdConfiguration.LiveboxType.LIVEBOX_OTHER) {
            // For LIVEBOX_OTHER the button keeps the text set in the layout.
            button.setText(R.string.btn_continue);
        }
    }
}
