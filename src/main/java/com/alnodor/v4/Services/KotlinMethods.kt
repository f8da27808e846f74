/*
 * Pushes a list of document ids to a sync URL as one-shot push replications in batches. It then
 * records the full id list and URL through GeneralMethods.reportError. Errors thrown here are
 * printed and sent to Bugsnag, not rethrown.
 */
package com.alnodor.v4.Services

import android.content.Context
import android.text.TextUtils

import com.bugsnag.android.Bugsnag
import com.alnodor.v4.App
import com.alnodor.v4.utilities.GeneralMethods
import com.couchbase.lite.replicator.Replication

import com.google.common.collect.Lists

import java.net.URL
import java.util.HashMap
import java.util.LinkedList

@Suppress("BlockingMethodInNonBlockingContext")

fun pushChangesInBatches(appContext: Context, listdata: java.util.ArrayList<String>, url: URL?) {
    try {
        if (listdata.size> 0) {
            // Push the documents in batches of 100 ids per one-shot replication
            val partitions = LinkedList(Lists.partition(listdata, 100))
            // For 250 ids, partition gives batches of 100, 100 and 50, each pushed by its own
            // replication.
            for (partition in partitions) {
                val ppull: Replication = App.getDatabase().createPushReplication(url)
                ppull.setDocIds(partition)
                ppull.setContinuous(false)
                ppull.addChangeListener { event: Replication.ChangeEvent -> logReplicationError(event) }
                // The loop does not wait for any replication to finish, so the report below may be
                // sent while batches are still running.
                ppull.start()
            }

            try {
                val map  = HashMap<String, String>()
                map.put("push_replication_oneoff", TextUtils.join(",", listdata))
                map.put("syncUrl",url.toString())
                GeneralMethods.reportError(appContext,4,map )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Bugsnag.notify(e)
    }
}

/**
 * Only events that carry an error leave a breadcrumb. Events without one are ignored.
 */
private fun logReplicationError(event: Replication.ChangeEvent) {
    if (event.error != null) {
        val error: MutableMap<String, String?> = HashMap()
        error["error"] = event.error.message
        Bugsnag.leaveBreadcrumb("error on push replication: " + event.error.message)
    }
}
