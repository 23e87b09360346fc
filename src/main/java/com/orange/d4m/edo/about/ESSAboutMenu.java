package com.orange.d4m.edo.about;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Single shared holder for the about section: menu items, theme, display mode, container listener
 * and the custom app name and version. newInstance() and getInstance(context, themeID) can replace
 * the shared instance; newInstance() discards the items list held by the previous one, while
 * getInstance(context, themeID) carries the items list and the listener over.
 */
public final class ESSAboutMenu {
	
	
	private static final Logger logger = Logger.getLogger(ESSAboutMenu.class.getName());
	
	private SharedPreferences menuPrefs;
	private List<MenuItem> menuItemsList;

	// ESSAboutMenu attributes
	private static ESSAboutMenu instance = null;
	private ESSAboutContainerFragment.ContainerFragmentListener listener = null;
	private int themeId = -1;
	private String customAppName = "application name";
	private String customAppVersion = "";
	private DisplayModeValue mode;

	// Sub-class encapsulating the content for a specific menu
	class MenuItem {
		// Attributes
		private final String label;	// Menu item label
		private final String pageUrl; // Mapping between label and page's link


		// Constructor
		MenuItem(String label, String pageUrl) {
			this.label = label;
			this.pageUrl = pageUrl;
		}

		// Methods
		public String getLabel() {

			return label;
		}

		public String getPageUrl() {

			return pageUrl;
		}
	}

	/**
	 * Private constructor. This class has only one instance.<br>
	 * This method is used by the class's implementation.
	 * 
	 * @param context Calling context.
	 * @param listener The listener on the menu container fragment.
	 * @param themeID The requested theme; it is only logged, the light about theme is always applied.
	 * @param mode The current display mode. Values are PORTRAIT, LANDSCAPE, SWITCH_TABLET and SWITCH_SMARTPHONE.
	 */
	private ESSAboutMenu(Context context, ESSAboutContainerFragment.ContainerFragmentListener listener, int themeID, DisplayModeValue mode) { 
		
		logger.log(Level.CONFIG,""+themeID);
		
		// themeID is ignored and the light theme is always stored. As a result,
		// getInstance(context, themeID) with any other id builds a fresh instance on every call.
		this.themeId = R.style.AboutTheme_Light;
		
		this.listener = listener;
		
		// Set the Display default mode
		if (mode == null)
			this.mode = DisplayModeValue.PORTRAIT;
		else
			this.mode = mode;

		// With a null context the preferences lookup throws; it is only logged, menuPrefs stays
		// null, and getPreferences() then returns null.
		try {
			// Initialize the preferences keeping about section settings
			this.menuPrefs = context.getSharedPreferences("AboutPrefsFile", Context.MODE_PRIVATE);
			// Written as true on every construction; apply() persists it asynchronously.
			this.menuPrefs.edit().putBoolean("first_launch", true).apply();

		} catch(NullPointerException e) {
			logger.log(Level.WARNING,e.getMessage());
		}
	}

	/**
	 * Build the list of menu items from the "page" entries of an XML resource.
	 * 
	 * @param context Calling context.
	 * @param aboutRessources The XML resource describing the pages.
	 */
	public void initItemsList(Context context, int aboutRessources){

		// A null context leaves the current list untouched, possibly null. Otherwise the list is
		// rebuilt from scratch, so items added earlier with addMenuItem() are dropped.
		if(context != null){

			this.menuItemsList = new ArrayList<MenuItem>();
			
			// Read the XML into a list of menu items
			XmlResourceParser parser = context.getResources().getXml(aboutRessources);
			
			try{
				// Moves past START_DOCUMENT before the loop reads the first real event.
				parser.next();

				int eventType = parser.getEventType();
				
				while (eventType != XmlPullParser.END_DOCUMENT) {
					
						if (eventType == XmlPullParser.START_TAG
								&& parser.getName().equals("page")) {
							
							// Each page element must carry a name attribute, because startsWith()
							// is called on it unguarded. The url attribute may be absent and is
							// then stored as null.
							String menuItemLabel = parser.getAttributeValue(null, "name");
							String menuItemPageUrl = parser.getAttributeValue(null, "url");

							// Get label from string ressource
							if (menuItemLabel.startsWith("R.string.")) {
								// "R.string.about_x" becomes "about_x" and is resolved by name in
								// the app package. An unknown name gives id 0, and getString(0)
								// throws Resources.NotFoundException.
								menuItemLabel = menuItemLabel.replace("R.string.", "");
								int stringId = context.getResources().getIdentifier(menuItemLabel, "string", context.getPackageName());
								menuItemLabel = context.getString(stringId);
							}

							// Items keep document order; that order defines the indices used by
							// the getMenuItemPage* methods.
							menuItemsList.add(new MenuItem(menuItemLabel, menuItemPageUrl));

						}
						eventType = parser.next();

				}
				
				
				
			}  catch (XmlPullParserException e) {
				logger.log(Level.WARNING,e.getMessage());
			} catch (IOException e) {
				logger.log(Level.WARNING,e.getMessage());
			} finally {
				parser.close();
			}
		}	
	}
	/**
	 * Only rebuilds the item list from the resource; the shared instance itself is kept.
	 */
	public void deleteInstance(Context context, int aboutRessources){
		initItemsList(context, aboutRessources);
	}

