/*
 * Keeps circuits for display: an observable list of DEICRCircuitDetails, kept in dateTime order on
 * each add, plus a has-circuits flag and a highest circuit number that callers set themselves,
 * since nothing here derives either from the list.
 */
package com.alnodor.v4.common.certificates.deicr.model;

import android.widget.ListView;

import androidx.databinding.ObservableArrayList;

import com.alnodor.v4.common.certificates.deicr.Adapters.DEICRCircuitListAdapter;

import java.util.Collections;
import java.util.Comparator;

public class DEICRCircuitList {

    public ObservableArrayList<DEICRCircuitDetails> circuits = new ObservableArrayList<>();

    Boolean hasCircuits = false;

    Integer maxcircuitNumber = 0;

    public DEICRCircuitList() {

    }

    /**
     * Static helper taking the view and the list; each call creates a new DEICRCircuitListAdapter
     * over the given list and sets it on the ListView.
     */
    public static void bindAdapter(ListView listview, ObservableArrayList<DEICRCircuitDetails> circuits) {

        DEICRCircuitListAdapter arrayAdapter = new DEICRCircuitListAdapter(circuits);

        listview.setAdapter(arrayAdapter);

    }

    // Adds the circuit and keeps the list ordered by date
    public void addCircuit(DEICRCircuitDetails circuit) {

        circuits.add(circuit);

        // The sort runs after every add and is stable, so circuits with equal dateTime keep their
        // insertion order; adding times 30, 10, then 20 leaves 10, 20, 30.
        Collections.sort(circuits, new Comparator<DEICRCircuitDetails>() {

            @Override
            public int compare(DEICRCircuitDetails one, DEICRCircuitDetails two) {

                // Comparing with < and > avoids subtracting two longs, whose difference could
                // overflow or change sign when cast to int.
                return one.getDateTime() < two.getDateTime() ? -1 : (one.getDateTime() > two.getDateTime() ? 1 : 0);

            }

        });

    }

    public Integer getCount() {

        return circuits.size();

    }

    public Boolean getHasCircuits() {

        return hasCircuits;

    }

    public Integer getMaxcircuit_number() {

        return maxcircuitNumber;

    }


    public void setHasCircuits(Boolean hasCircuits) {

        this.hasCircuits = hasCircuits;

    }


    public void setMaxcircuit_number(Integer maxcircuitNumber) {

        this.maxcircuitNumber = maxcircuitNumber;

    }

}
