package com.orange.mylivebox.fr.WilliamChart;

import android.view.View;

import androidx.cardview.widget.CardView;

/**
 * Base of a chart card: init shows the card's chart, update redraws it, dismiss hides it and then
 * runs the end action.
 */
public abstract class CardController {

    private final CardView mCard;

    protected CardController(CardView card) {
        mCard = card;
    }

    public void init() {
        show(null);
    }

    public void show(Runnable endAction) {
        mCard.setVisibility(View.VISIBLE);
    }

    public void update() {
        mCard.invalidate();
    }

    public void dismiss(Runnable endAction) {
        mCard.setVisibility(View.INVISIBLE);
    }
}
