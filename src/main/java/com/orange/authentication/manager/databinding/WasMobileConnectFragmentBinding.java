package com.orange.authentication.manager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.R;

/** Binding of layout/was_mobile_connect_fragment.xml: its root and the views the code uses. */
public class WasMobileConnectFragmentBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatButton wasSdkMcButtonClassic;
    public final androidx.appcompat.widget.AppCompatButton wasSdkMcButtonCodeconf;
    public final androidx.appcompat.widget.AppCompatButton wasSdkMcButtonLogin;
    public final androidx.appcompat.widget.AppCompatButton wasSdkMcButtonLost;
    public final androidx.appcompat.widget.AppCompatButton wasSdkMcButtonRestart;
    public final androidx.appcompat.widget.AppCompatButton wasSdkMcButtonStart;
    public final androidx.appcompat.widget.AppCompatImageView wasSdkMcHeaderImage;
    public final androidx.appcompat.widget.AppCompatImageView wasSdkMcIc;
    public final android.widget.LinearLayout wasSdkMcInfoLayout;
    public final androidx.appcompat.widget.AppCompatImageView wasSdkMcLogo;
    public final androidx.appcompat.widget.AppCompatTextView wasSdkMcMessage;
    public final androidx.appcompat.widget.AppCompatTextView wasSdkMcSecu;
    public final androidx.appcompat.widget.AppCompatTextView wasSdkMcTitle;
    public final androidx.appcompat.widget.AppCompatTextView wasSdkMclogin;

    private WasMobileConnectFragmentBinding(View root) {
        super(root);
        wasSdkMcButtonClassic = root.findViewById(R.id.was_sdk_mc_button_classic);
        wasSdkMcButtonCodeconf = root.findViewById(R.id.was_sdk_mc_button_codeconf);
        wasSdkMcButtonLogin = root.findViewById(R.id.was_sdk_mc_button_login);
        wasSdkMcButtonLost = root.findViewById(R.id.was_sdk_mc_button_lost);
        wasSdkMcButtonRestart = root.findViewById(R.id.was_sdk_mc_button_restart);
        wasSdkMcButtonStart = root.findViewById(R.id.was_sdk_mc_button_start);
        wasSdkMcHeaderImage = root.findViewById(R.id.was_sdk_mc_header_image);
        wasSdkMcIc = root.findViewById(R.id.was_sdk_mc_ic);
        wasSdkMcInfoLayout = root.findViewById(R.id.was_sdk_mc_info_layout);
        wasSdkMcLogo = root.findViewById(R.id.was_sdk_mc_logo);
        wasSdkMcMessage = root.findViewById(R.id.was_sdk_mc_message);
        wasSdkMcSecu = root.findViewById(R.id.was_sdk_mc_secu);
        wasSdkMcTitle = root.findViewById(R.id.was_sdk_mc_title);
        wasSdkMclogin = root.findViewById(R.id.was_sdk_mclogin);
    }

    public static WasMobileConnectFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.was_mobile_connect_fragment, parent, false);
        if (attachToParent) parent.addView(root);
        return new WasMobileConnectFragmentBinding(root);
    }

    public static WasMobileConnectFragmentBinding bind(View root) {
        return new WasMobileConnectFragmentBinding(root);
    }
}
