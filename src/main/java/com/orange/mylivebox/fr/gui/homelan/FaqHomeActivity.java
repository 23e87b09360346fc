/*
 * Shows a menu of three tiles (Livebox placement, extender, TV) declared in the layout, and swaps
 * in one content fragment at a time in place of that menu. openFrag first empties the back stack,
 * then adds the new fragment with its class name as both tag and back-stack name, so onBackPressed
 * and isDisplayingFrag can find the top fragment by that name. Back navigation first offers the
 * press to an IOptimizeHomeFragment, then pops one entry and restores the menu once the stack is
 * empty. goBackToPreviousFragment pops only while mVisible is true, which is between onPostResume
 * and onSaveInstanceState.
 */
package com.orange.mylivebox.fr.gui.homelan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.advices.LiveboxLocationAdviceActivity;
import com.orange.mylivebox.fr.gui.advices.WifiRepeaterAdviceActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.homelan.faq.FaqTVFragment;
import com.orange.mylivebox.fr.gui.homelan.faq.IFaqActivity;
import com.orange.tools.logger.Logger;

public class FaqHomeActivity extends AbstractGrdToothpickFragmentActivity implements IFaqActivity {
    private static final String LOG_TAG = FaqHomeActivity.class.getName();

    /***************** Extras ******************/
    public static final String PARAM_CALLED_FROM_MAP = "PARAM_CALLED_FROM_MAP";
    /***************** Extras End ******************/

    private boolean mVisible = false; // Necessary for a safe call of fragment transaction:
    private boolean mCalledFromMap = false;