	public void addMenuItem(Context context, String label, String pageUrl){

		// Ignored until initItemsList() has created the list.
		if(this.menuItemsList != null){

			String menuItemLabel = label;
			String menuItemPageUrl = pageUrl;

			// Get label from string ressource
			if (menuItemLabel.startsWith("R.string.")) {
				menuItemLabel = menuItemLabel.replace("R.string.", "");
				int stringId = context.getResources().getIdentifier(menuItemLabel, "string", context.getPackageName());
				menuItemLabel = context.getString(stringId);
			}

			this.menuItemsList.add(new MenuItem(menuItemLabel, menuItemPageUrl));

		}
	}

	/**
	 * Requires initItemsList() to have run with a non-null context, or menuItemsList is null.
	 */
	public int getMenuCount() {
		return this.menuItemsList.size();		
	}

	/**
	 * Static method, new instance of ESSAboutMenu.
	 * 
	 * @param context Calling context.
	 * @param listener The listener on the menu container fragment.
	 * @param themeID The requested theme.
	 * @param mode The current display mode. Values are PORTRAIT, LANDSCAPE, SWITCH_TABLET and SWITCH_SMARTPHONE.
	 * @return The instance of ESSAboutMenu.
	 */
	protected static ESSAboutMenu newInstance(Context context, ESSAboutContainerFragment.ContainerFragmentListener listener,int themeID, DisplayModeValue mode) {
		
		// Always replaces the existing instance. This is the only factory that passes a listener.
		instance= new ESSAboutMenu(context, listener,themeID, mode);

		return instance;
	}

	/**
	 * Static method, return instance of ESSAboutMenu, creating it if needed.<br>
	 * Use the default display mode is it hasn't been previously set.
	 * 
	 * @param context Calling context.
	 * @return The instance of ESSAboutMenu.
	 */
	public static ESSAboutMenu getInstance(Context context) {

		if(instance == null){
			// No listener is set here, and the mode falls back to PORTRAIT.
			instance= new ESSAboutMenu(context, null,-1,null);
		}	
		return instance;
	}

	/**
	 * Static method, return instance of ESSAboutMenu, recreating it if missing or if its theme differs.<br>
	 * Use the default display mode is it hasn't been previously set.
	 * 
	 * @param context Calling context.
	 * @param themeID The requested theme.
	 * @return The instance of ESSAboutMenu.
	 */
	protected static ESSAboutMenu getInstance(Context context, int themeID) {
		
		if(instance == null){
			instance=new ESSAboutMenu(context, null, themeID, null);
		}
		else{
			if( instance.getTheme() != themeID){
				ESSAboutMenu aboutMenu = instance;
				
				aboutMenu= new ESSAboutMenu(context, null, themeID, null);
				aboutMenu.menuItemsList = instance.menuItemsList;
				aboutMenu.listener = instance.listener;
				instance = aboutMenu;
			}
		}

		return instance;
	}

	/**
	 * Return the about section current display mode.
	 * 
	 * @return The current display mode.
	 */
	protected DisplayModeValue getDisplayMode() {

		return this.mode;
	}

	/**
	 * Set the about section current display mode.
	 * 
	 * @param mode The current display mode. Values are PORTRAIT, LANDSCAPE, SWITCH_TABLET and SWITCH_SMARTPHONE.
	 */
	protected void setDisplayMode(DisplayModeValue mode) {

		this.mode = mode;
	}
	
	/**
	 * Return the about section theme.
	 * 
	 * @return The identity of the used theme.
	 */
	protected int getTheme(){
		return this.themeId;
	}
	
