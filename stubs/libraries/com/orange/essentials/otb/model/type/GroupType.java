// Stand-in for the trust badge library's (essentials.otb) element groups, with the permission each one rests on.
package com.orange.essentials.otb.model.type;

import android.Manifest;

public enum GroupType {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    PHONE(Manifest.permission.READ_PHONE_STATE),
    CAMERA(Manifest.permission.CAMERA),
    ACCOUNT_CREDENTIALS(null),
    IMPROVEMENT_PROGRAM(null),
    NOTIFICATIONS(null),
    ADVERTISE(null);

    public final String permission;

    GroupType(String permission) {
        this.permission = permission;
    }
}
