/*
 * Callbacks reporting that an entry was selected, with its position, or deselected, with the list
 * size.
 */
package com.orange.authentication.manager.ui.accounts;

public interface CallbackListener {
    void onEntrySelected(String entryId, int position);
    void onEntryDeselected(String entryId, int listSize);
}
