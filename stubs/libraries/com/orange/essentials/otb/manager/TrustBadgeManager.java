// Stand-in for the trust badge library's (essentials.otb) manager: holds the elements and terms and
// tells the listeners when the user toggles an element.
package com.orange.essentials.otb.manager;

import android.app.Activity;
import android.content.Context;

import com.orange.essentials.otb.model.Term;
import com.orange.essentials.otb.model.TrustBadgeElement;

import java.util.ArrayList;
import java.util.List;

public final class TrustBadgeManager {
    public interface BadgeListener {
        void onBadgeChange(TrustBadgeElement trustBadgeElement, boolean value, Activity activity);
    }

    private static Context sContext;
    private static List<TrustBadgeElement> sElements = new ArrayList<>();
    private static List<Term> sTerms = new ArrayList<>();
    private static boolean sUsingImprovementProgram;
    private static final List<BadgeListener> sListeners = new ArrayList<>();

    private TrustBadgeManager() { }

    public static void initialize(Context context, List<TrustBadgeElement> elements, List<Term> terms) {
        sContext = context;
        sElements = elements != null ? elements : new ArrayList<>();
        sTerms = terms != null ? terms : new ArrayList<>();
    }

    public static List<TrustBadgeElement> getTrustBadgeElements() { return sElements; }
    public static List<Term> getTerms() { return sTerms; }
    public static boolean isUsingImprovementProgram() { return sUsingImprovementProgram; }
    public static void setUsingImprovementProgram(boolean using) { sUsingImprovementProgram = using; }
    public static void addBadgeListener(BadgeListener listener) { sListeners.add(listener); }

    public static void badgeChanged(TrustBadgeElement element, boolean value, Activity activity) {
        for (BadgeListener listener : new ArrayList<>(sListeners)) {
            listener.onBadgeChange(element, value, activity);
        }
    }
}
