package com.orange.liveboxmanager.business.datamodel.internal;

import android.text.TextUtils;

import com.orange.liveboxmanager.business.datamodel.ILiveboxContact;
import com.orange.tools.logger.Logger;

import java.io.Serializable;

/**
 * Livebox contact implementation.
 */
public final class LiveboxContactInternal implements ILiveboxContact, Serializable, Cloneable, Comparable<ILiveboxContact>  {
	
	// ========================================================================
	// Class attributes
	// ========================================================================

	private static final long serialVersionUID = 1;

	/** The Constant LOG_TAG. */
	private static final String LOG_TAG = LiveboxContactInternal.class.getName();
	
    /**
     * MLContacts key.
     */
    public static final String MLVECTCONTACT_KEY = "vectMLContact";
    
    /**
     * Contact key.
     * 
     */
    public static final String MLIDCONTACT_KEY = "idContact";
    
    /**
     * MLContact key.
     * 
     */
    public static final String MLONECONTACT_KEY = "oneMLContact";
	

	// ========================================================================
	// Members attributes
	// ========================================================================
	
	/**
	 * Member attribute that contains the contact location.
	 */
	private ContactLocation mLocation;
	
	/** the contact unique ID. */
	private String mUniqueID;

	/** firstName. */
	private String mFirstName;

	/** familyName. */	
	private String mFamilyName;

	/** phone cell. */
	private final String mPhoneCell;

	/** phone home. */
	private final String mPhoneHome;

	/** phone work. */
	private final String mPhoneWork;

	// ========================================================================
	// Members methods
	// ========================================================================

    /**
     * Instantiates a new {@link LiveboxContactInternal}.
     *
     * @param firstName the first name
     */
	public LiveboxContactInternal(String firstName) {
		// Only the first name is set here; location is UNKNOWN and the unique ID, family name and
		// all phone numbers are null.
		this(ContactLocation.UNKNOWN, null, firstName, null, null, null, null);
	}
	
	/**
	 * Instantiates a new {@link LiveboxContactInternal}.
	 *
	 * @param type the type
	 * @param uniqueId the unique id
	 * @param firstName the first name
	 * @param familyName the family name
	 * @param phoneCell the phone cell
	 * @param phoneHome the phone home
	 * @param phoneWork the phone work
	 */
	public LiveboxContactInternal(ContactLocation type, String uniqueId, String firstName, String familyName,
			String phoneCell, String phoneHome, String phoneWork) {
		mLocation = type;
		mUniqueID = uniqueId;
		mFirstName = firstName;
		mFamilyName = familyName;
		mPhoneCell = phoneCell;
		mPhoneHome = phoneHome;
		mPhoneWork = phoneWork;
	}
	
	@Override
	public ContactLocation getType() {
		return mLocation;
	}	

	public void setType(ContactLocation type) {
		mLocation = type;
	}	
	
	@Override
	public String getUniqueID() {
		return mUniqueID;
	}

	public void setUniqueId(String uniqueId) {
		mUniqueID = uniqueId;
	}
	
	@Override
	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	@Override
	public String getFamilyName() {
		return mFamilyName;
	}

	public void setFamilyName(String familyName) {
		mFamilyName = familyName;
	}
	
	@Override
	public String getConcatName() {
	
		// TextUtils.isEmpty treats null and "" alike, so either part may be absent without a null
		// check.
		boolean fillFamily = !TextUtils.isEmpty(mFamilyName);
		boolean fillFirst = !TextUtils.isEmpty(mFirstName);
	
		// Family name comes first, with a space only when both parts are present: family "Fam" and
		// first "Gi" give "Fam Gi", only "Gi" gives "Gi", neither gives "". The result is never
		// null.
		StringBuffer sb = new StringBuffer();
		if(fillFamily) {
			sb.append(mFamilyName);
			if (fillFirst) {
				sb.append(' ');
			}
		}
		if(fillFirst) {
			sb.append(mFirstName);
		}
		return sb.toString();
	}
	
	@Override
	public String getLiveboxInternalName() {
		// Same "N:family;first;" form the step4 contacts parser reads, e.g. "N:Fam;Gi;". A null
		// part is written as the text "null" by string concatenation.
		return "N:" + getFamilyName() + ";" + getFirstName() + ";"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getCellPhoneNumber() {
		return mPhoneCell;
	}

	@Override
	public String getHomePhoneNumber() {
		return mPhoneHome;
	}

	@Override
	public String getWorkPhoneNumber() {
		return mPhoneWork;
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
	public int compareTo(ILiveboxContact another) {
	    // getConcatName of this object is never null, so only a null argument, or one whose name
	    // is null, reaches this branch; such an argument sorts after this contact. Otherwise the
	    // order is case-insensitive on the concatenated name.
	    if (getConcatName() == null || another == null || another.getConcatName() == null) {
	        return -1;
	    }
	    return getConcatName().compareToIgnoreCase(another.getConcatName());
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash depends only on the unique ID, which equal contacts always share; a null ID
		// hashes to 0.
		result = prime * result + ((getUniqueID() == null) ? 0 : getUniqueID().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof ILiveboxContact)) {
			return false;
		}
		ILiveboxContact that = (ILiveboxContact) object;
		// Equal only when the names match ignoring case and both unique IDs are equal. A contact
		// with a null unique ID equals nothing but itself.
		if (this.getConcatName() != null && that.getConcatName() != null &&
				this.getConcatName().equalsIgnoreCase(that.getConcatName()) &&
				this.getUniqueID() != null && this.getUniqueID().equals(that.getUniqueID())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public ILiveboxContact clone() {
		ILiveboxContact another = null;
		try {
			// Shallow copy: the copy shares every field value with the original. Null is returned
			// only if this call throws.
			another = (ILiveboxContact) super.clone();
		} catch (CloneNotSupportedException e) {
			Logger.e(LOG_TAG, "LiveboxContact: clone failed");
		}
		return another;
	}

	@Override
	public String toString() {
		return "LiveboxContact [Unique ID=" + mUniqueID +
				", mLocation=" + mLocation +
				", mFirstname=" + mFirstName +
				", mFamilyName=" + mFamilyName +
				", mPhoneCell=" + mPhoneCell +
				", mPhoneHome=" + mPhoneHome +
				", mPhoneWork=" + mPhoneWork + "]";
	}
	
}
