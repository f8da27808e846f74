/*
 * Lets the user pick an SMS template from the local Couchbase Lite database, announce it on the
 * event bus and close the dialog. `onCreate` registers the fragment on the bus, and
 * `onViewCreated` starts a loader. The loader's background work runs a ranged view query and
 * builds a `CustomAdapter` into the shared `adapter` field instead of returning a result.
 * `onLoadFinished` then reads that field and shows either the list or an empty-state message. A
 * click on a non-header row posts the row's text as a `TransferSmsTemplateEvent` and dismisses the
 * dialog.
 */
package com.alnodor.v4.common.Notes.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.TransferSmsTemplateEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.Notes.Adapters.CustomAdapter;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SmsTemplateFragment extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Query> {

    @BindView(R.id.generic_listview)
    ListView listItemsView;

    /**
     * Written on the loader's background thread and read on the UI thread by `onLoadFinished` and
     * the click listener. It stays null until a load reaches the point where the adapter is
     * created.
     */
    CustomAdapter adapter;
    TextView emptyMessageView, titleView;
    LinearLayout emptyLayout;
    ProgressWheel progressWheel;
    View divider;
    Toolbar toolbar;


    public SmsTemplateFragment() {
    }

    public static SmsTemplateFragment newInstance() {
        SmsTemplateFragment f = new SmsTemplateFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    void setupToolbar() {
        toolbar.inflateMenu(R.menu.generic_cancel);
        toolbar.setTitle(getString(R.string.sms_template));

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();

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
        // A retained instance is not re-created on a configuration change. As a result,
        // `onCreate`, and with it the bus registration below, run once per instance.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        //register bus
        AndroidBusProvider.getInstance().register(this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.sms_templatet_list, container, false);

        toolbar = (Toolbar) v.findViewById(R.id.toolbar);

        emptyMessageView = (TextView) v.findViewById(R.id.emptyMessage);
        titleView = (TextView) v.findViewById(R.id.titleLine);

        emptyLayout = (LinearLayout) v.findViewById(R.id.emptyLayout);
        progressWheel = (ProgressWheel) v.findViewById(R.id.progressBar);
        divider = v.findViewById(R.id.divider);

        return v;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar();

        // `initLoader` hands back an existing loader with id 0 if there is one. `forceLoad` makes
        // such a reused loader query again instead of only redelivering its last result.
        getLoaderManager().initLoader(0, null, this).forceLoad();

    }


    /**
     * The loader's `Query` result type is nominal: `loadInBackground` returns null, and its real
     * output is the `adapter` field.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {

        AsyncTaskLoader<Query> loader = new AsyncTaskLoader<Query>(getActivity()) {

            @Override
            public Query loadInBackground() {
                Query query = null;
                QueryEnumerator queryEnumerator;
                try {
                    // If the database has no view under this name, `getExistingView` yields null
                    // and `createQuery` throws. That is caught below with `adapter` left unset.
                    String viewName = CombinedCustomerView.getCombinedCustomerViews();
                    //create the query
                    query = App.getDatabase().getExistingView(viewName).createQuery();

                    //set the start and end keys
                    List<Object> startkeys = new ArrayList<Object>();

                    // View keys are compound as `[type, number]`. The range runs from `[template
                    // type, -1]` to `[template type, 100000]`, so a row keyed `[template type, 5]`
                    // is returned while one keyed `[template type, 100001]` or of another type is
                    // not.
                    startkeys.add(Types.CUSTOMERSMSTEMPLATE.toString());   //type
                    startkeys.add(-1);

                    List<Object> endkeys = new ArrayList<Object>();

                    endkeys.add(Types.CUSTOMERSMSTEMPLATE.toString());   //type
                    endkeys.add(100000);

                    query.setStartKey(startkeys);
                    query.setEndKey(endkeys);

                    //run the query
                    queryEnumerator = query.run();
                    // Created only after the query has run. An earlier failure therefore leaves
                    // `adapter` null, which `onLoadFinished` reports with its catch-all toast.
                    adapter = new CustomAdapter(getActivity());

                    while (queryEnumerator.hasNext()) {
                        QueryRow row = queryEnumerator.next();

                        //get each row in the query
                        Map<String, Object> map = row.getDocument().getProperties();
                        String title = (String) map.get("title");
                        String text = (String) map.get("message");

                        // Only paragraph tags and &nbsp; are removed; other markup stays. A
                        // template without a title or message throws here, and the rows added so
                        // far are kept.
                        title = title.replace("<p>", "").replace("</p>", "").replace("&nbsp;", "");
                        text = text.replace("<p>", "").replace("</p>", "").replace("&nbsp;", "");

                        // Each template contributes two rows, a header with its title and then its
                        // text. Position 0 is therefore a header and position 1 is its message.
                        adapter.addSectionHeader(title);
                        adapter.addItem(text);

                    }
                } //end of try
                catch (Exception e) {
                    // A failure while logging is passed on to `GeneralMethods.logException` rather
                    // than escaping the loader.
                    try {
                        Log.d("Error", "error to get view", e);
                    } catch (Exception t) {
                        GeneralMethods.logException(t, getActivity());
                    }
                }

                // Always null; `onLoadFinished` ignores `data` and uses the `adapter` field
                // instead.
                return null;
            }

        };


        // The load is forced here as well as in `onViewCreated`, so a freshly created loader is
        // forced from both places.
        loader.forceLoad();

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Query> loader, Query data) {

        //check to see if the adapter is empty here
        try {
            // Throws if the background load never created an adapter; the catch below turns that
            // into a toast.
            if (adapter.getCount() != 0) {
                listItemsView.setAdapter(adapter);
                listItemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // view type 1 is a section header
                        if (adapter.getItemViewType(position) != 1) {

                            //get the selected template and notify via bus
                            String template = (String) listItemsView.getItemAtPosition(position);

                            // Posts the message text only, with `<p>`, `</p>` and `&nbsp;` already
                            // removed. The dialog closes only after the event is posted.
                            AndroidBusProvider.getInstance().post(new TransferSmsTemplateEvent(template));
                            dismiss();
                        }
                    }


                });
            } else {
                // With zero rows, the empty-state views are shown, the list is hidden, and the
                // no-templates text is set.
                GeneralMethods.showViews(emptyLayout,emptyMessageView,titleView,divider);

                listItemsView.setVisibility(View.GONE);
                String message = getString(R.string.error_no_templates_added);
                emptyMessageView.setText(message);
            }
        } catch (Exception er) {
            // Also covers a null `adapter`, so a failed query ends in this toast rather than a
            // crash.
            Toast.makeText(getActivity(), "Error Post Execute Adapter", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * There is nothing to release, since the loader's result is always null and the adapter lives
     * in the fragment.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }


}
