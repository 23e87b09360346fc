package com.orange.authentication.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.R;

/** Binding of layout/was_sso_fragment_list.xml: its root and the views the code uses. */
public class WasSsoFragmentListBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatImageView wasSdkChevron;
    public final androidx.appcompat.widget.AppCompatTextView wasSdkInputAccount;
    public final androidx.appcompat.widget.AppCompatImageView wasSdkLogo;
    public final androidx.appcompat.widget.AppCompatImageView wasSsoImage;
    public final androidx.recyclerview.widget.RecyclerView wasSsoList;
    public final androidx.appcompat.widget.AppCompatTextView wasSsoTitle;
    public final android.widget.LinearLayout wasSsoAddAccount;

    private WasSsoFragmentListBinding(View root) {
        super(root);
        wasSdkChevron = root.findViewById(R.id.was_sdk_chevron);
        wasSdkInputAccount = root.findViewById(R.id.was_sdk_input_account);
        wasSdkLogo = root.findViewById(R.id.was_sdk_logo);
        wasSsoImage = root.findViewById(R.id.was_sso_image);
        wasSsoList = root.findViewById(R.id.was_sso_list);
        wasSsoTitle = root.findViewById(R.id.was_sso_title);
        wasSsoAddAccount = root.findViewById(R.id.was_sso_add_account);
    }

    public static WasSsoFragmentListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.was_sso_fragment_list, parent, false);
        if (attachToParent) parent.addView(root);
        return new WasSsoFragmentListBinding(root);
    }

    public static WasSsoFragmentListBinding bind(View root) {
        return new WasSsoFragmentListBinding(root);
    }

    private View.OnClickListener mAddAccountListener;

    /** Listener of the "other account" row. */
    public void setAddAccountListener(View.OnClickListener listener) {
        mAddAccountListener = listener;
        wasSsoAddAccount.setOnClickListener(listener);
    }

    public View.OnClickListener getAddAccountListener() {
        return mAddAccountListener;
    }

    public void setClickListener(View.OnClickListener listener) {
        setAddAccountListener(listener);
    }
}
