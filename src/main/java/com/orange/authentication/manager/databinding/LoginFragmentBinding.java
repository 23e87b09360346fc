package com.orange.authentication.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.R;

/** Binding of layout/login_fragment.xml: its root and the views the code uses. */
public class LoginFragmentBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatTextView errorText;
    public final com.google.android.material.textfield.TextInputLayout loginInputLayout;
    public final androidx.appcompat.widget.AppCompatButton wasSdkFirst;
    public final androidx.appcompat.widget.AppCompatButton wasSdkLoginButtonResume;
    public final androidx.appcompat.widget.AppCompatTextView wasSdkLoginDoNotRememberSubTitle;
    public final com.orange.authentication.manager.ui.LoginEditText wasSdkLoginEditext;
    public final androidx.appcompat.widget.SwitchCompat wasSdkLoginRememberMe;

    private LoginFragmentBinding(View root) {
        super(root);
        errorText = root.findViewById(R.id.error_text);
        loginInputLayout = root.findViewById(R.id.login_input_layout);
        wasSdkFirst = root.findViewById(R.id.was_sdk_first);
        wasSdkLoginButtonResume = root.findViewById(R.id.was_sdk_login_button_resume);
        wasSdkLoginDoNotRememberSubTitle = root.findViewById(R.id.was_sdk_login_do_not_remember_sub_title);
        wasSdkLoginEditext = root.findViewById(R.id.was_sdk_login_editext);
        wasSdkLoginRememberMe = root.findViewById(R.id.was_sdk_login_remember_me);
    }

    public static LoginFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login_fragment, parent, false);
        if (attachToParent) parent.addView(root);
        return new LoginFragmentBinding(root);
    }

    public static LoginFragmentBinding bind(View root) {
        return new LoginFragmentBinding(root);
    }
}
