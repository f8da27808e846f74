/*
 * Collects a description and a list of dependency references for one option of a dynamic asset
 * field, then saves it to the server as a new value of that field. Tapping the save menu item
 * checks connectivity and a non-blank description, shows a progress dialog, and moves to a
 * background thread that turns each dependency into a numeric id, looking some up over HTTP. The
 * ids and a generated UUID go out in one request. On the main thread its reply is posted on
 * EventBus and the screen closes. onCreate reads the parent field id and the dependency list from
 * the launching intent, and the save path reads them later.
 */
package com.alnodor.v4.Setup.Assets.Activity

import android.app.ProgressDialog
import android.os.Bundle
import android.os.StrictMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.bugsnag.android.Bugsnag
import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.Global_Constants
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.AssetDynamicField
import com.alnodor.v4.Setup.Assets.models.AssetDynamicFieldRequest
import com.alnodor.v4.Setup.Assets.models.AssetFieldResponse
import com.alnodor.v4.Setup.Assets.models.FieldRequest
import com.alnodor.v4.TopActivity
import com.alnodor.v4.common.retrofit.APIUtils
import com.alnodor.v4.utilities.ConnectionDetector
import com.alnodor.v4.utilities.GeneralMethods

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Arrays
import java.util.HashMap
import java.util.UUID

import okhttp3.Credentials

import org.greenrobot.eventbus.EventBus

class AddAssetDynamicFieldActivity : TopActivity() {

