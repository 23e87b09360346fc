package com.orange.d4m.edo.about;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.logging.Logger;

/**
 * Rows are built through the adapter but added by hand to a LinearLayout. Every adapter change
 * therefore rebuilds the whole layout.
 */
public class ESSAboutMenuFragment extends Fragment {

	// Attributes
	private ESSAboutMenu menu;
	private Context mContext;
	private MenuFragmentListener listener;
	private MenuItemArrayAdapter menuAdapter;
	private int selectedItem;
	private LayoutInflater localInflater;
	private int pressedItem = -1;
	private final Logger logger = Logger.getLogger(ESSAboutMenuFragment.class.getName());
	private View currentViewTouched = null;
	
	/**
	 * Interface to implement by the parent fragment.
	 */
	public interface MenuFragmentListener {

		/**
		 * Get the menu.
		 * 
		 * @return The menu
		 */
		public abstract ESSAboutMenu getMenu();

		/**
		 * Get the indicator of a multi-panel display mode.
		 * 
		 * @return True if the menu is displayed beside the page, false otherwise.
		 */
		public abstract boolean isMultiPanelDisplay();


		/**
		 * Get the index of the first page to open, when the fragment is created.
		 * 
		 * @return The index of the first page.
		 */
		public abstract int onMenuFragmentCreated();

		/**
		 * When an item is selected in the menu, notify it to the parent fragment.
		 * 
		 * @param position
		 *            The position of the clicked item in the menu.
		 */
		public abstract void onMenuItemSelected(int position);
	}

	/**
	 * Default method when creating the Fragment view hierarchy. Retrieve the singleton instance and inflate the appropriate layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Uses the application context. If no instance exists yet, one is created with the light
		// theme and no listener.
		menu = ESSAboutMenu.getInstance(mContext = getActivity().getApplicationContext());
		
		// Retain local inflater (for inner class)
		ContextThemeWrapper CTW = new ContextThemeWrapper(mContext, menu.getTheme());
		// getView() in the adapter inflates rows with this themed inflater, so it must be set
		// before onActivityCreated() builds the rows.
		localInflater = inflater.cloneInContext(CTW);

		// When restoring application, retrieve preferences pointing to the last selected item (highlight it)
		this.selectedItem = menu.getPreferences().getInt("saved_menu_index", 0);

		// selectedItem comes from "saved_menu_index" in the menu preferences, defaulting to 0.
		return localInflater.inflate(R.layout.appinfo_menufragment, container, false);
	}

	/**
	 * Set the selected menu item index.
	 * @param indexSelected The index of the menu item to highlight.
	 */
	public void setSelectedIndex(int indexSelected) {
		
		this.selectedItem = indexSelected;	
	}
	

	
	/**
	 * When the activity is created, fill in the application header and the list of menu items.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// App name (i.e. top of the menu), taken from the menu.
		if (menu.getAppName().length() > 0) {

			TextView header = (TextView) getActivity().findViewById(R.id.about_menufragment_appframe_appname);
			header.setText(menu.getAppName());
			
			
		}
		// Starts with the package versionName. A non-empty custom version then overwrites it
		// below.
		TextView versionHeader = (TextView) getActivity().findViewById(R.id.about_menufragment_appframe_appversion);
		
		try {
			versionHeader.setText(getActivity().getResources().getText(R.string.about_version)
					+ getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch(PackageManager.NameNotFoundException e){
			logger.warning(e.getMessage());
		}

		// A custom version overrides the package version
		if (menu.getAppVersion().length() > 0) {
			versionHeader.setText(getActivity().getResources().getText(R.string.about_version) + menu.getAppVersion());
		}

		// Data
		List<String> menuList = this.listener.getMenu().getMenuLabelsList();

		// Menu items adapter to handle the menu display
		menuAdapter = new MenuItemArrayAdapter(mContext, R.layout.appinfo_menuitem, R.id.menu_item_text, menuList);

		// Fill in the abstract layout
		addItemToList(menuList);

		// Display the vertical divider in multi-panel display
		if (listener.isMultiPanelDisplay())
			getActivity().findViewById(R.id.about_menufragment_verticaldivider).setVisibility(View.VISIBLE);
	}

	/**
	 * In order to reset the menu, call this method. The adapter's list must be reset

	 */
	public void resetItemsList(List<String> list){
		
		// Before onActivityCreated() the adapter does not exist, so a reset is ignored.
		if(menuAdapter != null){
			menuAdapter.setList(list);
		}
		
	}
	/**
	 * Set all the items in the menu layout. It is also called when the adapter's set is modified.
	 */
	private void addItemToList(List<String> list) {

		if (list != null) {

			LinearLayout menuList = (LinearLayout) getActivity().findViewById(R.id.about_menufragment_layoutlist);
	
						
			// Clears the rows from a previous build so a rebuild does not duplicate them.
			if((menuList != null) &&(menuList.getChildCount()) > 0 ){
					
				menuList.removeAllViewsInLayout();
			}
			for (int index = 0; index < list.size(); index++) {
				
				// Prepare a view for each menu item in the ListAdapter
				View viewItem = menuAdapter.getView(index, null, menuList);

				// The row index is stored as an Integer tag. The touch handler compares tags, and
				// updateSelectedList() reads them.
				viewItem.setTag(index);
				viewItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
				
						
					}
				});
				
