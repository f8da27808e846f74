/*
 * Backs a data-bound screen of PAT test results. It loads the stored results for one document into
 * a CertificatePATDetails object, forwards pass/fail button taps to CertificateGenericModel, and
 * opens a list dialog for tapped text fields. On save it reads every bound view back into a
 * CertificatePATKeys object, which becomes a property map. Loading and saving write the same
 * per-test fields of this class, so whichever ran last decides what they hold. Loading runs only
 * when its Observable is subscribed, and saving needs the binding given to the constructor to be
 * inflated.
 */
package com.alnodor.v4.common.certificates.models;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.CertificateSystemListFragment;
import com.alnodor.v4.databinding.CertificatepatTestresultsAddeditBinding;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends BaseObservable so the bound layout re-reads a property when one of the setters below
 * raises notifyPropertyChanged; plain field assignments elsewhere in the class raise no change.
 */
public class CertificatePATTestViewmodel extends BaseObservable {

    /**
     * Display state of each test, "Skip" until getCertificatePATDetails replaces it with the
     * string getPATPassFailNAValue returns for the stored value; bound buttons read these through
     * the getters.
     */
    String visualtest = "Skip";
    String polaritytest = "Skip";
    String earthcontinuetest = "Skip";
    /**
     * Measured readings kept next to a test's state; null until loaded from a document or read
     * from the screen. The visual and polarity tests have no reading field.
     */
    String earthcontinuetestresult;
    String insulationtest = "Skip";
    String insulationtestresult;
    String leakagetest = "Skip";
    String leakagetestresult;
    String touchleakagetest = "Skip";
    String touchleakagetestresult;
    String subleakagetest = "Skip";
    String subleakagetestresult;
    String flashtest = "Skip";
    String flashtestresult;
    String loadtest = "Skip";
    String loadtestresult;
    String  clamptest = "Skip";
    String clamptestresult;
    String microwaveleakage = "Skip";
    String microwaveleakageresult;
    String rcdtriptime = "Skip";
    String rcdtriptimeresult;
    // data for this test
    String testprice;
    String repair_charge1;
    String repair_charge2;
    String repair_charge3;
    String failed_reason;
    String additional_comments;
    // get key values for each test
    int visual_test;
    int polarity_test;
    int earth_continue_test;
    int insulation_test;
    int leakage_test;
    int touch_test;
    int sub_leakage_test;
    int flash_test;
    int load_test;
    int clamp_test;
    int microwave_leakage;
    int rcd_trip_time;

    public static int applaincetestprice = 13;
    public static int repaircharge1 = 6;
    public static int repaircharge2 = 7;
    public static int repaircharge3 = 8;
    public static int failedreason = 9;
    public static int additionalcomments = 10;

    // tags of the option fragments
    public String testprice_click = "testpriceOptionFragment";
    /**
     * Passed as fragname, a tag lets the fragment manager find a list dialog already open under
     * it, so a repeated tap does not stack a second one.
     */
    public String repaircharge1_click = "repaircharge1OptionFragment";
    public String repaircharge2_click = "repaircharge2OptionFragment";
    public String repaircharge3_click = "repaircharge3OptionFragment";
    public String failedreason_click = "failedreasonOptionFragment";
    public String comments_click = "commentsOptionFragment";

    /**
     * Kept from the constructor; the load reads the uuid argument of getCertificatePATDetails, not
     * these fields.
     */
    String certificate_uuid;
    String UUID;

    FragmentActivity fragmentActivity;
    CertificatepatTestresultsAddeditBinding certificatePatBinding;
    /**
     * The view most recently tapped in viewCertificatesystemlistitems, stored before its list
     * dialog opens.
     */
    TextView textView;
    Context context;
    CertificateGenericModel certificateGenericModel;
    /**
     * Localised labels resolved once, in the constructor, from the activity's resources.
     */
    String notavailable,no,yes, fail,pass;

    /**
     * Rebuilt on every subscription to getCertificatePATDetails; setCertificatePATViewModel can
     * also replace it.
     */
    CertificatePATDetails certificatePATDetails;

