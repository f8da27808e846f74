/*
 * Keeps one static list of default option entries shared by all users: addList appends to it,
 * clearItems empties it, and bindList shows any such list in a ListView through
 * DefaultListAdapter. The instance fields serial_number and value are plain properties that do not
 * touch the static list.
 */
package com.alnodor.v4.common.certificates.models;

import android.widget.ListView;

import androidx.databinding.ObservableArrayList;

import com.alnodor.v4.common.certificates.Adapters.DefaultListAdapter;

public class CertificateDefaultList {

    String serial_number;
    /**
     * Starts as an empty string, so getValue returns "" rather than null until it is set.
     */
    String value = "";
    /**
     * Static and public, so all code in the process shares and changes this one list; addList does
     * not check for duplicates, so entries pile up until clearItems runs.
     */
    public static ObservableArrayList<DefaultListDetails> dafault_list = new ObservableArrayList<>();

    public static void addList(DefaultListDetails defaultListDetails) {
        // Recreates the list if the public field was set to null, so the add below cannot fail
        // with a null pointer.
        if (dafault_list == null) {
            dafault_list = new ObservableArrayList<DefaultListDetails>();
        }

        dafault_list.add(defaultListDetails);
    }

    public static void bindList(ListView listView, ObservableArrayList<DefaultListDetails> list) {
        DefaultListAdapter defaultListAdapter = new DefaultListAdapter(list);
        listView.setAdapter(defaultListAdapter);
    }

    public static void clearItems() {
        try {
            // Any exception, such as a NullPointerException when the field was set to null, is
            // swallowed, and the call then does nothing.
            dafault_list.clear();
        } catch (Exception e) {

        }
    }


    public String getSerial_number() {
        return serial_number;
    }

    public String getValue() {
        return value;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
