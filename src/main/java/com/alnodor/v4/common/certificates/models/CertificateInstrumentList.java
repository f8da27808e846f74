/*
 * Keeps one process-wide ObservableArrayList of instruments in a static field and attaches a list
 * to a ListView through CertificateInstrumentListAdapter. Creating any instance empties the shared
 * list, so construct it before adding items.
 */
package com.alnodor.v4.common.certificates.models;

import android.widget.ListView;

import androidx.databinding.ObservableArrayList;

import com.alnodor.v4.common.certificates.Adapters.CertificateInstrumentListAdapter;
import com.couchbase.lite.util.Log;

public class CertificateInstrumentList {

    public static ObservableArrayList<CertificateInstrumentDetails> instrument_list = new ObservableArrayList<CertificateInstrumentDetails>();

    public CertificateInstrumentList() {
        if (instrument_list != null)
            instrument_list.clear();
    }

    public static void addList(CertificateInstrumentDetails instrumentList) {
        if (instrument_list == null) {
            instrument_list = new ObservableArrayList<CertificateInstrumentDetails>();
        }
        // Recreates the list if it was set to null, then appends; duplicates are kept.
        instrument_list.add(instrumentList);
    }

    public static void bindList(ListView lstV, ObservableArrayList<CertificateInstrumentDetails> instrumentList) {
        try {
            // Binds the list passed in, not the static one; any exception is logged and the view
            // keeps its previous adapter.
            CertificateInstrumentListAdapter instrumentListAdapter = new CertificateInstrumentListAdapter(instrumentList);
            lstV.setAdapter(instrumentListAdapter);
        } catch (Exception ex) {
            Log.d("Instrumentlist", ex.getMessage());
        }
    }

}
