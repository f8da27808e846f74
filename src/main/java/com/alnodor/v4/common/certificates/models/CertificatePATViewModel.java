/*
 * Backs a PAT certificate screen and its appliance add/edit dialog: it opens picker and add
 * dialogs, reads appliance and certificate documents into detail objects, and builds a property
 * map of the chosen test equipment. Each click handler looks up a fragment tag first, so a second
 * tap while that dialog is showing opens nothing. The document reads are wrapped in RxJava
 * Observables that do no work until subscribed; the appliance list is fed by a Couchbase Lite live
 * query and emits a whole new list on each change. The fields patApplianceDetails,
 * patApplianceList and certificatePATDetails are shared and overwritten by those subscriptions.
 */
package com.alnodor.v4.common.certificates.models;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.CertificateSystemListFragment;
import com.alnodor.v4.common.certificates.Fragments.CertificateInstrumentListFragment;
import com.alnodor.v4.common.certificates.Fragments.PATApplianceAddEditFragment;
import com.alnodor.v4.databinding.CertificatePatBinding;
import com.alnodor.v4.databinding.PatApplianceAddeditLayoutBinding;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CertificatePATViewModel extends BaseObservable {

    String job_uuid;
    String certificate_uuid;
    String UUID;
    Context context;
    FragmentActivity fragmentActivity;
    CertificatePatBinding certificatePatBinding;
    PatApplianceAddeditLayoutBinding certificatepatReadingsAddEditBinding;
    /**
     * Set by defaultListScreenOnClick just before it opens the list dialog: true only when the key
     * is retest_period (3), false for any other key. It is public so that other code can read it.
     */
    public Boolean isresetPeriod=false;
    /**
     * The TextView last tapped in defaultListScreenOnClick or testequipmentClick, stored before
     * the dialog opens and returned by getTextView.
     */
    TextView textView;


    String serialnumber;
    String testdate;
    String comments;
    PATApplianceDetails patApplianceDetails;
    CertificatePATDetails certificatePATDetails;
    PATApplianceList patApplianceList;


    /**
     * Localised status words, loaded from resources only by the first constructor; with the second
     * constructor they stay null. pass is each appliance row's starting result and fail replaces
     * it when a test is recorded as failed.
     */
    String notavailable;
    String no;
    String yes;
    String fail;
    String pass;


    CertificateGenericModel certificateGenericModel;


    /**
     * List keys passed to CertificateSystemListFragment by defaultListScreenOnClick. They are
     * static but not final, and only retest_period is compared in this class.
     */
    public static  int appliance_site=1;
    public static  int description=2;
    public static  int retest_period=3;
    public static  int fuserating=4;
    public static  int applianceclass=5;
    public static  int location=11;
    public static  int pattester=12;


    /**
     * Constructor for the certificate screen: it keeps the binding that generateCertificateKeys
     * reads and loads the five status strings.
     */
    public CertificatePATViewModel(String job_uuid, CertificatePatBinding certificatePatBinding, String certificate_uuid,String UUID, FragmentActivity fragmentActivity) {

        this.job_uuid=job_uuid;
        this.certificate_uuid=certificate_uuid;
        this.UUID=UUID;
        this.fragmentActivity=fragmentActivity;
        this.certificatePatBinding=certificatePatBinding;

        certificateGenericModel=new CertificateGenericModel(fragmentActivity);
        notavailable=fragmentActivity.getString(R.string.notavailable);
        no=fragmentActivity.getString(R.string.no);
        yes=fragmentActivity.getString(R.string.yes);
        fail=fragmentActivity.getString(R.string.fail);
        pass=fragmentActivity.getString(R.string.pass);
    }

    /**
     * Constructor for the appliance add/edit dialog. It leaves job_uuid, certificatePatBinding and
     * the status strings null, so only methods that need none of them behave as they do with the
     * other constructor.
     */
    public CertificatePATViewModel(PatApplianceAddeditLayoutBinding certificatepatReadingsAddEditBinding, String certificate_uuid, String UUID, FragmentActivity fragmentActivity) {
        this.certificate_uuid=certificate_uuid;
        this.UUID=UUID;
        this.fragmentActivity=fragmentActivity;
        this.certificatepatReadingsAddEditBinding=certificatepatReadingsAddEditBinding;

        certificateGenericModel=new CertificateGenericModel(fragmentActivity);
    }

    /**
     * Opens the add-appliance dialog under the tag "dialog", passing the job, this UUID, the
     * certificate and an empty string. If a fragment already holds that tag nothing happens; any
     * exception is logged and not rethrown.
     */
    public void addApplianceButtonClick() {

        try{
            androidx.fragment.app.FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            androidx.fragment.app.Fragment pre = fm.findFragmentByTag("dialog");
            if (pre == null) {
                PATApplianceAddEditFragment.newInstance(job_uuid,UUID,certificate_uuid,"").show(fragmentActivity.getSupportFragmentManager(), "dialog");

            }
        }catch (Exception e){
            com.couchbase.lite.util.Log.d("Error", "Error to open appliance fragment", e);
        }
    }

    /**
     * The key selects which default list the dialog shows, and the tapped view must be a TextView.
     * Its trimmed text is passed as the filter. If another view type is passed, the cast throws
     * and the exception is only logged.
     */
    public void defaultListScreenOnClick(Integer key,View view) {

        try{

            androidx.fragment.app.FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            androidx.fragment.app.Fragment pre = fm.findFragmentByTag("defaultOptionsFragment");
            if (pre == null) {

                // isresetPeriod is updated only when no list dialog is already open. For example,
                // key 3 sets it true and key 2 sets it false.
                if(key==retest_period){
                    isresetPeriod=true;
                }else{
                    isresetPeriod=false;
                }
                String filterText=((TextView)view).getText().toString().trim();
                // The view is stored before the dialog is shown, so getTextView returns the tapped
                // field while the dialog is open.
                setTextView((TextView)view);
                CertificateSystemListFragment.newInstance(filterText, DBModel.codeEleven,key).show(fragmentActivity.getSupportFragmentManager(), "defaultOptionsFragment");

            }

        }catch (Exception e){
            com.couchbase.lite.util.Log.d("Error", "Error to open default list fragment", e);
        }
    }

    /**
     * Opens the instrument picker filtered by the tapped view's trimmed text and passes
     * serialnumber as its third argument.
     */
    public void testequipmentClick(View view) {

        try {
            String filterText=((TextView)view).getText().toString().trim();
            // The view and serialnumber are set before the tag check, so they change even when the
            // picker is already open and no new one is shown.
            setTextView((TextView)view);
            serialnumber="ser";
            androidx.fragment.app.FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            androidx.fragment.app.Fragment pre = fm.findFragmentByTag("testequipmentFragment");
            if (pre == null) {
                CertificateInstrumentListFragment.newInstance(filterText, Types.CERTIFICATEINSTRUMENT.toString(),serialnumber).show(fragmentActivity.getSupportFragmentManager(), "testequipmentFragment");
            }
        }catch (Exception e){
            com.couchbase.lite.util.Log.d("Error", "Error to open appliance fragment", e);
        }
    }



    /**
     * Builds the certificate's test-equipment properties: a keys object from
     * getPATtestresultKeysMap(2) is filled with the given uuid and the two trimmed binding texts,
     * then CertificateGenericModel.getMapProperties turns it into the returned map. It reads
     * certificatePatBinding, so it needs the first constructor.
     */
    public Map<String,Object> generateCertificateKeys(String testEquipment_uuid){

        Map<String, Object> propertyMap = new HashMap<>();
        CertificatePATKeys2 certificatePATKeys2=new CertificatePATKeys2();
        // Only key 2 puts an object under "key_object". With any other key the map is empty, get
        // returns null and the setter calls below would throw.
        Map<String,Object> key_objectMap=getPATtestresultKeysMap(2);
        certificatePATKeys2=(CertificatePATKeys2)key_objectMap.get("key_object");

        String testequipmentused=certificatePatBinding.testEquipmentUsedText.getText().toString().trim();
        // This also overwrites the serialnumber field with the text from the screen.
        serialnumber=certificatePatBinding.serialNumberText.getText().toString().trim();

        certificatePATKeys2.setTestequipment(testEquipment_uuid);
        certificatePATKeys2.setTestequipmentused(testequipmentused);
        certificatePATKeys2.setSerialnumber(serialnumber);
        propertyMap = certificateGenericModel.getMapProperties(certificatePATKeys2);

        return propertyMap;
    }

    /**
     * Returns a map with one entry, "key_object" holding a new CertificatePATKeys2, when key is 2,
     * and an empty map for every other key.
     */
    public Map<String, Object> getPATtestresultKeysMap(int key) {
        Map<String, Object> keysMapObject = new HashMap<>();
        if(key==2){
            CertificatePATKeys2 certificatePATKeys2=new CertificatePATKeys2();
            keysMapObject.put("key_object", certificatePATKeys2);
        }
        return keysMapObject;
    }


    /**
     * Inner (non-static) holder for the three test-equipment values that generateCertificateKeys
     * fills and passes to getMapProperties. It has setters only and no getters.
     */
    public class CertificatePATKeys2 implements Serializable {
        String testequipment;
        String testequipmentused;
        String serialnumber;


        public void setSerialnumber(String serialnumber) {
            this.serialnumber = serialnumber;
        }

        public void setTestequipment(String testequipment) {
            this.testequipment = testequipment;
        }

        public void setTestequipmentused(String testequipmentused) {
            this.testequipmentused = testequipmentused;
        }
    }


    /**
     * Replaces the shared patApplianceDetails. The observables below also replace it each time
     * they run.
     */
    public void setCertificatePATViewModel(PATApplianceDetails instruction) {
        this.patApplianceDetails = instruction;
    }


    /**
     * Reads one appliance document by uuid when subscribed. A missing document (null map) leaves
     * every field of the new object unset. The observable never calls onComplete.
     */
    public Observable<PATApplianceDetails> getPATApplianceDetails(String analyser_uuid) {
        Observable<PATApplianceDetails> analyserObservable = Observable.create(new ObservableOnSubscribe<PATApplianceDetails>() {
            @Override
            public void subscribe(ObservableEmitter<PATApplianceDetails> e) throws Exception {
                // A new details object replaces the field on every subscription. All casts run
                // before any setter, so one non-string value is reported as an error. A missing
                // document emits the empty object.
                patApplianceDetails=new PATApplianceDetails();
                Map<String,Object>  deviceMap=new HashMap<>();
                try{
                    deviceMap=GeneralMethods.getDocumentUserProperties(analyser_uuid);

                    if(deviceMap !=null){

                        // Every property is cast to String, and the document key "class" fills the
                        // appliance class.
                        String uuid = (String) deviceMap.get("uuid");
                        String applianceid = (String) deviceMap.get("applianceid");
                        String serialnumber = (String) deviceMap.get("serialnumber");
                        String location = (String) deviceMap.get("location");
                        String site = (String) deviceMap.get("site");
                        String descriptionText = (String) deviceMap.get("descriptionText");
                        String retestperiod = (String) deviceMap.get("retestperiod");
                        String retestdate = (String) deviceMap.get("retestdate");
                        String testdate = (String) deviceMap.get("testdate");
                        String fuserating = (String) deviceMap.get("fuserating");
                        String appliance_class = (String) deviceMap.get("class");
                        String pattester = (String) deviceMap.get("pattester");


                        patApplianceDetails.setUuid(uuid);
                        patApplianceDetails.setApplianceid(applianceid);
                        patApplianceDetails.setAppliance_serialnumber(serialnumber);
                        patApplianceDetails.setAppliance_location(location);
                        patApplianceDetails.setSite(site);
                        patApplianceDetails.setDescriptionText(descriptionText);
                        patApplianceDetails.setRetestperiod(retestperiod);
                        patApplianceDetails.setRetestdate(retestdate);
                        patApplianceDetails.setTestdate(testdate);
                        patApplianceDetails.setAppliance_fuserating(fuserating);
                        patApplianceDetails.setAppliance_class(appliance_class);
                        patApplianceDetails.setAppliance_pattester(pattester);

                    }

                }catch (Exception ex){
                    e.onError(ex);
                    return;
                }

                // One item is emitted per subscription when the read succeeds; a failed read is
                // reported as an error.
                e.onNext(patApplianceDetails);
            }

        });
        return analyserObservable;
    }


    /**
     * Reads the certificate document and fills the serial number and the test-equipment-used text.
     * The parameter shadows the certificate_uuid field. When the certificate names a test
     * equipment uuid, that document is read as well and its "name" replaces the stored text.
     */
    public Observable<CertificatePATDetails> getCertificatePATDetails(String certificate_uuid) {
        Observable<CertificatePATDetails> certificatePATDetailsObservable = Observable.create(new ObservableOnSubscribe<CertificatePATDetails>() {
            @Override
            public void subscribe(ObservableEmitter<CertificatePATDetails> e) throws Exception {

                certificatePATDetails=new CertificatePATDetails();
                Map<String,Object>  certificateMap=new HashMap<>();

                String testequipment_uuid="";
                String testequipment_name="";

                try{
                    certificateMap=GeneralMethods.getDocumentUserProperties(certificate_uuid);
                    testequipment_uuid = (String) certificateMap.get("testequipment");
                    String patserialnumber=(String) certificateMap.get("serialnumber");
                    String testequipmentused=(String) certificateMap.get("testequipmentused");

                    certificatePATDetails.setPatserialnumber(patserialnumber);
                    certificatePATDetails.setTestequipmentused(testequipmentused);

                    // Example: a certificate whose testequipment is "" keeps its stored
                    // testequipmentused text; a non-empty uuid replaces it with the linked
                    // document's name and also records the uuid.
                    if(!DBHelper.nullToEmpty(testequipment_uuid).equals("")){

                        Map<String,Object>  analyserMap=new HashMap<>();
                        analyserMap=GeneralMethods.getDocumentUserProperties(testequipment_uuid);
                        testequipment_name=(String) analyserMap.get("name");

                        certificatePATDetails.setTestequipment(testequipment_uuid);
                        certificatePATDetails.setTestequipmentused(testequipment_name);
                    }
                }catch (Exception ex){
                }
                // Exceptions above are swallowed, so the object is emitted even when the read
                // failed part way, with whatever setters had already run.
                e.onNext(certificatePATDetails);
            }
        });
        return certificatePATDetailsObservable;
    }


    /**
     * Emits the list of appliance documents linked to one certificate, rebuilt from the live query
     * rows on each change.
     */
    public Observable<PATApplianceList> getApplianceViewObservable(final String certificate_uuid) {
        Observable<PATApplianceList> customerObservable = Observable.create(new ObservableOnSubscribe<PATApplianceList>() {
            @Override
            public void subscribe(ObservableEmitter<PATApplianceList> e) throws Exception {



            String jobViewByKeys = JobViews.getJobViews();
            // The view is looked up by name with getExistingView, so it must already be registered
            // in the database before a subscription happens.
            com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(jobViewByKeys);
            Query query = view.createQuery();
            // The key list is built from the analyser-readings type string and the certificate
            // uuid, and it limits the rows to that certificate's appliances.
            List<Object> keys = GeneralMethods.makeStringPairKey(Types.CERTIFICATEANALYSERREADINGS.toString(),certificate_uuid);
            query.setKeys(keys);


            // The live query is kept in a field so it keeps running after subscribe returns. Every
            // database change rebuilds and emits a whole new list. A second subscription replaces
            // the field; each query is stopped when its subscriber disposes.
            patapplianceLivequery = query.toLiveQuery();
            final LiveQuery liveQuery = patapplianceLivequery;
            final LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
                @Override
                public void changed(final LiveQuery.ChangeEvent event) {
                    try {
                        // A new list per change event, so each emission is a full snapshot and the
                        // field always holds the latest one.
                        patApplianceList=new PATApplianceList();
                        QueryEnumerator result = event.getRows();
                        Integer i = 1;

                        for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                            // Each row starts with empty strings, a zero timestamp and the pass
                            // result, so an appliance with no failed test keeps pass.
                            patApplianceDetails=new PATApplianceDetails("","","","","","","","","","","","",0l,pass,"");
                            QueryRow row = it.next();
                            Map<String, Object> patApplianceMap =  row.getDocument().getProperties();

                            String uuid =   (String) patApplianceMap.get("uuid");
                            String applianceid =   (String) patApplianceMap.get("applianceid");
                            String serialnumber =   (String) patApplianceMap.get("serialnumber");
                            String location =   (String) patApplianceMap.get("location");
                            String site =   (String) patApplianceMap.get("site");
                            String descriptionText =   (String) patApplianceMap.get("descriptionText");
                            String retestperiod =   (String) patApplianceMap.get("retestperiod");
                            String retestdate =   (String) patApplianceMap.get("retestdate");
                            String testdate =   (String) patApplianceMap.get("testdate");
                            String fuserating =   (String) patApplianceMap.get("fuserating");
                            String appliance_class =   (String) patApplianceMap.get("class");
                            String pattester =   (String) patApplianceMap.get("pattester");

                            Object visualtest= patApplianceMap.get("visualtest");
                            Object polaritytest= patApplianceMap.get("polaritytest");
                            Object earthcontinuetest= patApplianceMap.get("earthcontinuetest");
                            Object insulationtest= patApplianceMap.get("insulationtest");
                            Object leakagetest= patApplianceMap.get("leakagetest");
                            Object touchleakagetest= patApplianceMap.get("touchleakagetest");
                            Object subleakagetest= patApplianceMap.get("subleakagetest");
                            Object flashtest= patApplianceMap.get("flashtest");
                            Object loadtest= patApplianceMap.get("loadtest");
                            Object clamptest= patApplianceMap.get("clamptest");
                            Object microwaveleakage= patApplianceMap.get("microwaveleakage");
                            Object rcdtriptime= patApplianceMap.get("rcdtriptime");




                            // any test recorded as 2 marks the appliance as failed
                            try {
                                // Each value is checked on its own. A null or non-numeric value
                                // counts as not failed, so a 2 anywhere sets fail.
                                if (isFailedTest(visualtest) || isFailedTest(polaritytest)
                                        || isFailedTest(earthcontinuetest) || isFailedTest(insulationtest)
                                        || isFailedTest(leakagetest) || isFailedTest(touchleakagetest)
                                        || isFailedTest(subleakagetest) || isFailedTest(flashtest)
                                        || isFailedTest(loadtest) || isFailedTest(clamptest)
                                        || isFailedTest(microwaveleakage) || isFailedTest(rcdtriptime)) {
                                    patApplianceDetails.setPattestresult(fail);
                                }
                            } catch (Exception ex) {
                                Log.d("PATViewmodel", ex.getMessage());
                            }

                            // The display description takes the first non-empty value of
                            // applianceid, then location, then descriptionText. Example:
                            // applianceid "" and location "Kitchen" give "Kitchen". If all three
                            // are empty, the constructor's value stays.
                            if(!DBHelper.nullToEmpty(applianceid).equals("")){
                                patApplianceDetails.setPatappliancedesc(applianceid);

                            }else if(!DBHelper.nullToEmpty(location).equals("")){
                                patApplianceDetails.setPatappliancedesc(location);

                            }else  if(!DBHelper.nullToEmpty(descriptionText).equals("")){
                                patApplianceDetails.setPatappliancedesc(descriptionText);

                            }


                            // A null or false shouldProcess means the stored creation time is
                            // converted from UTC to local time; true uses it as stored.
                            Boolean  shouldProcess= (Boolean)patApplianceMap.get("shouldProcess");
                            Map<String,Object> createdondatetime= (Map<String,Object>)patApplianceMap.get("createdondatetime");
                            String createdondatetimedate="";
                            // createdondatetime must be a map. If a row lacks it, size() throws,
                            // the outer catch logs it and no list is emitted for that change. An
                            // empty map leaves the date as "".
                            if(createdondatetime.size()!=0){
                                createdondatetimedate= (String)createdondatetime.get("date");
                            }

                            if(shouldProcess==null || shouldProcess==false){
                                try {
                                    createdondatetimedate = GeneralMethods.convertUtcToLocal(createdondatetimedate);
                                } catch (Exception ex) {
                                    Log.d("DBViewmodel", ex.getMessage());
                                }
                            }


                            // The date must match "yyyy-MM-dd HH:mm:ss" (a space between date and
                            // time). A blank or other-shaped string fails to parse, which is
                            // logged, and the row keeps a dateTime of 0.
                            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                            Date createdondatetimeDate2 = null;
                            try {
                                createdondatetimeDate2 = sdfDate.parse(createdondatetimedate);
                            } catch (ParseException ex) {
                                Log.d("DBViewmodel", ex.getMessage());
                            }

                            long dateTime=0;
                            if(createdondatetimeDate2 != null){
                                // Milliseconds since the epoch, with the text read in the device's
                                // default time zone.
                                dateTime=createdondatetimeDate2.getTime();
                            }

                            patApplianceDetails.setDateTime(dateTime);
                            patApplianceDetails.setUuid(uuid);
                            patApplianceDetails.setApplianceid(applianceid);
                            patApplianceDetails.setAppliance_serialnumber(serialnumber);
                            patApplianceDetails.setAppliance_location(location);
                            patApplianceDetails.setSite(site);
                            patApplianceDetails.setDescriptionText(descriptionText);
                            patApplianceDetails.setRetestperiod(retestperiod);
                            patApplianceDetails.setRetestdate(retestdate);
                            patApplianceDetails.setTestdate(testdate);
                            patApplianceDetails.setAppliance_fuserating(fuserating);
                            patApplianceDetails.setAppliance_class(appliance_class);
                            patApplianceDetails.setAppliance_pattester(pattester);

                            patApplianceList.addList(patApplianceDetails);
                            i++;
                        }
                        // An empty result still emits a list, with hasAppliance false, so
                        // subscribers can tell that there are no appliances.
                        Boolean hasAppliance = false;
                        try {
                            if (patApplianceList.getCount() > 0) {
                                hasAppliance = true;
                            }
                            patApplianceList.setHasAppliance(hasAppliance);
                        } catch (Exception ex) {
                            Log.d("Error", "Error to set appliance list count flag", ex);
                        }

                        // Emitted from inside the change listener, once per query change, not once
                        // per subscription.
                        e.onNext(patApplianceList);
                    } catch (Exception ex) {
                        android.util.Log.d("Error", "Error to get appliance details", ex);
                    }
                }
            };
            // The listener and the dispose hook are attached before start so that the first result
            // is not missed. waitForRows then blocks the subscribing thread until the query has
            // produced its first rows.
            liveQuery.addChangeListener(changeListener);
            DBHelper.stopWhenDisposed(e, liveQuery, changeListener);
            liveQuery.start();
            liveQuery.waitForRows();


            }

        });
        return customerObservable;
    }
    /**
     * The live query from the most recent subscription to getApplianceViewObservable.
     */
    LiveQuery patapplianceLivequery;

    /**
     * A test counts as failed only when its value's text parses as the integer 2. Integer 2, Long
     * 2 and the string "2" all return true, while null, "pass" or a Double 2.0 (whose text is
     * "2.0") return false.
     */
    private static boolean isFailedTest(Object value) {
        try {
            return value != null && Integer.parseInt(value.toString()) == 2;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public String getTestdate() {
        return testdate;
    }

    /**
     * This is the only setter here that notifies data-binding observers, using the fixed property
     * id passed here. The other setters change their fields without a notification.
     */
    public void setTestdate(String testdate) {
        this.testdate = testdate;
        notifyPropertyChanged(61);
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    /**
     * Set from the screen by generateCertificateKeys and overwritten by testequipmentClick.
     */
    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }



    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }


    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }


}
