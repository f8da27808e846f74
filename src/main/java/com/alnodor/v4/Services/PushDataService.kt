/*
 * Collects diary document uuids from two local Couchbase Lite views and passes them to
 * pushChangesInBatches as a WorkManager background job. doWork resets localDiaryListForPush and
 * fills it from the current user's view. It then queries the should-process view over the same day
 * window and pushes both lists. The date and timestamp fields are shared scratch state that each
 * query step recomputes from the current time.
 */
package com.alnodor.v4.Services

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.bugsnag.android.Bugsnag
import com.alnodor.v4.Database.DiaryViews
import com.alnodor.v4.utilities.GeneralMethods
import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.QueryEnumerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class PushDataService(private val appContext: Context, private val workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {
    /**
     * Epoch-millisecond bounds of the query window, rewritten by both query methods before they
     * build their keys.
     */
    var startTimeStamp: Long = 0
    var endTimeStamp: Long = 0
    var jodaTime: DateTime? = null
    var startDate: DateTime? = null
    var endDate: DateTime? = null
    var mServerUrl: String? = null
    /**
     * doWork must assign this before either query method touches it, or access throws.
     */
    lateinit var localDiaryListForPush: ArrayList<String>


    override suspend fun doWork(): Result = withContext(Dispatchers.IO){
        // withContext waits for this child to finish before returning, so success is reported only
        // after both steps complete. The order matters because the second step pushes the list the
        // first one fills.
        async {
            Log.d("worker_", "pushdataserviceworker" )
            Bugsnag.leaveBreadcrumb("pushdataserviceworker")
            localDiaryListForPush = ArrayList()
            loadLocalDiaryListForPush()
            pushShouldProcessData()
        }
        Result.success()
    }


    private fun loadLocalDiaryListForPush(){
        val diaryViews = DiaryViews()
        // Query window: from 10 days ago up to the end of today
        jodaTime = DateTime()
        if (jodaTime != null) {
            // Example: a run at any hour on day D gives start = D 00:00 minus 10 days and end =
            // D+1 00:00, an eleven-day span.
            val startOfToday = jodaTime?.withTimeAtStartOfDay()
            startDate = startOfToday?.minusDays(10)
            endDate = startOfToday?.plusDays(1)
            startTimeStamp = startDate!!.millis
            endTimeStamp = endDate!!.millis
        }
        val viewSearchCurrentUserEvents = diaryViews.currentUserDiaryEventsView
        val query = GeneralMethods.getDatabase().getExistingView(viewSearchCurrentUserEvents).createQuery()
        val userId = GeneralMethods.getPreferenceString(appContext, "userId")
        // Compound keys [userId, millis] limit the rows to this user's entries whose second key
        // lies inside the window.
        val startKey = ArrayList<Any>()
        startKey.add(userId)
        startKey.add(startTimeStamp)
        val endKey  = ArrayList<Any>()
        endKey.add(userId)
        endKey.add(endTimeStamp)
        query.startKey = startKey
        query.endKey = endKey
        var result: QueryEnumerator? = null
        // A failed query only prints the stack trace, so result stays null and the list stays
        // empty.
        try {
            result = query.run()
        } catch (e: CouchbaseLiteException) {
            e.printStackTrace()
        }
        if (result != null) {
            while (result.hasNext()) {
                val row = result.next()
                val doc = row.document
                // Rows without a loaded document or without a string uuid are skipped rather than
                // failing the run.
                val rowProperties = doc?.properties ?: continue
                val dataId = rowProperties["uuid"] as String? ?: continue
                localDiaryListForPush.add(dataId)
            }
        }


    }


    suspend fun pushShouldProcessData() {
        try {
            // Any exception here, including one from the push calls, is sent to Bugsnag instead of
            // failing the worker.
            val url = GeneralMethods.buildSyncUrl(appContext)
            var result: QueryEnumerator? = null
            val viewShouldProcess = DiaryViews.getShouldProcessView()
            val query = GeneralMethods.getDatabase().getExistingView(viewShouldProcess).createQuery()
            val diaryIdList = ArrayList<String>()

            jodaTime = DateTime()
            if (jodaTime != null) {
                val startOfToday = jodaTime?.withTimeAtStartOfDay()
                startDate = startOfToday?.minusDays(10)
                endDate = startOfToday?.plusDays(1)
                startTimeStamp = startDate!!.millis
                endTimeStamp = endDate!!.millis
            }
            // Unlike the per-user query, these keys carry only the timestamp, with no user id.
            val startKey = ArrayList<Any>()
            startKey.add(startTimeStamp)
            val endKey = ArrayList<Any>()
            endKey.add(endTimeStamp)
            query.startKey = startKey
            query.endKey = endKey
            try {
                result = query.run()
            } catch (e: CouchbaseLiteException) {
                e.printStackTrace()
            }
            if (result != null) {
                while (result.hasNext()) {
                    val row = result.next()
                    val doc = row.document
                    val rowProperties = doc?.properties ?: continue
                    val dataId = rowProperties["uuid"] as String? ?: continue
                    diaryIdList.add(dataId)
                }
                // The current user's list is pushed only when the should-process view returned at
                // least one uuid. With none, neither list is sent.
                if (diaryIdList.size > 0) {
                    // push data
                    pushChangesInBatches(appContext, diaryIdList, url)
                    pushChangesInBatches(appContext, localDiaryListForPush, url)

                }
            }
        }
        catch (e:Exception){
            Bugsnag.notify(e)
        }
    }


}
