/*
 * Backs a contact list with one row per ContactDetails, showing the name, job position, a phone
 * icon, a mail icon and a main-contact label. getView inflates or reuses a row, reattaches both
 * click listeners for the current position, then sets each field's text and visibility from the
 * contact. Tapping the phone icon flattens the contact's typed telephone map into three parallel
 * lists of display numbers, dialable numbers and type keys. It then opens a picker dialog or calls
 * the only number. Tapping the mail icon opens an email dialog for the contact's uuid with the
 * adapter's subject and event, and both dialogs are shown through the fragment manager given at
 * construction.
 */
package com.alnodor.v4.common.contacts.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.R;
import com.alnodor.v4.common.Notes.Fragments.EmailAddEditFragment;
import com.alnodor.v4.common.contacts.Fragments.TelephoneTypeListFragment;
import com.alnodor.v4.common.contacts.model.ContactDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.alnodor.v4.views.IconTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactListAdapter extends BaseAdapter
{

    private Context context;
    private List<ContactDetails> contacts;
    private int rowType = 0;
    /**
     * Used only to show the telephone picker and the email dialog from the click listeners.
     */
    FragmentManager fragmentManager;
    /**
     * The event and subject are passed unchanged to the email dialog opened from the mail icon.
     */
    Event event;
    public String subject = "";

    public ContactListAdapter(FragmentManager fragmentManager,
                              Context context, List<ContactDetails> contacts, int rowType, Event event, String subject) {
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.contacts= contacts;
        this.rowType = rowType;
        this.event = event;
        this.subject = subject;
    }

    @Override
    public int getCount()
    {

        // A null list gives an empty list view rather than an exception.
        return contacts != null ? (contacts.size()) : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // With no list this returns the Integer 0, not a ContactDetails; otherwise an index
        // outside the list throws from List.get.
        return contacts == null ? 0 : contacts.get(position);

    }

    @Override
    public long getItemId(int position)
    {
        // Ids are row positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        ContactViewHolder viewHolder = null;

        if (view == null)
        {

            LayoutInflater inflater= (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflating with a null parent means the root layout parameters of contact_listrow are
            // not applied.
            view = inflater.inflate(R.layout.contact_listrow, null);

            viewHolder = new ContactViewHolder();
            viewHolder.contactName = (TextView) view.findViewById(R.id.contactName);
            viewHolder.positionView = (TextView) view.findViewById(R.id.position);
            viewHolder.phoneIcon = (IconTextView) view.findViewById(R.id.phoneIcon);
            viewHolder.mailIcon = (IconTextView) view.findViewById(R.id.mailIcon);
            viewHolder.primaryLabel = (IconTextView) view.findViewById(R.id.primaryLabel);

            // The holder is kept as the row's tag so a recycled row skips the findViewById calls.
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ContactViewHolder) view.getTag();
        }

        // Listeners are set on every call, not only on inflation, so a recycled row acts on the
        // contact at the current position rather than the one it was first built for.
        viewHolder.phoneIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Keys are telephone type names; the cast below expects each value to
                            // be a list of maps holding a countrycode entry and a value entry.
                            Map<String, List> testi = contacts.get(position).getArrayTelephonetypeValue();

                            // No telephone entries means the tap does nothing.
                            if (testi == null || testi.size() == 0) return;

                            // The three lists stay index-aligned because each kept entry is added
                            // to all three at once, so index i of each describes the same number.
                            ArrayList<String> numbers    = new ArrayList<String>();
                            ArrayList<String> types      = new ArrayList<String>();
                            ArrayList<String> callNumber = new ArrayList<String>();
                            try {
                                String number     = "";
                                String phone      = "";

                                Iterator<String> it = testi.keySet().iterator();
                                while(it.hasNext()){
                                    String key   = it.next();
                                    ArrayList<Map<String, Object>> single_value = (ArrayList<Map<String, Object>>) testi.get(key);
                                    for (int i = 0; i < single_value.size(); i++) {
                                        Map<String, Object> object = single_value.get(i);

                                        String countryCode = "";
                                        // countrycode may be stored as an Integer or a String; any
                                        // other type, or a missing key, leaves it empty so the
                                        // number is kept with no country prefix.
                                        if (object.get("countrycode") instanceof Integer) {
                                            countryCode = String.valueOf(object.get("countrycode"));
                                        } else if (object.get("countrycode") instanceof String) {
                                            countryCode = (String) object.get("countrycode");
                                        }

                                        // A countrycode of "001" becomes "1", so a value of "0555"
                                        // gives the call number "1555".
                                        if (countryCode.equals("001")) {
                                            countryCode = "1";
                                        }

                                        number = String.valueOf(object.get("value"));

                                        // Only one leading zero is removed: value "0123" with
                                        // countrycode 44 becomes number "123" and call number
                                        // "44123".
                                        if (number.startsWith("0"))
                                            number = number.substring(1);

                                        // Entries whose number is empty at this point are skipped
                                        // in all three lists.
                                        if (!DBHelper.nullToEmpty(number).equals("")) {
                                            numbers.add(number);
                                            phone = countryCode + number;
                                            callNumber.add(phone);
                                            types.add(key);
                                        }
                                    }
                                }
                                // More than one number shows the picker. A single kept number
                                // is called directly, and no kept number does nothing.
                                if (numbers.size()>1) {
                                    TelephoneTypeListFragment telephoneTypeDialog = TelephoneTypeListFragment.newInstance(numbers, callNumber, types, true);
                                    telephoneTypeDialog.show(fragmentManager, "dialog");
                                }else if (numbers.size() == 1) {
                                    // The single call number gets a leading plus, so the example
                                    // above dials "+44123".
                                    phone = callNumber.get(0);
                                    number = numbers.get(0);
                                    phone = "+" + phone;
                                    // When the helper returns a non-empty prefix, the country code
                                    // is dropped and the dial string becomes that prefix, then the
                                    // national number with one leading zero restored: prefix P and
                                    // number "123" give P0123, while a number still starting with
                                    // 0 is used as is.
                                    String callNumbers =  DBHelper.getengineertelephonehideNumber();
                                    if (!DBHelper.nullToEmpty(callNumbers).equals("")){
                                        phone = callNumbers + (number.startsWith("0") ? number : "0" + number);
                                    }
                                    // With CALL_PHONE granted the call starts at once; without it
                                    // ACTION_DIAL only opens the dialer with the number filled in,
                                    // which needs no permission.
                                    int hasCallPermission = ContextCompat.checkSelfPermission(context, "android.permission.CALL_PHONE");
                                    if (hasCallPermission == PackageManager.PERMISSION_GRANTED) {
                                        context.startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + phone)));
                                    } else {
                                        context.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + phone)));
                                    }
                                }
                            } catch (Exception e) {
                                // This catch covers parsing and launching; the outer catch also
                                // covers reading the map, such as a position no longer in the
                                // list.
                                Log.d("telephonenumber","Error getting on telephone number");
                            }
                        } catch (Exception f) {
                            Log.d("Phoneclicklistener",f.getMessage());
                        }
                    }
                }
        );

        viewHolder.mailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure here, including a stale position, is only logged and no dialog
                // appears.
                try {
                    String uuid = contacts.get(position).getUuid();
                    EmailAddEditFragment test = EmailAddEditFragment.newNotesInstance(uuid, subject, event,false);
                    test.show(fragmentManager, "dialog");

                } catch (Exception e) {
                    Log.d("Emailclicklistener",e.getMessage());
                }
            }
        });

        // A null entry throws on the name lookup before the null check below, so control goes to
        // the outer catch and the recycled row keeps its earlier content.
        try
        {
            viewHolder.contactName.setText(contacts.get(position).getContact_name());
            if (contacts.get(position) != null)
            {
                // A null or empty position hides the line with GONE, so it occupies no space.
                if (DBHelper.nullToEmpty(contacts.get(position).getPosition()).equals("")){
                    viewHolder.positionView.setVisibility(View.GONE);
                }else{
                    viewHolder.positionView.setVisibility(View.VISIBLE);
                    viewHolder.positionView.setText(contacts.get(position).getPosition());
                }
                viewHolder.uuid = contacts.get(position).getUuid();

                //telephone fields
                if (!GeneralMethods.canCallPhone(context)){
                    viewHolder.phoneIcon.setVisibility(View.GONE);
                }else {
                    try {
                        if (contacts.get(position).getArrayTelephonetypeValue().size() == 0) {
                            viewHolder.phoneIcon.setVisibility(View.INVISIBLE);
                        } else {
                            viewHolder.phoneIcon.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // If the map cannot be read, the icon is made INVISIBLE, the same check is
                        // tried once more, and a second failure hides it with GONE.
                        viewHolder.phoneIcon.setVisibility(View.INVISIBLE);
                        Log.d("ContactListAdapter", "Error getting on telephone records values are null");
                        try {
                            if (contacts.get(position).getArrayTelephonetypeValue().size() == 0) {
                                viewHolder.phoneIcon.setVisibility(View.GONE);
                            } else {
                                viewHolder.phoneIcon.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception f) {
                            viewHolder.phoneIcon.setVisibility(View.GONE);
                            Log.d("ContactListAdapter", "Error getting on telephone records values are null");
                        }
                    }
                }

                //email
                try {
                    // The mail icon shows only when the contact has an email; on failure its
                    // visibility is left as the recycled row had it.
                    if (DBHelper.nullToEmpty(contacts.get(position).getEmail()).equals("")) {
                        viewHolder.mailIcon.setVisibility(View.GONE);
                    } else {
                        viewHolder.mailIcon.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.d("ContactListAdapter", "Error getting on email values are null");
                }

                //primary contact
                try {
                    // A null Boolean throws on unboxing at the test below, and the catch then
                    // leaves the label's previous visibility.
                    Boolean mainContact = contacts.get(position).isMainContact();

                    if (!mainContact) {
                        viewHolder.primaryLabel.setVisibility(View.GONE);
                    } else {
                        viewHolder.primaryLabel.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.d("ContactListAdapter", "Error getting on email values are null");
                }

            }
        }
        catch (Exception e)
        {
            Log.d("ContactListAdapter","Error getting on contact field values");
        }

        // The same view is returned whether it was inflated or reused.
        return view;
    }

    /**
     * Holds the row's child views, found once per inflation and stored as the row's tag.
     */
    static class ContactViewHolder {
        TextView contactName;
        TextView positionView;
        IconTextView phoneIcon;
        IconTextView mailIcon;
        TextView primaryLabel;

        String uuid;
    }


}
