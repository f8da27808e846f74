/*
 * Lists one record's attachments and hands newly ticked ones back to the email screen over the
 * event bus. The fragment registers on the bus in onCreate, starts a live query in onViewCreated,
 * stops it in onStop and restarts it in onResume. Each query result is turned into rows on the
 * listener's thread and then handed to the UI thread, where the list is sorted and its adapter
 * replaced. A qualifying bus event ends the dialog: it unregisters, dismisses and posts the
 * filtered selection, so at most one repost leaves each dialog.
 */
package com.alnodor.v4.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.CombinedCustomerView;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.TransferAttachedFileListEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.AttachedFiles.Fragments.AttachedFilesDialogFragment;
import com.alnodor.v4.common.AttachedFiles.Model.AttachedFileDetails;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Dialog listing the files attached to one record (customer, supplier, estimate or job) so that
 * some of them can be attached to an email. Rows come from the combined customer view under the
 * key (related uuid, file views). Ticking a row posts the list with the attach_filename folder;
 * this dialog keeps the selected files that are not yet on the email, reposts them for the email
 * screen and closes.
 */
public class FilesListDialogFragment extends BaseDialogFragment {

    /**
     * Set in onAttach and used for strings, adapters and posting work to the UI thread.
     */
    private FragmentActivity activity;
    /**
     * Stays null if setting up the query fails before it is assigned, in which case onStop and
     * onResume do nothing.
     */
    LiveQuery liveQuery;

    Toolbar toolbar;
    ListView listView;
    View dividerView;
    LinearLayout contentLayout;
    ProgressWheel progressWheel;
    TextView messageText, subMessageText;

    String relatedUuid;
    /**
     * Passed on unchanged to the add-files dialog.
     */
    String type;
    /**
     * Uuids already attached to the email; those rows start ticked and attached.
     */
    ArrayList<String> selectedUuids = new ArrayList<>();
    /**
     * Replaced wholesale by each query result, not edited in place.
     */
    List<AttachedFileDetails> fileList = new ArrayList<>();
    /**
     * Caption of the last bus event seen; a repeat of the same caption is ignored.
     */
    String lastEventUuid = "";

    public static FilesListDialogFragment newInstance(String type, String relatedUuid, ArrayList<String> attachmentUuids) {
        FilesListDialogFragment fragment = new FilesListDialogFragment();
        Bundle args = new Bundle();
        args.putString("related_uuid", relatedUuid);
        args.putString("type", type);
        args.putStringArrayList("attachments_uuid", attachmentUuids);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; any other context fails this cast.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            relatedUuid = getArguments().getString("related_uuid");
            type = getArguments().getString("type");
            // A missing list keeps the empty default, so the later contains checks never meet null
            // from here.
            if (getArguments().getStringArrayList("attachments_uuid") != null) {
                selectedUuids = getArguments().getStringArrayList("attachments_uuid");
            }
        }
        // Registration lasts until processListChange or onDestroy unregisters it.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.attached_files_list, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar_layout);
        listView = (ListView) v.findViewById(R.id.filesList);
        contentLayout = (LinearLayout) v.findViewById(R.id.repeat_and_container);
        subMessageText = (TextView) v.findViewById(R.id.errorDetail);
        messageText = (TextView) v.findViewById(R.id.error);
        progressWheel = (ProgressWheel) v.findViewById(R.id.progress_wheel);
        dividerView = v.findViewById(R.id.dividerView);
        // getDialog is null when the fragment is embedded rather than shown as a dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty adapter is set first so the list is usable before the first query result
        // arrives.
        listView.setAdapter(new AttachedFileListAdapter(activity, fileList, fileList.size(), true));
        setupToolbar();
        if (progressWheel != null) {
            // Stays visible until the first result reaches updateFileList.
            progressWheel.setVisibility(View.VISIBLE);
        }
        try {
            String viewName = CombinedCustomerView.getCombinedCustomerViews();
            Query query = App.getDatabase().getExistingView(viewName).createQuery();
            query.setKeys(GeneralMethods.makeStringPairKey(relatedUuid, CombinedCustomerView.fileViews));
            liveQuery = query.toLiveQuery();
            liveQuery.addChangeListener(changeListener);
            // The live query reruns whenever the view's rows change and calls changeListener with
            // the full result each time.
            liveQuery.start();
        } catch (Exception ex) {
            // The failure is only logged; the progress wheel then keeps spinning and the list
            // stays empty.
            Log.d("FilesListDialog", "Error starting the files query");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (liveQuery != null) {
            liveQuery.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Guarded because processListChange may already have unregistered, and Otto throws
            // when an object that is not registered is unregistered.
            BusProvider.getInstance().unregister(this);
        } catch (Exception ignore) {
        }
    }

    void setupToolbar() {
        try {
            Menu menu = toolbar.getMenu();
            // Clearing first keeps repeated setup calls from adding the menu items twice.
            menu.clear();
            toolbar.inflateMenu(R.menu.generic_add_cancel);
            toolbar.setTitle(activity.getString(R.string.attach_header));
            toolbar.setOnMenuItemClickListener(item -> handleMenuItem(item));
        } catch (Exception ex) {
            Log.d("FilesListDialog", "Error getting on setup toolbar");
        }
    }

