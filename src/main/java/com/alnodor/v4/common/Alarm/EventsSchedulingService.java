/*
 * Runs as a scheduled job that finds diary events falling in the next ten days and starts ad hoc
 * replication for the records they point to. onStartJob calls syncUpcomingEvents on the calling
 * thread and returns false, so the job counts as finished once that call returns.
 * syncUpcomingEvents queries an existing Couchbase Lite view over a key range built from the
 * current time. It sorts each event's related and property uuids into three lists by
 * original_type, then hands each non-empty list to its own AdhocReplication with a separate
 * numeric code. Any exception is printed and logged rather than rethrown.
 */
package com.alnodor.v4.common.Alarm;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DiaryViews;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.utilities.AdhocReplication;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class EventsSchedulingService extends JobService{

    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        // Registers this service with the shared event bus each time it is started through a start
        // command, before the normal JobService handling runs.
        AndroidBusProvider.getInstance().register( this );
        return super.onStartCommand( intent, flags, startId );
    }

    public EventsSchedulingService()
    {
        super();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        syncUpcomingEvents();
        // Returning false tells the scheduler that no work carries on after this method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to reschedule the job if it is stopped early.
        return false;
    }

    void syncUpcomingEvents(){
        try
        {
            // Property uuids are added for both type 2 and type 3 events, so this list may hold
            // repeated uuids and is non-empty whenever either of the other two lists is.
            List<String> propertyWorkOrder = new ArrayList<>();
            List<String> assetWorkOrder = new ArrayList<>();
            List<String> systemWorkOrder = new ArrayList<>();
            DiaryViews viewObj = new DiaryViews();
            String theDiaryView = viewObj.getAllDiaryEventsView();
            QueryEnumerator rows = null;
            Query diaryQuery = App.getDatabase().getExistingView( theDiaryView ).createQuery();

            DateTime dateTimeStart = new DateTime();
            // plusDays(0) leaves the current instant unchanged, so the range starts now rather
            // than at midnight.
            dateTimeStart = dateTimeStart.plusDays( 0 );
            long dateTimeStartInMilliseconds = dateTimeStart.getMillis();

            // DateTime is immutable, so plusDays returns a new instance and dateTimeStart keeps
            // its value.
            DateTime dateTimeFinish = dateTimeStart;
            dateTimeFinish = dateTimeFinish.plusDays( 10 );

            long dateTimeFinishInMilliseconds = dateTimeFinish.getMillis();

            // The start and end keys are one-element lists of epoch milliseconds, so view keys are
            // compared against [now] and [now + 10 days]; for example, now = 1,000,000 ms gives an
            // end key of 865,000,000 ms.
            List<Object> ARRAYKEY = new ArrayList<Object>();
            ARRAYKEY.add( dateTimeStartInMilliseconds );

            List<Object> ENDARRAYKEY = new ArrayList<Object>();
            ENDARRAYKEY.add( dateTimeFinishInMilliseconds );

            diaryQuery.setStartKey( ARRAYKEY );
            diaryQuery.setEndKey( ENDARRAYKEY );
            try
            {
                // If the query throws, rows stays null and the method falls through to the
                // replication steps with all three lists empty, so no replication starts.
                rows = diaryQuery.run();
            }
            catch ( CouchbaseLiteException e )
            {
                e.printStackTrace();
            }

            if( rows != null)
            {
                while ( rows.hasNext() )
                {
                    QueryRow row = rows.next();

                    if( row != null )
                    {
                        Document doc = row.getDocument();
                        if ( doc != null )
                        {
                            Map<String,Object> properties = doc.getUserProperties();

                            // Only types 2 and 3 are collected, and rows with any other
                            // original_type are skipped; type 2 feeds the asset list and type 3
                            // the system list.
                            int original_type = GeneralMethods.toInt(properties.get( "original_type" ));
                            if( original_type == 2 ){
                                assetWorkOrder.add( (String) properties.get( "related_uuid" ) );
                                propertyWorkOrder.add( (String) properties.get( "property_uuid" ) );
                            }
                            if( original_type == 3 ){
                                systemWorkOrder.add( (String) properties.get( "related_uuid" ) );
                                propertyWorkOrder.add( (String) properties.get( "property_uuid" ) );
                            }

                        }
                    }

                }
            }

            // Each non-empty list gets its own AdhocReplication. The codes passed are 2 for
            // properties, 3 for systems and 4 for assets, which differ from the original_type
            // values used to fill the lists.
            if( propertyWorkOrder.size() > 0 ){
                AdhocReplication adhocReplication = new AdhocReplication();
                adhocReplication.startReplication( false, propertyWorkOrder, 2, this );
            }

            if( systemWorkOrder.size() > 0 ){
                AdhocReplication adhocReplication = new AdhocReplication();
                adhocReplication.startReplication( false, systemWorkOrder, 3, this );
            }

            if( assetWorkOrder.size() > 0 ){
                AdhocReplication adhocReplication = new AdhocReplication();
                adhocReplication.startReplication( false, assetWorkOrder, 4, this );
            }

        }
        catch ( Exception e )
        {
            // Catching every exception here lets onStartJob still return normally; the error is
            // printed and passed to the shared logger.
            e.printStackTrace();
            GeneralMethods.logException( e, null );
        }
    }
}
