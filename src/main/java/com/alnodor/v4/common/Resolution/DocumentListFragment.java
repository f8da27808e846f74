/*
 * Shows a live list of documents taken from a named view in the local Couchbase Lite database;
 * each row becomes a ResolutionDocument drawn by DocumentsListAdapter. onViewCreated sets up an
 * empty adapter and calls loadDocuments, which runs a LiveQuery on that view. Each change of the
 * query rows reaches changeListener, which rebuilds the adapter's items on the UI thread through
 * bindProperties. The query is started again in onResume and stopped in onStop. The action bar
 * title is set on create and gets the item count appended after each non-empty refresh.
 */
package com.alnodor.v4.common.Resolution;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.alnodor.v4.Database.CustomerViews;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BindViewFragment;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.getbase.floatingactionbutton.FloatingActionButton;

import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.Map;

public class DocumentListFragment extends BindViewFragment {
    
    /**
     * Set in onAttach. changeListener uses it for runOnUiThread, so the adapter and views are only
     * touched on the UI thread.
     */
    private FragmentActivity activity;
    @BindView(R.id.add)
    FloatingActionButton addtodosButton;
    ArrayList<ResolutionDocument> documents;
    /**
     * Scratch item: changeListener assigns a fresh ResolutionDocument here for each row before
     * calling bindProperties, which fills it and adds it to the adapter.
     */
    ResolutionDocument document;
    DocumentsListAdapter adapter;
    /**
     * Copied into every item by bindProperties; nothing in this class changes it from false.
     */
    boolean completed = false;
    boolean loading = false;
    LiveQuery liveQuery;
    @BindView(R.id.divider)
    View dividerView;
    @BindView(R.id.generic_listview)
    ListView documentsListView;
    @BindView(R.id.errormessage)
    TextView errormessageView;
    @BindView(com.alnodor.v4.R.id.resultsmessage_icon)
    TextView resultsmessage_icon;
    @BindView(com.alnodor.v4.R.id.progress_linear)
    LinearLayout progress_linear;
    /**
     * Replaced with an empty MergeAdapter in onCreate. It is replaced again, this time wrapping
     * adapter, whenever rows arrive while the list view holds some other adapter.
     */
    private MergeAdapter listAdapter = null;
    
    
    /**
     * The cast used to set the title requires a NavigationActivity host. setRetainInstance keeps
     * this instance, with its fields, across configuration changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listAdapter = new MergeAdapter();
        ((NavigationActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_item_documents));
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }
    
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.generic_listview_layout, container, false);
    }
    
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        addtodosButton.setVisibility(View.VISIBLE);
        addtodosButton.setOnClickListener(clickListener);
        // The list starts empty, so the adapter is built with an initial count of 0. It is set on
        // the list view now and later swapped for listAdapter once rows arrive.
        documents = new ArrayList<ResolutionDocument>();
        adapter = new DocumentsListAdapter(getActivity(), documents, documents.size());
        documentsListView.setAdapter(adapter);
        // Any failure while loading shows the bad-query toast instead of breaking view creation.
        try {loadDocuments();} catch (Exception e) {Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();}
    }
    
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
    }

    
    /**
     * Starts the live query again when the fragment returns to the foreground. On first display,
     * loadDocuments has already started it in onViewCreated, which runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (liveQuery != null) {
            liveQuery.start();
        }
    
    }
    /**
     * Stops change callbacks while the fragment is not visible, so changeListener does not update
     * views in the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }
    
    
    public void loadDocuments() {
        try {
            // A failure to get the view or build its query falls through to the outer catch, which
            // shows the bad-query toast.
            String designDocName = CustomerViews.getDocumentsErrorView();
            Query query = GeneralMethods.getDatabase().getExistingView(designDocName).createQuery();
            
            try {
                // A failure to start the live query is only logged, so the item click listener
                // below is still installed.
                liveQuery = query.toLiveQuery();
                liveQuery.addChangeListener(changeListener);
                liveQuery.start();
                
            } catch (Exception e) {
                GeneralMethods.logException(e, getActivity());
            }
            // getItemAtPosition goes through whichever adapter the list view holds at click time,
            // either adapter or the MergeAdapter wrapping it.
            documentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ResolutionDocument todo = (ResolutionDocument) parent.getItemAtPosition(position);
                    if (todo == null) {
                        GeneralMethods.logDebug("todo item is null");
                    }
                    
                }
                
            });
            
        } catch (Exception e) {
            
            Toast.makeText(getActivity(), (getString(R.string.error_badquery)), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Runs on every change of the query rows. Rows are rebuilt, and the views updated, on the UI
     * thread.
     */
    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        
        // Takes the rows on the calling thread and hands them to the UI thread; the enumerator is
        // final so the Runnable can read it.
        @Override
        public void changed(LiveQuery.ChangeEvent event) {
            try {
                
                final QueryEnumerator enumerator = event.getRows();
                
                activity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        try {
                            // Clearing first makes every change a full rebuild. After a change
                            // with 3 rows that each have a document, the adapter holds exactly
                            // those 3 items.
                            adapter.clear();
                            while ((enumerator.hasNext())) {
                                // Must be assigned before bindProperties, which fills and adds
                                // this field. A row whose document is null leaves its fresh item
                                // unused and adds nothing.
                                document = new ResolutionDocument("", "", "", "", "", "", 0L);
                                QueryRow row = enumerator.next();
                                Document doc = row.getDocument();
                                if (doc != null) {
                                    Map<String, Object> msgProps = doc.getProperties();
                                    bindProperties(msgProps);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // With no items, the progress, error message, icon and divider views
                            // go to showViews. Otherwise they go to hideViews and the title gets
                            // the count appended; for example, 4 items gives the documents title
                            // followed by " 4".
                            if (adapter.getCount() == 0) {
                                GeneralMethods.showViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                            } else {
                                // wrap the documents adapter in the list adapter shown by the list view, once:
                                // later changes refill the same documents adapter
                                if (documentsListView.getAdapter() != listAdapter) {
                                    listAdapter = new MergeAdapter();
                                    listAdapter.addAdapter(adapter);
                                    documentsListView.setAdapter(listAdapter);
                                }
                                GeneralMethods.hideViews(progress_linear, errormessageView, resultsmessage_icon, dividerView);
                                ((NavigationActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_item_documents)
                                        + " " + listAdapter.getCount());
                            }
                        } catch (Exception e) {
                            GeneralMethods.logException(e, getActivity());
                        }
                        
                    }
                });
            } catch (Exception e) {
                GeneralMethods.logException(e, getActivity());
            }
        }
        
    };
    
    /**
     * Copies one document's property map into the current document field and appends it to
     * adapter; the item's description is taken from the "error" property. The three casts to
     * String sit outside any try, so a property holding another type throws out of this method.
     * That is caught and logged in changeListener's Runnable, and the remaining rows are skipped.
     */
    public void bindProperties(Map<String, Object> msgProps) {
        String description = (String) msgProps.get("descriptionText");
        String error = (String) msgProps.get("error");
        String uuid = (String) msgProps.get("uuid");
        String originalType = "";
        try{
            // If this cast fails, originalType keeps its starting value of "".
            originalType = (String) msgProps.get("cs_originaltype");
        }catch (Exception ignored){}
        try {
            document.setUuid(uuid);
            document.setDescription(error);
            try {
                document.setOriginalType(originalType);
            } catch (Exception ex) {
                GeneralMethods.logException(ex, getActivity());
            }
            
            try {
                // Every item gets an empty date-added string.
                document.setDateadded("");
            } catch (Exception ex) {
                GeneralMethods.logException(ex, getActivity());
            }
            
            document.setCompleted(completed);
            
        } catch (Exception x) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
            GeneralMethods.logException(x, getActivity());
        }
        
        // Runs even when the try above failed, so a partly filled item is still added.
        adapter.addDocument(document);
    }
    
}
