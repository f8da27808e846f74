/*
 * Lists contacts by name and email address, reusing the contact_listrow layout of the main contact
 * list. Each row puts the email in the slot the main list uses for job position and hides it when
 * empty. Rows have no click handling, so the phone and mail icons stay hidden while the
 * main-contact label follows the contact's flag.
 */
package com.alnodor.v4.common.contacts.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.contacts.model.ContactDetails;
import com.alnodor.v4.views.IconTextView;

import java.util.List;

public class EmailContactListAdapter extends BaseAdapter
{

    private Context context;
    private List<ContactDetails> contacts;
    private int rowType = 0;

    public EmailContactListAdapter(Context context, List<ContactDetails> contacts, int rowType) {
        this.context = context;
        this.contacts= contacts;
        this.rowType = rowType;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the Integer 0 when there is no list.
        return contacts == null ? 0 : contacts.get(position);

    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        EmailContactListAdapter.EmailViewHolder viewHolder = null;

        if (view == null)
        {

            LayoutInflater inflater= (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.contact_listrow, null);

            viewHolder = new EmailViewHolder();
            viewHolder.contactName = (TextView) view.findViewById(R.id.contactName);
            viewHolder.positionView = (TextView) view.findViewById(R.id.position);
            viewHolder.phoneIcon = (IconTextView) view.findViewById(R.id.phoneIcon);
            viewHolder.mailIcon = (IconTextView) view.findViewById(R.id.mailIcon);
            viewHolder.primaryLabel = (IconTextView) view.findViewById(R.id.primaryLabel);

            // The holder is stored as the tag so a recycled row skips the findViewById calls.
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (EmailViewHolder) view.getTag();
        }

        // A null entry leaves the recycled row's name, email and icons as they were.
        if (contacts.get(position) != null)
        {
            viewHolder.contactName.setText(contacts.get(position).getContact_name());
            // A null or empty email hides the second line with GONE.
            if (DBHelper.nullToEmpty(contacts.get(position).getEmail()).equals("")){
                viewHolder.positionView.setVisibility(View.GONE);
            }else{
                viewHolder.positionView.setVisibility(View.VISIBLE);
                viewHolder.positionView.setText(contacts.get(position).getEmail());
            }
            viewHolder.uuid = contacts.get(position).getUuid();

            //there are no actions possible so set the icons always to invisible or gone
            viewHolder.phoneIcon.setVisibility(View.INVISIBLE);
            // Unlike the phone icon, which keeps its space as INVISIBLE, the mail icon takes no
            // space.
            viewHolder.mailIcon.setVisibility(View.GONE);
        }

        //primary contact
        try {
            // This runs even for a null entry; that throws, as does a null Boolean on unboxing,
            // and the catch leaves the label as it was.
            Boolean mainContact = contacts.get(position).isMainContact();

            if (!mainContact) {
                viewHolder.primaryLabel.setVisibility(View.GONE);
            } else {
                viewHolder.primaryLabel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("ContactListAdapter", "Error getting on email values are null");
        }
        return view;
    }

    /**
     * Same fields as the main list's holder; uuid is set for each row.
     */
    static class EmailViewHolder {
        TextView contactName;
        TextView positionView;
        IconTextView phoneIcon;
        IconTextView mailIcon;
        TextView primaryLabel;

        String uuid;
    }


}
