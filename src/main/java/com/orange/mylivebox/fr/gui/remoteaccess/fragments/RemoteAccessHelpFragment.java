/*
 * Shows the remote access help screen, whose text depends on whether creating an account is
 * mandatory, with a button that opens a web page for creating a secondary account. The activity is
 * captured on attach and cleared on detach; setIsCreationMandatory must run before the view is
 * created for the right text, and onResume sets the title, screen reference and, in mandatory mode
 * only, the page tracking.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.remoteaccess.RemoteAccessActivity;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;

import javax.inject.Inject;

public final class RemoteAccessHelpFragment extends AbstractToothpickFragment
{
    /**
     * Holds the host activity between onAttach and onDetach; onResume uses it without a null
     * check, relying on resume only happening while attached.
     */
    private RemoteAccessActivity mActivity;
    private Button mCreateButton;
    private TextView mTextView;
    @Inject
    IIdentity mIdentity;
    @Inject
    ITrackingManager mTrackingManager;

    /**
     * Flag used to know if the fragment is used on the mandatory mode or on optional
     */
    private boolean isMandatory;


    @Override
    public void onAttach(final Context pContext)
    {
        super.onAttach(pContext);
        try{
            mActivity = (RemoteAccessActivity) pContext;
        }
        catch (ClassCastException e)
        {
            // Rethrows with a message naming the context that is not a RemoteAccessActivity, so
            // any other host fails at attach time.
            throw new ClassCastException(pContext.toString() +  " must extend IRemoteAccessActivity");
        }
    }


    @Override
    public void onDetach()
    {
        mActivity = null;
        super.onDetach();
    }


    @Override
    public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer, final Bundle pSavedInstanceState)
    {
        super.onCreateView(pInflater, pContainer, pSavedInstanceState);
        // The instance is not kept across configuration changes, so isMandatory, a plain field not
        // saved to the bundle, goes back to false unless set again on the new instance.
        setRetainInstance(false);

        return pInflater.inflate(R.layout.remote_access_help__fragment, pContainer, false);
    }


    @Override
    public void onViewCreated(final View pRootView, final Bundle pSavedInstanceState)
    {
        super.onViewCreated(pRootView, pSavedInstanceState);

        // Find all view in the current scene
        mCreateButton = pRootView.findViewById(R.id.remote_access_help__create__button);
        mTextView = pRootView.findViewById(R.id.remote_access_help__label);
        mCreateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // The URL comes from the identity service under the key urlSecondaryAccount and is
                // opened with an ACTION_VIEW intent, letting the system pick the app that shows
                // it.
                final String url = mIdentity.getErableCenter().getUrl("urlSecondaryAccount");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        // Read once when the view is built; changing the flag later does not change the displayed
        // text until the view is recreated.
        if (isMandatory)
        {
            mTextView.setText(getResources().getString(R.string.remote_access_help_text_label_forced));
        }
        else
        {
            mTextView.setText(getResources().getString(R.string.remote_access_help_text_label_choice));
        }

    }



    @Override
    public void onResume()
    {
        super.onResume();
        mActivity.setTitle(R.string.remote_access_title);
        mActivity.showScreenRef("RAA_06");
        // Only the mandatory mode records a page view; the optional mode sends no tracking here.
        if (isMandatory)
        {
            mTrackingManager.track(TrackingPage.REMOTE_ALL_ACCOUNT_AUTHORIZED_HELP);
        }
    }

    /**
     * set the flag if the fragment is used on mandatory mode or optional
     * @param isCreationMandatory Flag used to know if the creation of mylivebox account is mandatory or not
     */
    public void setIsCreationMandatory(final boolean isCreationMandatory)
    {
        // Call before the view is created so the matching help text is chosen; onResume reads the
        // flag again on every resume.
        isMandatory = isCreationMandatory;
    }

}
