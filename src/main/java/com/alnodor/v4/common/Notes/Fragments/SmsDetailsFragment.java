/*
 * Shows one SMS note read-only in a dialog with a toolbar that only offers cancel. A factory
 * method stores the item under the key `object_key` in the arguments. `onCreate` copies the item's
 * number, message, date and user into string fields. `onCreateView` inflates the layout and sets
 * up the toolbar, and `onViewCreated` then writes the fields into the bound text views. Because of
 * that order, the string fields must be filled before the view exists; any failure while filling
 * the views ends in a toast.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Notes.Model.NotesCombinedDetailsItem;
import com.alnodor.v4.common.Notes.Model.SmsDetailsItem;
import com.alnodor.v4.utilities.GeneralMethods;

public class SmsDetailsFragment extends BaseDialogFragment {

    @BindView(R.id.dateValue)
    TextView dateView;

    @BindView(R.id.createdbyValue)
    TextView createdbyView;

    @BindView(R.id.statusValue)
    TextView statusView;

    @BindView(R.id.contactValue)
    TextView contactView;

    @BindView(R.id.messageValue)
    TextView messageView;

    /**
     * Filled only in `onCreate`; they stay null when there are no arguments or no item.
     */
    private String date, user, number, message;

    /**
     * Starts empty and is overwritten from the item, but it is not displayed by this class.
     */
    String type = "";
    Toolbar toolbar;
    NotesCombinedDetailsItem combinedItem;
    SmsDetailsItem smsItem;

    public SmsDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Both overloads store under the same `object_key`. The class the caller passes must match the
     * device form: `onCreate` reads a `SmsDetailsItem` on tablets and a `NotesCombinedDetailsItem`
     * otherwise.
     */
    public static SmsDetailsFragment newInstance(String uuid, NotesCombinedDetailsItem item) {
        SmsDetailsFragment f = new SmsDetailsFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putParcelable("object_key", item);
        f.setArguments(args);
        return f;
    }

    public static SmsDetailsFragment newInstance(String uuid, SmsDetailsItem item) {
        SmsDetailsFragment f = new SmsDetailsFragment();
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        args.putParcelable("object_key", item);
        f.setArguments(args);
        return f;
    }

    /**
     * Requires `toolbar` to be assigned first, so it is called from `onCreateView` right after the
     * toolbar lookup.
     */
    void setupToolbar() {
        toolbar.setTitle(getString(R.string.notes_sms));
        toolbar.inflateMenu(R.menu.generic_cancel);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                // Only the cancel item is handled here. Returning false for any other id leaves
                // that menu click unconsumed.
                switch (id) {
                    case R.id.cancel:
                        dismiss();

                        return true;

                }

                return false;
            }


        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, both item fields stay null. The display step then fails at
        // `message.replace`, and the user sees the bad-query toast.
        if (getArguments() != null) {

            if (GeneralMethods.isTablet(getActivity())) {
                smsItem = getArguments().getParcelable("object_key");

                if (smsItem != null) {
                    type = smsItem.getType();
                    number = smsItem.getNumber();
                    message = smsItem.getMessage();
                    date = smsItem.getDate();
                    user = smsItem.getUser();
                }
            } else {

                combinedItem = getArguments().getParcelable("object_key");

                if (combinedItem != null) {
                    type = combinedItem.getType();
                    number = combinedItem.getNumber();
                    message = combinedItem.getMessage();
                    date = combinedItem.getDate();
                    user = combinedItem.getUser();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        v = inflater.inflate(R.layout.sms_view, container, false);

        toolbar = (Toolbar) v.findViewById(R.id.toolbar);

        // The dialog's own title bar is removed and the inflated toolbar takes its place. This
        // request has to happen before the dialog's content is installed, which is why it runs in
        // `onCreateView`.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupToolbar();


        return v;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            createdbyView.setText(user);
            // The status is always this fixed text; it is not read from the item.
            statusView.setText("In Progress");
            contactView.setText(number);

            // Turns the stored 24-hour `yyyy-MM-dd HH:mm:ss` form into weekday, day, short month
            // and year followed by a 12-hour time. For example, a stored time of 14:07:00 ends as
            // `(02:07 PM)`.
            date = GeneralMethods.reformatDate(date, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy (hh:mm aa)");

            dateView.setText(date);


            //make line 'paragraphs'
            message = message.replace("\n","<br/>");

            // `Html.fromHtml` turns the inserted `<br/>` tags into line breaks. Any other HTML
            // markup already in the message is rendered too.
            messageView.setText(Html.fromHtml(message));


        }
        catch (Exception e) {
            // Views written before the failing step keep their text; only a toast and a stack
            // trace report the error.
            String errorMessage = getString(R.string.error_badquery);
            Toast.makeText(getActivity(),errorMessage, Toast.LENGTH_LONG).show();

            e.printStackTrace();
        }
    }
}
