package com.orange.authentication.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.ui.LoginEntry;

/** Binding of layout/was_sso_fragment.xml: its root and the views the code uses. */
public class WasSsoFragmentBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatImageView wasSdkChevron;
    public final androidx.appcompat.widget.AppCompatTextView wasSdkInputAccount;
    public final androidx.appcompat.widget.AppCompatImageView wasSdkLogoAccount;
    public final androidx.appcompat.widget.AppCompatTextView wasSdkSsoState;
    public final androidx.appcompat.widget.AppCompatImageView wasSdkTrash;

    private WasSsoFragmentBinding(View root) {
        super(root);
        wasSdkChevron = root.findViewById(R.id.was_sdk_chevron);
        wasSdkInputAccount = root.findViewById(R.id.was_sdk_input_account);
        wasSdkLogoAccount = root.findViewById(R.id.was_sdk_logo_account);
        wasSdkSsoState = root.findViewById(R.id.was_sdk_sso_state);
        wasSdkTrash = root.findViewById(R.id.was_sdk_trash);
    }

    public static WasSsoFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.was_sso_fragment, parent, false);
        if (attachToParent) parent.addView(root);
        return new WasSsoFragmentBinding(root);
    }

    public static WasSsoFragmentBinding bind(View root) {
        return new WasSsoFragmentBinding(root);
    }

    private LoginEntry mEntry;

    /** The account shown by this row; its login goes to was_sdk_input_account. */
    public void setEntry(LoginEntry entry) {
        mEntry = entry;
        wasSdkInputAccount.setText(entry == null ? null : entry.getLogin());
    }

    public LoginEntry getEntry() {
        return mEntry;
    }
}
