/*
 * Builds an add/edit screen for a sub-asset from JSON form definitions kept in the local Couchbase
 * database, with one view per field appended to a single LinearLayout (R.id.parentView). It saves
 * or deletes the sub-asset from the menu. onCreate resolves the asset type and group, loads saved
 * answers in edit mode, and then runs loadAssetJson for the standard, group and type forms. Each
 * form passes through buildSections and addFieldView, then gets its saved answers filled in and
 * its dropdown and visibility links wired. After that, EventBus handlers (registered only between
 * onStart and onStop) and onActivityResult look views up by the tag matching a question ID to
 * refresh dropdown options, show or hide questions, and take in barcode and image results.
 */
package com.alnodor.v4.Setup.Assets.Activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.loader.content.CursorLoader
import com.alnodor.v4.App
import com.alnodor.v4.Database.DBHelper
import com.alnodor.v4.Database.Types
import com.alnodor.v4.OttoEvents.Answer
import com.alnodor.v4.OttoEvents.DeleteEvent
import com.alnodor.v4.OttoEvents.TransferEvent
import com.alnodor.v4.R
import com.alnodor.v4.Setup.Assets.AssetDynamicField
import com.alnodor.v4.Setup.Assets.AssetVisibilityEvent
import com.alnodor.v4.Setup.Assets.AssetsViewModel
import com.alnodor.v4.Setup.Assets.BARCODE
import com.alnodor.v4.Setup.Assets.CAMERA_QUESTION_UUID
import com.alnodor.v4.Setup.Assets.CHECKBOX
import com.alnodor.v4.Setup.Assets.CHECKBOX_LIST
import com.alnodor.v4.Setup.Assets.DATE
import com.alnodor.v4.Setup.Assets.DECIMAL
import com.alnodor.v4.Setup.Assets.DROPDOWN_LIST
import com.alnodor.v4.Setup.Assets.DYNAMIC_DROPDOWN
import com.alnodor.v4.Setup.Assets.ENGINEER_FIELD
import com.alnodor.v4.Setup.Assets.IMAGE
import com.alnodor.v4.Setup.Assets.INPUT_MEASUREMENT
import com.alnodor.v4.Setup.Assets.NUMBER
import com.alnodor.v4.Setup.Assets.RADIO
import com.alnodor.v4.Setup.Assets.SIMPLE_TEXT
import com.alnodor.v4.Setup.Assets.TEXTAREA
import com.alnodor.v4.Setup.Assets.TIME
import com.alnodor.v4.Setup.Assets.TOGGLE
import com.alnodor.v4.Setup.Assets.TOGGLE_PREDEFINED
import com.alnodor.v4.Setup.Assets.models.Asset
import com.alnodor.v4.Setup.Assets.models.AssetFormRow
import com.alnodor.v4.Setup.Assets.models.AssetParams
import com.alnodor.v4.Setup.Assets.models.Field
import com.alnodor.v4.Setup.Assets.models.Item
import com.alnodor.v4.Setup.Assets.view.AssetBarcode
import com.alnodor.v4.Setup.Assets.view.AssetDate
import com.alnodor.v4.Setup.Assets.view.AssetDropDown
import com.alnodor.v4.Setup.Assets.view.AssetImage
import com.alnodor.v4.Setup.Assets.view.AssetMain
import com.alnodor.v4.Setup.Assets.view.AssetMeasureInputQuestion
import com.alnodor.v4.Setup.Assets.view.AssetNumber
import com.alnodor.v4.Setup.Assets.view.AssetRadio
import com.alnodor.v4.Setup.Assets.view.AssetSection
import com.alnodor.v4.Setup.Assets.view.AssetSimpleText
import com.alnodor.v4.Setup.Assets.view.AssetTextArea
import com.alnodor.v4.Setup.Assets.view.AssetTime
import com.alnodor.v4.Setup.Assets.view.AssetToggle
import com.alnodor.v4.Setup.Assets.view.AssetUserDropDown
import com.alnodor.v4.Setup.Assets.view.getSettingsAssetFormUuid
import com.alnodor.v4.Setup.Assets.view.getStandardAssetUUID
import com.alnodor.v4.TopActivity
import com.alnodor.v4.common.CustomersDialogFragment
import com.alnodor.v4.utilities.GeneralMethods
import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.Document
import com.couchbase.lite.QueryRow
import com.couchbase.lite.util.Log
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.util.TreeMap

/**
 * Holds the per-screen state shared by the loaders, the event handlers and the menu. Field views
 * are never kept in fields; each handler finds them again in R.id.parentView by tag.
 */
class SubAssetAddActivity : TopActivity() {

    /**
     * Assigned in onCreateOptionsMenu; reading it before the menu is created throws because it is
     * lateinit.
     */
    lateinit var saveAssetItem : MenuItem;
    /**
     * Set from the "issubasset" extra. When true, saved answers are loaded, the delete item stays
     * visible and submitAsset gets false as its last argument instead of true.
     */
    var isEditdialog = false;
    /**
     * Becomes true only when edit mode loads a non-empty "standard" answer list. It gates the
     * standard form in onCreate, so a new sub-asset never shows standard fields.
     */
    var showStandardfield = false;
    /**
     * Used as the log tag and also handed to the delete confirmation dialog as its identifier.
     */
    val TAG = "SubAssetAdd";

