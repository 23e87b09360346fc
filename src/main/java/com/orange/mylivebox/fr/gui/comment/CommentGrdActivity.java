package com.orange.mylivebox.fr.gui.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;

public final class CommentGrdActivity extends AbstractGrdToothpickFragmentActivity {

    /**
     * The constant's name, through toString(), is the extra key. Both the intent builder and
     * onCreate use it, so renaming the constant changes the key on both sides.
     */
    private enum IntentExtraKeys {
        REMOVE_HOME_AS_UP,
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndActionbar(R.layout.comment__activity);
        setTitle(R.string.comment__message__title);
        // With no extras, or with the flag absent or false, the home-as-up button is kept.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getBoolean(IntentExtraKeys.REMOVE_HOME_AS_UP.toString(), false)) {
                removeHomeAsUp();
            }
        }
    }

    /**
     * Get an Intent to open comment activity.
     *
     * @param context the context
     * @return A comment activity Intent.
     */
    public static Intent getIntent(final Context context){
        // Carries no extras, so onCreate leaves home-as-up in place.
        return new Intent(context, CommentGrdActivity.class);
    }

    /**
     * Get an Intent to open comment activity.
     *
     * @param context the context
     * @param removeHomeAsUp remove home as up
     * @return A comment activity Intent.
     */
    public static Intent getIntent(final Context context, boolean removeHomeAsUp){
        final Intent intent = getIntent(context);
        intent.putExtra(IntentExtraKeys.REMOVE_HOME_AS_UP.toString(), removeHomeAsUp);
        return intent;
    }

}
