/*
 * Runs the diary events home-screen widget. onUpdate builds each widget's layout, binds its list
 * to EventWidgetService, and wires three click broadcasts back to this receiver: row clicks, the
 * sync button and the app title. onReceive handles them. A row click either shows the error toast
 * or opens the diary or work-address screen, chosen by event type. The refresh action reloads the
 * list and stamps the update time. The title click opens the splash screen.
 */
package com.alnodor.v4.Settings;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.Navigation.Activities.NavigationActivity;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.Activities.SplashScreen;
import com.alnodor.v4.WorkAddress.Activities.WorkAddressTabsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EventWidgetProvider extends AppWidgetProvider {
	@SuppressLint("NewApi")
	private RemoteViews buildRemoteViews(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {

		RemoteViews remoteViews;
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout);
		Intent serviceIntent = new Intent(context, EventWidgetService.class);
		serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Intent equality ignores extras, so putting the intent's own URI in its data makes each
		// widget id's service intent distinct, giving each widget its own list factory.
		serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
		remoteViews.setRemoteAdapter(appWidgetId, R.id.diaryeventList,
				serviceIntent);
		// empty_view is shown in place of the list whenever the factory's getCount returns 0.
		remoteViews.setEmptyView(R.id.diaryeventList, R.id.empty_view);
		return remoteViews;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.alnodor.v4.ACTION_TOAST")
				|| intent.getAction().equals("EventWidgetProvider")) {

			String uuid = intent.getExtras().getString(
					"com.alnodor.v4.EXTRA_STRING");
			// Row clicks carry one string extra: the error_uuid text means the event's document
			// was missing, and it is shown as the toast; any other value is treated as the event
			// uuid.
			if (DBHelper.nullToEmpty(uuid).equals(
					context.getString(R.string.error_uuid))) {
				Toast.makeText(context, uuid, Toast.LENGTH_LONG).show();
			} else {
				// getInt returns 0 when "type" is absent, so such clicks take the work-address
				// branch.
				int eventType = intent.getExtras().getInt("type");

				if (eventType == 1) {
					Intent diaryIntent = new Intent(context,
							NavigationActivity.class);
					diaryIntent.putExtra("uuid", uuid);
					diaryIntent.putExtra("category", Types.DIARY.toString());
					diaryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(diaryIntent);
				} else {
					Intent taskAct = new Intent(context,
							WorkAddressTabsActivity.class);
					taskAct.putExtra(EventWidgetProvider.class.getSimpleName(),
							EventWidgetProvider.class.getSimpleName());
					taskAct.putExtra("uuid", uuid);
					taskAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(taskAct);
				}

			}
		}
		if (intent.getAction().equals("EVENT_REFRESH_ACTION")) {
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context.getApplicationContext());
			int[] appWidgetIds = appWidgetManager
					.getAppWidgetIds(new ComponentName(context,
							EventWidgetProvider.class));
			// Makes the list factory's onDataSetChanged reload today's events for every instance
			// of this widget.
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,
					R.id.diaryeventList);
			RemoteViews remoteviews = new RemoteViews(
					context.getPackageName(), R.layout.widget_layout);

			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
			String time = df.format(c.getTime());
			String update = context.getString(R.string.update_at) + " " + time;
			remoteviews.setTextViewText(R.id.timeview, update);
			AppWidgetManager appwidgetmanager = AppWidgetManager
					.getInstance(context);
			ComponentName componentname = new ComponentName(context,
					EventWidgetProvider.class);
			// A partial update changes only the timestamp text and keeps the adapter and click
			// bindings set in onUpdate, which a full update would replace.
			appwidgetmanager.partiallyUpdateAppWidget(appWidgetIds, remoteviews);

		}
		if (intent.getAction().equals("APPCLICK_ACTION")) {
			Intent mainIntent = new Intent(context, SplashScreen.class);

			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(mainIntent);
		}
		// The superclass turns standard widget broadcasts, such as the update broadcast, into
		// calls like onUpdate.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		for (int i = 0; i < appWidgetIds.length; i++) {
			RemoteViews remoteViews = buildRemoteViews(context, appWidgetManager,
					appWidgetIds[i]);
			// The header shows the hour and minute of this update, for example 14:05.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
			String time = df.format(c.getTime());
			String update = context.getString(R.string.update_at) + " " + time;
			remoteViews.setTextViewText(R.id.timeview, update);

			// This becomes the template that each row's fill-in intent completes; its data URI
			// keeps it distinct from the other two broadcasts.
			Intent toastIntent = new Intent(context, EventWidgetProvider.class);
			toastIntent.setAction("com.alnodor.v4.ACTION_TOAST");
			toastIntent
					.setData(Uri.parse(toastIntent.toUri(Intent.URI_INTENT_SCHEME)));
			toastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent toastPendingIntent = PendingIntent
					.getBroadcast(context, 0, toastIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setPendingIntentTemplate(R.id.diaryeventList,
					toastPendingIntent);
			Intent intent = new Intent(context, EventWidgetProvider.class);
			intent.setAction("EVENT_REFRESH_ACTION");
			// All three pending intents use request code 0 but differ in action, so each is
			// separate, and FLAG_UPDATE_CURRENT refreshes an existing one rather than making a
			// duplicate.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.sync_button, pendingIntent);

			Intent appLunchIntent = new Intent(context,
					EventWidgetProvider.class);
			appLunchIntent.setAction("APPCLICK_ACTION");
			PendingIntent appLaunchPendingIntent = PendingIntent.getBroadcast(
					context, 0, appLunchIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.apptitleView,
					appLaunchPendingIntent);

			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}
