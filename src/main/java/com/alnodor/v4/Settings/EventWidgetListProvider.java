/*
 * Builds the rows for a home-screen widget that lists today's diary events. loadEvents queries a
 * Couchbase Lite view for the current user's events between local midnight today and the next
 * midnight. It turns each document into a DiaryEventDetails carrying a time label, address,
 * customer name and status, then sorts the shared events list by start time. The constructor,
 * onCreate and onDataSetChanged all rebuild that list. getCount and getViewAt then read it by
 * position to fill a row layout and attach a fill-in click intent.
 */
package com.alnodor.v4.Settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.Diary.Google.Utils;
import com.alnodor.v4.Jobs.NormalJobs.Model.DiaryEventDetails;
import com.alnodor.v4.R;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("NewApi")
public class EventWidgetListProvider implements RemoteViewsService.RemoteViewsFactory {
	private Context context = null;
	/**
	 * Rows served to the widget, ordered by start time after a complete load; each loadEvents call
	 * replaces it with a new list.
	 */
	private ArrayList<DiaryEventDetails> events = new ArrayList<DiaryEventDetails>();
	private String dateAdded;
	private String startTime, endTime;

	public EventWidgetListProvider(Context context, Intent intent) {

		this.context = context;

		// Loading here means getCount has data as soon as the factory exists; onCreate loads again
		// afterwards.
		loadEvents();
	}

	private void loadEvents() {

		DiaryViews views = new DiaryViews();
		String viewName = views.getCurrentUserDiaryEventsView();
		// The view is only looked up, not defined, so it must already be registered in the
		// database under this name.
		com.couchbase.lite.View order_view = GeneralMethods.getDatabase().getExistingView(viewName); 
		Query order_query = order_view.createQuery();

		// Today's range: from midnight to the next midnight
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);

		//Setting the Minute
		c.set(Calendar.MINUTE, 0);

		//Setting the Second
		c.set(Calendar.SECOND, 0);

		//Setting the Millisecond
		c.set(Calendar.MILLISECOND, 0);

		// A clone keeps c at today's midnight while the copy moves on; adding one DATE rolls over
		// month and year ends, so the last day of a month ends at midnight on the 1st of the next.
		Calendar cale = (Calendar) c.clone();
		cale.add(Calendar.DATE, 1);

		// Epoch milliseconds of both midnights in the device's time zone; they bound the query's
		// key range.
		long diff = c.getTime().getTime();
		long diff2 = cale.getTime().getTime();

		GeneralMethods.setDateRangeKeys( order_query,
				context, diff, diff2);

		QueryEnumerator result;

