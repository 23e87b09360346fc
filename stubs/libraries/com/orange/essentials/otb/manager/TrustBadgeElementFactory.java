// Stand-in for the trust badge library's (essentials.otb) element factory: the status of a permission
// element is read from the device.
package com.orange.essentials.otb.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.AppUsesPermission;
import com.orange.essentials.otb.model.type.ElementType;
import com.orange.essentials.otb.model.type.GroupType;
import com.orange.essentials.otb.model.type.UserPermissionStatus;

public final class TrustBadgeElementFactory {
    private TrustBadgeElementFactory() { }

    public static TrustBadgeElement build(Context context, GroupType groupType, ElementType elementType, boolean toggable) {
        return build(context, groupType, elementType, AppUsesPermission.TRUE, toggable);
    }

    public static TrustBadgeElement build(Context context, GroupType groupType, ElementType elementType,
                                          AppUsesPermission appUsesPermission, boolean toggable) {
        UserPermissionStatus status;
        if (groupType.permission != null) {
            status = context.checkSelfPermission(groupType.permission) == PackageManager.PERMISSION_GRANTED
                    ? UserPermissionStatus.GRANTED : UserPermissionStatus.NOT_GRANTED;
        } else {
            status = appUsesPermission == AppUsesPermission.TRUE && !toggable
                    ? UserPermissionStatus.MANDATORY : UserPermissionStatus.NOT_GRANTED;
        }
        return new TrustBadgeElement(groupType, elementType, appUsesPermission, status, toggable);
    }
}
