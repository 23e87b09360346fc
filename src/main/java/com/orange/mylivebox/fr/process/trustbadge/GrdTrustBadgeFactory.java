package com.orange.mylivebox.fr.process.trustbadge;

import android.content.Context;

import com.orange.essentials.otb.model.Term;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's trust badge: the elements of {@link AbstractGrdTrustBadgeFactory}, and no terms of use.
 */
public class GrdTrustBadgeFactory extends AbstractGrdTrustBadgeFactory {

    public GrdTrustBadgeFactory(final Context context) {
        super(context);
    }

    @Override
    public List<Term> getTerms() {
        if (mTerms == null) {
            mTerms = new ArrayList<>();
        }
        return mTerms;
    }
}