		try {
			result = order_query.run();

			// A new list is made, so rows from an earlier load are never kept alongside the new
			// ones.
			events = new ArrayList<DiaryEventDetails>();

			if(result!=null){
				for (Iterator<QueryRow> it = result; it.hasNext();) {
					DiaryEventDetails event = new DiaryEventDetails("", 0,"","","","",0);

					QueryRow row = it.next();

					// Rows whose document can't be loaded are skipped and produce no widget row.
					Document doc = row.getDocument();

					if(doc!=null){
						Map<String, Object> property = doc.getProperties();

						String description = (String)property.get("descriptionText");

						String engineerName = "";

						String uuid = (String)property.get("uuid");

						engineerName = GeneralMethods.getEngineerName((Integer)property.get("engineerid"));

						Map<String, Object> start_date = (Map)property.get("fromdatetime");
						Map<String, Object> end_date = (Map)property.get("todatetime");
						String time = "";

						// The "date" strings have their 'T' replaced by a space, giving the
						// "yyyy-MM-dd HH:mm:ss" form that reformatDate expects below. Any failure
						// here, such as a missing map, is logged and leaves time empty.
						try{
							String timestamp = Utils.normalizeDate(((String) start_date.get("date"))
									.replace("T", " "));
							String endTimeStamp = Utils.normalizeDate(((String) end_date.get("date"))
									.replace("T", " "));
							startTime = Utils.formatTime(timestamp);
							this.endTime = Utils.formatTime(endTimeStamp);
							this.dateAdded = GeneralMethods.reformatDate(timestamp, "yyyy-MM-dd' 'HH:mm:ss", "EEE dd MMM yyyy");

							// The label joins the formatted start and end times with a hyphen; the
							// "time" codes below can replace it.
							time = this.startTime+"-"+this.endTime;
							event.setDateTime(Utils.toMillis(timestamp));
						}catch(Exception e){
							e.printStackTrace();

						}

						// Code 1 shows all day, 2 shows am and 3 shows pm; any other value keeps
						// the start-end label. A missing or non-Integer value throws on unboxing
						// or casting, is swallowed, and also keeps the label.
						try{
							if((Integer)property.get("time")==1){
								time = context.getString(R.string.allday);
							}else if((Integer)property.get("time")==3){
								time = context.getString(R.string.pm);
							}else if((Integer)property.get("time")==2){
								time = context.getString(R.string.am);
							}

						}catch(Exception e){

						}

						// Type 1 skips the linked-property fallback below, and EventWidgetProvider
						// opens such events in the diary screen instead of the work-address
						// screen.
						int eventType = GeneralMethods.toInteger(property.get("original_type"));

						String address = "";
						String customer_name = "";

						Map<String, Object> propertyDetails = (Map<String, Object>)property.get("property_details");
						// Normal events have no property_details: they are listed with no address.
						if(propertyDetails == null){
							propertyDetails = Collections.emptyMap();
						}
						// The address starts from addressline1, and each further non-empty part is
						// appended after ", ". For example, "1 High St" with town "Leeds" gives "1
						// High St, Leeds".
						Map<String, Object> fullAddress = (Map<String, Object>)propertyDetails.get("fulladdress");

						if(fullAddress != null){
							address = DBHelper.nullToEmpty((String)fullAddress.get("addressline1"));
							String addressline2 = (String)fullAddress.get("addressline2");
							String addressline3 = (String)fullAddress.get("addressline3");
							String town = (String)fullAddress.get("town");
							String county = (String)fullAddress.get("county");
							String postcode = (String)fullAddress.get("postcode");
							if(!DBHelper.nullToEmpty(addressline2).equals("")){
								address+=", "+addressline2;
							}
							if(!DBHelper.nullToEmpty(addressline3).equals("")){
								address+=", "+addressline3;
							}
							if(!DBHelper.nullToEmpty(town).equals("")){
								address+=", "+town;
							}
							if(!DBHelper.nullToEmpty(county).equals("")){
								address+=", "+county;
							}
							if(!DBHelper.nullToEmpty(postcode).equals("")){
								address+=", "+postcode;
							}
						}

						customer_name = (String)propertyDetails.get("fullname");

						// Incomplete details: fall back to the linked property's record
						if((DBHelper.nullToEmpty(customer_name).equals("") || 
								DBHelper.nullToEmpty(address).equals("")) && 
								eventType!=1){

							// If either value was missing, both name and address are taken from
							// the linked property record, even when only one was empty. If that
							// lookup returns null, the partial values stay.
							Map<String, Object> user_properties = GeneralMethods.getDocumentUserProperties((String)property.get("property_uuid"));
							if(user_properties != null){

								customer_name = (String)user_properties.get("customer_name");
								address = DBHelper.nullToEmpty((String)user_properties.get("addressline1"));
								String addressline2 = (String)user_properties.get("addressline2");
								String addressline3 = (String)user_properties.get("addressline3");
								String town = (String)user_properties.get("town");
								String county = (String)user_properties.get("county");
								String postcode = (String)user_properties.get("postcode");
								if(!DBHelper.nullToEmpty(addressline2).equals("")){
									address+=", "+addressline2;
								}
								if(!DBHelper.nullToEmpty(addressline3).equals("")){
									address+=", "+addressline3;
								}
								if(!DBHelper.nullToEmpty(town).equals("")){
									address+=", "+town;
								}
								if(!DBHelper.nullToEmpty(county).equals("")){
									address+=", "+county;
								}
								if(!DBHelper.nullToEmpty(postcode).equals("")){
									address+=", "+postcode;
								}
							}
						}

						// diary_status may be stored as text or as a number. A missing value or
						// any other type leaves 0, which has no icon. A non-numeric string throws,
						// and the outer catch ends the load.
						int status = 0;
						if(property.get("diary_status") instanceof String){
							status = Integer.parseInt((String)property.get("diary_status"));
						}else if(property.get("diary_status") instanceof Integer){
							status = ((Integer)property.get("diary_status")).intValue();
						}

						event.setStatus(status);
						event.setJob_address(address);
						event.setJobaddress_name(customer_name);
						event.setDescription(description);
						event.setEnginner_name(engineerName);
						event.setUuid(uuid);
						event.setDate_added(this.dateAdded);
						event.setTime(time);
						event.setDescription(description);
						event.setEvent_type(eventType);

						events.add(event);
					}
				}}
		} catch (CouchbaseLiteException e1) {
			// An exception while reading rows ends the load early: events keeps the rows added so
			// far and is not sorted.
			return;
		}catch(Exception e){
			return;
		}