	/**
	 * Set the about section theme.
	 * 
	 * @param themeID The identity of the theme to use.
	 */
	protected void setTheme(int themeID){

		this.themeId = themeID;
	}

	/**
	 * Return the listener on the menu container fragment.
	 * 
	 * @return The container fragment listener.
	 */
	protected ESSAboutContainerFragment.ContainerFragmentListener getListener() {

		return this.listener;
	}

	/**
	 * Set the listener on the menu container fragment.
	 * 
	 * @param listener The container fragment listener.
	 */
	protected void setListener(ESSAboutContainerFragment.ContainerFragmentListener listener) {

		this.listener = listener;
	}


	protected SharedPreferences getPreferences() {

		return this.menuPrefs;
	}

	protected List<String> getMenuLabelsList() {

		List<String> menuLabelsList = new ArrayList<String>();

		for (MenuItem item : this.menuItemsList)
			menuLabelsList.add(item.getLabel());

		return menuLabelsList;
	}

	/**
	 * Return the page's label located at the specified index.
	 * 
	 * @param index The index of the page in the menu.
	 * @return The page's label.
	 */
	protected String getMenuItemPageLabel(int index) {

		// An out-of-range index falls back to the default page (index 0). When the list is empty,
		// the result is "".
		if (index >= 0 && index < this.menuItemsList.size())
			return this.menuItemsList.get(index).getLabel();
		else
			return getMenuDefaultPageLabel();
	}

	/**
	 * Return the page's URL located at the specified index.
	 * 
	 * @param index The index of the page int the menu.
	 * @return The page's URL.
	 */
	protected String getMenuItemPageUrl(int index) {

		if (index >= 0 && index < this.menuItemsList.size())
			return this.menuItemsList.get(index).getPageUrl();
		else
			return getMenuDefaultPageUrl();
	}

	/**
	 * Return the menu's default page label.
	 * 
	 * @return The page's label.
	 */	
	private String getMenuDefaultPageLabel() {

		// The range check guarantees the call back into getMenuItemPageLabel() takes its in-range
		// branch, so there is no further recursion.
		if (this.getMenuDefaultPageIndex() >= 0 && this.getMenuDefaultPageIndex() < this.menuItemsList.size())
			return this.getMenuItemPageLabel(this.getMenuDefaultPageIndex());
		else
			return "";
	}

	/**
	 * Return the menu's default page URL.
	 * 
	 * @return The page's URL.
	 */
	private String getMenuDefaultPageUrl() {

		if (this.getMenuDefaultPageIndex() >= 0 && this.getMenuDefaultPageIndex() < this.menuItemsList.size())
			return this.getMenuItemPageUrl(this.getMenuDefaultPageIndex());
		else
			return "";
	}

	
	/**
	 * Set the application name shown at the top of the menu.
	 * 
	 * @param appName
	 */
	public void setAppName(String appName) {

		this.customAppName = appName;
	}


	/**
	 * Get the application name ("application name" if setAppName() hasn't been called before).
	 * 
	 * @return The application name.
	 */	
	public String getAppName() {

		return this.customAppName;
	}

	
	/**
	 * Set the application version (optionnal, otherwise the version is automatically retrieved).
	 * 
	 * @param version
	 */
	public void setAppVersion(String version) {

		this.customAppVersion = version;
	}


	/**
	 * Get the application version (will be empty if setAppVersion() hasn't been called before).
	 * 
	 * @return The application version.
	 */
	public String getAppVersion() {

		return this.customAppVersion;
	}	
	
	
	/**
	 * Return the menu's default page index.
	 * 
	 * @return The page's index.
	 */
	protected int getMenuDefaultPageIndex() {

		// Always the first item.
		return 0;
	}


	/**
	 * Enumeration for the display mode.
	 */
	public enum DisplayModeValue {
		
		/**
		 * These numbers are what fromId() matches. Any other id makes fromId() throw
		 * IllegalArgumentException.
		 */
		PORTRAIT (0),
		LANDSCAPE (1),
		SWITCH_SMARTPHONE (2),
		SWITCH_TABLET (3);

		// attribute
		private final int value;

		// constructor
		private DisplayModeValue(int value) { this.value = value; }

		// function turning integer into enumeration
		static DisplayModeValue fromId(int x) {

			for (DisplayModeValue v : DisplayModeValue.values()) {
				
				if (v.value == x)
					return v;
			}
				
			throw new IllegalArgumentException();
		}
		
		public int getValue(){ return this.value; }
	}
}
