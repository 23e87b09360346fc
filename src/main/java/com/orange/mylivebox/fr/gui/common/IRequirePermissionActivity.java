package com.orange.mylivebox.fr.gui.common;

/**
 * A permission check uses this to get the permissions to request and the refusal message, then
 * reports the result through onFinishActivity.
 */
public interface IRequirePermissionActivity {

    /**
     * Return the permissions required by the activity.
     *
     * @return the list of the permission id
     */
    String[] getPermissions();

    /**
     * Return the message that will be displayed in the case all the permissions are not granted
     */
    String getMessage();

    /**
     * This method is called when the permissions check has finished
     */
    void onFinishActivity(final boolean success);
}
