/*
 * Hands the widget host a new EventWidgetListProvider, built on the application context, for each
 * list bound to this service.
 */
package com.alnodor.v4.Settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.RemoteViewsService;

@SuppressLint({ "NewApi", "NewApi" })
public class EventWidgetService extends RemoteViewsService {
		@Override
		public RemoteViewsFactory onGetViewFactory(Intent intent) {
			return new EventWidgetListProvider(getApplicationContext(), intent);
		}

	

}
