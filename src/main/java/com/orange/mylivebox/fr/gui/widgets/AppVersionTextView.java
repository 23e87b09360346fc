package com.orange.mylivebox.fr.gui.widgets;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.orange.mylivebox.fr.R;
import com.orange.tools.logger.Logger;

/**
 * A text view displaying the current application version.
 <p><br>
 This text view displays the application version by reading the versionName attribute of
 the manifest.xml file and by concatenating this information to the application name written
 in strings.xml.
 */
public final class AppVersionTextView extends TextView {
	
	/**
	 * Log tag. 
	 */
	private final static String LOG_TAG = AppVersionTextView.class.getName();
	
	//================================================================================================
	// Constructor
	//================================================================================================
	
	/**
	 * Constructor to create a new <code>AppVersionTextView</code>. 
	 * @param context The context of this view
	 */
	public AppVersionTextView(final Context context){
		this(context, null);
	}
	
	/**
	 * Constructor to inflate a <code>AppVersionTextView</code>. This constructor is used
	 * by the android framework. 
	 * @param context The context of this view
	 * @param attrs An AttributeSet made of the attributes listed in the layout 
	 * definition of this view
	 */
	public AppVersionTextView(final Context context, final AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	/**
	 * Every constructor ends here, so the text is set once during construction and replaces any
	 * text given in the layout.
	 */
	public AppVersionTextView(final Context context, final AttributeSet attrs, final int defStyle){
		super(context, attrs, defStyle);
		this.initialise(context);
	}
	
	//================================================================================================
	// Other methods
	//================================================================================================

	/**
	 * Update the view UI by displaying the application name and version of this project.
	 * @param context The context of this view.
	 */
	private void initialise(final Context context){
		// The layout editor shows a fixed placeholder instead of querying the package manager.
		if(!isInEditMode()){
			try {
				final PackageManager packageManager = context.getPackageManager();
				final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				// The format resource receives the application name first and versionName second.
				this.setText(context.getString(R.string.full_application_version, context.getString(R.string.app_name), packageInfo.versionName));
			} catch (final PackageManager.NameNotFoundException e) {
				// If the lookup of this package fails, the error is logged and the view keeps
				// whatever text it already had.
				Logger.e(LOG_TAG, "Cannot extract application version from the AndroidManifest.xml file", e);
			}
		}else{
			this.setText("application version");
		}
	}
}