    /**
     * Needs a live FragmentActivity: it resolves the string resources here, builds the
     * CertificateGenericModel, and later supplies the fragment manager for the list dialog.
     */
    public CertificatePATTestViewmodel(CertificatepatTestresultsAddeditBinding certificatepatTestresultsAddeditBinding,
                                       String certificate_uuid, String uuid, FragmentActivity fragmentActivity) {
        this.certificate_uuid = certificate_uuid;
        this.UUID = uuid;
        this.fragmentActivity = fragmentActivity;
        this.certificatePatBinding = certificatepatTestresultsAddeditBinding;
        this.certificateGenericModel = new CertificateGenericModel(fragmentActivity);
        this.notavailable = fragmentActivity.getString(R.string.notavailable);
        this.no = fragmentActivity.getString(R.string.no);
        this.yes = fragmentActivity.getString(R.string.yes);
        this.fail = fragmentActivity.getString(R.string.fail);
        this.pass = fragmentActivity.getString(R.string.pass);
    }

    public void visualButtonClick(View view) {
        try {
             // setPatPassFailValue receives the tapped Button itself; a view that is not a Button
             // throws ClassCastException here, which is logged at debug level and the tap has no
             // effect.
             certificateGenericModel.setPatPassFailValue((Button) view);
        } catch (Exception ex) {
            Log.d("Error", "Error to handle new visual button", ex);
        }
    }

    public void polarityButtonClick(View view) {
        try {
            // Same handling as the visual button; only the log message differs, so a failure in
            // the log can be traced to the polarity button.
            certificateGenericModel.setPatPassFailValue((Button) view);
        } catch (Exception ex) {
            Log.d("Error", "Error to handle new polarity button", ex);
        }
    }

    public void earthContinueButtonClick(View view) {
        try {
            // Each remaining handler repeats this pattern, so a change to how taps are handled
            // must be made in all twelve.
            certificateGenericModel.setPatPassFailValue((Button) view);
        } catch (Exception ex) {
            Log.d("Error", "Error to handle new earthcontinue button", ex);
        }
    }

    public void insulationButtonClick(View view) {
        try {
            certificateGenericModel.setPatPassFailValue((Button) view);
        } catch (Exception ex) {
            Log.d("Error", "Error to handle new insulation button", ex);
        }
    }

    public void leakageButtonClick(View view) {
        try {
            // The model works out the new state from the Button alone; this handler passes nothing
            // that says which test was tapped.
            certificateGenericModel.setPatPassFailValue((Button) view);
        } catch (Exception ex) {
            Log.d("Error", "Error to handle new leakage button", ex);
        }
    }

    public void touchleakageButtonClick(View view) {
        try {
            certificateGenericModel.setPatPassFailValue((Button) view);
        } catch (Exception ex) {
            Log.d("Error", "Error to handle new touchleakage button", ex);
        }
    }

    public void subleakageButtonClick(View view) {
        try {
            certificateGenericModel.setPatPassFailValue((Button) view);
        } catch (Exception ex) {
            Log.d("Error", "Error to handle new subleakage button", ex);
        }
    }

    public void flashtestButtonClick(View view) {
        try {
            // Flash test taps take the same path; the catch keeps a bad tap from propagating into
            // the binding's click dispatch.
            certificateGenericModel.setPatPassFailValue((Button) view);
        } catch (Exception ex) {
            Log.d("Error", "Error to handle new flashtest button", ex);
        }
    }

    public void loadtestButtonClick(View view) {
        try {
            certificateGenericModel.setPatPassFailValue((Button) view);
        } catch (Exception ex) {
            Log.d("Error", "Error to handle new loadtest button", ex);
        }
    }

    public void clamptestButtonClick(View view) {
        try {
            certificateGenericModel.setPatPassFailValue((Button) view);
        } catch (Exception ex) {
            Log.d("Error", "Error to handle new clamptest button", ex);
        }
    }

    public void microwaveleakageButtonClick(View view) {
        try {
            certificateGenericModel.setPatPassFailValue((Button) view);
        } catch (Exception ex) {
            Log.d("Error", "Error to handle new microwaveleakage button", ex);
        }
    }

