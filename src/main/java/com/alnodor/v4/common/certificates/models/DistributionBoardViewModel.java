/*
 * Bridges certificate screens to the database for distribution board circuits. Two tap handlers
 * open a CertificateSystemListFragment option list for a tapped TextView and remember that view,
 * and a third passes button taps to CertificateGenericModel. Two Observable factories wrap a
 * Couchbase Lite LiveQuery over the job view, filtered by the CIRCUITS type and a board uuid. On
 * every change event they rebuild a circuit list from the result rows and emit it. Both factories
 * share the same fields for the current list, the current row object and the last LiveQuery, so a
 * later subscription overwrites what an earlier one stored.
 */
package com.alnodor.v4.common.certificates.models;

import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.CertificateSystemListFragment;
import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitDetails;
import com.alnodor.v4.common.certificates.deicr.model.DEICRCircuitList;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Plain helper object built per screen with an activity and a certificate uuid; it keeps mutable
 * state between calls, so one instance should serve one screen.
 */
public class DistributionBoardViewModel {
    /**
     * The activity supplies the support fragment manager for the option lists and the string
     * resource used to name circuits.
     */
    FragmentActivity activity;
    CertificateGenericModel certificateGenericModel;
    String certificate_uuid;
    /**
     * Fixed integer values, one per DEICR circuit field, kept as public mutable ints rather than
     * constants; the consumer unit location here is 31, while the DEI counterpart below is 28.
     */
    public int deicr_circuitdesignation = 17, deicr_typeofwiring = 18, deicr_referencemethod = 19, deicr_pointserved = 20, deicr_csalive = 21, deicr_csacpc = 22, deicr_disconnectiontime = 23, deicr_devicebs = 24, deicr_devicetypeno = 25, deicr_devicerating = 26, deicr_devicecapacity = 27, deicr_opeatingcurrnet = 28, deicr_locationofconsumerunit = 31;

    /**
     * DEI value for the consumer unit location; it equals deicr_opeatingcurrnet above, so the two
     * sets must not be mixed.
     */
    public int dei_locationofconsumerunit = 28;

    /**
     * Builds its own CertificateGenericModel from the same activity, so button handling and value
     * conversion use that activity's context.
     */
    public DistributionBoardViewModel(String certificate_uuid, FragmentActivity activity){
        this.activity = activity;
        this.certificateGenericModel = new CertificateGenericModel(activity);
        this.certificate_uuid = certificate_uuid;
    }

    /**
     * Working state rebuilt inside the LiveQuery listeners; each change event replaces the list
     * object, and each row replaces the details object.
     */
    CircuitList circuitList;
    DEICRCircuitList deicrCircuitList;
    DEICRCircuitDetails deicrCircuitDetails;
    /**
     * Holds whichever LiveQuery was created last by either observable factory.
     */
    LiveQuery circuitLiveQuery;
    DEICircuitDetails deiCircuitDetails;
    /**
     * The TextView last tapped through either option list handler, stored so the chosen option can
     * later be written back through getTextView.
     */
    TextView textView;

    /**
     * Opens the option list fragment for a DEI field unless one with the same tag is already
     * attached. It passes the tapped text, trimmed, with DBModel.codeTwelve and the caller's id.
     */
    public void defaultListDEIScreenOnClick(int id, View view){
        try {
            // The tag lookup stops a fast double tap from stacking two option dialogs, because
            // show() adds the fragment asynchronously.
            Fragment isPrev = activity.getSupportFragmentManager().findFragmentByTag("deidefaultOptionsFragment");
            if(isPrev == null){
                // The view must be a TextView; any other view throws ClassCastException, which the
                // catch below only logs, so no dialog opens.
                TextView text = (TextView) view;
                String value = text.getText().toString().trim();
                // The view is stored before the dialog is shown, so when a selection comes back,
                // getTextView returns this field and not an earlier one.
                setTextView(text);
                CertificateSystemListFragment certificateSystemListFragment = CertificateSystemListFragment.newInstance(value, DBModel.codeTwelve, id);
                certificateSystemListFragment.show(activity.getSupportFragmentManager(), "deidefaultOptionsFragment");
            }

        }catch (Exception e){
            // Failures are logged and swallowed; the tap then has no visible effect.
            Log.d("Error", "Error to open default list fragment", e);
        }

    }

