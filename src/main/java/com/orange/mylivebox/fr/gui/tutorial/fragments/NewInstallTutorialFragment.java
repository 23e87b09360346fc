/*
 * Shows one tutorial page built from an IScreenEnum constant. getInstance stores the page position
 * and a new-install flag in the fragment arguments. onCreate reads them back and picks the
 * constant from NewInstallTutorialScreenEnum when the flag is true, or from
 * NotNewInstallTutorialScreenEnum otherwise. onCreateView inflates the layout and finds the image
 * view, then onViewCreated finds the other views and fills them from that constant, so mScreen
 * must be set in onCreate before the view is built. The start button hands its clicks to a
 * TutorialFragment found by tag or to a hosting TutorialActivity.
 */
package com.orange.mylivebox.fr.gui.tutorial.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.mylivebox.fr.gui.startup.dialogs.TutorialFragment;
import com.orange.mylivebox.fr.gui.tutorial.TutorialActivity;
import com.orange.tools.logger.Logger;

public class NewInstallTutorialFragment extends AbstractToothpickFragment
{
    /*
	 * Constants
	 * ****************************************************************************************************************
	 */

    private static final String LOG_TAG = NewInstallTutorialFragment.class.getName();

    /**
     * Argument key for the zero-based page position, used as an index into the chosen enum's
     * values().
     */
    private static final String SCREEN_ARGUMENT = "screen_argument";

    /**
     * Argument key for the flag that chooses which screen enum the position is looked up in.
     */
    private static final String NEWINSTALL_ARGUMENT = "newinstall_argument";

	/*
     * Attributes
	 * ****************************************************************************************************************
	 */

    private IScreenEnum mScreen;

    /**
     * Made visible only when the screen gives a positive "new" tag resource ID.
     */
    private TextView mNewsTextView;

    private Button mStartButton;

    /**
     * Assigned in onCreateView, unlike the other views, which are found in onViewCreated.
     */
    private ImageView mImage;

    private View mRootLayout;

    private TextView mTitle;

    /*
     * Methods
     * ****************************************************************************************************************
     */

    public static NewInstallTutorialFragment getInstance(int screen, boolean newInstall)
    {
        NewInstallTutorialFragment fragment = new NewInstallTutorialFragment();
        // Values go through the arguments Bundle so they come back when the system recreates the
        // fragment with its no-argument constructor.
        Bundle arguments = new Bundle();
        arguments.putInt(SCREEN_ARGUMENT, screen);
        arguments.putBoolean(NEWINSTALL_ARGUMENT, newInstall);
        fragment.setArguments(arguments);
        return fragment;
    }

    /*
     * @see androidx.fragment.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null)
        {
            // Bundle.getInt returns 0 and getBoolean returns false for a missing key, so a bundle
            // without these entries resolves to the first update screen.
            int screenNumber = this.getArguments().getInt(SCREEN_ARGUMENT);
            boolean newInstall = this.getArguments().getBoolean(NEWINSTALL_ARGUMENT);

            if (newInstall)
            {
                // A position at or past the number of constants is logged and leaves mScreen
                // unset.
                if (screenNumber < NewInstallTutorialScreenEnum.values().length)
                {
                    this.mScreen = NewInstallTutorialScreenEnum.values()[screenNumber];
                }
                else
                {
                    Logger.e(LOG_TAG, "Impossible screen number");
                }
            }
            else
            {
                // Same lookup against the update screens; for example, position 1 gives
                // UPDATE_SECOND_SCREEN.
                if (screenNumber < NotNewInstallTutorialScreenEnum.values().length)
                {
                    this.mScreen = NotNewInstallTutorialScreenEnum.values()[screenNumber];
                }
                else
                {
                    Logger.e(LOG_TAG, "Impossible screen number");
                }
            }
        }
        else
        {
            // With no arguments no screen is chosen, and the problem is only logged.
            Logger.e(LOG_TAG, "Missing mandatory arguments");
        }
    }

    /*
     * @see androidx.fragment.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        this.mRootLayout = view.findViewById(R.id.tutorial_layout);
        this.mNewsTextView = view.findViewById(R.id.tutorial_new_tag);
        this.mStartButton = view.findViewById(R.id.tutorial_start_button);
        this.mTitle = view.findViewById(R.id.tutorial_title);

        // Background, image, title, tag and button label all come from the IScreenEnum constant
        // chosen in onCreate. The background takes a color resource ID through
        // setBackgroundResource.
        mRootLayout.setBackgroundResource(this.mScreen.getBackgroundColor());
        mImage.setImageDrawable(getResources().getDrawable(this.mScreen.getResImage()));
        mTitle.setText(this.mScreen.getResTitle());

        // Every constant shown passes -1 here; -1 > 0 is false, so the tag is set to GONE, which
        // also frees its space in the layout.
        if (this.mScreen.getResNewFlag() > 0)
        {
            mNewsTextView.setVisibility(View.VISIBLE);
            mNewsTextView.setText(this.mScreen.getResNewFlag());
        }
        else
        {
            mNewsTextView.setVisibility(View.GONE);
        }

        mStartButton.setText(this.mScreen.getResButtonText());

        this.mStartButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // getActivity returns null once the fragment is detached, so a click arriving then
                // is ignored.
                if (getActivity() != null)
                {
                    // The click is forwarded to the TutorialFragment registered under this tag, else
                    // to the TutorialActivity hosting the page. Otherwise the click does nothing.
                    Fragment tourFragment = getActivity().getSupportFragmentManager().findFragmentByTag(DialogsTags.TUTORIAL_TAG);
                    if (tourFragment instanceof TutorialFragment)
                    {
                        ((TutorialFragment) tourFragment).onButtonClick();
                    }
                    else if (getActivity() instanceof TutorialActivity)
                    {
                        ((TutorialActivity) getActivity()).onButtonClick();
                    }
                }
            }
        });
    }

    /*
     * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.tutorial_fragment_new_install, container, false);
        // Found here, so mImage is already set when onViewCreated loads the drawable into it.
        mImage = view.findViewById(R.id.tutorial_image);

        return view;
    }
}