    /**
     * Properties of the existing customer asset document. They are filled only in edit mode, and
     * the "assetfieldvalue_details" entry is read from them.
     */
    var customerasset_properties: HashMap<String, Any> =  HashMap();
    /**
     * Saved answers grouped under the keys "standard", "assetType" and "assetGroup". Each group
     * becomes one of the three lists below.
     */
    var answer_map: HashMap<String, ArrayList<AssetFormRow>> =  HashMap();
    lateinit var viewModel: AssetsViewModel;
    /**
     * Empty for a new sub-asset. Save replaces it with the uuid that submitAsset returns, and
     * delete and AssetImage both use it.
     */
    var customer_asset_uuid : String =  "";
    var property_uuid: String =  "";
    /**
     * Each entry is expected to hold "key" (a question ID), "value" and "fieldValueId". Despite
     * the declared type, stored entries may be TreeMaps, which getFieldValues handles.
     */
    var standard_answermap_list: ArrayList<HashMap<String, String>> = ArrayList()
    var assettype_answermap_list: ArrayList<HashMap<String, String>> = ArrayList()
    var assetgroup_answermap_list: ArrayList<HashMap<String, String>> = ArrayList()
    /**
     * Params of every field that declares visibility dependencies, keyed by question ID.
     * addFieldView writes it.
     */
    var fielddependencylist: HashMap<String, AssetParams> = HashMap()
    var standard_asset_uuid: String = "";
    var assettype_uuid: String = "";
    var assetgroup_uuid: String = "";
    /**
     * Question ID mapped to [answer, fieldValueId], both as strings. getFieldValues fills it from
     * the three answer lists, and buildSections uses it to prefill views.
     */
    var hashmap_values : HashMap<String, List<String>> = HashMap()

    /**
     * Both listeners delegate to private methods that return false, so the click is not consumed
     * and the menu still dispatches to onOptionsItemSelected, which acts only on home.
     */
    internal var saveListener: MenuItem.OnMenuItemClickListener = MenuItem.OnMenuItemClickListener { item ->  onSaveClicked(this, item)}
    internal var deleteListener: MenuItem.OnMenuItemClickListener = MenuItem.OnMenuItemClickListener { item ->  onDeleteClicked(this, item) }

    /**
     * Hands the scroll view and the parent layout to the view model, which builds and stores the
     * asset. The last argument is true only for a new sub-asset. The returned uuid is kept, and
     * the activity finishes whatever the outcome.
     */
    private fun onSaveClicked(activity: SubAssetAddActivity, item: MenuItem) : Boolean {
        if(activity.isEditdialog) activity.customer_asset_uuid = activity.viewModel.submitAsset(activity.findViewById<android.widget.ScrollView>(R.id.scrollView)!!, activity.findViewById<LinearLayout>(R.id.parentView)!!, activity, false);
        else activity.customer_asset_uuid = activity.viewModel.submitAsset(activity.findViewById<android.widget.ScrollView>(R.id.scrollView)!!, activity.findViewById<LinearLayout>(R.id.parentView)!!, activity, true);
        activity.finish()
        return false;
    }

    /**
     * Only opens a confirmation dialog with the asset uuid, a message, TAG and the CUSTOMERASSET
     * type. Deletion is finished when a DeleteEvent arrives at deleteClieckedItem.
     */
    private fun onDeleteClicked(activity: SubAssetAddActivity, item: MenuItem) : Boolean {
        CustomersDialogFragment.newInstance(activity.customer_asset_uuid, activity.getString(R.string.confirm_dialog_item_delete), activity.TAG, Types.CUSTOMERASSET.toString()).show(activity.getSupportFragmentManager(), "dialog")
        return false;
    }

    /**
     * Appends one Item (descriptionText, uuid, id) to assetParams.answerOptions for each settings
     * document stored under the composite key [SettingsAssetsDynamicFieldValues, fieldId].
     * answerOptions must already be non-null, or the !! throws. Rows with no document are skipped,
     * and a null result adds nothing.
     */
    @Throws(CouchbaseLiteException::class)
    fun loadDynamicOptions(assetParams: AssetParams, field: Field, fieldId: Int) {
        val view = DBHelper.getSystemSettingsView();
        val query = view.createQuery();
        val keyItems = ArrayList<Any>();
        keyItems.add(Types.SettingsAssetsDynamicFieldValues.toString());
        keyItems.add(fieldId);
        val allKeys = ArrayList<Any>();
        allKeys.add(keyItems);
        // The query matches exactly one composite key, so only value documents for this one
        // dynamic field are returned.
        query.keys = allKeys;
        val result = query.run();

        result?.let {
            while(result.hasNext()) {
                val row: QueryRow = result.next() ?: continue;
                val doc: Document = row.document ?: continue;
                val docProperties = doc.getProperties();
                // A document without a string "uuid" throws here, and the exception propagates to
                // addFieldView's caller.
                val uuid = docProperties["uuid"] as String;
                assetParams.answerOptions!!.add(Item(docProperties["descriptionText"] as String, uuid, docProperties["id"].toString(), "", ""));
            }
        }
    }

