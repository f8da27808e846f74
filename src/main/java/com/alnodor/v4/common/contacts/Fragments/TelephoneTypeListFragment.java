/*
 * Shows a contact's telephone numbers in a list inside a dialog and places a phone call to the row
 * the user taps. newInstance packs the number, type and hidden-number lists into the arguments,
 * onCreate reads them back, onCreateView inflates the layout and finds the toolbar and list, and
 * onViewCreated wires the cancel menu, the adapter and the click handler. A tap builds
 * numberToCall, which may be prefixed by a value read from DBHelper. If CALL_PHONE is granted it
 * dials at once; otherwise it asks for the permission with code 123, and
 * onRequestPermissionsResult dials the stored number.
 */
package com.alnodor.v4.common.contacts.Fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.contacts.Adapters.TelephoneNumberListAdapter;

import java.util.ArrayList;

public class TelephoneTypeListFragment extends BaseDialogFragment {

    private ListView telephoneTypesList;
    ArrayList<String> telephoneNumbers;
    ArrayList<String> telephoneTypes;
    ArrayList<String> hiddenNumbers;
    /**
     * Kept as a field, not a local, so the number chosen before a permission request is still
     * there when onRequestPermissionsResult dials it.
     */
    private String numberToCall;

    Toolbar toolbar;

    /**
     * The list keys used here must match the ones onCreate reads. The lists go into the Bundle as
     * references, in the same order the adapter later takes them.
     */
    public static TelephoneTypeListFragment newInstance(
            ArrayList<String> arrayEngineerTelephoneNumberHide,
            ArrayList<String> telephoneNumber,
            ArrayList<String> telephoneType,
            boolean isDialog) {
        TelephoneTypeListFragment telephoneTypeListFragment = new TelephoneTypeListFragment();
        Bundle args = new Bundle();
        args.putBoolean("dialog", isDialog);
        args.putStringArrayList("telephoneNumbers", telephoneNumber);
        args.putStringArrayList(Types.TELEPHONETYPES.toString(), telephoneType);
        args.putStringArrayList(Types.ENGINEERTELEPHONENUMBERHIDE.toString(), arrayEngineerTelephoneNumberHide);
        telephoneTypeListFragment.setArguments(args);
        return telephoneTypeListFragment;
    }

    /**
     * Needs toolbar to be assigned by onCreateView first, which is why it is called from
     * onViewCreated. Cancel dismisses the dialog and consumes the click; any other item returns
     * false so it is passed on.
     */
    void setupToolbar() {
        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setTitle(getString(R.string.choose_below_numbers));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.cancel) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        // A failing dismiss is logged under this tag instead of being rethrown
                        // from the click callback.
                        Log.d("telephonenumberlist", e.getMessage());
                    }
                    return true;
                }
                return false;
            }
        });
    }
   /**
    * A public no-argument constructor lets the framework re-create the fragment; data arrives only
    * through the arguments set in newInstance.
    */
   public TelephoneTypeListFragment () {}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps these lists and numberToCall across a configuration change.
        setRetainInstance(true);
        // Empty defaults apply only when there are no arguments; hiddenNumbers has no default and
        // stays null in that case.
        telephoneNumbers = new ArrayList<String>();
        telephoneTypes = new ArrayList<String>();

        if (getArguments() != null) {
            telephoneNumbers = getArguments().getStringArrayList("telephoneNumbers");
            telephoneTypes = getArguments().getStringArrayList(Types.TELEPHONETYPES.toString());
            hiddenNumbers = getArguments().getStringArrayList(Types.ENGINEERTELEPHONENUMBERHIDE.toString());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.telephoneype_list, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.dialogtoolbar);
        // Removes the dialog's title bar; the toolbar inflated above shows the title instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        telephoneTypesList = (ListView) rootView.findViewById(R.id.list_telephone_types);
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 123 is the request code passed to requestPermissions in the click handler. The dialog is
        // dismissed whether or not the permission was granted.
        if (requestCode == 123) {
            dismiss();
            // Only one permission was requested, so only the first result is checked; an empty
            // result, as when the request is cancelled, takes the denial branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + numberToCall));
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), getString(R.string.call_permission), Toast.LENGTH_LONG).show();
                Log.d("TAG", "Call Permission Not Granted");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();

        // The adapter gets the three parallel lists: numbers, their types and the hidden numbers.
        TelephoneNumberListAdapter dialogsAdapter = new TelephoneNumberListAdapter(getActivity(), telephoneNumbers, telephoneTypes, hiddenNumbers);
        telephoneTypesList.setAdapter(dialogsAdapter);

        telephoneTypesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The number is read from the tapped row's own views rather than looked up in the
                // lists by position.
                TextView telephonenumberView = (TextView) view.findViewById(R.id.telephonenumber);
                TextView callnumberview = (TextView) view.findViewById(R.id.callnumber);
                numberToCall = telephonenumberView.getText().toString();

                String engineerTelephoneNumberHide = DBHelper.getengineertelephonehideNumber();
                // With no prefix stored, this is just the row's telephonenumber text.
                numberToCall = DBHelper.nullToEmpty(engineerTelephoneNumberHide) + numberToCall;
                // When a prefix exists, the number is rebuilt from the row's callnumber text with
                // a leading 0 forced. For example, prefix P with callnumber 5551234 gives
                // P05551234, and callnumber 05551234 also gives P05551234.
                if (!(DBHelper.nullToEmpty(engineerTelephoneNumberHide).equals(""))) {
                    String callnumber = callnumberview.getText().toString();
                    String number = callnumber.substring(0, 1);
                    if (!(number.equals(("0")))) {
                        callnumber = "0" + callnumber;
                    }
                    numberToCall = engineerTelephoneNumberHide + callnumber;
                }
                // Without CALL_PHONE it asks for the permission and returns. The call is then
                // finished in onRequestPermissionsResult using the numberToCall stored above.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.CALL_PHONE},
                            123);
                    return;
                }
                // Dismissed before the call intent starts, as in the permission-result path.
                dismiss();
                    Intent intent = new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + numberToCall));
                    startActivity(intent);
            }
        });
    }
}