    public void rcdtripButtonClick(View view) {
        try {
            // Last of the twelve handlers; the RCD trip time button goes through the same
            // setPatPassFailValue call.
            certificateGenericModel.setPatPassFailValue((Button) view);
        } catch (Exception ex) {
            Log.d("Error", "Error to handle new rcdtrip button", ex);
        }
    }

    //get map

    public Map<String, Object> getPATtestresultKeysMap(int keyvalue) {
        // Only key value 2 yields an entry, a new CertificatePATKeys under "key_object"; any other
        // value returns an empty map, so get("key_object") on it gives null. As an inner class,
        // each CertificatePATKeys holds a reference to this view model.
        Map<String, Object> keyvaluemap = new HashMap<>();

        switch (keyvalue) {
            case 2:
                keyvaluemap.put("key_object", new CertificatePATKeys());
                break;
        }

        return keyvaluemap;
    }

    // show the system list for the tapped text view, unless it is already shown
    public void viewCertificatesystemlistitems(Integer keyvalue, View view, String fragname) {
        // Looking up the tag first means a tap while a dialog with that tag is open shows nothing
        // new; for example, two quick taps with tag repaircharge1OptionFragment reach show only if
        // the first dialog is not yet found.
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentByTag(fragname);
        if (currentFragment == null) {
            TextView textView = (TextView) view;
            // The trimmed current text becomes the dialog's label, so leading or trailing spaces
            // in the field never reach it.
            String label = textView.getText().toString().trim();
            // The tapped view is stored before the dialog opens, so it can later be fetched with
            // getTextView.
            setTextView(textView);
            // keyvalue goes to the dialog unchanged, together with DBModel.codeEleven; this method
            // adds no check on it.
            CertificateSystemListFragment certificateSystemListFragment = CertificateSystemListFragment.newInstance(label, DBModel.codeEleven, keyvalue);
            certificateSystemListFragment.show(fragmentActivity.getSupportFragmentManager(), fragname);
        }
    }