    private OptimizeHomeLiveboxTileFragment mLiveboxTileFragment;
    private OptimizeHomeExtenderTileFragment mExtenderTileFragment;
    private OptimizeHomeTVTileFragment mTVTileFragment;
    private View mSelectedView;
    private View mMainContent;
    private View mSubContent;
    private ScrollView mScrollView;
    /**
     * Allows to control whether FaqHomeActivity should add to back stack frag actually pushed.
     */
    private boolean mAddFragmentToBackStack = true;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "entering");
        super.onCreate(savedInstanceState);
        initLayoutAndActionbar(R.layout.homelan_faq_home_activity);

        // Set title
        setTitle(R.string.homelan_faq_home__title);
        showScreenRef("HL_06");

        // Tiles are looked up by container id, so the layout must host these exact fragment
        // classes there or the casts fail.
        mLiveboxTileFragment = (OptimizeHomeLiveboxTileFragment) getSupportFragmentManager().findFragmentById(R.id.homelan_faq_home__Livebox_tile__root);
        mExtenderTileFragment = (OptimizeHomeExtenderTileFragment) getSupportFragmentManager().findFragmentById(R.id.homelan_faq_home__extender_tile__root);
        mTVTileFragment = (OptimizeHomeTVTileFragment) getSupportFragmentManager().findFragmentById(R.id.homelan_faq_home__tv_tile__root);

        mScrollView = (ScrollView) findViewById(R.id.homelan_faq_home__fragment_content__scrollview);
        mMainContent = findViewById(R.id.homelan_faq_home__fragment_menu);
        mSubContent = findViewById(R.id.homelan_faq_home__fragment_content);

        // Hide tiles' info icon
        mExtenderTileFragment.hideHelpIcon();
        mLiveboxTileFragment.hideHelpIcon();
        mTVTileFragment.hideHelpIcon();

        Logger.d(LOG_TAG, "returning");
    }

    @Override
    protected final void onPostResume() {
        super.onPostResume();
        mVisible = true;
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mVisible = false;
    }

    @Override
    public final void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An empty back stack means only the menu is showing, so the default back action runs.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            final FragmentManager.BackStackEntry fragmentEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            final String fragmentTag = fragmentEntry.getName();
            // The entry name equals the tag openFrag used, both being the fragment's class name,
            // which is what lets this lookup find the fragment on screen.
            final Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentTag);

            if (currentFragment instanceof IOptimizeHomeFragment) {
                // A fragment returning false has not consumed the press, so one entry is popped
                // instead; fragments not implementing the interface go straight to the pop.
                if (!((IOptimizeHomeFragment) currentFragment).handleOnBackPressed()) {
                    goBackToPreviousFragment();
                }
            } else {
                goBackToPreviousFragment();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Open the Frag given as a parameter
     *
     * @param parFrag - fragment to open
     */
    public final void openFrag(Fragment parFrag) {
        Logger.d(LOG_TAG, "entering");

        // Remove completly the right fragment before openning
        cleanRightFragmentBefore();

        // openning of new one
        FragmentManager fragManager = getSupportFragmentManager();
        // The stack was emptied just above, so when the entry is added it becomes the only one,
        // and a single back press returns to the menu.
        FragmentTransaction trans = fragManager.beginTransaction();
        trans.replace(R.id.homelan_faq_home__fragment_content, parFrag, parFrag.getClass().getName());
        // When false, the new fragment replaces the old one without a back entry, so onBackPressed
        // sees an empty stack and runs the default back action.
        if (mAddFragmentToBackStack) {
            trans.addToBackStack(parFrag.getClass().getName());
        }

        trans.commit();

        // Visibility switches right away, even though commit runs the transaction later.
        mSubContent.setVisibility(View.VISIBLE);
        mMainContent.setVisibility(View.GONE);
    }

    private void cleanRightFragmentBefore() {
        Logger.d(LOG_TAG, "entering");

        FragmentManager fragManager = getSupportFragmentManager();
        // popBackStackImmediate returns false once nothing is left to pop, so the loop empties the
        // stack; with two entries the calls return true, true, then false.
        boolean bStackContinue = fragManager.popBackStackImmediate();
        Logger.d(LOG_TAG, "Popped once.");

        while (bStackContinue) {
            bStackContinue = fragManager.popBackStackImmediate();
            Logger.d(LOG_TAG, "Popped once.");
        }

    }

    /**
     * Return true if the given Frag is already on the top of the back stack.
     *
     * @param parFrag - Fragment to check
     * @return - true if the fragment is the top of the stack
     */
    private boolean isDisplayingFrag(Class parFrag) {
        Logger.d(LOG_TAG, "isDisplayingFrag(parFrag = [" + parFrag + "])entering");

        boolean bReturn = false;

        FragmentManager fragManager = getSupportFragmentManager();

        if ((fragManager != null) && (fragManager.getBackStackEntryCount() > 0)) {
            final FragmentManager.BackStackEntry fragmentEntry = fragManager.getBackStackEntryAt(fragManager.getBackStackEntryCount() - 1);
            final String fragmentTag = fragmentEntry.getName();
            final Fragment currentFragment = fragManager.findFragmentByTag(fragmentTag);

            if (currentFragment != null) {
                // Only an exact class match counts, so a subclass of parFrag does not match, and a
                // tag with no fragment yields false.
                bReturn = (currentFragment.getClass() == parFrag);
            }
        }
        Logger.d(LOG_TAG, "returning = " + bReturn);

        return bReturn;
    }

    @Override
    public final void goBackToPreviousFragment() {
        Logger.d(LOG_TAG, "entering");

        if (mVisible) {
            FragmentManager fragManager = getSupportFragmentManager();
            // Going back to the previous fragment
            fragManager.popBackStackImmediate();
            // Once the last entry is gone, the menu is shown again. The title and screen reference
            // are reset only if an action bar exists, while the menu and content visibility are
            // swapped in either case.
            if (fragManager.getBackStackEntryCount() <= 0) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(R.string.homelan_faq_home__title);
                    showScreenRef("HL_06");
                }

                // Refresh menu display
                mMainContent.setVisibility(View.VISIBLE);
                mSubContent.setVisibility(View.GONE);
            }
        } else {
            Logger.v(LOG_TAG, "Cannot perform popBackStackImmediate() while application is not visible.");
        }
    }

    /**
     * Open Wifi Repeater Advice activity
     */
    @Override
    public final void openWifiRepeaterAdvice() {
        Logger.d(LOG_TAG, "entering");
        // Advice screens open as separate activities rather than inside the content area.
        Intent intent = new Intent(this, WifiRepeaterAdviceActivity.class);
        startActivity(intent);
    }

    @Override
    public void goBackToOptimizeHome() {
    }

    @Override
    public void openFragEndFaq() {

    }

    /**
     * Open frag TV faq with Faq List
     *
     * @return - the opened tv faq
     */
    @Override
    public final FaqTVFragment openFragTVFaq() {
        Logger.d(LOG_TAG, "entering");

        // The fragment is returned so the caller can work with it; commit is asynchronous, so the
        // fragment may not be attached yet when this returns.
        FaqTVFragment fragmentToReturn = new FaqTVFragment();
        openFrag(fragmentToReturn);

        return fragmentToReturn;
    }

    @Override
    public final void openLiveboxLocationAdvice() {
        Logger.d(LOG_TAG, "entering");

        Intent intent = new Intent(this, LiveboxLocationAdviceActivity.class);
        startActivity(intent);
    }
}