				final RelativeLayout itemAsButton = (RelativeLayout) viewItem.findViewById(R.id.innerMenuItem);
				itemAsButton.setTag(index);
				itemAsButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View itemView){
								
						 updateSelectedList(itemView);
					}
				});

					itemAsButton.setOnTouchListener( new View.OnTouchListener() {


						public boolean onTouch(View touchedView, MotionEvent event) {
							
							// Ignore touches on another item while one is being touched
							if(currentViewTouched != null && touchedView.getTag() != currentViewTouched.getTag() ) {
								// Consuming the event means a touch on a second row gets no press
								// or click while another row is held.
								return true;
							}
							
							currentViewTouched = touchedView;
							
							// A press starts only when none is pending; pressedItem returns to -1
							// on UP or CANCEL.
							if( (event.getAction() == MotionEvent.ACTION_DOWN) && (pressedItem == -1) ) {
						
								// Button pressed
								try {
									pressedItem = (Integer) touchedView.getTag();
								} catch(Exception e) {
									pressedItem = -1;
								}
							
								// Apply the ripple drawable on the button in Android >= 5
								boolean version50Flag = false;
								try {
									 // RippleDrawable exists from API 21, so finding the class
									 // stands in for a version check.
									 Class.forName("android.graphics.drawable.RippleDrawable");
									version50Flag = true;
								} catch(ClassNotFoundException e){
									// nothing
								}
								
								if(version50Flag){
									// Use RippleDrawable
									try{
										// The background may not be a RippleDrawable, so any failure is only logged
										RippleDrawable rd = (RippleDrawable) touchedView.getBackground();
										if (rd != null) {
											rd.setHotspot(event.getX(), event.getY());
											rd.setVisible(true, true);
										}
									}catch (Exception e) {
										logger.warning(e.getMessage());
									}
								}
								
								touchedView.setPressed(true);
							}
							
							else if (event.getAction() == MotionEvent.ACTION_UP){

								Rect outRect = new Rect();
								touchedView.getGlobalVisibleRect(outRect);
								touchedView.setPressed(false);
																
								// Only the vertical bounds are checked. A release anywhere within
								// the row's height counts as a selection.
								if(event.getRawY()>=outRect.top && event.getRawY()<=outRect.bottom){
									
									// Button has not been released outside the View
									// The row's own touch handling is cancelled so its click listener does not select it again
									MotionEvent cancelEvent = MotionEvent.obtain(event);
									cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
									touchedView.onTouchEvent(cancelEvent);
									cancelEvent.recycle();
									pressedItem = -1;
									currentViewTouched = null;
									updateSelectedList(touchedView);
									return true;
								}
								
								pressedItem = -1;
								currentViewTouched = null;
							
							}
							else if(event.getAction() == MotionEvent.ACTION_CANCEL){
								
								// Touch has been cancelled
								pressedItem = -1;
								currentViewTouched = null;
								
							}
							// Returning false leaves the event to the view's own handling,
							// including its click listener.
							return false;
						}
					});
				
		

				if (menuList != null){
					menuList.addView(viewItem);
				}
			
			}
			if (menuList != null){
				menuList.invalidate();
			}
		}
	}

	private void updateSelectedList(View itemView){
		try {
			// The tag must be an Integer; the cast on the listener call below is not guarded.
			selectedItem =   (Integer) itemView.getTag();
		} catch(Exception e) {
			selectedItem = -1;
		}

		// The overridden notifyDataSetChanged() recreates all rows, which is how the highlight
		// moves.
		menuAdapter.notifyDataSetChanged();
		listener.onMenuItemSelected((Integer) itemView.getTag());
	}
	/**
	 * Tie the list to an array adapter inflating the content of item list into its rows.
	 */
	private final class MenuItemArrayAdapter extends ArrayAdapter<String> {

		// Private attributes
		private int pressedItem = -1;
		/**
		 * Kept separately because setList() swaps this reference without changing ArrayAdapter's
		 * internal list. getView() reads only this one.
		 */
		private List<String> list;
		// Constructor
		private MenuItemArrayAdapter(Context context, int ItemLayout, int ElementId, List<String> list) {

			super(context, ItemLayout, ElementId ,list);
				this.list = list;
		}

		public void setPressedItem(int pressedItem) {

			this.pressedItem = pressedItem;
		}

		/**
		 * Override the list's method to custom the view to return.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// Retrieve the menu content for the selected item
			View tView= localInflater.inflate(R.layout.appinfo_menuitem, parent, false);
			
			TextView text = (TextView) tView.findViewById(R.id.menu_item_text);
			text.setText(list.get(position));
			text.setContentDescription(getString(R.string.about_button) + " " + list.get(position));
			
			// Matches only after setPressedItem(); at the default -1, no row gets the pressed
			// background.
			if (this.pressedItem == position)
				tView.setBackgroundResource(R.drawable.about_list_pressed_light);
			else
				tView.setBackgroundResource(0);
			
			// Highlight the current menu item in multi-panel display
			if (listener.isMultiPanelDisplay()) {

				// Highlighting happens only in multi-panel display, and the focused background
				// replaces the pressed one.
				if (position == selectedItem) {
					tView.setSelected(true);
					tView.setBackgroundResource(R.drawable.about_list_focused);
				}
				else
					tView.setSelected(false);
			}
			else
				tView.setSelected(false);

			return tView;
		}

		
		@Override
		public void notifyDataSetChanged() {
						
	        super.notifyDataSetChanged();
	        // Every notification rebuilds all rows of the layout from the current list.
	        addItemToList(list);
	     
	    }
			
		public List<String> getList() {
			return list;
		}

		public void setList(List<String> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Interface method for communication between ESSAboutMenuFragment and ESSAboutContainerFragment
	 */
	@Override
	public void onAttach(Context activity) {

		super.onAttach(activity);

		// Tie ESSAboutMenuFragment's listener to ESSAboutContainerFragment (parent's fragment).
		Fragment parentFragment = this.getParentFragment();

		// Only the parent fragment is accepted as listener; the activity is never checked.
		if (parentFragment instanceof MenuFragmentListener)
			listener = (MenuFragmentListener) parentFragment;
		else
			throw new ClassCastException(activity.toString() + " must implement MenuFragment.menuFragmentListener");
	}

	/**
	 * Interface method for communication between ESSAboutMenuFragment and ESSAboutContainerFragment
	 */
	@Override
	public void onDetach() {

		super.onDetach();
		// Cleared so the fragment holds no reference to the parent after detaching.
		listener = null;
	}
}
