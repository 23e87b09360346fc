/*
 * Describes one row of the remote-user list: its kind and, for user rows, the login. Both are set
 * only in the constructor, since the setters are private.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.adapters;

public class RemoteUsersRecyclerItem {

    public enum ItemType {
        /**
         * The numbers double as RecyclerView view types; TYPE_UNKNOWN (-1) marks a position with
         * no valid item.
         */
        TYPE_UNKNOWN(-1),
        TYPE_HEADER(0),
        TYPE_FOOTER(1),
        TYPE_USER(2);

        private int type;

        ItemType(int value) {
            this.type = value;
        }

        public int getNumericType() {
            return type;
        }
    }

    private ItemType mType;
    private String mUserLogin;


    public RemoteUsersRecyclerItem(ItemType type, String login) {
        this.setType(type);
        this.setUserLogin(login);
    }

    public final ItemType getType() {
        return mType;
    }

    private void setType(ItemType mType) {
        this.mType = mType;
    }

    final String getUserLogin() {
        return mUserLogin;
    }

    private void setUserLogin(String login) {
        this.mUserLogin = login;
    }
}
