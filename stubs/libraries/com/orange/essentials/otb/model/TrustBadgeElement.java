// Stand-in for the trust badge library's (essentials.otb) element: one line of the badge.
package com.orange.essentials.otb.model;

import com.orange.essentials.otb.model.type.AppUsesPermission;
import com.orange.essentials.otb.model.type.ElementType;
import com.orange.essentials.otb.model.type.GroupType;
import com.orange.essentials.otb.model.type.UserPermissionStatus;

public class TrustBadgeElement {
    private final GroupType mGroupType;
    private final ElementType mElementType;
    private final AppUsesPermission mAppUsesPermission;
    private final boolean mToggable;
    private UserPermissionStatus mUserPermissionStatus;

    public TrustBadgeElement(GroupType groupType, ElementType elementType, AppUsesPermission appUsesPermission,
                             UserPermissionStatus status, boolean toggable) {
        mGroupType = groupType;
        mElementType = elementType;
        mAppUsesPermission = appUsesPermission;
        mUserPermissionStatus = status;
        mToggable = toggable;
    }

    public GroupType getGroupType() { return mGroupType; }
    public ElementType getElementType() { return mElementType; }
    public AppUsesPermission getAppUsesPermission() { return mAppUsesPermission; }
    public boolean isToggable() { return mToggable; }
    public UserPermissionStatus getUserPermissionStatus() { return mUserPermissionStatus; }
    public void setUserPermissionStatus(UserPermissionStatus status) { mUserPermissionStatus = status; }
}
