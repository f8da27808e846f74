// Stand-in for searchablespinnerlibrary (com.toptoche.searchablespinnerlibrary, not served by any
// registry): a Spinner that, when tapped, opens a dialog listing its adapter's items with a search
// field on top; typing filters the list (case-insensitive "contains"), picking a row selects that
// item in the spinner.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchableSpinner extends Spinner {

    private String title;
    private String positiveButtonText;
    private AlertDialog searchDialog;

    public SearchableSpinner(Context context) {
        super(context, null, android.R.attr.spinnerStyle, MODE_DROPDOWN);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, MODE_DROPDOWN);
    }

    /** Title of the search dialog. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Text of the button that closes the search dialog without a choice. */
    public void setPositiveButton(String text) {
        this.positiveButtonText = text;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            return performClick();
        }
        return isEnabled();
    }

    @Override
    public boolean performClick() {
        if (!isEnabled() || getAdapter() == null) {
            return false;
        }
        if (searchDialog != null && searchDialog.isShowing()) {
            return true;
        }
        showSearchDialog();
        return true;
    }

    /** True while the search dialog is open. */
    public boolean isSearchDialogShowing() {
        return searchDialog != null && searchDialog.isShowing();
    }

    private void showSearchDialog() {
        final Context context = getContext();
        SpinnerAdapter adapter = getAdapter();
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            labels.add(item == null ? "" : item.toString());
        }
        // positions[i] is the adapter position of the i-th row currently listed.
        final List<Integer> positions = new ArrayList<>();
        final List<String> shown = new ArrayList<>();
        final ArrayAdapter<String> listAdapter =
                new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, shown);
        filter(labels, "", shown, positions);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(context);
        search.setSingleLine(true);
        search.setHint(android.R.string.search_go);
        content.addView(search, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(context);
        listView.setAdapter(listAdapter);
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(labels, s.toString(), shown, positions);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title != null ? title : "Select Item")
                .setView(content)
                .setPositiveButton(positiveButtonText != null ? positiveButtonText : "CLOSE", null);
        searchDialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                setSelection(positions.get(row));
                searchDialog.dismiss();
            }
        });
        searchDialog.show();
    }

    private static void filter(List<String> labels, String query, List<String> shown, List<Integer> positions) {
        // Matching in this stub is a case-insensitive test for the trimmed query anywhere in the
        // label. The library instead filters through ArrayAdapter's own filter, which matches only
        // labels that start with the query or have a word that starts with it.
        String needle = query.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        positions.clear();
        for (int i = 0; i < labels.size(); i++) {
            if (needle.isEmpty() || labels.get(i).toLowerCase(Locale.ROOT).contains(needle)) {
                shown.add(labels.get(i));
                positions.add(i);
            }
        }
    }
}
