/*
 * Keeps the circuit details for a ListView sorted by dateTime, together with a has-circuits flag
 * (false) and a highest circuit number (0) that change only through their setters.
 */
package com.alnodor.v4.common.certificates.models;

import android.widget.ListView;

import androidx.databinding.ObservableArrayList;

import com.alnodor.v4.common.certificates.Adapters.CertificateCircuitListAdapter;

import java.util.Collections;
import java.util.Comparator;

public class CircuitList {
    public ObservableArrayList<DEICircuitDetails> circuit_list= new ObservableArrayList<>();
    Boolean hasCircuits=false;
    Integer maxcircuit_number=0;
    /**
     * Each call builds a new adapter over the given list and replaces whatever adapter the
     * ListView had.
     */
    public static void bindList(ListView listView, ObservableArrayList<DEICircuitDetails> lCircuit) {
        CertificateCircuitListAdapter adapter = new CertificateCircuitListAdapter(lCircuit);
        listView.setAdapter(adapter);
    }
    public void addList(DEICircuitDetails details){
        circuit_list.add(details);
        // The whole list is resorted after every add, oldest dateTime first. Collections.sort is
        // stable, so equal times keep insertion order, and comparing with < and > instead of
        // subtracting avoids long overflow giving the wrong sign.
        Collections.sort(circuit_list, new Comparator<DEICircuitDetails>() {
            @Override
            public int compare(final DEICircuitDetails object1, final DEICircuitDetails object2) {
                //We're comparing based on date.
                return object1.getDateTime() < object2.getDateTime() ? -1 : (object1.getDateTime() > object2.getDateTime() ? 1 : 0);
            }
        });
    }

    public Integer getCount() {
        return circuit_list.size();
    }
    public Boolean getHasCircuits() {
        return hasCircuits;
    }

    public Integer getMaxcircuit_number() {
        return maxcircuit_number;
    }

    public void setHasCircuits(Boolean hasCircuits) {
        this.hasCircuits = hasCircuits;
    }

    public void setMaxcircuit_number(Integer maxcircuit_number) {
        this.maxcircuit_number = maxcircuit_number;
    }
}
