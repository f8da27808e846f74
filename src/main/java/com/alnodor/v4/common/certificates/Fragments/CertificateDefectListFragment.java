/*
 * Shows a dialog for choosing or typing a defect description. Tapping one of six fixed list
 * entries posts that entry's text in a CertificateDefectsEvent and closes the dialog. Save posts
 * the trimmed text of the description field in the same way, and Cancel closes without posting.
 * Both posting paths build the event with true and false as its first two arguments.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateDefectsEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;

import java.util.ArrayList;

public class CertificateDefectListFragment extends BaseDialogFragment {

    @BindView(R.id.detailsdefectsText)
    TextView detailsdefectsView;
    @BindView(R.id.defectsTextvalue)
    TextView mDefectsTextvalue;
    @BindView(R.id.generic_listview)
    ListView defectslistView;
    /**
     * Backs the list adapter; it lives with the retained instance, so it is cleared before each
     * refill.
     */
    ArrayList<String> defects = new ArrayList<>();
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains the instance across configuration changes, so onViewCreated can run again with
        // the same defects list.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.certificate_defects_add_select, container, false);
        toolbar = v.findViewById(R.id.toolbar_bottom);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the toolbar found in onCreateView.
        setupToolbar();

        // Appends a red asterisk after the label, with &#160; giving a non-breaking space before
        // it.
        detailsdefectsView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));


        defectslistView.setOnItemClickListener(defectItemClickListener);

        // Without clearing, a recreated view would show the six entries twice, because the
        // retained list keeps its earlier contents.
        defects.clear();
        defects.add("Defects Details 1");
        defects.add("Defects Details 2");
        defects.add("Defects Details 3");

        defects.add("Defects Details 4");
        defects.add("Defects Details 5");
        defects.add("Defects Details 6");

        //Creating the ArrayAdapter instance having the  list
        ArrayAdapter aa;
        // The adapter shows each string with generic_listitem, and the click listener reads the
        // text back from that row view.
        aa = new ArrayAdapter(getActivity(), R.layout.generic_listitem, defects);
        aa.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        defectslistView.setAdapter(aa);
    }

    void setupToolbar() {
        toolbar.inflateMenu(R.menu.dialog_save);
        toolbar.setTitle(getString(R.string.defect_details));

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                switch (id) {
                    case R.id.save:
                        // No check for empty text: Save posts whatever is in the field, trimmed,
                        // even an empty string.
                        String description = mDefectsTextvalue.getText().toString().trim();

                        AndroidBusProvider.getInstance().post(new CertificateDefectsEvent(true, false, description));

                        dismiss();

                        return true;
                    case R.id.cancel:

                        dismiss();

                        return true;
                }
                return false;
            }
        });
    }

    AdapterView.OnItemClickListener defectItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The cast requires the root of generic_listitem to be an AppCompatTextView; the text
            // is read before the dialog is dismissed, and the event uses only that string.
            String defectValue = ((AppCompatTextView) view).getText().toString().trim();
            dismiss();
            AndroidBusProvider.getInstance().post(new CertificateDefectsEvent(true, false, defectValue));
        }
    };

}
