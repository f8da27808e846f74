/*
 * Adapts a Couchbase Lite LiveQuery to an Android list: each time the query's results change, the
 * rows are put into a display order, swapped in on the UI thread, and the list is notified. Rows
 * of some document types keep their arrival order, others are placed by a position number taken
 * from the second element of their key, and a third group is sorted by description text.
 * Subclasses supply getView and read documents through getItem. Bus events are also posted when
 * the result count goes from 0 to more, or from 1 to 0.
 */
package com.alnodor.v4.Settings.SystemSettings.Adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.BusProvider;
import com.alnodor.v4.OttoEvents.ListChangedEvent;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LiveQueryAdapter extends BaseAdapter {

    /**
     * Starts at -1 so the first result set posts neither list event.
     */
    int previousCount = -1;
    private LiveQuery query;
    private List<QueryRow> queryRows = new ArrayList<>();
    private QueryEnumerator rows;
    private FragmentActivity activity;

    public LiveQueryAdapter(FragmentActivity activity, LiveQuery query) {
        this.activity = activity;
        this.query = query;
        // Registers the activity, not this adapter, on the bus, so the activity can receive the
        // events posted below.
        BusProvider.getInstance().register(activity);

        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {

                rows = event.getRows();
                // Keys are display positions; iterating the TreeMap in ascending key order gives
                // the final row order.
                TreeMap<Integer, QueryRow> rowTree = new TreeMap<>();
                final List<QueryRow> newRows = new ArrayList<>();
                Map<QueryRow, String> rowsSortedByText = new HashMap<>();
                // Gives group, industry and category documents consecutive positions 0, 1, 2 and
                // so on, in the order the query returns them.
                Integer defaultActionListSortCounter = 0;

                while (rows.hasNext()) {
                    try {
                        QueryRow qr = rows.next();
                        // The key is expected to be a list whose second element is the position. A
                        // shorter list or a non-numeric string throws, and the outer catch skips
                        // that row.
                        List<Object> key = (List<Object>) qr.getKey();
                        Map<String, Object> docProps = qr.getDocument().getProperties();
                        String type = (String) docProps.get("type");


                        // Advertising, make and model documents are sorted by descriptionText
                        // instead of being given a position.
                        if (DBHelper.nullToEmpty(type).equals(Types.ADVERTISING_TYPE.toString())
                                || DBHelper.nullToEmpty(type).equals(Types.APPLIANCE_MAKES.toString())
                                || DBHelper.nullToEmpty(type).equals(Types.APPLIANCE_MODEL.toString())) {
                            String sortByDesription = (String) docProps.get("descriptionText");
                            rowsSortedByText.put(qr, sortByDesription);
                        } else if (DBHelper.nullToEmpty((String) docProps.get("type")).equals(Types.APPLIANCE_GROUPS.toString())
                                || DBHelper.nullToEmpty(type).equals(Types.APPLIANCE_MAKES.toString())
                                || DBHelper.nullToEmpty(type).equals(Types.APPLIANCE_MODEL.toString())
                                || DBHelper.nullToEmpty(type).equals(Types.INDUSTRIES.toString())
                                || DBHelper.nullToEmpty(type).equals(Types.CATEGORIES.toString())) {
                            rowTree.put(defaultActionListSortCounter, qr);
                            defaultActionListSortCounter++;
                        } else if (key != null) {
                            Object keyValue = key.get(1);
                            // A key value that is neither a String nor an Integer leaves the
                            // position at 0.
                            Integer intKey = 0;
                            /*If key is a string value , convert it to integer.*/
                            if (keyValue instanceof String) {
                                intKey = Integer.parseInt((String) keyValue);
                            }

                            /*If key is integer Return it.*/
                            if (keyValue instanceof Integer) {
                                intKey = (Integer) keyValue;
                            }

                            try {
                                // A taken position is bumped by one until a free one is found.
                                // For example, three rows at 3 become 3, 4 and 5.
                                while (rowTree.containsKey(intKey)) {
                                    intKey += 1;
                                }
                            } catch (Exception exsts) {
                                String ex = exsts.getMessage();
                                Log.d("LivequeryAdapter", ex);
                            }

                            rowTree.put(intKey, qr);
                        }
                    } catch (Exception ex) {
                        // A failing row is logged and left out, and the remaining results are
                        // still shown.
                        Log.d("LivequeryAdapter", "Error getting on queryrows");

                    }
                }
                /*If TreeMap size is greater than zero:*/
                if (rowTree.size() != 0) {
                    for (Integer treeKey : rowTree.keySet()) {
                        newRows.add(rowTree.get(treeKey));
                    }
                } else {
                    if (rowsSortedByText.size() != 0) {
                        // The key order of the returned map becomes the display order.
                        Map<QueryRow, String> mapRows = GeneralMethods.sortMapByStringValue(rowsSortedByText, true);
                        for (QueryRow key : mapRows.keySet()) {
                            newRows.add(key);
                        }
                    }
                }

                // The new list is built off to the side and swapped in on the UI thread, so the
                // list the adapter reads changes on the thread that draws it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        queryRows = newRows;
                        notifyDataSetChanged();
                    }
                });

                // These events fire on a change from 0 to any rows or from 1 to 0 in the raw row
                // count, taken before any rows are skipped.
                if (previousCount == 0 && rows.getCount() > 0) {
                    BusProvider.getInstance().post(new ListChangedEvent("List is no longer empty"));

                }

                if (previousCount == 1 && rows.getCount() == 0) {
                    BusProvider.getInstance().post(new ListChangedEvent("List is empty"));
                }

                // Records the raw count for the next change event's comparison.
                previousCount = rows.getCount();

            }
        });
        // The listener is attached before the query starts, so the first results reach it.
        query.start();
    }

    public QueryRow getRow(int position) {
        if (queryRows != null) {
            return queryRows.get(position);
        } else
            return null;
    }

    @Override
    public int getCount() {
        return queryRows != null ? queryRows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's Document, which the subclasses cast back.
        return queryRows != null ? queryRows.get(position).getDocument() : null;

    }

    @Override
    public long getItemId(int position) {
        // Uses the row's database sequence number as the item id.
        return queryRows.get(position).getSequenceNumber();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Subclasses override this; the base class draws no rows.
        return null;
    }
}