    /**
     * Inverts the dependency data in two passes. Pass one reads each field's dependencyList (the
     * questions it depends on) and records {questionID: that field, answer} on each controlling
     * question's visibilityDependancyQuestions. Pass two triggers a visibility check for every
     * recorded pair, so initial visibility matches answers already prefilled by buildSections.
     */
    fun linkDependencies() {
        val layout = findViewById<LinearLayout>(R.id.parentView)
        for(i in 0..(layout!!.childCount - 1)) {
            val view = layout!!.getChildAt(i);
            if (view is AssetMain) {
                val parent = view;

                val dependencyList = parent!!.assetParams!!.dependencyList //ids of questions linked to the current field
                if(dependencyList != null && dependencyList.size > 0) {

                    for (dependent in dependencyList!!) {

                        // get question associated with dependency id
                        val questionView = findViewById<LinearLayout>(R.id.parentView)!!.findViewWithTag(dependent?.get("questionID")) as AssetMain;

                        var depQuestionMap = HashMap<String, Any>();
                        depQuestionMap["questionID"] = parent!!.assetParams!!.questionID.toString();
                        // The answer is copied only when it is a String or an ArrayList. Any other
                        // type leaves the map holding just the questionID.
                        if(dependent!!["answer"] is String) depQuestionMap["answer"] = dependent["answer"].toString()

                        if(dependent["answer"] is ArrayList<*>) depQuestionMap["answer"] = dependent["answer"] as ArrayList<String>

                        // check if dependency hashmap not in list of currrent question
                        if(!questionView!!.assetParams!!.visibilityDependancyQuestions.contains(depQuestionMap)) questionView!!.assetParams!!.visibilityDependancyQuestions.add(depQuestionMap)
                    }
                }
            }
        }

        // Runs only after pass one has finished, so every controlling question already knows all
        // of its dependants before any visibility is computed.
        for(i in 0..(layout!!.childCount - 1)) {
            val view = layout!!.getChildAt(i);

            if (view is AssetMain) {
                val parent = view;
                if(parent!!.assetParams!!.visibilityDependancyQuestions.size > 0) {
                    for (dependent in parent!!.assetParams!!.visibilityDependancyQuestions) {
                        processQuestionVisiblity(AssetVisibilityEvent(dependent?.get("questionID")!! as String, parent!!.assetParams!!.questionID!!));
                    }
                }
            }
        }
    }

