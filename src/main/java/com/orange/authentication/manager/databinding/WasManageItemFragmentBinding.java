package com.orange.authentication.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.ui.LoginEntry;

/** Binding of layout/was_manage_item_fragment.xml: its root and the views the code uses. */
public class WasManageItemFragmentBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatButton wasSdkLoginButtonDelete;
    public final androidx.appcompat.widget.AppCompatButton wasSdkLoginButtonDisconnect;
    public final androidx.appcompat.widget.AppCompatImageView wasSdkManageAvatar;
    public final androidx.appcompat.widget.AppCompatImageView wasSdkManageImage;
    public final androidx.appcompat.widget.AppCompatTextView wasSdkManageLogin;
    public final androidx.appcompat.widget.AppCompatTextView wasSdkManageState;

    private WasManageItemFragmentBinding(View root) {
        super(root);
        wasSdkLoginButtonDelete = root.findViewById(R.id.was_sdk_login_button_delete);
        wasSdkLoginButtonDisconnect = root.findViewById(R.id.was_sdk_login_button_disconnect);
        wasSdkManageAvatar = root.findViewById(R.id.was_sdk_manage_avatar);
        wasSdkManageImage = root.findViewById(R.id.was_sdk_manage_image);
        wasSdkManageLogin = root.findViewById(R.id.was_sdk_manage_login);
        wasSdkManageState = root.findViewById(R.id.was_sdk_manage_state);
    }

    public static WasManageItemFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.was_manage_item_fragment, parent, false);
        if (attachToParent) parent.addView(root);
        return new WasManageItemFragmentBinding(root);
    }

    public static WasManageItemFragmentBinding bind(View root) {
        return new WasManageItemFragmentBinding(root);
    }

    private LoginEntry mEntry;

    /** The account shown by this row; its login goes to was_sdk_manage_login. */
    public void setEntry(LoginEntry entry) {
        mEntry = entry;
        wasSdkManageLogin.setText(entry == null ? null : entry.getLogin());
    }

    public LoginEntry getEntry() {
        return mEntry;
    }
}
