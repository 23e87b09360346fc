package com.orange.mylivebox.fr.gui.widgets;

import android.widget.AdapterView;

import com.orange.mylivebox.fr.gui.widgets.adapters.DialogListAdapter;

/**
 * Provides function for a selector
 *
 */
/*package*/ interface IGrdSelector {

    /**
     * Value when no selection has been done
     */
    int NO_SELECTION_DONE = -1;

    /**
     * Returns the layout id of the selector
     *
     * @return the layout id of the selector
     */
    int getLayoutID();

    /**
     * Set the adapter for the selection
     *
     * @param adapter the adapter for the selection
     */
    void setAdapter(DialogListAdapter adapter);

    /**
     * Sets the selected index
     *
     * @param id the selected index
     */
    void setSelection(int id);

    /**
     * Removes all selection
     */
    void clearSelection();

    /**
     * Sets the listener of click on item
     *
     * @param selectionListener the listener of click on item, maybe null
     */
    void setOnItemClickListener(AdapterView.OnItemClickListener selectionListener);

    /**
     * Closes the selection window
     */
    void closeSelectionPopup();
}
