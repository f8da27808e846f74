/*
 * Declares a class that has no members, fields or behavior.
 */
package com.alnodor.v4.Jobs.NormalJobs.Adapters

class JobAssetListAdapter {
}
