/*
 * Wraps another click listener and forwards each click to it unchanged; a null wrapped listener
 * fails on the first click.
 */
package com.orange.mylivebox.fr.gui.common;

import android.view.View;

public class OnClickListenerDecorator implements View.OnClickListener {

    private final View.OnClickListener decorated;

    public OnClickListenerDecorator(View.OnClickListener decorated){
       this.decorated = decorated;
    }

    @Override
    public void onClick(View taskbarElement) {
        decorated.onClick(taskbarElement);

    }
}