    /**
     * For every DYNAMIC_DROPDOWN, registers its questionID in the dependantQuestions of each
     * parent dropdown listed in parentDropDownQuestionUUID. A selection in a parent can then name
     * its children.
     */
    fun linkDependantDropdowns() {
        val layout = findViewById<LinearLayout>(R.id.parentView)
        for(i in 0..(layout!!.childCount - 1)) {
            val view = layout!!.getChildAt(i);
            if (view is AssetMain) {
                val parent = view;
                if(parent!!.assetParams!!.fieldType == DYNAMIC_DROPDOWN) {

                    if(parent!!.assetParams!!.parentDropDownQuestionUUID.length > 0) {
                        // The string is built by addFieldView with a trailing comma, e.g. "p1,p2,"
                        // splits into "p1", "p2" and "". Pieces that find no AssetDropDown, or
                        // whose questionID is null, are skipped.
                        for (parentUUID in parent!!.assetParams!!.parentDropDownQuestionUUID.split(",")) {
                            val parentDropDown = findViewById<LinearLayout>(R.id.parentView)!!.findViewWithTag(parentUUID) as AssetDropDown?;
                            if(parentDropDown == null || parentDropDown.questionID == null) continue;
                            parentDropDown.assetParams!!.dependantQuestions?.add(parent.questionID!!);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies a Field into a new AssetParams, adjusts the params by type, and appends exactly one
     * matching view to R.id.parentView. A null field, or a type matched by no branch, adds
     * nothing. The section is linked only through section_id, because the view goes into the flat
     * parent layout rather than into the section.
     */
    @Throws(CouchbaseLiteException::class, ParseException::class)
    fun addFieldView(field: Field?, formType: Int, respectiveSection: AssetSection) {
        if(field != null) {
            val assetParams = AssetParams();
            assetParams.questionID = field.questionID
            assetParams.questionText = field.fieldLabel;
            assetParams.fieldType = field.type;
            assetParams.typetext = field.typeText;
            assetParams.section_id = respectiveSection.questionID;
            assetParams.form_type = formType;
            assetParams.field = field;

            // set as required if required
            val validations = field.validations;
            if(validations != null && validations.isNotEmpty()) {
                for(validation in validations) {
                    // A field counts as required only if a validation title equals "Required"
                    // exactly.
                    if(validation!!.title == "Required") assetParams.required = true;
                }
            }

            val items = field.items;
            // Fields with predefined items take them as answer options. A NUMBER with items is
            // switched to INPUT_MEASUREMENT, so it gets a measurement view below, while
            // assetParams.fieldType, copied earlier, still reads NUMBER.
            if(items != null && items!!.isNotEmpty()) {
                assetParams.answerOptions = items;
                assetParams.constantValue = false;
                if(field.type == NUMBER) field.type = INPUT_MEASUREMENT;
            }

            // selectedOption holds the settings field id, and toInt throws on non-numeric text
            // (buildSections catches it). An empty valueDependencies loads options now. A
            // non-empty one records parent question IDs instead, e.g. "a" and "b" become "a,b,". A
            // null one does neither.
            if(field.type == DYNAMIC_DROPDOWN) {
                val selectedOption = field!!.selectedOption;
                if (selectedOption != null) {
                    val assetfieldId = selectedOption.toInt();
                    assetParams.selectedOptionID = assetfieldId;
                    val dependencyList = field.valueDependencies;
                    if (dependencyList != null) {
                        if (dependencyList.isEmpty()) loadDynamicOptions(assetParams, field, assetfieldId);
                        else {
                            for (dependency in dependencyList!!) {
                                assetParams.parentDropDownQuestionUUID += dependency["questionID"] + ",";
                            }
                        }
                    }
                }
            }

            val defaultValue = field.defaultValue;
            // A null default leaves whatever default AssetParams already has.
            if(defaultValue != null) assetParams.defaultAnswer = defaultValue;

            val dependencyList = field.dependencies;
            if(dependencyList != null && !dependencyList.isEmpty()) {
                assetParams.dependencyList = dependencyList;
                // The field's questionID must be non-null here, or the !! throws.
                fielddependencylist[field.questionID!!] = assetParams;
            }

            // The first matching branch wins. RADIO and CHECKBOX/CHECKBOX_LIST share AssetRadio
            // and differ only in the boolean. BARCODE also receives the field's behavior, and
            // IMAGE receives the current customer asset uuid.
            if(field!!.type == SIMPLE_TEXT)findViewById<LinearLayout>(R.id.parentView)!!.addView(AssetSimpleText(this, assetParams));
            else if(field!!.type == TEXTAREA)findViewById<LinearLayout>(R.id.parentView)!!.addView(AssetTextArea(this, assetParams));
            else if(field!!.type == NUMBER || field!!.type == DECIMAL) findViewById<LinearLayout>(R.id.parentView)!!.addView(AssetNumber(this, assetParams))
            else if(field!!.type == RADIO) findViewById<LinearLayout>(R.id.parentView)!!.addView(AssetRadio(this, assetParams, true));
            else if(field!!.type == TOGGLE_PREDEFINED || field!!.type == TOGGLE) findViewById<LinearLayout>(R.id.parentView)!!.addView(AssetToggle(this, assetParams));
            else if(field!!.type == DROPDOWN_LIST || field!!.type == DYNAMIC_DROPDOWN) findViewById<LinearLayout>(R.id.parentView)!!.addView(AssetDropDown(this, assetParams))
            else if (field!!.type == DATE)findViewById<LinearLayout>(R.id.parentView)!!.addView(AssetDate(this, assetParams))
            else if (field!!.type == TIME) findViewById<LinearLayout>(R.id.parentView)!!.addView(AssetTime(this, assetParams))
            else if (field!!.type == CHECKBOX || field!!.type == CHECKBOX_LIST) findViewById<LinearLayout>(R.id.parentView)!!.addView(AssetRadio(this, assetParams, false))
            else if (field!!.type == BARCODE) findViewById<LinearLayout>(R.id.parentView)!!.addView(AssetBarcode(this, assetParams, field!!.behavior, false));
            else if (field!!.type == IMAGE) findViewById<LinearLayout>(R.id.parentView)!!.addView(AssetImage(this, assetParams, customer_asset_uuid, false))
            else if (field!!.type == ENGINEER_FIELD) findViewById<LinearLayout>(R.id.parentView)!!.addView(AssetUserDropDown(this, assetParams))
            else if(field!!.type == INPUT_MEASUREMENT) findViewById<LinearLayout>(R.id.parentView)!!.addView(AssetMeasureInputQuestion(this, assetParams))
        }
    }

    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
     * row. loadInBackground runs synchronously on the calling thread. The result is null when
     * there is no cursor, no rows, or any exception, such as a missing column or a null path.
     */
    fun getFileFromUri(uri: Uri, context: Context): File? {
        try {
            // The query, in case we want to limit the queried data.
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val cursor =
                CursorLoader(context, uri, projection, null, null, null)
                    .loadInBackground()
            if (cursor != null) {
                // use closes the cursor on every path, including the early return.
                cursor.use {
                    if (cursor.moveToFirst()) {

                        //Which column you want to get
                        val columnIndex = cursor.getColumnIndex(projection[0])
                        val picturePath = cursor.getString(columnIndex)
                        return File(picturePath)
                    }
                }
            }
        } catch (e: Exception) {
            return null;
        }
        return null
    }

    /**
     * Receives the DeleteEvent on the bus, refreshes the view model's asset document and closes
     * the screen. It is delivered only while registered, between onStart and onStop.
     */
    @Subscribe
    fun deleteClieckedItem(deleteEvent: DeleteEvent) {
        this.viewModel.refreshAssetDocument();
        this.finish();
    }

    /**
     * Any TransferEvent received while this screen is started closes it.
     */
    @Subscribe
    fun getClickedItem(transferEvent: TransferEvent) {
        finish();
    }

    /**
     * Merges the standard, assetType and assetGroup answer lists into hashmap_values in that
     * order. A later list overwrites an earlier one for the same key, so a question present in
     * both assetType and assetGroup keeps the group value. An entry without a String "key" throws,
     * and a missing value becomes the text "null".
     */
    fun getFieldValues() {
        // stored entries may come back as TreeMaps, so copy those into a HashMap
        for (i in 0 until standard_answermap_list.size) {
            val entry: Any? = standard_answermap_list[i]
            var prop = HashMap<Any?, Any?>()
            // TreeMap entries are copied into a new HashMap. Other entries are cast directly, so
            // anything other than a HashMap throws.
            if (entry is TreeMap<*, *>) prop.putAll(entry as Map<Any?, Any?>)
            else prop = entry as HashMap<Any?, Any?>
            hashmap_values.put(prop["key"] as String, arrayListOf(prop["value"].toString(), prop["fieldValueId"].toString()))
        }
        for (i in 0 until assettype_answermap_list.size) {
            val entry: Any? = assettype_answermap_list[i]
            var prop = HashMap<Any?, Any?>()
            if (entry is TreeMap<*, *>) prop.putAll(entry as Map<Any?, Any?>)
            else prop = entry as HashMap<Any?, Any?>
            hashmap_values.put(prop["key"] as String, arrayListOf(prop["value"].toString(), prop["fieldValueId"].toString()))
        }
        for (i in 0 until assetgroup_answermap_list.size) {
            val entry: Any? = assetgroup_answermap_list[i]
            var prop = HashMap<Any?, Any?>()
            if (entry is TreeMap<*, *>) prop.putAll(entry as Map<Any?, Any?>)
            else prop = entry as HashMap<Any?, Any?>
            hashmap_values.put(prop["key"] as String, arrayListOf(prop["value"].toString(), prop["fieldValueId"].toString()))
        }
    }

    /**
     * Dispatches on three request codes: 1 for a barcode scan, 8 for an image picked from a URI,
     * and 7 for a camera capture. super is always called last, whatever the code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // No resultCode check is made here. The barcode is applied only when the "barcode" extra
        // is present, to the AssetBarcode whose tag matches the "tag" extra, using the serialized
        // BarcodeFormat.
        if (requestCode == 1) {
            intent?.let {
                val barcodeData: String? = it.getStringExtra("barcode");
                if (barcodeData != null) {
                    val barcodeView = findViewById<LinearLayout>(R.id.parentView)!!.findViewWithTag(it.getStringExtra("tag")) as AssetBarcode;
                    barcodeView.setBitmap(barcodeData, it.getSerializableExtra("barcodeformat") as BarcodeFormat)
                }
            }
        }

        // Handled only on RESULT_OK with a non-null intent. A null data URI does nothing, while an
        // empty CAMERA_QUESTION_UUID or an unresolved file shows the failure toast.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK && intent != null) {
                val dataUri = intent.data;
                try {
                    // The target view is whichever image question CAMERA_QUESTION_UUID names, so
                    // that value must identify the question that started the pick.
                    val assetQuestionUuid: String = CAMERA_QUESTION_UUID;
                    if (dataUri != null) {
                        val photoGif: File? = getFileFromUri(dataUri, this);
                        if (assetQuestionUuid.length > 0 && photoGif != null) {
                            val q = findViewById<LinearLayout>(R.id.parentView)!!.findViewWithTag(assetQuestionUuid) as AssetImage;

                                    if (photoGif.getPath() != null) {
                                        val length = File(photoGif.path).length();
                                        // Integer division in whole MiB: 30.9 MiB truncates to 30
                                        // and is accepted, while 31 MiB or more shows the error.
                                        // The path is recorded on the view only when accepted.
                                        if (length / 1024 / 1024 > 30) {
                                            Toast.makeText(this, getString(R.string.error_upload_files), Toast.LENGTH_LONG).show();
                                        } else {
                                            q.setImageAnswer(photoGif.path);
                                            q.currentPhotoPath = photoGif.path
                                            // The bitmap is read from the content URI itself, not
                                            // from the resolved file. An IOException here or
                                            // earlier in the block ends in the catch with a
                                            // failure toast.
                                            val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, dataUri);
                                            q.setPic(bitmap);
                                        }
                                    }
                        } else {
                            Toast.makeText(this, "Failed! to upload image, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    Toast.makeText(this, "Failed! to upload image", Toast.LENGTH_SHORT).show()
                }
            }

        }
        // On RESULT_OK the image question named by CAMERA_QUESTION_UUID must already hold
        // currentPhotoPath, the file the camera wrote to. The answer is set before the size check,
        // so it is recorded even when the size toast shows; only setPic is skipped.
        if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                val assetQuestionUuid: String = CAMERA_QUESTION_UUID;
                if (assetQuestionUuid.length > 0) {
                    val q = findViewById<LinearLayout>(R.id.parentView)!!.findViewWithTag(assetQuestionUuid) as AssetImage;
                    q.setImageAnswer(q.currentPhotoPath);
                    val length = File(q.currentPhotoPath).length()
                    if (length / 1024 / 1024 > 30) {
                        Toast.makeText(this, getString(R.string.error_upload_files), Toast.LENGTH_LONG).show()
                    } else {
                        q.setPic(null);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The order matters: the uuids must be resolved before the view model is built, and saved
     * answers must be loaded before any form is built, because buildSections reads them through
     * getFieldValues. Forms are appended standard first, then group, then type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_assets);

        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar_actionbar)!!;
        setSupportActionBar(toolbar);
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setHomeButtonEnabled(true);
        supportActionBar!!.setTitle(this.getString(R.string.add_subasset));

        // get relevant details
        if(intent.getStringExtra("property_uuid") != null) property_uuid = intent.getStringExtra("property_uuid")!!;
        if(intent.getStringExtra("customerasset_uuid") != null) customer_asset_uuid = intent.getStringExtra("customerasset_uuid")!!;
        // The title changes to the edit string whenever the extra is present, even if its value is
        // false.
        if(intent.hasExtra("issubasset")) {
            isEditdialog = intent.getBooleanExtra("issubasset", false);
            supportActionBar!!.setTitle(this.getString(R.string.edit))
        };

        // get standard asset uuid if passed, otherwise look it up
        if(intent.getStringExtra("standard_asset_uuid") != null) standard_asset_uuid = intent.getStringExtra("standard_asset_uuid")!!;
        else standard_asset_uuid = getStandardAssetUUID();

        // if asset type uuid is passed use it otherwise we have to get it using customer asset
        if(intent.getStringExtra("assettype_uuid") != null) assettype_uuid = intent.getStringExtra("assettype_uuid")!!;
        else {
            // Without an assettype_uuid extra, callers must pass a customerasset_uuid whose
            // document exists and holds a string "assettype_uuid". Otherwise the !! or the cast
            // throws and onCreate fails.
            val customerAssetProperties = GeneralMethods.getDocumentUserProperties(customer_asset_uuid)!!;
            assettype_uuid = customerAssetProperties["assettype_uuid"] as String;
        }

        // get the related uuid (asset group) from the asset type
        val assetTypeProps = GeneralMethods.getDocumentUserProperties(assettype_uuid) as HashMap<String, Any>;
        assetgroup_uuid = assetTypeProps["related_uuid"] as String;

        // Built only after property, type, group and customer asset uuids are all known, since the
        // constructor takes all four.
        viewModel = AssetsViewModel(application, property_uuid, assettype_uuid, assetgroup_uuid, customer_asset_uuid);

        findViewById<CardView>(R.id.assetCardview)!!.setVisibility(View.VISIBLE);

        // Both conditions must hold: an existing asset uuid and edit mode.
        if(customer_asset_uuid.length > 0 ) if(isEditdialog) {

            customerasset_properties = GeneralMethods.getDocumentUserProperties(customer_asset_uuid) as HashMap<String, Any>;
            val dynAnswerMap = customerasset_properties["assetfieldvalue_details"];
            if(dynAnswerMap != null) {
                try {
                    // A TreeMap is copied, anything else is cast directly. Any exception shows a
                    // toast and leaves the three lists empty, so no standard form is built and
                    // nothing is prefilled.
                    if (dynAnswerMap is TreeMap<*, *>) answer_map.putAll(dynAnswerMap as Map<String, ArrayList<AssetFormRow>>);
                    else answer_map = dynAnswerMap as HashMap<String, ArrayList<AssetFormRow>>;
                    if (answer_map.get("standard") != null) standard_answermap_list =
                        answer_map.get("standard") as ArrayList<HashMap<String, String>>
                    // Only a non-empty standard list enables the standard form, even if type or
                    // group answers exist.
                    if(standard_answermap_list.size != 0)  showStandardfield = true;
                    if (answer_map.get("assetType") != null) assettype_answermap_list =
                        answer_map.get("assetType") as ArrayList<HashMap<String, String>>
                    if (answer_map.get("assetGroup") != null) assetgroup_answermap_list =
                        answer_map.get("assetGroup") as ArrayList<HashMap<String, String>>
                } catch (e: Exception) {
                    Toast.makeText(this, "Data not loaded properly, Please try again", Toast.LENGTH_LONG).show()
                }
            }
        }

        val assetGroupProps = GeneralMethods.getDocumentUserProperties(assetgroup_uuid);
        val group_text_view = findViewById<TextView>(R.id.groupView);
        // The group and type documents must each hold a string "descriptionText", or the cast
        // throws.
        group_text_view!!.setText(assetGroupProps["descriptionText"] as String)

        val typeProps = GeneralMethods.getDocumentUserProperties(assettype_uuid);
        val type_text_view = findViewById<TextView>(R.id.typeView);
        type_text_view!!.setText(typeProps["descriptionText"] as String)

        // if we have a standard asset uuid use it to get json and build it
        if(standard_asset_uuid.length > 0 && showStandardfield) loadAssetJson(getDocumentValue(standard_asset_uuid), 2);

        // check for dynamic version of group form
        var formUuid = getSettingsAssetFormUuid(assetgroup_uuid)!!;
        if(formUuid.length > 0) loadAssetJson(getAssetFieldsJson(formUuid), 1);

        // check for dynamic version of type form
        formUuid = getSettingsAssetFormUuid(assettype_uuid)!!;
        if(formUuid.length > 0) loadAssetJson(getAssetFieldsJson(formUuid), 0);
    }

    /**
     * The cancel item is always hidden, and delete stays visible only in edit mode. The listeners
     * are attached here because the menu items exist only after inflation.
     */
    override fun onCreateOptionsMenu(optionsMenu: Menu) : Boolean {
        menuInflater.inflate(R.menu.generic_update, optionsMenu);
        saveAssetItem = optionsMenu.findItem(R.id.save);
        val deleteItem = optionsMenu.findItem(R.id.delete);
        optionsMenu.findItem(R.id.cancel).setVisible(false);
        if(!isEditdialog) deleteItem.setVisible(false)
        deleteItem.setOnMenuItemClickListener(deleteListener);
        saveAssetItem.setOnMenuItemClickListener(saveListener);

        return super.onCreateOptionsMenu(optionsMenu);
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button acts as back.
        if(item.itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Subscriptions are live only while the screen is started. Events posted before onStart or
     * after onStop are not received here.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Handles a parent dropdown answer. choiceList names the child dropdown tags, and event.id is
     * the chosen answer id. An empty id resets each child with its current params without clearing
     * options. Otherwise the child's options are rebuilt from its settings value documents,
     * keeping only those allowed by the parents' current answers.
     */
    @Subscribe
    @Throws(CouchbaseLiteException::class)
    fun processDependantDropdowns(event: Answer) {
        // get all questions who have the current check as a dependency
        if(event.choiceList.isNotEmpty()) {
            for(child in event.choiceList) {
                val questionView = findViewById<LinearLayout>(R.id.parentView)!!.findViewWithTag(child) as AssetDropDown;
                if(event.id.length == 0) {
                    questionView.setValues(questionView.assetParams!!);
                    questionView.setOptions();
                } else {
                    // Options are cleared before the query. If the query returns null, the refresh
                    // below is skipped and the child keeps the empty list.
                    questionView.assetParams!!.answerOptions = ArrayList();
                    val view = DBHelper.getSystemSettingsView();
                    val query = view.createQuery();
                    val keyItems = ArrayList<Any>();
                    keyItems.add(Types.SettingsAssetsDynamicFieldValues.toString());
                    keyItems.add(questionView.assetParams!!.selectedOptionID);
                    val allKeys = ArrayList<Any>();
                    allKeys.add(keyItems);
                    query.keys = allKeys;
                    val result = query.run();

                    result?.let {
                        while (result.hasNext()) {
                            val row: QueryRow = result.next() ?: continue;
                            val doc: Document = row.document ?: continue;
                            val docProperties = doc.getProperties();
                            val uuid = docProperties["uuid"] as String;
                            try {
                                val dependenciesString: String = docProperties["dependencies"] as String;
                                // A stored value such as ["a1", "b2"] loses its brackets and
                                // quotes, then is split and trimmed into the list a1, b2.
                                val dependencies = dependenciesString.replace("[", "").replace("]", "").replace("\"", "").split(",").map { it.trim() };

                                val parentIds: String = questionView.assetParams!!.parentDropDownQuestionUUID;
                                val parentIdsArray: Array<String> = parentIds.split(",").toTypedArray();
                                val parentIdsArrayToCompare = arrayListOf<String>();
                                parentIdsArrayToCompare.addAll(parentIdsArray);
                                // A single remove drops the one empty piece left by the trailing
                                // comma, e.g. "p1,p2," becomes p1 and p2.
                                parentIdsArrayToCompare.remove("");
                                val parentUuids = parentIdsArrayToCompare.toTypedArray();
                                parentIdsArrayToCompare.remove("");
                                // With known parents, a value is kept only if every parent's
                                // current answerID is in its dependencies: parents answering a1
                                // and b2 keep it, a1 and c3 drop it. With no parents, the event id
                                // alone decides.
                                if(parentIdsArrayToCompare.size > 0) {
                                    var listEqual = true;
                                    for(parent in parentIdsArrayToCompare) {
                                        val parentView = findViewById<LinearLayout>(R.id.parentView)!!.findViewWithTag(parent) as AssetDropDown;
                                        if (!dependencies.contains(parentView.answerID)) {
                                            listEqual = false;
                                            break;
                                        }
                                    }
                                    if(listEqual) {
                                        questionView.assetParams!!.answerOptions!!.add(Item(docProperties["descriptionText"] as String, uuid, docProperties["id"].toString(), "", ""));
                                    }
                                } else {
                                    if(dependencies.contains(event.id)) {
                                        questionView.assetParams!!.answerOptions!!.add(Item(docProperties["descriptionText"] as String, uuid, docProperties["id"].toString(), "", ""));
                                    }
                                }
                            } catch (e: Exception) {
                                // A document with no string "dependencies", or any other failure,
                                // is logged and left out of the options.
                                Log.d("processDependantDropdowns", e.message)
                            }
                        }
                        // The refresh runs once after all documents are filtered, so the child's
                        // options are replaced in one step.
                        questionView.setValues(questionView.assetParams!!);
                        questionView.setOptions();
                    }
                }
            }
        }
    }

    /**
     * Collects the answerIDs of every parent dropdown listed in event.uuid, e.g. "p1,p2," gives p1
     * and p2. Missing views are skipped. If any found parent is unanswered, a required-field toast
     * shows and nothing is posted. Otherwise, when at least one answer was found, a new
     * AssetDynamicField is posted with the tag, the answers and true, which this same subscriber
     * also receives.
     */
    @Subscribe
    fun processDependantdynamicDropdowns(event: AssetDynamicField) {
        // collect the answers of all parent dropdowns
        if(event.tag.length > 0) {
            var sameSelection = true;
            val assetParams = event.uuid;
            val idArray: Array<String> = assetParams!!.split(",").toTypedArray();
            val dependencyArray = ArrayList<Any>();
            val idArrayToCompare = arrayListOf<String>();
            idArrayToCompare.addAll(idArray);
            idArrayToCompare.removeAll(listOf<String>(""));
            for(id in idArrayToCompare) {
                val questionView = findViewById<LinearLayout>(R.id.parentView)!!.findViewWithTag(id) as AssetDropDown? ?: continue;
                if(questionView.answerID.length == 0) {
                    sameSelection = false;
                    break;
                } else dependencyArray.add(questionView.answerID);
            }

            if(sameSelection) {
                if(dependencyArray.size != 0) {
                    EventBus.getDefault().post(AssetDynamicField(event.tag, dependencyArray, sameSelection))
                }
            } else {
                Toast.makeText(this, getString(R.string.error_field_required), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Sets a question VISIBLE only if its dependency list is met, and GONE otherwise. A question
     * with a null or empty list ends up GONE, so events should target questions that have
     * dependencies. For list answers, a single dependency is decided by the first selected radio
     * answer alone, e.g. allowed x,y with selected z then y is unmet. With several dependencies,
     * any matching selection satisfies the entry.
     */
    @Subscribe
    fun processQuestionVisiblity(event: AssetVisibilityEvent) {
        val questionView = findViewById<LinearLayout>(R.id.parentView)!!.findViewWithTag(event.child_questionID) as AssetMain;
        val dependencyList = questionView!!.assetParams!!.dependencyList;
        var dependencyMet = false;
        if(dependencyList != null && dependencyList.size > 0) {

            for(dependent in dependencyList!!) {

                // get question associated with dependency id
                val dependentQuestionView = findViewById<LinearLayout>(R.id.parentView)!!.findViewWithTag(dependent?.get("questionID")) as AssetMain;

                var depQuestionMap = HashMap<String, Any>();
                depQuestionMap["questionID"] = dependentQuestionView!!.assetParams!!.questionID.toString();

                // String conditions need an exact match with the controlling question's answer,
                // and any mismatch stops the loop as unmet.
                if(dependent!!["answer"] is String) {
                    val dependentAnswer: String = dependentQuestionView.answer;
                    depQuestionMap["answer"] = dependent["answer"].toString()

                    if(dependentAnswer == depQuestionMap["answer"]) {
                        dependencyMet = true
                    } else {
                        dependencyMet = false
                        break
                    }

                }

                if(dependent["answer"] is ArrayList<*>) {
                    val dependentAnswer: ArrayList<String> = dependent["answer"] as ArrayList<String>;
                    if(dependentQuestionView is AssetRadio) {

                        // A radio or checkbox question with no selections never satisfies a list
                        // condition.
                        if(dependentQuestionView.list_of_answers!!.size == 0) {
                            dependencyMet = false;
                            break;
                        }

                        for(ans in dependentQuestionView.list_of_answers!!) {
                            if(dependentAnswer.contains(ans)) {
                                if(dependencyList!!.size > 1) {
                                    dependencyMet = true;
                                    break;
                                } else {
                                    dependencyMet = true;
                                    break;
                                }
                            } else {
                                if(dependencyList!!.size > 1) {
                                    dependencyMet = false;
                                } else {
                                    dependencyMet = false;
                                    break;
                                }
                            }
                        }
                    } else {
                        // For non-radio views, the single answer must be one of the allowed
                        // values. With more dependencies still to check, continue moves on to the
                        // next one.
                        if(dependentAnswer.contains(dependentQuestionView!!.answer)) {
                            if(dependencyList!!.size > 1) {
                                dependencyMet = true;
                                continue;
                            } else {
                                dependencyMet = true;
                                break;
                            }
                        } else {
                            dependencyMet = false
                            break;
                        }
                    }
                }

                // Any unmet entry ends the loop, so every entry must be met for the question to
                // show.
                if(!dependencyMet) {
                    break;
                }
            }
        }

        if(dependencyMet) {
            questionView!!.setVisibility(View.VISIBLE);
        } else {
            questionView!!.setVisibility(View.GONE);
        }

        // if this is a section, apply the same visibility to the fields in it
        if(questionView is AssetSection) {
            val layout = findViewById<LinearLayout>(R.id.parentView);
            for(i in 0..(layout!!.childCount - 1)) {
                val view = layout!!.getChildAt(i);

                if(view is AssetMain) {
                    if(view!!.assetParams!!.section_id == questionView!!.assetParams_.questionID) {
                        if(dependencyMet) view.setVisibility(View.VISIBLE);
                        else view.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Parses the JSON into an Asset with Gson and builds its sections. A null JSON string, a null
     * result or a parse exception builds nothing, and only the exception is logged.
     */
    fun loadAssetJson(json: String?, formType: Int) {

        // load json and add fields to the view
        val gson = Gson()

        if(json != null) {
            try {
                val asset: Asset? = gson.fromJson(json, Asset::class.java);
                if(asset != null) buildSections(asset, formType);
            } catch (e: Exception) {
                Log.d(TAG, e.message);
            }
        }
    }

    /**
     * Refreshes hashmap_values, adds a section view and then its field views for each section, and
     * prefills answers on every AssetMain in the layout, including views from earlier forms. It
     * then links dropdowns and visibility. A failing section is logged and skipped without
     * stopping the others.
     */
    @Throws(CouchbaseLiteException::class)
    fun buildSections(asset: Asset, formType: Int) {

        getFieldValues();
        if(asset!!.sections != null) {
            try {
                for(sectionObj in asset!!.sections!!) {

                    if(sectionObj == null) continue;
                    try {
                        val assetParams = AssetParams();
                        assetParams.questionID = sectionObj!!.sectionID
                        assetParams.dependencyList = sectionObj.dependencies;
                        assetParams.fieldType = "section";

                        // Null fields make the !! throw, which is caught below and skips the
                        // section. An empty list adds no section at all.
                        if(!sectionObj!!.fields!!.isEmpty()) {
                            val tempSection = AssetSection(this, assetParams);
                            val sectionTitle = sectionObj!!.title
                            if(sectionTitle != null) tempSection.setText(sectionTitle!!);
                            if(sectionObj!!.fields != null && !sectionObj!!.fields!!.isEmpty()) {
                                findViewById<LinearLayout>(R.id.parentView)!!.addView(tempSection);
                                for(field in sectionObj!!.fields!!) {
                                    if(field != null) {

                                        /** if field properties has columns for grouping similar fields */
                                        field.columns?.let {
                                            for(column in it) {
                                                if(column == null) continue;

                                                /** if column has fields */
                                                column.fields?.let {
                                                    for(field in it) {
                                                        addFieldView(field, formType, tempSection);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // The container field itself also goes through addFieldView,
                                    // which adds a view only if its type matches one of the
                                    // handled types.
                                    addFieldView(field, formType, tempSection);
                                }
                            }
                        }
                    } catch(e: Exception) {
                        Log.d(TAG + " createassetform", e.message);
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, e.message);
            }

            val layout = findViewById<LinearLayout>(R.id.parentView)
            for(i in 0..(layout!!.childCount - 1)) {
                val view = layout!!.getChildAt(i);

                if (view is AssetMain) {

                    // set value from maps passed if any
                    if (hashmap_values.keys.contains(view!!.assetParams!!.questionID)) {
                        view!!.assetParams!!.fieldanswer = hashmap_values.get(view!!.assetParams!!.questionID)?.get(0);
                        view!!.assetParams!!.fieldValueId = hashmap_values.get(view!!.assetParams!!.questionID)?.get(1);

                        if(view!!.assetParams!!.fieldType == IMAGE) android.util.Log.d("", "")
                        view!!.setAnswer(view!!.assetParams!!.fieldanswer as String);
                    }
                }
            }
            // Each linking step has its own try, so a failure in dropdown linking does not prevent
            // the visibility links.
            try {
                linkDependantDropdowns();
            } catch (e: Exception) {
                Log.d(TAG, e.message);
            }

            try {
                linkDependencies();
            } catch (e: Exception) {
                Log.d(TAG, e.message);
            }
        }

    }

    /**
     * Returns the "assetfields" JSON string from the form settings document. A missing document
     * returns null, and a missing or non-string property is logged before returning null, so
     * loadAssetJson then builds nothing.
     */
    fun getAssetFieldsJson(uuid: String): String? {
        val db = App.getDatabase();
        val document = db.getDocument(uuid);
        if(document != null) {
            try {
                return  document.getProperties()["assetfields"] as String;
            } catch (e: Exception) {
                Log.d(TAG, e.message);
            }
        }
        return null;
    }

    /**
     * Returns the standard asset document's "value" JSON, or null when the document does not
     * exist. An existing document must hold a string "value", or the cast throws out of onCreate.
     */
    fun getDocumentValue(uuid: String): String? {
        val db = App.getDatabase();
        val document = db.getDocument(uuid);
        if(document != null) return  document.getProperties()["value"] as String;
        return null;
    }

}
