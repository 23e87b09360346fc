/*
 * Navigation operations a host activity offers to FAQ and advice fragments; openFragTVFaq also
 * returns a FaqTVFragment.
 */
package com.orange.mylivebox.fr.gui.homelan.faq;

public interface IFaqActivity {
    void openFragEndFaq();
    FaqTVFragment openFragTVFaq();
    void goBackToPreviousFragment();
    void goBackToOptimizeHome();

    void openWifiRepeaterAdvice();
    void openLiveboxLocationAdvice();
}