    public Observable<CertificatePATDetails> getCertificatePATDetails(String uuid,Map<String, Object> properties) {
        // Nothing runs until subscription, and each subscription repeats the whole load and
        // overwrites the shared fields again.
        return Observable.create(new ObservableOnSubscribe<CertificatePATDetails>() {
            @Override
            public void subscribe(ObservableEmitter<CertificatePATDetails> emitter) throws Exception {
                // A new details object for each subscription, also kept in the
                // certificatePATDetails field.
                certificatePATDetails = new CertificatePATDetails();
                Map<String, Object> mapHash = new HashMap<>();
                try {
                    // get data from user properties
                    mapHash = GeneralMethods.getDocumentUserProperties(uuid);
                    // non-empty properties passed in take the place of the stored ones
                    if (properties != null && properties.size() != 0) {
                        // Example: with properties null or an empty map, the document read for
                        // uuid is used; with a one-entry map, that map replaces the stored
                        // properties entirely, so every reading and charge key it lacks is read as
                        // null.
                        mapHash = properties;
                    }
                    // With no map, this block is skipped and the details below receive whatever
                    // the fields already hold, which is the "Skip" defaults on a first load.
                    if(mapHash != null){
                        // State values are read as Object and converted later by
                        // getPATPassFailNAValue; readings and charges are cast straight to String,
                        // so a stored non-String value throws ClassCastException and control jumps
                        // to the catch.
                        Object visualtestvalue = mapHash.get("visualtest");
                        Object polaritytestvalue = mapHash.get("polaritytest");
                        Object earthtestcontinuevalue = mapHash.get("earthcontinuetest");
                        earthcontinuetestresult = (String) mapHash.get("earthcontinuetestresult");
                        Object insulationtestvalue = mapHash.get("insulationtest");
                        insulationtestresult = (String) mapHash.get("insulationtestresult");
                        Object leakagetestvalue = mapHash.get("leakagetest");
                        leakagetestresult = (String) mapHash.get("leakagetestresult");
                        Object touchleakagetestvalue = mapHash.get("touchleakagetest");
                        touchleakagetestresult = (String) mapHash.get("touchleakagetestresult");
                        Object subleakagetestvalue = mapHash.get("subleakagetest");
                        subleakagetestresult = (String) mapHash.get("subleakagetestresult");
                        Object flashtestvalue = mapHash.get("flashtest");
                        flashtestresult = (String) mapHash.get("flashtestresult");
                        Object loadtestvalue = mapHash.get("loadtest");
                        loadtestresult = (String) mapHash.get("loadtestresult");
                        Object clamptestvalue = mapHash.get("clamptest");
                        clamptestresult = (String) mapHash.get("clamptestresult");
                        Object microwaveleakagevalue = mapHash.get("microwaveleakage");
                        microwaveleakageresult = (String) mapHash.get("microwaveleakageresult");
                        Object rcdtriptimevalue = mapHash.get("rcdtriptime");
                        rcdtriptimeresult = (String) mapHash.get("rcdtriptimeresult");

                        testprice = (String) mapHash.get("testprice");
                        repair_charge1 = (String) mapHash.get("repaircharge1");
                        repair_charge2 = (String) mapHash.get("repaircharge2");
                        repair_charge3 = (String) mapHash.get("repaircharge3");
                        failed_reason = (String) mapHash.get("failedreason");
                        additional_comments = (String) mapHash.get("additionalcomments");

                        // The conversions run after all reads, so a failed cast above leaves every
                        // state field as it was. These lines assign the fields directly rather
                        // than through the setters, so bound views get no change notice; the
                        // values reach callers through the emitted details object.
                        visualtest = certificateGenericModel.getPATPassFailNAValue(visualtestvalue);
                        polaritytest = certificateGenericModel.getPATPassFailNAValue(polaritytestvalue);
                        earthcontinuetest = certificateGenericModel.getPATPassFailNAValue(earthtestcontinuevalue);
                        insulationtest = certificateGenericModel.getPATPassFailNAValue(insulationtestvalue);
                        leakagetest = certificateGenericModel.getPATPassFailNAValue(leakagetestvalue);
                        touchleakagetest = certificateGenericModel.getPATPassFailNAValue(touchleakagetestvalue);
                        subleakagetest = certificateGenericModel.getPATPassFailNAValue(subleakagetestvalue);
                        flashtest = certificateGenericModel.getPATPassFailNAValue(flashtestvalue);
                        loadtest = certificateGenericModel.getPATPassFailNAValue(loadtestvalue);
                        clamptest = certificateGenericModel.getPATPassFailNAValue(clamptestvalue);
                        microwaveleakage = certificateGenericModel.getPATPassFailNAValue(microwaveleakagevalue);
                        rcdtriptime = certificateGenericModel.getPATPassFailNAValue(rcdtriptimevalue);
                    }

                    // to get displayed data
                    certificatePATDetails.setVisualtest(visualtest);
                    // The details are filled from the fields, not from the map, so even when the
                    // map was null every setter here runs, with the fields' current values.
                    certificatePATDetails.setPolaritytest(polaritytest);
                    certificatePATDetails.setEarthcontinuetest(earthcontinuetest);
                    certificatePATDetails.setEarthcontinuetestresult(earthcontinuetestresult);
                    certificatePATDetails.setInsulationtest(insulationtest);
                    certificatePATDetails.setInsulationtestresult(insulationtestresult);
                    certificatePATDetails.setLeakagetest(leakagetest);
                    certificatePATDetails.setLeakagetestresult(leakagetestresult);
                    certificatePATDetails.setTouchleakagetest(touchleakagetest);
                    certificatePATDetails.setTouchleakagetestresult(touchleakagetestresult);
                    certificatePATDetails.setSubleakagetest(subleakagetest);
                    certificatePATDetails.setSubleakagetestresult(subleakagetestresult);
                    certificatePATDetails.setFlashtest(flashtest);
                    certificatePATDetails.setFlashtestresult(flashtestresult);
                    certificatePATDetails.setLoadtest(loadtest);
                    certificatePATDetails.setLoadtestresult(loadtestresult);
                    certificatePATDetails.setClamptest(clamptest);
                    certificatePATDetails.setClamptestresult(clamptestresult);
                    certificatePATDetails.setMicrowaveleakage(microwaveleakage);
                    certificatePATDetails.setMicrowaveleakageresult(microwaveleakageresult);
                    certificatePATDetails.setRcdtriptime(rcdtriptime);
                    certificatePATDetails.setRcdtriptimeresult(rcdtriptimeresult);
                    certificatePATDetails.setTestprice(testprice);
                    certificatePATDetails.setRepaircharge1(repair_charge1);
                    certificatePATDetails.setRepaircharge2(repair_charge2);
                    certificatePATDetails.setRepaircharge3(repair_charge3);
                    certificatePATDetails.setFailedreason(failed_reason);
                    certificatePATDetails.setAdditionalcomments(additional_comments);

                } catch (Exception ex) {
                }
                // Emitted once per subscription, even when the load threw partway; in that case
                // only the details setters reached before the exception have been applied.
                emitter.onNext(certificatePATDetails);
            }
        });
    }