    /**
     * Dependency references from the "dependencies" intent extra; each entry is either a numeric
     * id or a document key that the save path resolves to an id.
     */
    var list: ArrayList<Any> = ArrayList()
    /**
     * Assigned only in onCreateOptionsMenu, so it must not be read before the menu is built.
     */
    lateinit var saveAssetItem: MenuItem
    /**
     * Id of the parent dynamic field; it forms the path of the save URL and is passed along in the
     * posted event. It stays 0 if the extra is missing.
     */
    var assetdynamicfield_id: Int = 0
    var assetdynamicfield_uuid: String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.asset_dynamicoption_add)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_actionbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.title = getString(R.string.add_option)

        assetdynamicfield_uuid = intent.getStringExtra("assetdynamicfield_uuid")
        assetdynamicfield_id = intent.getIntExtra("assetdynamicfieldid", 0)
        findViewById<TextView>(R.id.descriptionView)!!.setText(intent.getStringExtra("descriptionText"))
        // The extra is a string list, so every entry stays a String; the save path relies on this
        // when it copies the entries into a String array.
        list = intent.getStringArrayListExtra("dependencies") as ArrayList<Any>
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.generic_save, menu)
        saveAssetItem = menu.findItem(R.id.save)
        saveAssetItem.setOnMenuItemClickListener(saveListener)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Wraps saveAssetDynamicField, so the Boolean that method returns decides whether the click is
     * consumed.
     */
    internal var saveListener: MenuItem.OnMenuItemClickListener = MenuItem.OnMenuItemClickListener {
        saveAssetDynamicField(this, it)
    }

    /**
     * Validation runs on the UI thread. The worker thread starts only when the device is online
     * and the description is not blank; otherwise a toast or a field error is shown and nothing is
     * sent.
     */
    private fun saveAssetDynamicField(activity: AddAssetDynamicFieldActivity, it: MenuItem): Boolean {
        if (ConnectionDetector(activity).isConnected()) {
            val descriptionValue = activity.findViewById<EditText>(R.id.descriptionValue)!!.text.toString()
            if (descriptionValue.trim() != "") {
                val database_dialog = ProgressDialog(activity)
                database_dialog.setMessage(activity.getString(R.string.loading))
                database_dialog.show()

                // The work below leaves the main thread because the dependency lookups make
                // blocking calls; every UI change from here goes through runOnUiThread or the
                // main-thread observer.
                Thread {
                try {
                    // Copies the field's entries before the loop declares a local list with the
                    // same name, which shadows the field inside the loop.
                    val objects = list.toArray(arrayOfNulls<String>(list.size))
                    val listarray: ArrayList<Any?> = ArrayList()
                    val finalSet: ArrayList<ArrayList<String?>> = ArrayList()

                    for (i in objects.indices) {
                        // Each resolved id goes into its own one-element list, so finalSet holds
                        // one list per dependency that resolved.
                        val list: ArrayList<String?> = ArrayList()
                        val value = objects[i]
                        // toIntOrNull picks the case: "12" is kept as is, while a key such as
                        // "pump-a" goes through the lookup.
                        if (value?.toIntOrNull() == null) { // not a numeric id yet, resolve it from the document
                            val UserIdentifier = GeneralMethods.getPreferenceString(activity, "userIdentifier")
                            val clientId = GeneralMethods.getPreferenceString(activity, "clientId")
                            val mAPIService = APIUtils.getAPIService()
                            // First tries the id stored in the document's properties; a missing
                            // document or a missing id gives 0, which triggers the remote fetch
                            // below.
                            val userProperties = GeneralMethods.getDocumentProperties(value)
                            var assetDynamicid = if (userProperties != null) GeneralMethods.toInt(userProperties["id"]) else 0
                            if (assetDynamicid == 0) {
                                val document_url = Global_Constants.databaseUrl + clientId + "/" + value
                                try {
                                    // the document is fetched synchronously on this thread
                                    val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                                    StrictMode.setThreadPolicy(policy)
                                    // execute() blocks until the reply arrives; the document is
                                    // read with basic credentials built from the user identifier.
                                    val response = mAPIService.getAssetdynamicfieldDocument(document_url, Credentials.basic(UserIdentifier, UserIdentifier)).execute()
                                    // If the reply fails or has no body, nothing is added to
                                    // finalSet, so this dependency is left out of the saved value.
                                    if (response.isSuccessful) {
                                        val responseBody = response.body()
                                        if (responseBody != null) {
                                            assetDynamicid = responseBody.id
                                            list.add(assetDynamicid.toString())
                                            finalSet.add(list)
                                        }
                                    } else {
                                        activity.runOnUiThread { Toast.makeText(activity, activity.getString(R.string.error_assetdynamicid), Toast.LENGTH_LONG).show() }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    Bugsnag.notify(e)
                                    activity.runOnUiThread { Toast.makeText(activity, activity.getString(R.string.error_assetdynamicid), Toast.LENGTH_LONG).show() }
                                }
                            } else {
                                list.add(assetDynamicid.toString())
                                finalSet.add(list)
                            }

                            // Still 0 here means neither the stored properties nor the fetch
                            // produced an id; this connection toast then appears in addition to
                            // any lookup error toast.
                            if (assetDynamicid == 0) {
                                activity.runOnUiThread { Toast.makeText(activity, activity.getString(R.string.assetdynamicfiels_internet_connection), Toast.LENGTH_LONG).show() }
                            }
                        } else {    // already a numeric id
                            list.add(value)
                            finalSet.add(list)
                        }
                    }

                    val mFinalSet = finalSet.toTypedArray()
                    val mAPIService = APIUtils.getAPIService()
                    try {
                        val URL_DYNAMIC_VALUE = GeneralMethods.getServerApi() + "assetdynamicfields/" + assetdynamicfield_id + "/values"
                        val URL = URL_DYNAMIC_VALUE + "?token=" + GeneralMethods.getPreferenceString(activity, "token")
                        // Fallback identifier: if the server reply carries no UUID, this generated
                        // one goes into the posted event.
                        var uuid = UUID.randomUUID().toString()
                        // Arrays.toString joins the per-dependency lists, so ids 12 and 7 become
                        // "[[12], [7]]"; with no resolved dependencies the value is "[]".
                        val assetdynamicRequest = AssetDynamicFieldRequest(FieldRequest(uuid, activity.findViewById<EditText>(R.id.descriptionValue)!!.text.toString().trim(), Arrays.toString(mFinalSet), null))
                        // Subscribes on the io scheduler and delivers callbacks on the main
                        // thread, so the handlers below can touch views and the dialog directly.
                        mAPIService.createAssetdynamicField(URL, assetdynamicRequest)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<AssetFieldResponse> {
                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onNext(assetdynamicFieldResponse: AssetFieldResponse) {
                                    // nullToEmpty turns a null UUID into an empty string, so only
                                    // a non-empty server UUID replaces the local one.
                                    if (DBHelper.nullToEmpty(assetdynamicFieldResponse.UUID) != "")
                                        uuid = assetdynamicFieldResponse.UUID

                                    val fieldObject: HashMap<String, String> = HashMap()

                                    fieldObject["description"] = assetdynamicFieldResponse.description
                                    fieldObject["id"] = assetdynamicFieldResponse.id.toString()
                                    GeneralMethods.reportError(activity,17,fieldObject)
                                    // Listeners elsewhere receive the new value together with its
                                    // parent field id; the activity finishes right after, so this
                                    // event is how the result leaves the screen.
                                    EventBus.getDefault().post(AssetDynamicField(assetdynamicFieldResponse.id, assetdynamicFieldResponse.description,
                                        uuid, assetdynamicfield_id,"success"))

                                    Toast.makeText(activity, activity.getString(R.string.success_item_update), Toast.LENGTH_LONG).show()
                                    database_dialog.dismiss()
                                    activity.finish()
                                }

                                override fun onError(e: Throwable) {
                                    if (e is HttpException) {
                                        val errorBody = e.response()
                                        DBHelper.showResponseError("", activity, errorBody)
                                        // For statuses below 500 the description field is marked
                                        // as a duplicate record; other HTTP errors get only the
                                        // generic response handling.
                                        if (e.code() < 500) activity.findViewById<EditText>(R.id.descriptionValue)!!.error = activity.getString(R.string.error_record_already_exists)
                                    } else {
                                        Toast.makeText(activity, activity.getString(R.string.error_server), Toast.LENGTH_LONG).show()
                                    }
                                    // Dismissed on both error branches, so the dialog closes after
                                    // a failed save.
                                    database_dialog.dismiss()
                                }

                                override fun onComplete() {
                                }
                            })

                        // Ends the thread once the request is subscribed; the result arrives later
                        // through the observer.
                        return@Thread
                    } catch (e: Exception) {
                        // Catches failures while the request is built or subscribed and reports
                        // them on the UI thread, closing the dialog there.
                        activity.runOnUiThread {
                            Toast.makeText(activity, activity.getString(R.string.error_server), Toast.LENGTH_LONG).show()
                            database_dialog.dismiss()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                }.start()

            } else {
                activity.findViewById<EditText>(R.id.descriptionValue)!!.error = activity.getString(R.string.error_field_required)
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.assetdynamicfiels_internet_connection), Toast.LENGTH_LONG).show()
        }
        // Returning false leaves the click unconsumed, so the standard menu handling in
        // onOptionsItemSelected still runs; that method acts only on the home item.
        return false
    }
}