		try{

			// Sorts ascending by start millis; Collections.sort is stable, so events with equal
			// start times keep their query order.
			Collections.sort(this.events, new Comparator<DiaryEventDetails>() {

				public int compare(DiaryEventDetails lhs, DiaryEventDetails rhs) {

					return Long.compare(lhs.getDateTime(), rhs.getDateTime());
				} 
			});

		}catch(Exception e) {

		}

	}

	public void onCreate() {
		loadEvents();		

		}

	/**
	 * Runs after EventWidgetProvider's refresh calls notifyAppWidgetViewDataChanged, so each
	 * refresh reloads for the current day.
	 */
	public void onDataSetChanged() {
		loadEvents();
	}

	public void onDestroy() {

	}

	public int getCount() {
		return events.size();
	}

	/**
	 * position comes from the host and lies in 0..getCount()-1 of the list as last loaded.
	 */
	public RemoteViews getViewAt(int position) {
		DiaryEventDetails event = events.get(position);
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_event_listrow);
		remoteView.setTextViewText(R.id.jobaddressnameView, event.getJobaddress_name());
		remoteView.setTextViewText(R.id.eventtimeView, event.getTime());
		remoteView.setTextViewText(R.id.eventdescriptionView, event.getDescription());
		remoteView.setTextViewText(R.id.jobaddressView, event.getJob_address());
		remoteView.setImageViewResource(R.id.eventstatusView, getStatusIcon(event.getStatus()));

		// Empty name or address views are hidden, so the row shows no blank lines.
		if(DBHelper.nullToEmpty(event.getJobaddress_name()).equals("")){
			remoteView.setViewVisibility(R.id.jobaddressnameView, View.GONE);
		}else{
			remoteView.setViewVisibility(R.id.jobaddressnameView, View.VISIBLE);
		}
		if(DBHelper.nullToEmpty(event.getJob_address()).equals("")){
			remoteView.setViewVisibility(R.id.jobaddressView, View.GONE);
		}else{
			remoteView.setViewVisibility(R.id.jobaddressView, View.VISIBLE);
		}

		// The extras are merged into the row-click template set in EventWidgetProvider.onUpdate.
		// The receiver chooses between opening an event and showing the toast by comparing the
		// extra string with error_uuid.
		Intent intent = new Intent(context, WorkAddressTabsActivity.class);

		// Only events whose document still exists get extras. Otherwise the click shows the
		// record-not-found toast.
		if(App.getDatabase().getExistingDocument(event.getUuid())!=null){
			try{	
				Bundle bundle = new Bundle();
				bundle.putString("com.alnodor.v4.EXTRA_STRING", event.getUuid());
				bundle.putInt("type", event.getEvent_type());
				intent.putExtras(bundle);
				intent.setAction("EventWidgetProvider");

			}catch(Exception e){
				intent.setAction("com.alnodor.v4.ACTION_TOAST");
				Bundle bundle = new Bundle();
				bundle.putString("com.alnodor.v4.EXTRA_STRING", context.getString(R.string.error_uuid));
				intent.putExtras(bundle);
			}
		}else{
			intent.setAction("com.alnodor.v4.ACTION_TOAST");
			intent.putExtra("com.alnodor.v4.EXTRA_STRING", context.getString(R.string.error_uuid));
		}

		remoteView.setOnClickFillInIntent(R.id.widget_listitem, intent);
		return remoteView;
	}

	/**
	 * Returning null lets the host use its default loading view.
	 */
	public RemoteViews getLoadingView() {
		return null;
	}

	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Ids are list positions, so an id follows a row's place in today's sorted list rather than a
	 * particular event.
	 */
	public long getItemId(int position) {
		return position;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Maps diary status codes to icons; 8 and 10 share the complete icon, and any code not listed,
	 * including 0 and 1, returns 0.
	 */
	private int getStatusIcon(int status) {
		if (status == 2) {
			return R.drawable.accepted_status;
		} else if (status == 7) {
			return R.drawable.abort_status;
		} else if (status == 5) {
			return R.drawable.arrive_icon;
		} else if (status == 10
				|| status == 8) {
			return R.drawable.complete_icon;
		} else if (status == 9) {
			return R.drawable.cancel_status;
		} else if (status == 6) {
			return R.drawable.noaccess_icon;
		} else if (status == 3) {
			return R.drawable.reject_icon;
		} else if (status == 4) {
			return R.drawable.travel_icon;
		}
		return 0;
	}

}
