package com.orange.mylivebox.fr.WilliamChart;

import android.view.View;

import androidx.cardview.widget.CardView;

/**
 * Base of a chart card: the card shows when its chart is shown; subclasses draw, refresh and
 * dismiss the chart itself.
 */
public abstract class CardController {

    private final CardView mCard;

    protected CardController(CardView card) {
        mCard = card;
    }

    public void show(Runnable endAction) {
        mCard.setVisibility(View.VISIBLE);
    }

    public void update() {
    }

    public void dismiss(Runnable endAction) {
    }
}
