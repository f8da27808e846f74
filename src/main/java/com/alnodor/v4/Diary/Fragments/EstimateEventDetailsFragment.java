/*
 * Shows one estimate diary event in a read-only dialog and offers a route to edit it. newInstance
 * packs the event and a flag into the arguments. onCreate unpacks them and pre-formats the start
 * time, end time and date. onCreateView inflates the layout, finds the toolbar by hand and wires
 * its menu. onViewCreated then writes the values into the bound TextViews. The edit item checks
 * the update permission and the stored diary status before it replaces this dialog with
 * DiaryEventEstimateEditFragment.
 */
package com.alnodor.v4.Diary.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Diary.Google.Event;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Permissions.PermissionsHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.utilities.GeneralMethods;

public class EstimateEventDetailsFragment extends BaseDialogFragment {
    Toolbar toolbar;

    @BindView(R.id.datevalue)
    TextView dateView;

    @BindView(R.id.durationValue)
    TextView durationValue;

    @BindView(R.id.durationView)
    TextView durationView;

    @BindView(R.id.endtimevalue)
    TextView endtimeValue;
    @BindView(R.id.endtimeView)
    TextView endtimeView;

    @BindView(R.id.engineernameValue)
    TextView engineernameValue;

    @BindView(R.id.engineernameView)
    TextView engineernameView;

    @BindView(R.id.starttimevalue)
    TextView starttimeValue;

    @BindView(R.id.starttimeView)
    TextView starttimeView;

    /**
     * Read from the argument key "event", which holds the boolean passed to newInstance.
     */
    Boolean viewMode = false;
    /**
     * Zero means no engineer, and in that case onViewCreated hides the engineer label.
     */
    int engineerId = 0;

    String date, startTime, endTime, engineerName;
    Event estimate_event;


    //region Fragment Setup
    public static EstimateEventDetailsFragment newInstance(Event event, boolean isViewMode) {
        EstimateEventDetailsFragment fragment = new EstimateEventDetailsFragment();
        Bundle args = new Bundle();
        // The keys "CalEvent" and "event" must match the keys read in onCreate. The event travels
        // as a Parcelable.
        args.putParcelable("CalEvent", event);
        args.putBoolean("event", isViewMode);
        fragment.setArguments(args);
        return fragment;
    }

    void setupToolbar() {
        //Setup Up toolbarView
        toolbar.setTitle(getString(R.string.view_event_header));
        toolbar.inflateMenu(R.menu.dialog_view);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Cancel returns true, and so does edit whether it is permitted or refused. Any
                // other item returns false and is left unhandled here.
                if (itemId == R.id.cancel) {
                    dismiss();
                    return true;
                } else if (itemId != R.id.edit) {
                    return false;
                } else {
                    if (PermissionsHelper.canUpdate(getActivity(), Types.DIARY.toString())) {
                        int status = DBHelper.getDiaryStatus(estimate_event.uuid);
                        // Only statuses 0, 2 and 4 allow editing. For any other value, such as 1,
                        // the toast adds the status text and the lowercased word for status to the
                        // cannot-edit message, and the dialog stays open.
                        if (status != 2 && status != 0 && status != 4) {
                            String status_text = " " + GeneralMethods.getStatusText(status) + " " + getString(R.string.status).toLowerCase();
                            Toast.makeText(getActivity(), getString(R.string.error_canteditdiary) + status_text, Toast.LENGTH_LONG).show();
                            return false;
                        }
                        // This dialog closes first. The edit dialog is then shown for the same
                        // event on the activity's fragment manager.
                        dismiss();
                        DiaryEventEstimateEditFragment.newInstance(estimate_event, false).show(getActivity().getSupportFragmentManager(), "dialog");
                    } else {
                        // Without update permission the dialog stays open and only a toast is
                        // shown.
                        Toast.makeText(getActivity(), getString(R.string.user_permission_error), Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments or no parcelled event, the strings and engineerId keep their
        // defaults. onViewCreated's first access to estimate_event then throws, and its catch
        // turns that into the bad-query toast.
        if (getArguments() != null) {
            estimate_event = getArguments().getParcelable("CalEvent");
            viewMode = getArguments().getBoolean("event");
            if (estimate_event != null) {
                startTime = Utils.formatTime(estimate_event.startDateTime);
                endTime = Utils.formatTime(estimate_event.endDateTime);
                // startDateTime must match yyyy-MM-dd HH:mm:ss. The header shows weekday, day, short
                // month and year, with no time.
                date = GeneralMethods.reformatDate(estimate_event.startDateTime, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");
                engineerId = estimate_event.engineerId;
            }
        }

    }
    //endregion

    //region Fragment Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.diary_estimateevent_view, container, false);
        //Reference the Views
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // Removes the dialog's own title bar so the inflated toolbar serves as the header. This
        // must be requested before the dialog window shows its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Depends on toolbar having been found on the line above; calling it earlier would use a
        // null toolbar.
        setupToolbar();
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        try {
            // A zero or negative length leaves both duration views with the visibility the layout
            // declares.
            if (estimate_event.lengthOfEvent > 0) {
                durationView.setVisibility(View.VISIBLE);
                durationValue.setVisibility(View.VISIBLE);
                durationValue.setText(String.valueOf(estimate_event.lengthOfEvent));

            }
            if (engineerId != 0) {
                // Only the value text is set here. The label is hidden only when engineerId is
                // zero, so a lookup that yields no name still shows the label with empty text.
                engineerName = GeneralMethods.getEngineerName(engineerId);
                engineernameValue.setText(DBHelper.nullToEmpty(engineerName));

            } else {
                engineernameView.setVisibility(View.GONE);
            }

            dateView.setText(date);
            // A non-zero day part replaces the start and end times with all day, AM or PM
            if (estimate_event.time != 0) {
                endtimeView.setVisibility(View.GONE);
                starttimeView.setVisibility(View.GONE);
                starttimeValue.setVisibility(View.GONE);
                endtimeValue.setVisibility(View.GONE);
                // A time other than 1, 2 or 3 still hides the times but appends no suffix to
                // the date.
                switch (estimate_event.time) {
                    case 1: {
                        dateView.append(" " + "(" + getString(R.string.allday) + ")");
                        break;
                    }
                    case 2: {
                        dateView.append(" " + "(" + getString(R.string.am) + ")");
                        break;
                    }
                    case 3: {
                        dateView.append(" " + "(" + getString(R.string.pm) + ")");
                        break;
                    }
                }
            } else {
                // Start and end times are shown only when time is zero, using the strings
                // formatted in onCreate.
                starttimeValue.setText(startTime);
                endtimeValue.setText(endTime);
            }


        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.error_badquery), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    //endregion
}
