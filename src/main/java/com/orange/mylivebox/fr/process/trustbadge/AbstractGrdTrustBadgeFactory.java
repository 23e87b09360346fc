/*
 * Builds, once and lazily, the fixed list of trust badge elements and leaves the list of terms to
 * each subclass. The first call to getTrustBadgeElements that has a non-null context fills and
 * caches seven elements through TrustBadgeElementFactory, and later calls return that same list
 * instance.
 */
package com.orange.mylivebox.fr.process.trustbadge;

import android.content.Context;

import com.orange.essentials.otb.manager.TrustBadgeElementFactory;
import com.orange.essentials.otb.model.Term;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.AppUsesPermission;
import com.orange.essentials.otb.model.type.ElementType;
import com.orange.essentials.otb.model.type.GroupType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public abstract class AbstractGrdTrustBadgeFactory {

    /**
     * Cached element list. It stays null until the first getTrustBadgeElements call that has a
     * context, and from then on every caller gets this same list, so a change one caller makes is
     * seen by the others.
     */
    private List<TrustBadgeElement> mTrustBadgeElements = null;
    protected List<Term> mTerms = null;

    /**
     * Needed only to build the elements. If the constructor receives null, getTrustBadgeElements
     * returns null on every call.
     */
    private transient Context mContext;

    public AbstractGrdTrustBadgeFactory(final Context context) {
        mContext = context;
    }

    /**
     * Each subclass supplies its own terms, and the protected mTerms field is there to hold them.
     */
    public abstract List<Term> getTerms();

    /**
     * Construit la liste des TrustBadgeElements
     *
     * @return la liste des elements a afficher sur le trustbadge
     */
    public final List<TrustBadgeElement> getTrustBadgeElements() {
        if (mTrustBadgeElements == null && mContext != null) {
            mTrustBadgeElements = new ArrayList<>();
            mTrustBadgeElements.add(TrustBadgeElementFactory.build(mContext, GroupType.LOCATION, ElementType.PERMISSIONS, false));
            mTrustBadgeElements.add(TrustBadgeElementFactory.build(mContext, GroupType.PHONE, ElementType.PERMISSIONS, false));
            mTrustBadgeElements.add(TrustBadgeElementFactory.build(mContext, GroupType.CAMERA, ElementType.PERMISSIONS, false));
            // Only the two APP_DATA entries that pass AppUsesPermission set that state explicitly:
            // TRUE for credentials and FALSE for advertising. The other entries use the factory
            // overload without it.
            mTrustBadgeElements.add(TrustBadgeElementFactory.build(mContext, GroupType.ACCOUNT_CREDENTIALS, ElementType.APP_DATA, AppUsesPermission.TRUE, false));
            mTrustBadgeElements.add(TrustBadgeElementFactory.build(mContext, GroupType.IMPROVEMENT_PROGRAM, ElementType.APP_DATA, true));
            mTrustBadgeElements.add(TrustBadgeElementFactory.build(mContext, GroupType.NOTIFICATIONS, ElementType.APP_DATA, false));
            mTrustBadgeElements.add(TrustBadgeElementFactory.build(mContext, GroupType.ADVERTISE, ElementType.APP_DATA, AppUsesPermission.FALSE, false));
        }
        return mTrustBadgeElements;
    }

}
