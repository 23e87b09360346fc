package com.orange.authentication.manager;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.databinding.EnforcementBinding;
import com.orange.authentication.manager.databinding.LoginFragmentBinding;
import com.orange.authentication.manager.databinding.PasswordFragmentBinding;
import com.orange.authentication.manager.databinding.WasManageItemFragmentBinding;
import com.orange.authentication.manager.databinding.WasMobileConnectFragmentBinding;
import com.orange.authentication.manager.databinding.WasSsoFragmentBinding;
import com.orange.authentication.manager.databinding.WasSsoFragmentListBinding;

/** Maps the sign-in screens' layouts to their bindings. */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int[] LAYOUTS = {R.layout.enforcement, R.layout.login_fragment, R.layout.password_fragment,
            R.layout.was_manage_item_fragment, R.layout.was_mobile_connect_fragment, R.layout.was_sso_fragment, R.layout.was_sso_fragment_list};
    private static final String[] TAGS = {"layout/enforcement_0", "layout/login_fragment_0", "layout/password_fragment_0",
            "layout/was_manage_item_fragment_0", "layout/was_mobile_connect_fragment_0", "layout/was_sso_fragment_0", "layout/was_sso_fragment_list_0"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.enforcement) return EnforcementBinding.bind(view);
        if (layoutId == R.layout.login_fragment) return LoginFragmentBinding.bind(view);
        if (layoutId == R.layout.password_fragment) return PasswordFragmentBinding.bind(view);
        if (layoutId == R.layout.was_manage_item_fragment) return WasManageItemFragmentBinding.bind(view);
        if (layoutId == R.layout.was_mobile_connect_fragment) return WasMobileConnectFragmentBinding.bind(view);
        if (layoutId == R.layout.was_sso_fragment) return WasSsoFragmentBinding.bind(view);
        if (layoutId == R.layout.was_sso_fragment_list) return WasSsoFragmentListBinding.bind(view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return views == null || views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(tag)) return LAYOUTS[i];
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }
}
