package com.orange.authentication.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.R;

/** Binding of layout/enforcement.xml: its root and the views the code uses. */
public class EnforcementBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatTextView enforcementMessageText;
    public final androidx.appcompat.widget.AppCompatTextView lastLoginText;
    public final androidx.appcompat.widget.AppCompatButton wasSdkEfButtonResume;

    private EnforcementBinding(View root) {
        super(root);
        enforcementMessageText = root.findViewById(R.id.enforcement_message_text);
        lastLoginText = root.findViewById(R.id.last_login_text);
        wasSdkEfButtonResume = root.findViewById(R.id.was_sdk_ef_button_resume);
    }

    public static EnforcementBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.enforcement, parent, false);
        if (attachToParent) parent.addView(root);
        return new EnforcementBinding(root);
    }

    public static EnforcementBinding bind(View root) {
        return new EnforcementBinding(root);
    }
}
