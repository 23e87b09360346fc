/*
 * Wraps an ordered list of Debit rows; callers fill it by adding to the list returned by
 * getDebitPhyList, and getNbDphy reports how many rows it holds.
 */
package com.orange.wispeed.CalculeBilanWiSpeedDataModel;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class TableDebit {
    private ArrayList<Debit> mDebitPhyList = new ArrayList<>();

    public final ArrayList<Debit> getDebitPhyList() {
        return mDebitPhyList;
    }

    public final int getNbDphy() {
        return mDebitPhyList.size();
    }

    @Override
    public String toString() {
        return "TableDebit{" +
            "mDebitPhyList=" + mDebitPhyList +
            '}';
    }
}