    /**
     * Same flow as the DEI handler, but it uses its own fragment tag and DBModel.codeThirteen, so
     * the two option lists do not block each other.
     */
    public void defaultListScreenOnClick(int id, View view){
        try {
            Fragment isPrev = activity.getSupportFragmentManager().findFragmentByTag("defaultOptionsFragment");
            if(isPrev == null){
                TextView text = (TextView) view;
                String value = text.getText().toString().trim();
                setTextView(text);
                CertificateSystemListFragment certificateSystemListFragment = CertificateSystemListFragment.newInstance(value, DBModel.codeThirteen, id);
                certificateSystemListFragment.show(activity.getSupportFragmentManager(), "defaultOptionsFragment");
            }

        }catch (Exception e){
            Log.d("Error", "Error to open default list fragment", e);
        }

    }

    /**
     * Casts the tapped view to Button and lets CertificateGenericModel change its yes/no/LIM
     * state; a view that is not a Button is only logged.
     */
    public void genericButtonClick(View view) {
        try {
            certificateGenericModel.setButtonYesNoLIMOption((Button) view);
        }catch (Exception e){
            Log.d("Error", "Error on confirmationsupplyOnClick", e);
        }
    }

    /**
     * Returns a cold Observable; each subscription builds a new LiveQuery for db_uuid and emits a
     * fresh DEICRCircuitList on each change. Nothing here calls onComplete, so the stream stays
     * open until disposed.
     */
    public Observable<DEICRCircuitList> getDEICRCircuitViewObservable(String db_uuid){
        Observable<DEICRCircuitList> deicrCircuitListObservable = Observable.create(new ObservableOnSubscribe<DEICRCircuitList>() {
            @Override
            public void subscribe(final ObservableEmitter<DEICRCircuitList> e) throws Exception {
                // Creates a new Query using the job view
                String viewName = JobViews.getJobViews();
                // getExistingView is used, so the job view must already be registered; if it is
                // null, createQuery throws inside subscribe, and RxJava passes that to onError.
                com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
                Query queryAllCircuits = view.createQuery();

                // Defines Query's Parameters
                queryAllCircuits.setKeys(GeneralMethods.makeStringPairKey(Types.CIRCUITS.toString(), db_uuid));

                // Creates a LiveQuery based on the previous Query
                final LiveQuery liveQuery = queryAllCircuits.toLiveQuery();
                // Stored in the shared field, so a later subscription to either factory replaces
                // this reference.
                circuitLiveQuery = liveQuery;

                // Listener that responds to any change on the LiveQuery's response
                final LiveQuery.ChangeListener circuitChangeListener = new LiveQuery.ChangeListener() {

                    // Method to access the data from the Database through the LiveQuery
                    @Override
                    public void changed(LiveQuery.ChangeEvent event) {

                        // One try wraps the whole rebuild, so an exception in any row stops the
                        // loop, yet the list built so far is still emitted below.
                        try {

                            // A new list per event means subscribers get a complete snapshot each
                            // time, not a change set.
                            deicrCircuitList = new DEICRCircuitList();
                            QueryEnumerator queryEnumerator = event.getRows();
                            // Despite its name, this holds the current row's circuit number, used
                            // in the circuit name; the real maximum is found after the loop.
                            Integer maxCircuitNumber = 0;
                            ArrayList<Integer> integers = new ArrayList<>();

                            while (queryEnumerator.hasNext()) {
                                // Each row starts from empty-string defaults, but the setters
                                // below copy properties.get results directly, so a missing key
                                // replaces "" with null.
                                deicrCircuitDetails = new DEICRCircuitDetails("", "",
                                        "", "", "", "",
                                        "", "", "","",
                                        "", "","", "",
                                        "", "","", "",
                                        "", "","","",
                                        "", "", "", "", "",0L);
                                // Accessed QueryRow and Document
                                QueryRow queryRow = queryEnumerator.next();
                                Document document = queryRow.getDocument();

                                // Getting all the document properties

                                Map<String, Object> properties = document.getProperties();
                                // Every field is read with a direct cast to String; a stored value
                                // of another type throws ClassCastException and ends the loop
                                // through the outer catch.
                                String uuid = (String) properties.get("uuid");

                                String circuitdesignation = (String) properties.get("circuitdesignation");
                                String wiringType = (String) properties.get("wiringtype");
                                String referencemethod = (String) properties.get("referencemethod");


                                String pointsserved = (String) properties.get("pointsserved");
                                String csalive = (String) properties.get("conductorscsaLive");
                                String csacpc = (String) properties.get("conductorscsaCpc");

                                String devicebs = (String) properties.get("protectivedevicesBs");
                                String devicetype = (String) properties.get("protectivedevicesType");
                                String devicerating = (String) properties.get("protectivedevicesRating");

                                String devicecapacity = (String) properties.get("protectivedevicesCapacity");
                                String devRcdOperatingcurrent = (String) properties.get("rcdOperatingcurrent");
                                String devEarthFaultLoopImpedance = (String) properties.get("earthFaultLoopImpedance");

                                String disconnectionTimeBs7671 = (String) properties.get("disconnecttimeBs7671");

                                String r1Line = (String) properties.get("cirImpedancesFinalcircuitsR1");
                                String rnNeutral = (String) properties.get("cirImpedancesFinalcircuitsM");
                                String r2Cpc = (String) properties.get("cirImpedancesFinalcircuitsR2");
                                String r1r2 = (String) properties.get("cirImpedancesAllcircuitsR1R2");
                                String r2 = (String) properties.get("cirImpedancesAllcircuitsR2");

                                String lineline = (String) properties.get("insulationresistanceLiLiM");
                                String lineearth = (String) properties.get("insulationresistanceLiEM");

                                String disconnectionTime = (String) properties.get("rcdDisconTime1");
                                String disconnectionTimeAt5 = (String) properties.get("rcdDisconTime5");

                                String rcdIndicatedPermitted = (String) properties.get("zsPermittedBs7671");



                                // If the number is stored as something other than Integer, the
                                // cast fails, nothing is added to integers, and the variable keeps
                                // the previous row's number, or 0 for the first row. A missing key
                                // casts null and adds null to the list.
                                try{
                                    maxCircuitNumber = (Integer) properties.get("circuitnumber");
                                    integers.add(maxCircuitNumber);
                                }catch (Exception ex){

                                }

                                // Kept as raw Objects because they are stored as button states,
                                // not text, and are converted below through
                                // CertificateGenericModel.
                                Object polarity = properties.get("polarity");
                                Object rcdTestButtonOperation = properties.get("rcdTestButtonOperation");

                                // A null or false flag means the stored date is treated as UTC and
                                // converted to local time; true leaves the string as stored.
                                Boolean shouldProcess = (Boolean) properties.get("shouldProcess");
                                Map dateTimeObject = (Map) properties.get("createdondatetime");
                                String dateTimeString = "";
                                // The createdondatetime map must be present; a missing map throws
                                // NullPointerException and ends the row loop. An empty map leaves
                                // the string empty.
                                if(dateTimeObject.size() != 0){
                                    dateTimeString = (String) dateTimeObject.get("date");
                                }

                                // A failed conversion is logged and the unconverted string is
                                // parsed instead.
                                if((shouldProcess == null) || (!shouldProcess)){
                                    try {
                                        dateTimeString = GeneralMethods.convertUtcToLocal(dateTimeString);
                                    }catch (Exception ex){
                                        Log.d("DBViewmodel", ex.getMessage());
                                    }

                                }

                                // Uses the device's default time zone and needs a space between
                                // date and time; an empty or malformed string raises
                                // ParseException, leaving date null.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                Date date = null;
                                try {
                                    date = formatter.parse(dateTimeString);
                                } catch (ParseException ex) {
                                    Log.d("DBViewmodel", ex.getMessage());
                                }

                                // The name is the resource text plus this row's number; circuit
                                // number 4 gives the resource text followed by " 4", and a null
                                // number gives " null".
                                String circuit_static_name =activity.getString(R.string.circuit_details) + " " + maxCircuitNumber;
                                deicrCircuitDetails.setCircuit_static_name(circuit_static_name);

                                deicrCircuitDetails.setUuid(uuid);
                                deicrCircuitDetails.setCircuitdesignation(circuitdesignation);
                                deicrCircuitDetails.setWiringtype(wiringType);
                                deicrCircuitDetails.setReferencemethod(referencemethod);
                                deicrCircuitDetails.setPointsserved(pointsserved);
                                deicrCircuitDetails.setConductorscsaLive(csalive);
                                deicrCircuitDetails.setConductorscsaCpc(csacpc);
                                deicrCircuitDetails.setProtectivedevicesBs(devicebs);
                                deicrCircuitDetails.setProtectivedevicesType(devicetype);
                                deicrCircuitDetails.setProtectivedevicesRating(devicerating);
                                deicrCircuitDetails.setProtectivedevicesCapacity(devicecapacity);
                                deicrCircuitDetails.setRcdOperatingcurrent(devRcdOperatingcurrent);
                                deicrCircuitDetails.setEarthFaultLoopImpedance(devEarthFaultLoopImpedance);
                                deicrCircuitDetails.setDisconnecttimeBs7671(disconnectionTimeBs7671);
                                deicrCircuitDetails.setCirImpedancesFinalcircuitsR1(r1Line);
                                deicrCircuitDetails.setCirImpedancesFinalcircuitsM(rnNeutral);
                                deicrCircuitDetails.setCirImpedancesFinalcircuitsR2(r2Cpc);
                                deicrCircuitDetails.setCirImpedancesAllcircuitsR1R2(r1r2);
                                deicrCircuitDetails.setCirImpedancesAllcircuitsR2(r2);
                                deicrCircuitDetails.setInsulationresistanceLiLiM(lineline);
                                deicrCircuitDetails.setInsulationresistanceLiEM(lineearth);
                                deicrCircuitDetails.setRcdDisconTime1(disconnectionTime);
                                deicrCircuitDetails.setRcdDisconTime5(disconnectionTimeAt5);
                                deicrCircuitDetails.setZsPermittedBs7671(rcdIndicatedPermitted);

                                // Both state objects become Strings through the same model the tap
                                // handler uses, so the list shows the same values as the buttons.
                                String polarityExactValue = certificateGenericModel.getExactButtonYesNoLIMValue(polarity);
                                String rcdTestButtonExactValue = certificateGenericModel.getExactButtonYesNoLIMValue(rcdTestButtonOperation);
                                deicrCircuitDetails.setPolarity(polarityExactValue);
                                deicrCircuitDetails.setRcdTestButtonOperation(rcdTestButtonExactValue);

                                // An unparsed date becomes 0 milliseconds, so sorting by this
                                // value puts such circuits first in ascending order.
                                long dateTimeMillis = 0;
                                if (date != null) {
                                    dateTimeMillis = date.getTime();
                                }

                                deicrCircuitDetails.setDateTime(dateTimeMillis);
                                // Rows are added in the order the query returns them; no sorting
                                // is done here.
                                deicrCircuitList.addCircuit(deicrCircuitDetails);
                            }

                            try {
                                // Scans for the highest circuit number; for integers 3, 7, 5 it
                                // starts at 3, takes 7 at k = 1, and keeps 7 at k = 2. An empty
                                // list throws IndexOutOfBoundsException and a null entry throws
                                // NullPointerException; both are logged and leave the maximum
                                // unset.
                                Integer maxCurrentCircuitNumber = integers.get(0);
                                for (int k = 0; k < integers.size();k++){
                                    if(integers.get(k) > maxCurrentCircuitNumber){
                                        maxCurrentCircuitNumber = integers.get(k);
                                    }
                                }
                                deicrCircuitList.setMaxcircuit_number(maxCurrentCircuitNumber);
                            }catch (Exception ex){
                                Log.d("DBViewmodel", ex.getMessage());
                            }

                            // The flag comes from the list count, so an empty result emits a list
                            // with hasCircuits false rather than skipping the emission.
                            try {
                                Boolean hasCircuits = false;
                                if(deicrCircuitList.getCount() > 0) {
                                    hasCircuits = true;
                                }
                                deicrCircuitList.setHasCircuits(hasCircuits);
                            }catch (Exception ex){
                                Log.d("Error", "Error to set circuit list count flag", ex);
                            }

                        }catch (Exception ex){
                            // Only prints the stack trace; onError is never called from the
                            // listener, so subscribers keep receiving later changes.
                            ex.printStackTrace();
                        }

                        // Emit Data
                        e.onNext(deicrCircuitList);
                    }
                };
                // The listener is registered before start() so the first result set is not missed.
                liveQuery.addChangeListener(circuitChangeListener);

                // Starting the LiveQuery
                liveQuery.start();
                // DBHelper.stopWhenDisposed receives the emitter, the query and the listener, so
                // cleanup is tied to this subscription's disposal.
                DBHelper.stopWhenDisposed(e, liveQuery, circuitChangeListener);

                // Setting the couchbase thread to wait for the rows to be retrieved
                liveQuery.waitForRows();
            }
        });

        // Nothing runs until a subscription; waitForRows then blocks the subscribing thread until
        // the first rows arrive, so subscribe on a background scheduler.
        return deicrCircuitListObservable;
    }

