/*
 * Collects distribution boards in an observable list kept sorted by creation time, and binds such
 * a list to a ListView through a DEIDistributionBoardListadapter. The certificate name is static,
 * so bindList uses whichever name the most recently constructed instance stored.
 */
package com.alnodor.v4.common.certificates.models;

import android.widget.ListView;

import androidx.databinding.ObservableArrayList;

import java.util.Collections;
import java.util.Comparator;

public class DistributionBoardList {
    Boolean hasDistributionBoard = false;
    public ObservableArrayList<DistributionBoardDetails> db_list = new ObservableArrayList();
    static String certificate_name;

    public DistributionBoardList(String certificate_name)
    {
        this.certificate_name = certificate_name;
    }

    public static void bindList(ListView lv, ObservableArrayList<DistributionBoardDetails> db_list) {
        // Creates a fresh adapter on each call, replacing any adapter the ListView had.
        DEIDistributionBoardListadapter adDEIBoardListadapter = new DEIDistributionBoardListadapter(db_list, certificate_name);
        lv.setAdapter(adDEIBoardListadapter);
    }

    public void addList(DistributionBoardDetails distributionBoardDetails)
    {
        db_list.add(distributionBoardDetails);
        // Keep boards ordered by creation time
        Collections.sort(db_list, new Comparator<DistributionBoardDetails>() {
            @Override
            public int compare(DistributionBoardDetails o1, DistributionBoardDetails o2) {
                // Sorts the whole list after every add; adding boards with dateTimes 300, 100,
                // then 200 leaves them ordered 100, 200, 300, ascending.
                return Long.compare(o1.getDateTime(), o2.getDateTime());
            }
        });
    }

    public Integer getCount()
    {
        return db_list.size();
    }

    public Boolean getHasDistributionBoard() {
        return hasDistributionBoard;
    }

    public void setHasDistributionBoard(Boolean hasDistributionBoard) {
        this.hasDistributionBoard = hasDistributionBoard;
    }
}
