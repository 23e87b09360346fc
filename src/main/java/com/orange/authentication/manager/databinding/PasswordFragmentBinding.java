package com.orange.authentication.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.R;

/** Binding of layout/password_fragment.xml: its root and the views the code uses. */
public class PasswordFragmentBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatButton wasSdkButtonConfirm;
    public final androidx.appcompat.widget.AppCompatButton wasSdkButtonLost;
    public final androidx.appcompat.widget.AppCompatTextView wasSdkGivenLogin;
    public final com.google.android.material.textfield.TextInputLayout wasSdkInputLayoutPassword;
    public final androidx.appcompat.widget.AppCompatImageView wasSdkLogo;
    public final androidx.appcompat.widget.AppCompatTextView wasSdkPwdEditextError;
    public final com.orange.authentication.manager.ui.PasswordEditText wasSdkSmartauthentExplicitIdPassword;
    public final androidx.appcompat.widget.SwitchCompat wasSdkWithFingerprint;

    private PasswordFragmentBinding(View root) {
        super(root);
        wasSdkButtonConfirm = root.findViewById(R.id.was_sdk_button_confirm);
        wasSdkButtonLost = root.findViewById(R.id.was_sdk_button_lost);
        wasSdkGivenLogin = root.findViewById(R.id.was_sdk_given_login);
        wasSdkInputLayoutPassword = root.findViewById(R.id.was_sdk_input_layout_password);
        wasSdkLogo = root.findViewById(R.id.was_sdk_logo);
        wasSdkPwdEditextError = root.findViewById(R.id.was_sdk_pwd_editext_error);
        wasSdkSmartauthentExplicitIdPassword = root.findViewById(R.id.was_sdk_smartauthent_explicit_id_password);
        wasSdkWithFingerprint = root.findViewById(R.id.was_sdk_with_fingerprint);
    }

    public static PasswordFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.password_fragment, parent, false);
        if (attachToParent) parent.addView(root);
        return new PasswordFragmentBinding(root);
    }

    public static PasswordFragmentBinding bind(View root) {
        return new PasswordFragmentBinding(root);
    }
}
