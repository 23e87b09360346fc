/*
 * Callbacks for a changed login entry and for an entry activated at a given list position.
 */
package com.orange.authentication.manager.ui.accounts;

import com.orange.authentication.manager.ui.LoginEntry;

public interface ActionListener {
    void onItemChanged(LoginEntry entry);
    void onEntryActivated(String entryId, int position);
}
