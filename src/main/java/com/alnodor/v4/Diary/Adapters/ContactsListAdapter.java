/*
 * Turns a list of contact details into rows that show the contact name and a one-line address.
 * Rows are recycled through a ViewHolder stored as the view's tag, and an item's id is simply its
 * position.
 */
package com.alnodor.v4.Diary.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Diary.ContactsDetails;
import com.alnodor.v4.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsListAdapter extends BaseAdapter {
  /**
   * Backing list; list position i maps to index i here, and getItemId returns the same index.
   */
  private List<ContactsDetails> contacts = new ArrayList<>();

  @Override
  public int getCount() {
    return contacts.size();
  }

  @Override
  public Object getItem(final int i) {
    return contacts.get(i);
  }

  @Override
  public long getItemId(final int i) {
    return i;
  }

  @Override
  public View getView(final int i, View view, final ViewGroup viewGroup) {
    final ViewHolder holder;
    // A row is inflated only when there is none to recycle; otherwise the holder tagged on the
    // recycled row is reused, which avoids repeated findViewById calls.
    if (view == null) {
      LayoutInflater inflater = (LayoutInflater) viewGroup.getContext()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.diary_contact_list, null);
      // well set up the ViewHolder
      holder = new ViewHolder();
      holder.contactName = (TextView) view.findViewById(R.id.contactName);
      holder.address = (TextView) view.findViewById(R.id.position);

      // store the holder with the view.
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    // Any exception while building the row is caught and ignored, so the row keeps whatever text
    // it already held.
    try {
      String concat = "";
      String address1 = contacts.get(i).getAddressline1();
      String address2 = contacts.get(i).getAddressline2();
      String address3 = contacts.get(i).getAddressline3();
      String town = contacts.get(i).getTown();
      String county = contacts.get(i).getCounty();
      String postcode = contacts.get(i).getPostcode();

      if (!DBHelper.nullToEmpty(address2).equals("")) {
        concat = concat + address1 + ", " + address2;
      } else {
        concat = concat + address1;
      }
      if (!DBHelper.nullToEmpty(address3).equals("")) {
        concat = concat + ", " + address3;
      }
      if (!DBHelper.nullToEmpty(town).equals("")) {
        concat = concat + ", " + town;
      }
      if (!DBHelper.nullToEmpty(county).equals("")) {
        concat = concat + ", " + county;
      }
      if (!DBHelper.nullToEmpty(postcode).equals("")) {
        concat = concat + ", " + postcode;
      }

      holder.contactName.setText(contacts.get(i).getContact_name());
      holder.address.setText(concat);
    } catch (Exception e) {

    }

    return view;
  }

  static class ViewHolder { //static so that it holds no reference to the adapter
    TextView contactName;
    TextView address;
  }
}