    /**
     * Builds the map to save in two guarded phases: reading the screen into the shared fields,
     * then copying them into a CertificatePATKeys that getMapProperties turns into the returned
     * map. If the first phase throws, fields not yet read keep their values from an earlier load
     * or save. If the second throws, the empty map created here is returned.
     */
    public Map<String, Object> generateCertificateKeys() {
        Map<String, Object> useMap = new HashMap<>();
        try {
            // The Button overload of getPATPassFailNAValue returns an int code, while the Object
            // overload used when loading returns a display string.
            visual_test= certificateGenericModel.getPATPassFailNAValue(certificatePatBinding.thirteenthTestButton);
            polarity_test= certificateGenericModel.getPATPassFailNAValue(certificatePatBinding.eighthTestButton);
            // Views are matched by position names, not test names: earth continuity uses the
            // second button and input, insulation the fourth, leakage the fifth, flash the third,
            // load the sixth, clamp the first, microwave the seventh, sub leakage the eleventh and
            // touch leakage the twelfth.
            earth_continue_test= certificateGenericModel.getPATPassFailNAValue(certificatePatBinding.secondTestButton);
            earthcontinuetestresult = certificatePatBinding.secondTestInput.getText().toString().trim();
            insulation_test= certificateGenericModel.getPATPassFailNAValue(certificatePatBinding.fourthTestButton);
            insulationtestresult = certificatePatBinding.fourthTestInput.getText().toString().trim();
            leakage_test= certificateGenericModel.getPATPassFailNAValue(certificatePatBinding.fifthTestButton);
            leakagetestresult = certificatePatBinding.fifthTestInput.getText().toString().trim();
            touch_test= certificateGenericModel.getPATPassFailNAValue(certificatePatBinding.twelfthTestButton);
            touchleakagetestresult = certificatePatBinding.twelfthTestInput.getText().toString().trim();
            sub_leakage_test= certificateGenericModel.getPATPassFailNAValue(certificatePatBinding.eleventhTestButton);
            subleakagetestresult = certificatePatBinding.eleventhTestInput.getText().toString().trim();
            flash_test= certificateGenericModel.getPATPassFailNAValue(certificatePatBinding.thirdTestButton);
            flashtestresult = certificatePatBinding.thirdTestInput.getText().toString().trim();
            load_test= certificateGenericModel.getPATPassFailNAValue(certificatePatBinding.sixthTestButton);
            loadtestresult = certificatePatBinding.sixthTestInput.getText().toString().trim();
            clamp_test= certificateGenericModel.getPATPassFailNAValue(certificatePatBinding.firstTestButton);
            clamptestresult = certificatePatBinding.firstTestInput.getText().toString().trim();
            microwave_leakage= certificateGenericModel.getPATPassFailNAValue(certificatePatBinding.seventhTestButton);
            microwaveleakageresult = certificatePatBinding.seventhTestInput.getText().toString().trim();
            // The RCD trip time state comes from ninthTestButton and its reading from
            // tenthTestInput.
            rcd_trip_time= certificateGenericModel.getPATPassFailNAValue(certificatePatBinding.ninthTestButton);
            rcdtriptimeresult = certificatePatBinding.tenthTestInput.getText().toString().trim();

            // The price, charges, reason and comments come from label views of the binding, for
            // example testprice from twelfthTestLabel and additional_comments from titleText, each
            // trimmed, so blank text is saved as an empty string.
            testprice = certificatePatBinding.twelfthTestLabel.getText().toString().trim();
            repair_charge1 = certificatePatBinding.unitLabelText.getText().toString().trim();
            repair_charge2 = certificatePatBinding.valueLabelText.getText().toString().trim();
            repair_charge3 = certificatePatBinding.resultLabelText.getText().toString().trim();
            failed_reason = certificatePatBinding.firstTestLabel.getText().toString().trim();
            additional_comments = certificatePatBinding.titleText.getText().toString().trim();

        } catch (Exception ex) {
        }

        try {
            // Key value 2 is the only one that returns a keys object; with any other value the get
            // below would give null, the first setter would throw, and an empty map would be
            // returned.
            Map<String, Object> testkeysmap = getPATtestresultKeysMap(2);
            CertificatePATKeys certificatePATKeys = (CertificatePATKeys) testkeysmap.get("key_object");
            certificatePATKeys.setVisualtest(visual_test);
            certificatePATKeys.setPolaritytest(polarity_test);
            certificatePATKeys.setEarthcontinuetest(earth_continue_test);
            certificatePATKeys.setEarthcontinuetestresult(earthcontinuetestresult);
            certificatePATKeys.setInsulationtest(insulation_test);
            certificatePATKeys.setInsulationtestresult(insulationtestresult);
            certificatePATKeys.setLeakagetest(leakage_test);
            certificatePATKeys.setLeakagetestresult(leakagetestresult);
            certificatePATKeys.setTouchleakagetest(touch_test);
            certificatePATKeys.setTouchleakagetestresult(touchleakagetestresult);
            certificatePATKeys.setSubleakagetest(sub_leakage_test);
            certificatePATKeys.setSubleakagetestresult(subleakagetestresult);
            certificatePATKeys.setFlashtest(flash_test);
            certificatePATKeys.setFlashtestresult(flashtestresult);
            certificatePATKeys.setLoadtest(load_test);
            certificatePATKeys.setLoadtestresult(loadtestresult);
            certificatePATKeys.setClamptest(clamp_test);
            certificatePATKeys.setClamptestresult(clamptestresult);
            certificatePATKeys.setMicrowaveleakage(microwave_leakage);
            certificatePATKeys.setMicrowaveleakageresult(microwaveleakageresult);
            certificatePATKeys.setRcdtriptime(rcd_trip_time);
            certificatePATKeys.setRcdtriptimeresult(rcdtriptimeresult);

            certificatePATKeys.setTestprice(testprice);
            certificatePATKeys.setRepaircharge1(repair_charge1);
            certificatePATKeys.setRepaircharge2(repair_charge2);
            certificatePATKeys.setRepaircharge3(repair_charge3);
            certificatePATKeys.setFailedreason(failed_reason);
            certificatePATKeys.setAdditionalcomments(additional_comments);
            // getMapProperties runs last, so a map is returned only after every setter above has
            // run.
            useMap = certificateGenericModel.getMapProperties(certificatePATKeys);
        } catch (Exception ex) {
            Log.d("Error", "Error to generate map for PAT screen 2", ex);
        }
        return useMap;
    }

