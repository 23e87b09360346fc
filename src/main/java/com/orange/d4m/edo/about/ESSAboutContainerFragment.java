/*
 * Hosts the about screen's child fragments: a menu fragment in container_landscape_fragment1 and,
 * depending on the display mode and orientation, a web view fragment that either replaces the menu
 * in that same container (one panel) or sits beside it in container_landscape_fragment2 (two
 * panels). Shared state is kept in the object returned by ESSAboutMenu.getInstance and its
 * preferences, where "first_launch" decides whether the menu or the last page opens and
 * "saved_menu_index" holds the selected item. onInflate and onActivityCreated read the display
 * mode, set the requested orientation and build the first layout through setFragmentsOnCreate.
 * onMenuItemSelected then either starts a separate activity or shows the page, and onBackPressed
 * swaps a page back to the menu. Title changes go through onPageChange to the action bar and the
 * registered ContainerFragmentListener.
 */
package com.orange.d4m.edo.about;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orange.essentials.otb.OtbActivity;

import java.util.List;

/**
 * This is the  Fragment that manages the container for each
 * left navigation fragment and right webview fragment on one fragment (useful when in landscape mode when the app screen is large enough)
 * or if the screen is not large enough, one unique fragment (the left navigation fragment)
 */
public class ESSAboutContainerFragment extends Fragment implements ESSAboutMenuFragment.MenuFragmentListener,
        ESSAboutWebViewFragment.WebViewFragmentListener {
    /**
     * commit identifier of this library
     */
    public  String getCommitAppInfo() { return "7bfa5fc"; }
    /**
     * the Log TAG
     */
    public static final String TAG = "ESSAboutContainerFragment";

    /**
     * Style resource for the inflated views; set to the light about theme in onInflate, then
     * replaced in onCreateView by the theme held by ESSAboutMenu.
     */
    private int themeId;
    /**
     * True while both panels are shown; set by setFragmentsOnCreate and reported to the child
     * fragments through isMultiPanelDisplay.
     */
    private boolean mMultiPanel = false;
    private ESSAboutMenu mMenu = null;
    /**
     * Position of the selected menu item; the child fragments read it through
     * onMenuFragmentCreated and onWebviewFragmentCreated.
     */
    private int mMenuIndex;
    /**
     * Child fragment manager, fetched again before each transaction that needs it.
     */
    private FragmentManager mFragmentMgr;
    /**
     * Cached child fragments, rebuilt by getAllFragments; fragWebFirst is a page in the first
     * container, fragWebSecond a page in the second.
     */
    private ESSAboutMenuFragment fragMenu = null;
    private ESSAboutWebViewFragment fragWebFirst = null;
    private ESSAboutWebViewFragment fragWebSecond = null;
    //resource id of the items list
    int mResourceId;
    // first launch parameter used in switch mode and 1st panel of landscape mode
    private boolean mFirstLaunch;
    //display mode value set by user
    private ESSAboutMenu.DisplayModeValue mDisplayMode;
    /**
     * Static, so it is shared by every instance of this class and outlives fragment re-creation;
     * set when an item opens a separate activity, so that onResume resets the page on return and
     * then clears it.
     */
    private static boolean mSpecificItemSelected = false;
    /**
     * Receives page titles and is passed to the web view fragments for link clicks; every caller
     * of onPageChange checks it for null first.
     */
    private ContainerFragmentListener fragmentListener = null;

    /**
     * Host callbacks: linkClicked takes a URL, onSwitchButtonClicked a switch state and
     * onPageChange each new page title.
     */
    public interface ContainerFragmentListener {
        public void linkClicked(String url);

        public void onSwitchButtonClicked(boolean switchState);

        public void onPageChange(String page);
    }

    /**
     * Runs when the fragment is declared in a layout: reads AboutDisplayMode from the XML
     * attributes (0 when absent, mapped through DisplayModeValue.fromId) and stores it on the
     * ESSAboutMenu instance obtained with the light theme.
     */
    @Override
    public void onInflate(Context context, AttributeSet attributeSet, Bundle savedInstanceState) {
        super.onInflate(context, attributeSet, savedInstanceState);
        Context appContext = context.getApplicationContext();

        TypedArray a = appContext.obtainStyledAttributes(attributeSet, R.styleable.AboutCustomAttributes);
        themeId = R.style.AboutTheme_Light;
        mDisplayMode = ESSAboutMenu.DisplayModeValue.fromId(a.getInt(R.styleable.AboutCustomAttributes_AboutDisplayMode, 0));
        // The TypedArray has to be recycled once its values are read.
        a.recycle();

        mMenu = ESSAboutMenu.getInstance(context, themeId);
        mMenu.setDisplayMode(mDisplayMode);
    }

    /**
     * onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // You can add sub-fragment in the parent fragment
        Context c = getActivity().getApplicationContext();

        // Wrapping the application context in the theme stored by ESSAboutMenu makes the cloned
        // inflater apply that theme to the container layout.
        themeId = ESSAboutMenu.getInstance(c).getTheme();
        Context ec = new ContextThemeWrapper(c, themeId);
        LayoutInflater localInflater = inflater.cloneInContext(ec);
        return localInflater.inflate(R.layout.appinfo_containerfragment, container, false);
    }

    /**
     * onActivityCreated
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Reloads the menu and its display mode here, so a mode given to setDisplayMode or read in
        // onInflate reaches the layout code below.
        super.onActivityCreated(savedInstanceState);
        mMenu = ESSAboutMenu.getInstance(getActivity().getApplicationContext());
        mDisplayMode = mMenu.getDisplayMode();
        int defaultPage = mMenu.getMenuDefaultPageIndex();

        // A listener passed to setListener on this instance takes priority; otherwise the one
        // stored on the menu is used.
        if (fragmentListener == null) {
            fragmentListener = mMenu.getListener();
        }
        // Coming back after an item opened another activity forces first-launch behaviour;
        // otherwise the stored flag decides, and it counts as true when it has never been written.
        if (!mSpecificItemSelected) {
            // if no other activity started from left navigation item menu
            mFirstLaunch = mMenu.getPreferences().getBoolean("first_launch", true);
        }
        // if other activity started from left navigation menu
        else {
            mFirstLaunch = true;
        }

        //recover menuIndex variable after screen rotation
        if (savedInstanceState != null) {
            mMenuIndex = savedInstanceState.getInt("saved_menu_index");
        }
        // On first launch the menu's default page index replaces any index restored from the saved
        // state.
        if (mFirstLaunch) {
            mMenuIndex = defaultPage;
        }

        // PORTRAIT and LANDSCAPE lock the activity orientation; any other mode leaves it
        // unspecified, and setFragmentsOnCreate then picks the layout from the current
        // orientation.
        if(mDisplayMode==ESSAboutMenu.DisplayModeValue.PORTRAIT){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if(mDisplayMode==ESSAboutMenu.DisplayModeValue.LANDSCAPE){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The transaction is opened before getAllFragments re-reads the children already attached,
        // so that setFragmentsOnCreate can reuse them and commit it.
        mFragmentMgr = getChildFragmentManager();
        FragmentTransaction ft = mFragmentMgr.beginTransaction();

        //get all present fragments
        getAllFragments(mFragmentMgr);
        //call of method setFragmentsOnCreate
        setFragmentsOnCreate(ft);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        // With no menu fragment cached there is no item list to refresh.
        if(fragMenu==null){
            super.onResume();
            return;
        }
        // Special case
        // if came from another activity
        if (mSpecificItemSelected) {
            // if in landscape mode
            if (fragWebSecond != null) {
                // Back from a separate activity with two panels: the right page and the menu
                // selection return to item 0, and the title becomes the about label on first
                // launch, otherwise item 0's label.
                fragWebSecond.loadUrl(mMenu.getMenuItemPageUrl(0));
                fragMenu.setSelectedIndex(0);
                fragMenu.resetItemsList(mMenu.getMenuLabelsList());
                if (fragmentListener != null) {
                    if (mFirstLaunch) {
                        onPageChange(getResources().getString(R.string.about_actionbar_about_label));
                    } else {
                        onPageChange(mMenu.getMenuItemPageLabel(0));
                    }
                }
            }
            // if in portrait mode
            else if (fragmentListener != null) {
                // One panel: only the title is reset to the about label.
                onPageChange(getResources().getString(R.string.about_actionbar_about_label));
            }
            // Cleared so that later resumes take the plain refresh branch.
            mSpecificItemSelected=false;
        }else{
            // A normal resume only reloads the menu labels.
            fragMenu.resetItemsList(mMenu.getMenuLabelsList());
        }
        super.onResume();
    }


    /**
     * setItemsList
     *
     * @param resourceId
     */
    public void setItemsList(int resourceId) {
        // Keeps the resource id and has ESSAboutMenu build its items from it; mMenu must already
        // be set by onInflate or onActivityCreated.
        mResourceId = resourceId;
        mMenu.initItemsList(getActivity().getApplicationContext(), resourceId);
    }

    /**
     * onMenuItemSelected
     *
     * @param pos
     */
    @Override
    public void onMenuItemSelected(int pos) {
        // The page value picks one of three paths: the exact marker CUSTOM_TRUST_BADGE starts
        // OtbActivity, a value containing CUSTOMACTIVITY_ names an activity class to start, and
        // anything else is shown as a page in a web view fragment.
        mMenuIndex = pos;
        String pageUrl = mMenu.getMenuItemPageUrl(mMenuIndex);
        if(pageUrl.equals("CUSTOM_TRUST_BADGE")){
            // Flagged so that onResume resets the page and the title when the user comes back.
            mSpecificItemSelected=true;
            Intent intent = new Intent(getContext(),OtbActivity.class);
            startActivity(intent);
            if (fragmentListener != null) {
                fragmentListener.onPageChange(mMenu.getMenuItemPageLabel(mMenuIndex));
            }
        }else if(pageUrl.contains("CUSTOMACTIVITY_")){
            mSpecificItemSelected=true;
            // For example CUSTOMACTIVITY_a.b.Extra gives the class name a.b.Extra; replace removes
            // every occurrence of the marker, and a class that cannot be found only prints the
            // stack trace, so no activity is started.
            String className = pageUrl.replace("CUSTOMACTIVITY_","");
            Class mClass = null;
            try {
                mClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (mClass != null) {
                Intent intent = new Intent(getContext(),mClass);
                startActivity(intent);
            }
        } else {

            mSpecificItemSelected = false;
            // Stored so that setFragmentsOnCreate reopens this item when the fragment is rebuilt.
            mMenu.getPreferences().edit().putInt("saved_menu_index",mMenuIndex).apply();


            View container1 = getActivity().findViewById(R.id.container_landscape_fragment1);
            View container2 = getActivity().findViewById(R.id.container_landscape_fragment2);

            // landscape mode
            if (fragWebSecond != null && container2.isShown()) {
                fragWebSecond.loadUrl(mMenu.getMenuItemPageUrl(mMenuIndex));
                if (fragmentListener != null) {
                    onPageChange(mMenu.getMenuItemPageLabel(mMenuIndex));
                }
            }
            // switcher mode (Smartphone)
            else if (fragMenu != null && container1.isShown()) {
                // One panel: the page fragment, created once and then reused, replaces the menu in
                // the first container on the back stack, and clearing first_launch makes a rebuild
                // reopen this page instead of the menu.
                if (fragWebFirst == null) {
                    fragWebFirst = new ESSAboutWebViewFragment();
                    fragWebFirst.setLinkClickListener(fragmentListener);
                }
                mFragmentMgr = getChildFragmentManager();
                FragmentTransaction ft = mFragmentMgr.beginTransaction();
                // replace the fragMenu by the selected item web view fragment
                ft.replace(R.id.container_landscape_fragment1, fragWebFirst);
                ft.addToBackStack(null);
                ft.commit();
                mMenu.getPreferences().edit().putBoolean("first_launch", false).apply();
            }
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mMenu.getMenuItemPageLabel(mMenuIndex));
        }
    }

    /**
     * onMenuFragmentCreated
     */
    @Override
    public int onMenuFragmentCreated() {
        // The menu fragment reads the index to highlight from here.
        return mMenuIndex;
    }

    /**
     * @return mMultiPanel
     */
    @Override
    public boolean isMultiPanelDisplay() {
        return mMultiPanel;
    }

    /**
     * @return mMenu
     */
    @Override
    public ESSAboutMenu getMenu() {
        return this.mMenu;
    }

    /**
     * onWebviewFragmentCreated
     */
    @Override
    public int onWebviewFragmentCreated() {
        // Called when a web view fragment is created: pushes the current item's label as the title
        // and returns the current menu index to that fragment.
        if (fragmentListener != null) {
            onPageChange(mMenu.getMenuItemPageLabel(mMenuIndex));
        }
        return mMenuIndex;
    }

    public boolean onBackPressed() {
        // True when the press was consumed by swapping a first-panel page back to the menu, false
        // when no such page was visible.
        return setFragmentsOnBackKey();
    }

    /**
     * @param fragmentListener
     */
    public void setListener(Context context, ContainerFragmentListener fragmentListener) {
        // Stored both here and on the ESSAboutMenu instance, so a later instance of this fragment
        // picks it up in onActivityCreated.
        this.fragmentListener = fragmentListener;
        ESSAboutMenu.getInstance(context).setListener(fragmentListener);
    }

    /**
     * @param displayMode
     */
    public void setDisplayMode(Context context, ESSAboutMenu.DisplayModeValue displayMode) {
        // onActivityCreated reads the mode back from ESSAboutMenu, so the value set here before
        // that call decides the layout.
        this.mDisplayMode = displayMode;
        ESSAboutMenu.getInstance(context).setDisplayMode(displayMode);
    }

    public void setInitialAmeliorationProgramValue(boolean value){
        // Writes the value only when the improvement setting key is absent, so a value that is
        // already stored is never overwritten: calling with true after false was saved keeps
        // false.
        SharedPreferences mPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.about_preferences_name),Context.MODE_PRIVATE);
        if (!mPreferences.contains(getResources().getString(R.string.about_improvement_setting))) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean(getResources().getString(R.string.about_improvement_setting),value).apply();
        }
    }

    public boolean getAmeliorationProgramValue(){
        // Returns false when the setting was never written.
        SharedPreferences mPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.about_preferences_name),Context.MODE_PRIVATE);
        return mPreferences.getBoolean(getActivity().getResources().getString(R.string.about_improvement_setting), false);
    }
    /**
     * setFragmentsOnCreate allow the default fragment display
     *
     * @param ft
     */
    private void setFragmentsOnCreate(FragmentTransaction ft) {
        // Overrides the index chosen in onActivityCreated with saved_menu_index, 0 when unset;
        // onMenuItemSelected writes it and the back key resets it to 0.
        mMenuIndex = mMenu.getPreferences().getInt("saved_menu_index",0);
        // PORTRAIT: the menu alone fills the first container and the second is hidden.
        if (mDisplayMode == ESSAboutMenu.DisplayModeValue.PORTRAIT) {
            getActivity().findViewById(R.id.container_landscape_fragment1).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.container_landscape_fragment2).setVisibility(View.GONE);

            // menu fragment view
            setFragMenu(ft);

            ft.addToBackStack(null);
            ft.commit();
            // Only the about label is shown as the title while the menu fills the screen.
            mMultiPanel = false;
            if (fragmentListener != null) {
                onPageChange(getResources().getString(R.string.about_actionbar_about_label));
            }
        } else if (mDisplayMode == ESSAboutMenu.DisplayModeValue.LANDSCAPE) {
            // 2 columns container view
            getActivity().findViewById(R.id.container_landscape_fragment1).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.container_landscape_fragment2).setVisibility(View.VISIBLE);

            // left panel
            if (fragMenu == null) {
                fragMenu = new ESSAboutMenuFragment();
                ft.add(R.id.container_landscape_fragment1, fragMenu);
                // The menu highlights the item loaded from saved_menu_index.
                fragMenu.setSelectedIndex(mMenuIndex);
            }
            // right panel
            if (fragWebSecond == null) {
                fragWebSecond = new ESSAboutWebViewFragment();
                // The page fragment receives the listener, which it uses for link clicks.
                fragWebSecond.setLinkClickListener(fragmentListener);
                ft.add(R.id.container_landscape_fragment2, fragWebSecond);
            }

            ft.addToBackStack(null);
            ft.commit();
            // Two panels: the title is the selected item's label, not the about label.
            mMultiPanel = true;
            if (fragmentListener != null) {
                onPageChange(mMenu.getMenuItemPageLabel(mMenuIndex));
            }
        } else if (mDisplayMode == ESSAboutMenu.DisplayModeValue.SWITCH_SMARTPHONE) {
            // 1 column container view
            getActivity().findViewById(R.id.container_landscape_fragment1).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.container_landscape_fragment2).setVisibility(View.GONE);

            // After a page has been opened (first_launch false) that page is restored in the
            // single panel; otherwise the menu is shown with the about label as title.
            if (!mFirstLaunch) {
                setFragWebFirst(ft);
                ft.addToBackStack(null);
                ft.commit();
                if (fragmentListener != null) {
                    onPageChange(mMenu.getMenuItemPageLabel(mMenuIndex));
                }
            } else {
                setFragMenu(ft);

                ft.addToBackStack(null);
                ft.commit();
                if (fragmentListener != null) {
                    onPageChange(getResources().getString(R.string.about_actionbar_about_label));
                }
            }
            mMultiPanel = false;

        } else {
            // check if fragments are visible on landscape or portrait mode
            int orientation = getResources().getConfiguration().orientation;

            // Any other mode follows the current orientation: portrait behaves like the switch
            // mode, and landscape like the two-panel mode.
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    if (!mFirstLaunch) {
                        getActivity().findViewById(R.id.container_landscape_fragment1).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.container_landscape_fragment2).setVisibility(View.GONE);
                        setFragWebFirst(ft);
                        ft.addToBackStack(null);
                        ft.commit();
                        if (fragmentListener != null) {
                            onPageChange(mMenu.getMenuItemPageLabel(mMenuIndex));
                        }
                    } else {
                        // display the menu fragment
                        getActivity().findViewById(R.id.container_landscape_fragment1).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.id.container_landscape_fragment2).setVisibility(View.GONE);

                        setFragMenu(ft);
                        ft.addToBackStack(null);
                        ft.commit();
                        if (fragmentListener != null) {
                            onPageChange(getResources().getString(R.string.about_actionbar_about_label));
                        }
                    }
                    mMultiPanel = false;
                    break;

                // An existing right-panel page is removed and added again in the same transaction,
                // placing it in the second container with the current listener.
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (fragmentListener != null) {
                        onPageChange(getResources().getString(R.string.about_actionbar_about_label));
                    }
                    // left panel
                    setFragMenu(ft);
                    // right panel
                    if (fragWebSecond == null) {
                        fragWebSecond = new ESSAboutWebViewFragment();
                        fragWebSecond.setLinkClickListener(fragmentListener);
                        ft.add(R.id.container_landscape_fragment2, fragWebSecond);
                    } else {
                        fragWebSecond.setLinkClickListener(fragmentListener);
                        ft.remove(fragWebSecond);
                        ft.add(R.id.container_landscape_fragment2, fragWebSecond);
                    }
                    ft.addToBackStack(null);
                    ft.commit();
                    // set the first launch value of the application to false
                    mMenu.getPreferences().edit().putBoolean("first_launch", false).apply();
                    // Clearing both the stored and the in-memory flag means that a later rotation
                    // to portrait opens the page through setFragWebFirst instead of the menu.
                    mFirstLaunch = false;
                    mMultiPanel = true;
                    // set the two containers as visible
                    getActivity().findViewById(R.id.container_landscape_fragment1).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.container_landscape_fragment2).setVisibility(View.VISIBLE);
                    if (fragmentListener != null) {
                        onPageChange(mMenu.getMenuItemPageLabel(mMenuIndex));
                    }
                    break;

                default:
                    // An undefined orientation adds no fragment and commits nothing.
                    mMultiPanel = false;
                    break;
            }
        }
    }
    /**
     * setFragmentsOnBackKey allow the back key press handling
     */
    private boolean setFragmentsOnBackKey() {
        // Refreshes the cached fragments first, since the visible fragment may have changed since
        // the last lookup.
        mFragmentMgr = getChildFragmentManager();
        getAllFragments(mFragmentMgr);
        // A page shown in the first container: rebuilding with first_launch true puts the menu
        // back, the saved index returns to 0, and the press counts as handled.
        if(fragWebFirst !=null && fragWebFirst.isVisible()) {

            // set the first launch True to reach setFragMenu() method
            resetFirstLaunch();
            setFragmentsOnCreate(mFragmentMgr.beginTransaction());
            mMenu.getPreferences().edit().putInt("saved_menu_index",0).apply();
            return true;
        }
        else{
            // Otherwise the same flags are reset, so the next opening starts at the menu and item
            // 0, but the press is not consumed.
            resetFirstLaunch();
            mMenu.getPreferences().edit().putInt("saved_menu_index",0).apply();
            return false;
        }
    }

    private void resetFirstLaunch() {
        // Keeps the stored and the in-memory first-launch flags in step.
        mMenu.getPreferences().edit().putBoolean( "first_launch", true).apply();
        mFirstLaunch = true;
    }


    private void setFragMenu(FragmentTransaction ft) {
        // Places the menu in the first container: replace when a page fragment is known, since it
        // may occupy that container; add when the menu is new and there is no page; nothing to do
        // when the menu exists and there is no page.
        if (fragMenu == null) {
            fragMenu = new ESSAboutMenuFragment();
            if (fragWebFirst != null) {
                ft.replace(R.id.container_landscape_fragment1, fragMenu);
            } else {
                ft.add(R.id.container_landscape_fragment1, fragMenu);
            }
        }else {
            if (fragWebFirst != null) {
                ft.replace(R.id.container_landscape_fragment1, fragMenu);
            }
        }

    }


    private void setFragWebFirst(FragmentTransaction ft) {
        // Counterpart of setFragMenu for the first-container page; on reuse the listener is set
        // again, so a listener given after creation still reaches the existing fragment.
        if (fragWebFirst == null) {
            fragWebFirst = new ESSAboutWebViewFragment();
            fragWebFirst.setLinkClickListener(fragmentListener);
            if (fragMenu != null) {
                ft.replace(R.id.container_landscape_fragment1, fragWebFirst);
            } else {
                ft.add(R.id.container_landscape_fragment1, fragWebFirst);
            }

        } else {
            fragWebFirst.setLinkClickListener(fragmentListener);
            if(fragMenu!=null){
                ft.replace(R.id.container_landscape_fragment1, fragWebFirst);
            }
        }

    }

    public void setAppName(String appName) {
        // Has no effect until mMenu is set by onInflate or onActivityCreated.
        if(mMenu != null){
            mMenu.setAppName(appName);
        }
    }

    public void setAppVersion(String appVersion) {
        // Has no effect until mMenu is set by onInflate or onActivityCreated.
        if(mMenu != null){
            mMenu.setAppVersion(appVersion);
        }
    }

    private void getAllFragments(FragmentManager mFragmentManager) {
        // The cache is cleared first, so fragments no longer attached are dropped.
        fragMenu = null;
        fragWebFirst = null;
        fragWebSecond = null;
        List fragmentList = mFragmentManager.getFragments();
        if (fragmentList !=null) {

            // Each child is sorted by type and, for pages, by the container it sits in; if several
            // fragments match one slot, the last one in the list is kept.
            for (int index = 0; index < fragmentList.size(); index++) {
                Fragment fragment = (Fragment) fragmentList.get(index);
                if (fragment instanceof ESSAboutMenuFragment) {
                    fragMenu = (ESSAboutMenuFragment) fragment;
                } else if (fragment instanceof ESSAboutWebViewFragment) {
                    if (fragment.getId() == R.id.container_landscape_fragment1) {
                        fragWebFirst = (ESSAboutWebViewFragment) fragment;
                    } else if (fragment.getId() == R.id.container_landscape_fragment2) {
                        fragWebSecond = (ESSAboutWebViewFragment) fragment;
                    }
                }
            }
        }
    }

    private void onPageChange(String title){
        // Sets the action bar title and forwards it to the listener; callers have to make sure
        // fragmentListener is not null, and the host has to be an AppCompatActivity.
        AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
        parentActivity.getSupportActionBar().setTitle(title);
        fragmentListener.onPageChange(title);
    }
}