    /**
     * Same LiveQuery flow as the DEICR factory, but rows are read with DEI property keys into
     * DEICircuitDetails and collected in a CircuitList.
     */
    public Observable<CircuitList> getDEICircuitViewObservable(String db_uuid){
        Observable<CircuitList> circuitListObservable = Observable.create(new ObservableOnSubscribe<CircuitList>() {
            @Override
            public void subscribe(final ObservableEmitter<CircuitList> e) throws Exception {
                // Creates a new Query using the job view
                String viewName = JobViews.getJobViews();
                com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(viewName);
                Query queryAllCircuits = view.createQuery();

                // Defines Query's Parameters
                queryAllCircuits.setKeys(GeneralMethods.makeStringPairKey(Types.CIRCUITS.toString(), db_uuid));

                // Creates a LiveQuery based on the previous Query
                final LiveQuery liveQuery = queryAllCircuits.toLiveQuery();
                // Shares circuitLiveQuery with the DEICR factory; whichever subscribes last wins.
                circuitLiveQuery = liveQuery;

                // Listener that responds to any change on the LiveQuery's response
                final LiveQuery.ChangeListener circuitChangeListener = new LiveQuery.ChangeListener() {

                    // Method to access the data from the Database through the LiveQuery
                    @Override
                    public void changed(LiveQuery.ChangeEvent event) {

                        try {

                            // Replaced on every change event, just like the DEICR list above.
                            circuitList = new CircuitList();
                            QueryEnumerator queryEnumerator = event.getRows();
                            Integer maxCircuitNumber = 0;
                            ArrayList<Integer> integers = new ArrayList<>();

                            while (queryEnumerator.hasNext()) {
                                deiCircuitDetails = new DEICircuitDetails("", "",
                                        "", "", "", "",
                                        "", "", "","",
                                        "", "","", "",
                                        "", "","", "",
                                        "", "","","",
                                        "", "", "", "", "",0L);
                                // Accessed QueryRow and Document
                                QueryRow queryRow = queryEnumerator.next();
                                Document document = queryRow.getDocument();

                                // Getting all the document properties

                                Map<String, Object> properties = document.getProperties();
                                String uuid = (String) properties.get("uuid");
                                // The DEI keys differ from the DEICR ones, for example
                                // circuitdescription instead of circuitdesignation, so the two
                                // kinds of documents cannot be read with each other's factory.
                                String circuitdescription = (String) properties.get("circuitdescription");
                                String typeofwiring = (String) properties.get("typeofwiring");

                                String referencemethod = (String) properties.get("referencemethod");
                                String numberpointsserved = (String) properties.get("numberpointsserved");
                                String circuitlive = (String) properties.get("circuitlive");

                                String circuitcpc = (String) properties.get("circuitcpc");
                                String bsen = (String)properties.get("bsen");
                                String circuittype = (String)properties.get("circuittype");

                                String rating = (String) properties.get("rating");
                                String capacity = (String) properties.get("capacity");
                                String operatingcurrent = (String) properties.get("operatingcurrent");

                                String maximummeasuredearthfault = (String) properties.get("maximummeasuredearthfault");
                                String maximumdisconnectiontime = (String) properties.get("maximumdisconnectiontime");

                                String r1line = (String) properties.get("r1line");
                                String rnneutral = (String) properties.get("rnneutral");
                                String r2cpc = (String) properties.get("r2cpc");
                                String r1r2 = (String) properties.get("r1r2");
                                String r2 = (String) properties.get("r2");

                                String lineline = (String) properties.get("livelive");
                                String lineearth = (String) properties.get("liveearth");

                                String disconnectionTime = (String) properties.get("disconnectiontime");
                                String disconnectionTimeAt5 = (String) properties.get("disconnectiontimeat5");

                                String rcdIndicatedPermitted = (String) properties.get("circuitzspermitted");



                                // Same circuit number handling as the DEICR loop: a failed cast
                                // keeps the previous row's number, and a null is added as is.
                                try{
                                    maxCircuitNumber = (Integer) properties.get("circuitnumber");
                                    integers.add(maxCircuitNumber);
                                }catch (Exception ex){

                                }

                                Object polarity = properties.get("polarity");
                                // The DEI record stores this state under testbuttonoperation, not
                                // rcdTestButtonOperation.
                                Object rcdTestButtonOperation = properties.get("testbuttonoperation");

                                Boolean shouldProcess = (Boolean) properties.get("shouldProcess");
                                Map dateTimeObject = (Map) properties.get("createdondatetime");
                                String dateTimeString = "";
                                // A missing createdondatetime map throws here and stops the loop;
                                // the rows read so far are still emitted.
                                if(dateTimeObject.size() != 0){
                                    dateTimeString = (String) dateTimeObject.get("date");
                                }

                                if((shouldProcess == null) || (!shouldProcess)){
                                    try {
                                        dateTimeString = GeneralMethods.convertUtcToLocal(dateTimeString);
                                    }catch (Exception ex){
                                        Log.d("DBViewmodel", ex.getMessage());
                                    }

                                }

                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                Date date = null;
                                try {
                                    date = formatter.parse(dateTimeString);
                                } catch (ParseException ex) {
                                    Log.d("DBViewmodel", ex.getMessage());
                                }

                                String circuit_static_name =activity.getString(R.string.circuit_details) + " " + maxCircuitNumber;
                                deiCircuitDetails.setCircuit_static_name(circuit_static_name);


                                deiCircuitDetails.setUuid(uuid);
                                deiCircuitDetails.setCircuitdescription(circuitdescription);
                                deiCircuitDetails.setTypeofwiring(typeofwiring);
                                deiCircuitDetails.setReferencemethod(referencemethod);
                                deiCircuitDetails.setNumberpointsserved(numberpointsserved);
                                deiCircuitDetails.setCircuitlive(circuitlive);
                                deiCircuitDetails.setCircuitcpc(circuitcpc);
                                deiCircuitDetails.setBsen(bsen);
                                deiCircuitDetails.setCircuittype(circuittype);
                                deiCircuitDetails.setRating(rating);
                                deiCircuitDetails.setCapacity(capacity);
                                deiCircuitDetails.setOperatingcurrent(operatingcurrent);
                                deiCircuitDetails.setMaximummeasuredearthfault(maximummeasuredearthfault);
                                deiCircuitDetails.setMaximumdisconnectiontime(maximumdisconnectiontime);
                                deiCircuitDetails.setR1line(r1line);
                                deiCircuitDetails.setRnneutral(rnneutral);
                                deiCircuitDetails.setR2cpc(r2cpc);
                                deiCircuitDetails.setR1r2(r1r2);
                                deiCircuitDetails.setR2(r2);
                                deiCircuitDetails.setLivelive(lineline);
                                deiCircuitDetails.setLiveearth(lineearth);
                                deiCircuitDetails.setDisconnectiontime(disconnectionTime);
                                deiCircuitDetails.setDisconnectiontimeat5(disconnectionTimeAt5);
                                deiCircuitDetails.setCircuitzspermitted(rcdIndicatedPermitted);
                                String polarityExactValue = certificateGenericModel.getExactButtonYesNoLIMValue(polarity);
                                String rcdTestButtonExactValue = certificateGenericModel.getExactButtonYesNoLIMValue(rcdTestButtonOperation);
                                deiCircuitDetails.setPolarity(polarityExactValue);
                                deiCircuitDetails.setTestbuttonoperation(rcdTestButtonExactValue);

                                long dateTimeMillis = 0;
                                if (date != null) {
                                    dateTimeMillis = date.getTime();
                                }

                                deiCircuitDetails.setDateTime(dateTimeMillis);
                                // Rows go into the list with addList, where the DEICR list uses
                                // addCircuit.
                                circuitList.addList(deiCircuitDetails);
                            }

                            try {
                                // Same maximum scan as the DEICR version; an empty result logs the
                                // exception and leaves the maximum unset.
                                Integer maxCurrentCircuitNumber = integers.get(0);
                                for (int k = 0; k < integers.size();k++){
                                    if(integers.get(k) > maxCurrentCircuitNumber){
                                        maxCurrentCircuitNumber = integers.get(k);
                                    }
                                }
                                circuitList.setMaxcircuit_number(maxCurrentCircuitNumber);
                            }catch (Exception ex){
                                Log.d("DBViewmodel", ex.getMessage());
                            }

                            try {
                                Boolean hasCircuits = false;
                                if(circuitList.getCount() > 0) {
                                    hasCircuits = true;
                                }
                                circuitList.setHasCircuits(hasCircuits);
                            }catch (Exception ex){
                                Log.d("Error", "Error to set circuit list count flag", ex);
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        // Emit Data
                        e.onNext(circuitList);
                    }
                };
                liveQuery.addChangeListener(circuitChangeListener);

                // Starting the LiveQuery
                liveQuery.start();
                // The emitter, query and listener are passed on so this subscription's query is
                // handled on disposal like the DEICR one.
                DBHelper.stopWhenDisposed(e, liveQuery, circuitChangeListener);

                // Setting the couchbase thread to wait for the rows to be retrieved
                liveQuery.waitForRows();
            }
        });

        return circuitListObservable;
    }

    /**
     * Returns the TextView stored by the last option list tap, or null if none was tapped yet.
     */
    public TextView getTextView() {
        return textView;
    }

    /**
     * Called by both option list handlers before the dialog is shown; it overwrites any earlier
     * view.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