    // getters and setters
    public String getVisualtest() {
        // Read by the bound layout; before any load or setter call these getters return "Skip".
        return visualtest;
    }

    public String getTouchleakagetest() {
        return touchleakagetest;
    }

    public String getPolaritytest() {
        return polaritytest;
    }

    public String getEarthcontinuetest() {
        return earthcontinuetest;
    }

    public String getInsulationtest() {
        return insulationtest;
    }

    public String getLeakagetest() {
        return leakagetest;
    }

    public String getLoadtest() {
        return loadtest;
    }

    public String getFlashtest() {
        return flashtest;
    }

    public String getSubleakagetest() {
        return subleakagetest;
    }

    public String getRcdtriptime() {
        return rcdtriptime;
    }

    public String getMicrowaveleakage() {
        return microwaveleakage;
    }

    public String getClamptest() {
        return clamptest;
    }

    /**
     * Returns the view most recently tapped in viewCertificatesystemlistitems, or null if none has
     * been tapped.
     */
    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }


    // the numbers passed to notifyPropertyChanged are the generated binding property ids
    public void setVisualtest(String visualtest) {
        // The change is raised after the assignment so bound views re-read the new value; calling
        // a setter is the way to update a test state on screen, since direct field writes notify
        // nothing.
        this.visualtest = visualtest;
        notifyPropertyChanged(70);
    }

    public void setPolaritytest(String polaritytest) {
        this.polaritytest = polaritytest;
        notifyPropertyChanged(52);
    }

    public void setEarthcontinuetest(String earthcontinuetest) {
        this.earthcontinuetest = earthcontinuetest;
        notifyPropertyChanged(23);
    }

    public void setInsulationtest(String insulationtest) {
        this.insulationtest = insulationtest;
        notifyPropertyChanged(33);
    }

    public void setLeakagetest(String leakagetest) {
        this.leakagetest = leakagetest;
        notifyPropertyChanged(34);
    }

    public void setTouchleakagetest(String touchleakagetest) {
        this.touchleakagetest = touchleakagetest;
        notifyPropertyChanged(66);
    }

    public void setSubleakagetest(String subleakagetest) {
        this.subleakagetest = subleakagetest;
        notifyPropertyChanged(60);
    }

    public void setFlashtest(String flashtest) {
        this.flashtest = flashtest;
        notifyPropertyChanged(26);
    }

    public void setLoadtest(String loadtest) {
        this.loadtest = loadtest;
        notifyPropertyChanged(37);
    }

    public void setClamptest(String clamptest) {
        this.clamptest = clamptest;
        // Like every setter here, it neither checks the string nor converts it to a code;
        // generateCertificateKeys reads the state from the buttons, not from these fields.
        notifyPropertyChanged(7);
    }

    public void setMicrowaveleakage(String microwaveleakage) {
        this.microwaveleakage = microwaveleakage;
        notifyPropertyChanged(40);
    }

    public void setRcdtriptime(String rcdtriptime) {
        this.rcdtriptime = rcdtriptime;
        notifyPropertyChanged(54);
    }

    /**
     * Only replaces the stored details reference; it copies nothing into the per-test fields and
     * notifies no bound view.
     */
    public void setCertificatePATViewModel(CertificatePATDetails certificatePATDetails) {
        this.certificatePATDetails = certificatePATDetails;
    }

    /**
     * Holds the values generateCertificateKeys saves: each test state as an int code and each
     * reading, charge or note as a String; getMapProperties turns an instance into the saved map.
     */
    public class CertificatePATKeys implements Serializable {
         int visualtest;
         int polaritytest;
         int earthcontinuetest;
         /**
          * The readings and charges have setters but no getters; this class never reads them back.
          */
         String earthcontinuetestresult;
         int insulationtest;
         String insulationtestresult;
         int leakagetest;
         String leakagetestresult;
         int touchleakagetest;
         String touchleakagetestresult;
         int subleakagetest;
         String subleakagetestresult;
         int flashtest;
         String flashtestresult;
         int loadtest;
         String loadtestresult;
         int clamptest;
         String clamptestresult;
         int microwaveleakage;
         String microwaveleakageresult;
         int rcdtriptime;
         String rcdtriptimeresult;
         // data for this test
         String testprice;
         String repaircharge1;
         String repaircharge2;
         String repaircharge3;
         String failedreason;
         String additionalcomments;

        public int getVisualtest() {
            return visualtest;
        }

        /**
         * The int state setters store the code as given; no range is checked here, so a 0 from an
         * unread button is kept as 0.
         */
        public void setVisualtest(int visualtest) {
            this.visualtest = visualtest;
        }

        public int getPolaritytest() {
            return polaritytest;
        }

        public void setPolaritytest(int polaritytest) {
            this.polaritytest = polaritytest;
        }

        public int getEarthcontinuetest() {
            return earthcontinuetest;
        }

        public void setEarthcontinuetest(int earthcontinuetest) {
            this.earthcontinuetest = earthcontinuetest;
        }

        public void setEarthcontinuetestresult(String earthcontinuetestresult) {
            this.earthcontinuetestresult = earthcontinuetestresult;
        }

        public int getInsulationtest() {
            return insulationtest;
        }

        public void setInsulationtest(int insulationtest) {
            this.insulationtest = insulationtest;
        }

        public void setInsulationtestresult(String insulationtestresult) {
            this.insulationtestresult = insulationtestresult;
        }

        public int getLeakagetest() {
            return leakagetest;
        }

        public void setLeakagetest(int leakagetest) {
            this.leakagetest = leakagetest;
        }

        public void setLeakagetestresult(String leakagetestresult) {
            this.leakagetestresult = leakagetestresult;
        }

        public int getTouchleakagetest() {
            return touchleakagetest;
        }

        public void setTouchleakagetest(int touchleakagetest) {
            this.touchleakagetest = touchleakagetest;
        }

        public void setTouchleakagetestresult(String touchleakagetestresult) {
            this.touchleakagetestresult = touchleakagetestresult;
        }

        public int getSubleakagetest() {
            return subleakagetest;
        }

        public void setSubleakagetest(int subleakagetest) {
            this.subleakagetest = subleakagetest;
        }

        public void setSubleakagetestresult(String subleakagetestresult) {
            this.subleakagetestresult = subleakagetestresult;
        }

        public int getFlashtest() {
            return flashtest;
        }

        public void setFlashtest(int flashtest) {
            this.flashtest = flashtest;
        }

        public void setFlashtestresult(String flashtestresult) {
            this.flashtestresult = flashtestresult;
        }

        public int getLoadtest() {
            return loadtest;
        }

        public void setLoadtest(int loadtest) {
            this.loadtest = loadtest;
        }

        public void setLoadtestresult(String loadtestresult) {
            this.loadtestresult = loadtestresult;
        }

        public int getClamptest() {
            return clamptest;
        }

        public void setClamptest(int clamptest) {
            this.clamptest = clamptest;
        }

        public void setClamptestresult(String clamptestresult) {
            this.clamptestresult = clamptestresult;
        }

        public int getMicrowaveleakage() {
            return microwaveleakage;
        }

        public void setMicrowaveleakage(int microwaveleakage) {
            this.microwaveleakage = microwaveleakage;
        }

        public void setMicrowaveleakageresult(String microwaveleakageresult) {
            this.microwaveleakageresult = microwaveleakageresult;
        }

        public int getRcdtriptime() {
            return rcdtriptime;
        }

        public void setRcdtriptime(int rcdtriptime) {
            this.rcdtriptime = rcdtriptime;
        }

        public void setRcdtriptimeresult(String rcdtriptimeresult) {
            this.rcdtriptimeresult = rcdtriptimeresult;
        }

        /**
         * The charge and note setters store the label text as the caller trimmed it, empty string
         * included.
         */
        public void setTestprice(String testprice) {
            this.testprice = testprice;
        }

        public void setRepaircharge1(String repaircharge1) {
            this.repaircharge1 = repaircharge1;
        }

        public void setRepaircharge2(String repaircharge2) {
            this.repaircharge2 = repaircharge2;
        }

        public void setRepaircharge3(String repaircharge3) {
            this.repaircharge3 = repaircharge3;
        }

        public void setFailedreason(String failedreason) {
            this.failedreason = failedreason;
        }

        /**
         * additionalcomments is the only text field in this class with a getter.
         */
        public String getAdditionalcomments() {
            return additionalcomments;
        }

        public void setAdditionalcomments(String additionalcomments) {
            this.additionalcomments = additionalcomments;
        }
    }
}
