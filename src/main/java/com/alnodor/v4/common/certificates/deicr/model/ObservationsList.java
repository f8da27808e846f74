/*
 * Holds observation entries in an observable list that data binding can watch, plus a flag, set
 * separately, saying whether observations exist.
 */
package com.alnodor.v4.common.certificates.deicr.model;

import androidx.databinding.ObservableArrayList;

public class ObservationsList {

    public ObservableArrayList<ObservationDetails> observations = new ObservableArrayList<>();
    /**
     * Not derived from the list: it stays false until setHasObservations is called, whatever
     * getCount returns.
     */
    Boolean hasObservations = false;

    public Integer getCount() {
        return observations.size();
    }

    public Boolean getHasObservations() {
        return hasObservations;
    }

    public void setHasObservations(Boolean hasObservations) {
        this.hasObservations = hasObservations;
    }
}