    private boolean handleMenuItem(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.add) {
            // New files are added to the record; they then show in this list through the query.
            AttachedFilesDialogFragment.newInstance(relatedUuid, type, true).show(getFragmentManager(), "dialog");
            return true;
        } else if (itemId == R.id.cancel) {
            dismiss();
            return true;
        }
        return false;
    }

    LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            // Rows gathered here are handed to the UI thread, because updateFileList touches
            // views.
            final List<AttachedFileDetails> rows = new ArrayList<>();
            try {
                QueryEnumerator rowsEnum = event.getRows();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                while (rowsEnum != null && rowsEnum.hasNext()) {
                    Document doc = rowsEnum.next().getDocument();
                    if (doc == null || doc.getProperties() == null) {
                        continue;
                    }
                    Map<String, Object> docMap = doc.getProperties();
                    // Files in the recycling bin are not offered.
                    if (docMap.get("recyclingbin") != null && GeneralMethods.isTruthy(docMap.get("recyclingbin").toString())) {
                        continue;
                    }
                    // Fields that the document lacks keep these defaults: empty text, size 0 and
                    // time 0.
                    AttachedFileDetails details = new AttachedFileDetails("", "", "", 0D, "", "", 0L);
                    String uuid = (String) docMap.get("uuid");
                    details.setUuid(uuid);
                    details.setFilename((String) docMap.get("name"));
                    String mimetype = (String) docMap.get("mime_type");
                    // The part after '/' becomes the file type, so "image/png" gives "png"; a null
                    // type or one without '/' leaves it empty.
                    if (mimetype != null && mimetype.contains("/")) {
                        details.setFiletype(mimetype.split("/")[1]);
                    }
                    Object size = docMap.get("size");
                    if (size != null) {
                        try {
                            // The size may be stored as a number or as text; text that does not
                            // parse leaves 0.
                            details.setFilesize(Double.parseDouble(size.toString()));
                        } catch (NumberFormatException ignore) {
                        }
                    }
                    details.setFilepath((String) docMap.get("location"));
                    String dateAdded = "";
                    long dateTime = 0L;
                    try {
                        // A missing map or date leaves dateAdded empty and time 0; a date that
                        // does not parse keeps its text but time stays 0, so that row sorts last.
                        Map<String, Object> created = (Map<String, Object>) docMap.get("createdondatetime");
                        dateAdded = DBHelper.nullToEmpty((String) created.get("date"));
                        Date parsed = format.parse(dateAdded);
                        dateTime = parsed.getTime();
                    } catch (Exception ignore) {
                    }
                    details.setDateadded(dateAdded);
                    details.setDateTime(dateTime);
                    // Rows already on the email start both ticked and marked attached, which
                    // processListChange later uses to skip them.
                    boolean attached = selectedUuids != null && selectedUuids.contains(uuid);
                    details.setSelected(attached);
                    details.setAttachedFiletoEmail(attached);
                    rows.add(details);
                }
            } catch (Exception ex) {
                // An exception stops the loop, but the rows collected so far are still shown.
                Log.d("FilesListDialog", "Error getting on file livequery");
            }
            if (activity != null) {
                activity.runOnUiThread(() -> updateFileList(rows));
            }
        }
    };

    private void updateFileList(List<AttachedFileDetails> rows) {
        // No views exist before onCreateView, so a result arriving that early is dropped.
        if (listView == null) {
            return;
        }
        fileList = rows;
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
        // Newest first.
        Collections.sort(fileList, (lhs, rhs) -> Long.compare(rhs.getDateTime(), lhs.getDateTime()));
        // An empty result, including one cut short by an error, shows the empty message instead of
        // the list.
        if (fileList.size() == 0) {
            listView.setVisibility(View.GONE);
            GeneralMethods.showEmptyView(contentLayout, messageText, subMessageText, dividerView);
            messageText.setText(activity.getString(R.string.error_list_files));
        } else {
            GeneralMethods.hideEmptyView(contentLayout, messageText, subMessageText, dividerView);
            listView.setVisibility(View.VISIBLE);
        }
        // A new adapter is built for every result instead of refreshing the old one.
        listView.setAdapter(new AttachedFileListAdapter(activity, fileList, fileList.size(), true));
    }

    /**
     * A tick in the list arrives here with the attach_filename folder. The selected files that are
     * not yet on the email are reposted (without that folder) for the email screen.
     */
    @Subscribe
    public void processListChange(TransferAttachedFileListEvent event) {
        if (activity == null || event.caption == null || event.caption.equals(lastEventUuid)) {
            return;
        }
        // The caption is recorded before the folder check, so a rejected event is also not handled
        // twice.
        lastEventUuid = event.caption;
        // Only ticks from this list carry the attach_filename folder; the repost below has none,
        // so it is never taken as input here.
        if (!DBHelper.nullToEmpty(event.folder).equals(activity.getString(R.string.attach_filename))
                || event.files == null || event.files.size() == 0) {
            return;
        }
        List<AttachedFileDetails> chosen = new ArrayList<>();
        // With three files (one ticked and already attached, one newly ticked, one unticked) only
        // the newly ticked one is kept.
        for (AttachedFileDetails file : event.files) {
            if (file.isSelected() && !file.isAttachedFiletoEmail()) {
                chosen.add(file);
            }
        }
        try {
            // Unregistering before the post keeps this dialog from receiving its own event, since
            // Otto delivers posts at once.
            BusProvider.getInstance().unregister(this);
        } catch (Exception ignore) {
        }
        dismiss();
        // The list is posted even when empty, with a fresh random UUID so receivers do not take it
        // for an earlier event.
        BusProvider.getInstance().post(new TransferAttachedFileListEvent(chosen, 0, false, UUID.randomUUID().toString()));
    }
}
