/*
 * Backs a multi-page ViewFlipper form for a domestic electrical installation certificate. Its
 * bindable string properties feed the earthing and supply-type buttons, and the tap handlers keep
 * related yes, no and N/A answers consistent by writing each change both to the shared
 * certificateDEIDetails object and to these properties. Two RxJava observables wrap Couchbase Lite
 * live queries on the job view; on every database change each one rebuilds and emits either the
 * distribution-board list or the circuit list for this certificate. On save,
 * generateCertificateKeys reads only the widgets of the page on screen, fills that page's key
 * object and returns it as a property map. setCertificateDEIViewModel must supply the details
 * object before any handler that writes to it runs.
 */
package com.alnodor.v4.common.certificates.models;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.fragment.app.FragmentActivity;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.JobViews;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.CertificateSystemListFragment;
import com.alnodor.v4.common.certificates.Fragments.CertificateElectricalCircuitAddEditFragment;
import com.alnodor.v4.common.certificates.Fragments.CertificateInstrumentListFragment;
import com.alnodor.v4.databinding.CertificateDomesticelectricalInstallationBinding;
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
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class CertificateDEIViewModel extends BaseObservable {
    /**
     * The list and details fields are replaced with new objects on every live-query change instead
     * of being cleared, so a subscriber that kept a list from an earlier emission does not see it
     * change when the next result arrives.
     */
    DEICircuitDetails deiCircuitDetails;
    CircuitList circuitList;
    DistributionBoardList distributionBoardList;
    DistributionBoardDetails distributionBoardDetails;
    /**
     * Assigned only through setCertificateDEIViewModel. The earthing and supply tap handlers write
     * to it next to the bindable fields, and the screen 1 save reads its signed flag, so it must
     * be set before those calls or each one stops at a NullPointerException, which its catch logs.
     */
    CertificateDEIDetails certificateDEIDetails;
    /**
     * Used for string resources and for the support FragmentManager that shows every dialog opened
     * here.
     */
    FragmentActivity fragmentActivity;
    CertificateDomesticelectricalInstallationBinding binding;
    CertificateGenericModel certificateGenericModel;
    /**
     * The text view most recently tapped to open a picker, stored by instrumentsetClick and
     * defaultListScreenOnClick and returned by getTextView so other code can reach that same view
     * after the dialog opens.
     */
    TextView textView;
    /**
     * Identify the job and certificate; certificate_uuid is passed to the add dialogs and to the
     * designer signature save, while each observable takes its own certificate_uuid argument.
     */
    String job_uuid, certificate_uuid;
    /**
     * Localized captions loaded once in the constructor. The handlers pick a branch by comparing a
     * button's current text with these strings, so a caption that differs from its resource, even
     * by case, falls through every branch.
     */
    String yes, no, notavailable, c1, c2, c3, fi, lim, nv;
    /**
     * The nine earthing and supply-type captions start as the literal N/A, not the notavailable
     * resource, so before the first tap they only match notavailable when that resource's text is
     * also N/A.
     */
    String distributorsfacility = "N/A";
    String installationearthelectrode = "N/A";
    String tns = "N/A";
    String tncs = "N/A";
    String tt = "N/A";
    String onephasetwowire = "N/A";
    String onephasethreewire = "N/A";
    String threephasethreewire = "N/A";
    String threephasefourwire = "N/A";
    /**
     * String forms of the electrode details shown next to the earthing buttons. The tap handlers
     * change them through their setters, and the screen 2 save later overwrites location,
     * typecomments and methodofmeasurement straight from the page's text views.
     */
    String methodofmeasurement,location, typecomments;
    String design_name, position, designed_signdate;
    String detailsofdepartures;
    String detailsofpermittedexception;
    String existing_comments;
    String installation_further_inspected;
    String schedule_additional_records;
    /**
     * Raw text captured from the measurement fields of screens 2 and 3. generateCertificateKeys
     * assigns these directly rather than through setters, so no binding notification fires for
     * them.
     */
    String measuredze;
    String maximumdemandunitsvalue;
    String currentratingvalue;
    String ratedcurrentvalue;
    String ratedresidualoperating;
    String ratedtimedelay;
    String measuredoperatingtime;
    String maximumdemandloadvalue;
    String otherservices;
    /**
     * Test instrument values captured only when page 10 is saved; testinstrumentsIs comes from a
     * text view, the others from edit texts.
     */
    String testinstrumentsIs;
    String testinstrumentsIr;
    String testinstrumentsCo;
    String testinstrumentsEer;
    String testinstrumentsEfli;
    String testinstrumentsRcd;
    String testinstrumentsMf;
    String nominalvoltageu;
    String nominalfrequency;
    String externalloopimpedance;
    String prospectivefault;
    String shortcircuitcapacity;
    String protectivemeasuresshock, resistance;
    String voltageratingvalue;
    String fuseratingsettingvalue;
    String numberpoles;
    String mainconductorcsa, typebavalue, supplyconductorsmaterial, supplyconductorcsa, conductormaterial, conductorcsa,
    mainconductormaterial, typebsvalue;
    String othervalue;
    String nominalvoltageuo;

    //Parameters for Screen 1
    int newinstallation;
    /**
     * The screen 1 ints hold whatever getSpecialButtonValue returns for each button, not the
     * button captions; extentinstallationwork is the only text value among the screen 1 results.
     */
    int additioninstallation;
    int alterationinstallation;
    String extentinstallationwork;
    int riskassessmentattached;

    //Parameters for Screen 2
    int distributorsfacilityvalue;
    /**
     * Numeric counterparts of the string fields above: the strings drive what the earthing and
     * supply buttons display, while these ints are what the screen 2 save stores.
     */
    int installationearthelectrodevalue;
    int tnsvalue;
    int tncsvalue;
    int ttvalue;
    int onephasetwowirevalue;
    int onephasethreewirevalue;
    int threephasethreewirevalue;
    int threephasefourwirevalue;
    int confirmationsupplypolarity;

    //Parameters for screen 3
    int connectionverified, mainconnectionverified, waterinstallationpipe, gasinstallationpipes, oilinstallationpipes, lightningprotection,
    structuralsteel;

    //Parameters for screen 4
    int conditionservicecable, conditionserviceahead, conditiondistributorearthing, conditiontails, conditionmetering,
    conditionisolater, adequateswitchedsupply, adequateparallelsupply, installationelectrode, earthingconductorconnection,
    protectivebondingconductor, safetyelectricalearthing, providedfaultprotection, insulationliveparts, barriersiprating,
    rcdnotexceeding, supplementarybonding
            ;

    //Parameters for screen 5
    int selvsystemsource, pelvsystemsource, doublereinforcedinsulation, electricalseparation, adeqaucyaccessworking,
    presencelinkedmain, isolatorscircuits, suitabilityenclosure, protectionagainstmechanical, confirmationconductorconnections,
    avoidanceheatingaffects, selectioncorrecttype, provisioncircuitcharts, warningnoticemethod, periodicinspectiontesting, rcdquarterlytestnotice,
    warningnoticenonstandard, presencelabelsindicate;

    //Parameters for screen 6
    int adequacyconductorcurrent, cableinstallationmethods, segregationcircuits, cablescorrectlyerected, provisionfirebarriers,
    nonsheathedcablesenclosed, cablesconcealedunderfloors, conductorsidentifiedbycolour, adequacycorrecttermination, conductorscorrectlyconnected,
    insulationconductorvisibleoutside, singlepoledevicesswitching, accessoriesnotdamagedsecurelyfixed, socketoutletsrated,
    mobileequipmentcurrentrating, cablesconcealedwalls, cablesconcealedwallsmetal, switchingoffmechanicalmaintenance,
    emergencyswitches, functionalswitchescontrolparts, firefighterswitches;

    //Parameters for screen 7
    int equipmentnotdamagedsecurelyfixed, provisionoverloadundervoltageprotection, installedminimisebuildup,
    adequacyworkingspace, rcdprotectionlvcircuits, usedprotectivemeasure, shaversocketscomplybsen,
    supplementarybondingconductors, lowvoltagesocketoutlets, equipmentexternalinfluences, accessoriescontrolgear, currentusingequipmentposition,
    specialinstallation1outcome, specialinstallation2outcome;
    /**
     * The only text values among the screen 7 results, the two special installation names, stored
     * next to their numeric outcome fields.
     */
    String specialinstallation1, specialinstallation2;

    //Parameters for screen 8
    int externalearthfaultloop, earthelectrodresistance, continuityprotectiveconductors, finalcircuitconductors,
    insulationresistanceliveconductors, resistanceliveconductorsearth, deipolarity, earthfaultloopimpedance,
    verificationphasesequence, operationresidualcurrentdevice, functionaltestingassemblies, verificationvoltagedrop;

    /**
     * Fixed list ids, all distinct; defaultListScreenOnClick accepts an Integer id and forwards it
     * unchanged to CertificateSystemListFragment, so whichever caller supplies one of these
     * decides which list opens. The jump from 11 to 24 is part of the numbering as it stands.
     */
    public int extendofinstallation = 1, deibs = 2, ratedcurrent = 3, deitype = 4, methodofmeasurementfieldid = 5, measureselectrickshock = 6,
            maximumdemandunits = 7, rcdtypebs = 8, rcdsupplyconductormaterial = 9, earthingconductor = 10, condingconductors = 11, boartdlocation = 24,
            existinginstallation = 25, departurefrombs = 26, permittedexception = 27, locationconsumerunit = 28;

    /**
     * Handles to the two live queries. The board query is also handed to DBHelper.stopWhenDisposed
     * with its emitter, whereas circuitLiveQuery is the object the circuit observable registers
     * its listener on and starts.
     */
    LiveQuery dbliveQuery, circuitLiveQuery;

    /**
     * Keeps the identifiers, binding and activity used by every later call, creates the shared
     * CertificateGenericModel helper, and resolves all nine captions once so handlers compare
     * against the active locale's strings without fetching resources on every tap.
     */
    public CertificateDEIViewModel(String job_uuid, CertificateDomesticelectricalInstallationBinding binding, String certificate_uuid, FragmentActivity fragmentActivity) {
        this.job_uuid = job_uuid;
        this.certificate_uuid = certificate_uuid;
        this.fragmentActivity = fragmentActivity;
        this.binding = binding;
        this.certificateGenericModel = new CertificateGenericModel(fragmentActivity);
        this.notavailable = fragmentActivity.getString(R.string.notavailable);
        this.no = fragmentActivity.getString(R.string.no);
        this.yes = fragmentActivity.getString(R.string.yes);
        this.c1 = fragmentActivity.getString(R.string.c1);
        this.c2 = fragmentActivity.getString(R.string.c2);
        this.c3 = fragmentActivity.getString(R.string.c3);
        this.fi = fragmentActivity.getString(R.string.fi);
        this.lim = fragmentActivity.getString(R.string.lim);
        this.nv = fragmentActivity.getString(R.string.nv);
    }

    /**
     * Holds the display form produced by setDesignDate, pattern EEE dd MMM yyyy; the screen 1 save
     * passes that same pattern to GeneralMethods.reformatDate when converting it, so the two
     * patterns must stay in step.
     */
    @Bindable
    public String getDesigned_signdate() {
        return designed_signdate;
    }

    public void setDesigned_signdate(String designed_signdate) {
        this.designed_signdate = designed_signdate;
        // Each setter here passes its own fixed id to notifyPropertyChanged, and across the shown
        // setters no two ids are the same; the id is what ties the change to the view bound to
        // this getter.
        notifyPropertyChanged(19);
    }

    @Bindable
    public String getDistributorsfacility() {
        return distributorsfacility;
    }

    /**
     * Called by both distributorsfacilityButtonClick and installationClickButton, which keep this
     * value in step with the distributor facility stored in certificateDEIDetails.
     */
    public void setDistributorsfacility(String distributorsfacility) {
        this.distributorsfacility = distributorsfacility;
        notifyPropertyChanged(21);
    }

    @Bindable
    public String getInstallationearthelectrode() {
        return installationearthelectrode;
    }

    /**
     * Set by installationClickButton from the tapped caption and by
     * distributorsfacilityButtonClick when it resets the electrode group;
     * distributorsfacilityButtonClick also reads the value beforehand.
     */
    public void setInstallationearthelectrode(String installationearthelectrode) {
        this.installationearthelectrode = installationearthelectrode;
        notifyPropertyChanged(28);
    }

    @Bindable
    public String getTns() {
        return tns;
    }

    /**
     * Written by tncsButtonClick and ttButtonClick when a sibling earthing type is answered;
     * tnsButtonClick itself never writes this property.
     */
    public void setTns(String tns) {
        this.tns = tns;
        notifyPropertyChanged(65);
    }

    @Bindable
    public String getTncs() {
        return tncs;
    }

    /**
     * Written by tnsButtonClick and ttButtonClick; tncsButtonClick leaves its own value on the
     * button only.
     */
    public void setTncs(String tncs) {
        this.tncs = tncs;
        notifyPropertyChanged(64);
    }

    @Bindable
    public String getTt() {
        return tt;
    }

    /**
     * Written by tnsButtonClick and tncsButtonClick; ttButtonClick changes only the other two.
     */
    public void setTt(String tt) {
        this.tt = tt;
        notifyPropertyChanged(67);
    }

    @Bindable
    public String getOnephasetwowire() {
        return onephasetwowire;
    }

    /**
     * Like the other three phase-and-wire setters, this one is called only by the handlers of its
     * siblings, never by its own button handler.
     */
    public void setOnephasetwowire(String onephasetwowire) {
        this.onephasetwowire = onephasetwowire;
        notifyPropertyChanged(45);
    }

    @Bindable
    public String getOnephasethreewire() {
        return onephasethreewire;
    }

    public void setOnephasethreewire(String onephasethreewire) {
        this.onephasethreewire = onephasethreewire;
        // Set together with the other phase-and-wire properties whenever one of the four phase
        // buttons is answered Yes or No.
        notifyPropertyChanged(44);

    }

    @Bindable
    public String getThreephasethreewire() {
        return threephasethreewire;
    }

    public void setThreephasethreewire(String threephasethreewire) {
        this.threephasethreewire = threephasethreewire;
        notifyPropertyChanged(63);
    }

    @Bindable
    public String getThreephasefourwire() {
        return threephasefourwire;
    }

    public void setThreephasefourwire(String threephasefourwire) {
        this.threephasefourwire = threephasefourwire;
        notifyPropertyChanged(62);
    }

    @Bindable
    public String getLocation() {
        return location;
    }

    /**
     * distributorsfacilityButtonClick and installationClickButton always move location,
     * typecomments and methodofmeasurement together, so through those handlers the three always
     * end up holding the same caption.
     */
    public void setLocation(String location) {
        this.location = location;
        notifyPropertyChanged(38);
    }

    @Bindable
    public String getMethodofmeasurement() {
        return methodofmeasurement;
    }

    public void setMethodofmeasurement(String methodofmeasurement) {
        this.methodofmeasurement = methodofmeasurement;
        // The screen 2 save reads textView92 straight into the backing field, bypassing this
        // setter, so a value captured there raises no change notification.
        notifyPropertyChanged(39);
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Overwritten on every picker tap; it holds only the latest view and not a history.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Bindable
    public String getTypecomments() {
        return typecomments;
    }

    public void setTypecomments(String typecomments) {
        this.typecomments = typecomments;
        notifyPropertyChanged(69);
    }

    /**
     * Emits a fresh DistributionBoardList for the given certificate each time the matching rows in
     * the job view change, including the first result. The first emission happens before subscribe
     * returns because of waitForRows, and later ones come from the live query's change listener.
     */
    public Observable<DistributionBoardList> getDistributionBoardViewObservable(final String certificate_uuid) {
        return Observable.create(new ObservableOnSubscribe<DistributionBoardList>() {
            @Override
            public void subscribe(final ObservableEmitter<DistributionBoardList> e) throws Exception {
                // get Job View
                String jobView = JobViews.getJobViews();
                // getExistingView only looks up a view that has already been registered; if none
                // is found the createQuery call throws inside subscribe, which Observable.create
                // turns into an onError for the subscriber.
                com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(jobView);
                Query query = view.createQuery();
                // Restricts the query to one exact two-part key, the board type name paired with
                // this certificate's uuid, so only that certificate's boards are returned.
                query.setKeys(GeneralMethods.makeStringPairKey(Types.DISTRIBUTIONBOARD.toString(), certificate_uuid));
                final LiveQuery liveQuery = query.toLiveQuery();
                // Recorded in dbliveQuery so the running board query stays reachable from the view
                // model as well as from the listener.
                dbliveQuery = liveQuery;

                // Runs on every result change and rebuilds the whole list from the event's rows
                // instead of patching the previous one, so a board deleted from the database
                // disappears from the next emission.
                final LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
                    @Override
                    public void changed(LiveQuery.ChangeEvent event) {
                        try {
                            // A new list per change, constructed with the certificate type name;
                            // the previous list object is left as it was.
                            distributionBoardList = new DistributionBoardList(Types.CERTIFICATEDOMESTICELECTRICALINSLLATION.toString());
                            QueryEnumerator rows = null;
                            rows = event.getRows();
                            Integer index = 1;
                            while (rows.hasNext()) {
                                // Placeholders of empty strings and a zero time, overwritten below
                                // by document values, which are themselves null when a property is
                                // missing from the document.
                                distributionBoardDetails = new DistributionBoardDetails("", "", "", "", "", "", 0L);
                                QueryRow row = rows.next();
                                Document doc = row.getDocument();
                                Map<String, Object> props = doc.getProperties();
                                // Properties are cast directly to String; a stored value of
                                // another type throws ClassCastException, which leaves the loop
                                // through the outer catch so only the boards read so far are
                                // emitted.
                                String installation_uuid = (String) props.get("uuid");
                                String designationconsumerunit = (String) props.get("designationconsumerunit");
                                String locationconsumerunit = (String) props.get("locationconsumerunit");
                                String prospectivefaultcurrentconsumer = (String) props.get("prospectivefaultcurrentconsumer");
                                String typewiringother= (String) props.get("typewiringother");
                                Integer circuit_count = 0;
                                // A missing circuit_uuids property gives null and size() throws;
                                // the empty catch keeps circuit_count at 0, so such a board is
                                // shown as having no circuits. For example, three uuids in the
                                // list give a count of 3.
                                try {
                                    ArrayList<String > samples_array = (ArrayList<String>) props.get("circuit_uuids");
                                    circuit_count = samples_array.size();
                                } catch (Exception e1) {

                                }

                                Boolean shouldProcess= (Boolean) props.get("shouldProcess");
                                // createdondatetime is read as a map and only its date entry is
                                // used; an empty map leaves timestamp as the empty string, which
                                // the parse below rejects.
                                Map<String, Object> map = (Map<String, Object>) props.get("createdondatetime");
                                String timestamp = "";
                                if (map.size() != 0) {
                                    timestamp = (String) map.get("date");
                                }

                                // The stored timestamp is converted from UTC to local time unless
                                // shouldProcess is true; a missing flag counts as false. If the
                                // conversion throws, the unconverted text is kept and parsed as
                                // is.
                                if (shouldProcess == null || !shouldProcess){
                                    try {
                                        timestamp = GeneralMethods.convertUtcToLocal(timestamp);
                                    } catch (Exception e1) {
                                        Log.d("DBViewmodel", e1.getMessage());
                                    }
                                }

                                // The pattern has a literal space between the date and the time; a
                                // timestamp in any other shape leaves date null, and the board's
                                // time is then recorded as 0.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                Date date = null;
                                try {
                                    date = formatter.parse(timestamp);
                                } catch (ParseException e2) {
                                    Log.d("DBViewmodel", e2.getMessage());
                                }
                                distributionBoardDetails.setUuid(installation_uuid);
                                distributionBoardDetails.setDesignationconsumerunit(designationconsumerunit);
                                distributionBoardDetails.setLocationconsumerunit(locationconsumerunit);
                                distributionBoardDetails.setProspectivefaultcurrentconsumer(prospectivefaultcurrentconsumer);
                                distributionBoardDetails.setTypewiringother(typewiringother);
                                try {
                                    // numberofways is only set when there is at least one circuit,
                                    // for example 3 uuids give the text 3; with 0 circuits the
                                    // value from the constructor stays and hasCircuits is false.
                                    if (circuit_count != 0){
                                        distributionBoardDetails.setNumberofways(String.valueOf(circuit_count));
                                        distributionBoardDetails.setHasCircuits(true);
                                    }else{
                                        distributionBoardDetails.setHasCircuits(false);
                                    }
                                } catch (Exception e2) {

                                }
                                // Zero stands for a creation time that was missing or could not be
                                // parsed, so such boards carry a time of 0.
                                long dateTimeinMilli = 0l;
                                if (date != null) {
                                    dateTimeinMilli = date.getTime();
                                }
                                distributionBoardDetails.setDateTime(dateTimeinMilli);

                                distributionBoardList.addList(distributionBoardDetails);
                                index++;
                            }

                            try {
                                // hasRepairs is only a local name here; it records whether at
                                // least one board row was added to the list.
                                Boolean hasRepairs =
                                        (distributionBoardList.getCount()) > 0;
                                distributionBoardList.setHasDistributionBoard(hasRepairs);
                            } catch (Exception e1) {
                                // Data check Failed
                                Log.d("Error","Error to set distributionboard list count flag",e1);
                            }

                        }catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        // Emitted after the try, so even when an exception cut the loop short, the
                        // list built so far, possibly empty, still reaches the subscriber.
                        e.onNext(distributionBoardList);
                    }

                };
                // The listener is attached before start so the first result set is delivered to
                // it. stopWhenDisposed receives the emitter, query and listener together, and
                // waitForRows then blocks the subscribing thread until the first rows are ready.
                liveQuery.addChangeListener(changeListener);
                liveQuery.start();
                DBHelper.stopWhenDisposed(e, liveQuery, changeListener);
                liveQuery.waitForRows();

            }
        });

    }

    /**
     * Opens the board add dialog only when no fragment with the dbdialog tag exists, so a quick
     * double tap does not stack two dialogs. Any exception from the fragment manager, such as
     * showing after the activity state was saved, is logged and the tap is ignored.
     */
    public void addDBButtonClick() {
        try {
            if (fragmentActivity.getSupportFragmentManager().findFragmentByTag("dbdialog") == null) {
                DEIDistributionBoardAddFragment dialogFrag = DEIDistributionBoardAddFragment.newInstance(job_uuid, certificate_uuid,null);
                dialogFrag.show(fragmentActivity.getSupportFragmentManager(), "dbdialog");
            }
        } catch (Exception e) {
            Log.d("Error","Error to open db fragment",e);
        }
    }

    /**
     * Emits a fresh CircuitList for the given certificate on every change to its circuit rows,
     * following the same pattern as the board observable. The listener is anonymous here, and the
     * only handle to this query is circuitLiveQuery.
     */
    public Observable<CircuitList> getDEICircuitViewObservable(final String certificate_uuid) {
        return Observable.create(new ObservableOnSubscribe<CircuitList>() {
            @Override
            public void subscribe(final ObservableEmitter<CircuitList> e) throws Exception {
                // get Job View
                String jobView = JobViews.getJobViews();
                com.couchbase.lite.View view = GeneralMethods.getDatabase().getExistingView(jobView);
                Query query = view.createQuery();
                // Same two-part key scheme as the board query, with the circuit type name in place
                // of the board type.
                query.setKeys(GeneralMethods.makeStringPairKey(Types.CIRCUITS.toString(), certificate_uuid));
                circuitLiveQuery = query.toLiveQuery();

                circuitLiveQuery.addChangeListener(new LiveQuery.ChangeListener() {
                    @Override
                    public void changed(LiveQuery.ChangeEvent event) {
                        try {
                            // A new list per change; circuitnumbers below collects the stored
                            // circuit numbers so the largest can be recorded on it.
                            circuitList = new CircuitList();
                            QueryEnumerator rows = null;
                            rows = event.getRows();
                            Integer currentnumber =0;
                            Integer index = 1;
                            ArrayList<Integer> circuitnumbers = new ArrayList<>();
                            while (rows.hasNext()) {
                                // Empty-string placeholders and a zero time, each replaced by the
                                // matching document property, or by null when that property is
                                // missing.
                                deiCircuitDetails = new DEICircuitDetails("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0L);
                                QueryRow row = rows.next();
                                Document doc = row.getDocument();
                                Map<String, Object> props = doc.getProperties();
                                String circuit_uuid = (String) props.get("uuid");
                                String circuitdescription = (String) props.get("circuitdescription");
                                String typeofwiring = (String) props.get("typeofwiring");
                                String referencemethod = (String) props.get("referencemethod");
                                String numberpointsserved = (String) props.get("numberpointsserved");
                                String circuitlive = (String) props.get("circuitlive");
                                String circuitcpc = (String) props.get("circuitcpc");
                                String bsen = (String) props.get("bsen");
                                String circuittype = (String) props.get("circuittype");
                                String rating = (String) props.get("rating");
                                String capacity = (String) props.get("capacity");
                                String operatingcurrent = (String) props.get("operatingcurrent");
                                String maximummeasuredearthfault = (String) props.get("maximummeasuredearthfault");
                                String maximumdisconnectiontime = (String) props.get("maximumdisconnectiontime");
                                String r1line = (String) props.get("r1line");
                                String rnneutral = (String) props.get("rnneutral");
                                String r2cpc = (String) props.get("r2cpc");
                                String r1r2 = (String) props.get("r1r2");
                                String r2 = (String) props.get("r2");
                                String livelive = (String) props.get("livelive");
                                String liveearth = (String) props.get("liveearth");
                                String disconnectiontime = (String) props.get("disconnectiontime");
                                String disconnectiontimeat5 = (String) props.get("disconnectiontimeat5");
                                String circuitzspermitted = (String) props.get("circuitzspermitted");
                                Object polarityobj = props.get("polarity");
                                Object testbuttonoperationobj = props.get("testbuttonoperation");
                                // The raw polarity and test button values go through
                                // getExactButtonYesNoLIMValue, so the stored form of these two
                                // properties does not need to be a String at this point.
                                String polarity = certificateGenericModel.getExactButtonYesNoLIMValue(polarityobj);
                                String testbuttonoperation = certificateGenericModel.getExactButtonYesNoLIMValue(testbuttonoperationobj);
                                Boolean shouldProcess= (Boolean) props.get("shouldProcess");
                                Map<String, Object> map = (Map<String, Object>) props.get("createdondatetime");
                                String timestamp = "";
                                if (map.size() != 0) {
                                    timestamp = (String) map.get("date");
                                }
                                // Same UTC-to-local rule as for boards: conversion happens unless
                                // shouldProcess is true, and the text is left unchanged if the
                                // conversion throws.
                                if (shouldProcess == null || !shouldProcess){
                                    try {
                                        timestamp = GeneralMethods.convertUtcToLocal(timestamp);
                                    } catch (Exception e1) {
                                        Log.d("DBViewmodel", e1.getMessage());
                                    }
                                }

                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
                                Date date = null;
                                try {
                                    date = formatter.parse(timestamp);
                                } catch (ParseException e1) {
                                    Log.d("DBViewmodel", e1.getMessage());
                                }

                                // circuitnumber must be stored as an Integer; a value of another
                                // type throws and the empty catch skips it, so that circuit has no
                                // part in the maximum below.
                                try {
                                    currentnumber = (Integer) props.get("circuitnumber");
                                    circuitnumbers.add(currentnumber);
                                } catch (Exception e1) {

                                }


                                // The display name is the caption followed by a space and the
                                // 1-based row position, for example the third row gets the caption
                                // plus 3. It follows query order, not the stored circuitnumber.
                                String circuit_name = fragmentActivity.getString(R.string.circuit_details) + " " + index;
                                deiCircuitDetails.setCircuit_static_name(circuit_name);
                                deiCircuitDetails.setUuid(circuit_uuid);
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
                                deiCircuitDetails.setLivelive(livelive);
                                deiCircuitDetails.setLiveearth(liveearth);
                                deiCircuitDetails.setDisconnectiontime(disconnectiontime);
                                deiCircuitDetails.setDisconnectiontimeat5(disconnectiontimeat5);
                                deiCircuitDetails.setCircuitzspermitted(circuitzspermitted);

                                deiCircuitDetails.setPolarity(polarity);
                                deiCircuitDetails.setTestbuttonoperation(testbuttonoperation);
                                long dateTimeinMilli = 0l;
                                if (date != null) {
                                    dateTimeinMilli = date.getTime();
                                }
                                deiCircuitDetails.setDateTime(dateTimeinMilli);

                                circuitList.addList(deiCircuitDetails);
                                index++;
                            }
                            // Linear scan for the largest stored circuit number, for example 2, 5
                            // and 3 give 5. When no number was collected, get(0) throws
                            // IndexOutOfBoundsException, the catch logs it and
                            // setMaxcircuit_number is not called for this list.
                            try{
                                Integer maximumint = circuitnumbers.get(0);
                                for (int i = 0; i < circuitnumbers.size(); i++) {
                                    if (circuitnumbers.get(i) > maximumint) {
                                        maximumint = circuitnumbers.get(i);
                                    }
                                }
                                circuitList.setMaxcircuit_number(maximumint);
                            }catch (Exception e2){
                                Log.d("DBViewmodel", e2.getMessage());

                            }

                            // hasRepairs is a local name; it is true when at least one circuit row
                            // was added.
                            try {
                                Boolean hasRepairs =
                                        (circuitList.getCount()) > 0;
                                circuitList.setHasCircuits(hasRepairs);
                            } catch (Exception e1) {
                                // Data check Failed
                                Log.d("Error","Error to set circuit list count flag",e1);
                            }

                        }catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        // Emitted after the try so a failure part way still delivers the circuits
                        // read before it.
                        e.onNext(circuitList);
                    }

                });
                // start comes after the listener is registered, and waitForRows blocks the
                // subscribing thread until the first result is in.
                circuitLiveQuery.start();
                circuitLiveQuery.waitForRows();

            }
        });

    }

    /**
     * Opens the circuit add or edit dialog under its own tag, circuitdialog, only when none is
     * showing; the arguments after the two uuids are passed as they stand.
     */
    public void addCircuitButtonClick() {
        try {
            if (fragmentActivity.getSupportFragmentManager().findFragmentByTag("circuitdialog") == null) {
                CertificateElectricalCircuitAddEditFragment dialogFrag = CertificateElectricalCircuitAddEditFragment.newInstance(job_uuid, certificate_uuid,"",null,0);
                dialogFrag.show(fragmentActivity.getSupportFragmentManager(), "circuitdialog");
            }
        } catch (Exception e) {
            Log.d("Error","Error to open db fragment",e);
        }
    }

    /**
     * Handles the distributor facility button and then resets the installation earth electrode
     * group to match. Each value is written both to certificateDEIDetails and to the bindable
     * property so the stored model and the screen agree.
     */
    public void distributorsfacilityButtonClick(View view) {
        try {
            // setyesnoButtonValues runs before the caption is read, so the value used below is the
            // text the button shows after that call.
            certificateGenericModel.setyesnoButtonValues((Button) view);
            // Read before the reset below because the reset overwrites the field; it tells the No
            // branch whether the electrode answer was Yes before this tap.
            String previouselectrode = getInstallationearthelectrode();
            // Every electrode field is first set to N/A in both places, so a caption that none of
            // the branches below match leaves all four at N/A.
            this.certificateDEIDetails.setInstallationearthelectrode(notavailable);
            this.certificateDEIDetails.setTypecomments(notavailable);
            this.certificateDEIDetails.setLocation(notavailable);
            this.certificateDEIDetails.setMethodofmeasurement(notavailable);

            setInstallationearthelectrode(notavailable);
            setTypecomments(notavailable);
            setLocation(notavailable);
            setMethodofmeasurement(notavailable);

            // Trimmed so stray whitespace on the button text does not stop it matching a caption.
            String buttonvalue = ((Button) view).getText().toString().trim();
            this.certificateDEIDetails.setDistributorsfacility(buttonvalue);
            setDistributorsfacility(buttonvalue);

            // An N/A answer sets the four electrode fields to No only when certificateDEIDetails
            // reports Yes through getInstallationelectrode, a separate getter from
            // getInstallationearthelectrode.
            if (buttonvalue.equals(notavailable) && this.certificateDEIDetails.getInstallationelectrode().equals(yes)) {
                this.certificateDEIDetails.setInstallationearthelectrode(no);
                this.certificateDEIDetails.setTypecomments(no);
                this.certificateDEIDetails.setLocation(no);
                this.certificateDEIDetails.setMethodofmeasurement(no);
                setInstallationearthelectrode(no);
                setTypecomments(no);
                setLocation(no);
                setMethodofmeasurement(no);
            } else if (buttonvalue.equals(yes)) {
                this.certificateDEIDetails.setInstallationearthelectrode(notavailable);
                this.certificateDEIDetails.setTypecomments(notavailable);
                this.certificateDEIDetails.setLocation(notavailable);
                this.certificateDEIDetails.setMethodofmeasurement(notavailable);
                setInstallationearthelectrode(notavailable);
                setTypecomments(notavailable);
                setLocation(notavailable);
                setMethodofmeasurement(notavailable);
            } else if (buttonvalue.equals(no)) {
                // Example: the electrode answer was Yes and this tap gives No, so all four become
                // N/A; if it was No or N/A they all become No. Putting the yes constant first
                // means a null previous value takes the else path.
                if (yes.equals(previouselectrode)) {
                    this.certificateDEIDetails.setInstallationearthelectrode(notavailable);
                    this.certificateDEIDetails.setTypecomments(notavailable);
                    this.certificateDEIDetails.setLocation(notavailable);
                    this.certificateDEIDetails.setMethodofmeasurement(notavailable);
                    setInstallationearthelectrode(notavailable);
                    setTypecomments(notavailable);
                    setLocation(notavailable);
                    setMethodofmeasurement(notavailable);

                } else {
                    this.certificateDEIDetails.setInstallationearthelectrode(no);
                    this.certificateDEIDetails.setTypecomments(no);
                    this.certificateDEIDetails.setLocation(no);
                    this.certificateDEIDetails.setMethodofmeasurement(no);
                    setInstallationearthelectrode(no);
                    setTypecomments(no);
                    setLocation(no);
                    setMethodofmeasurement(no);
                }
            }
        }catch (Exception e){
            Log.d("Error","Error on distributorsfacilityOnClick",e);
        }
    }

    /**
     * Handles the installation earth electrode button: stores the tapped caption, then adjusts the
     * distributor facility answer and, for Yes, the three electrode detail fields.
     */
    public void installationClickButton(View view) {
        try {
                certificateGenericModel.setyesnoButtonValues((Button) view);
                // Unlike the distributor handler, this caption is not trimmed before it is
                // compared.
                String buttonvalue = ((Button) view).getText().toString();
                this.certificateDEIDetails.setInstallationearthelectrode(buttonvalue);
                setInstallationearthelectrode(buttonvalue);
                // Yes marks the distributor facility N/A and sets type, location and measurement
                // method to No.
                if (buttonvalue.equals(yes)) {
                    this.certificateDEIDetails.setDistributorsfacility(notavailable);
                    setDistributorsfacility(notavailable);
                    this.certificateDEIDetails.setTypecomments(no);
                    this.certificateDEIDetails.setLocation(no);
                    this.certificateDEIDetails.setMethodofmeasurement(no);
                    setTypecomments(no);
                    setLocation(no);
                    setMethodofmeasurement(no);
                } else if (buttonvalue.equals(no)) {
                    // Because the electrode value was just set to the No caption, the inner test
                    // passes whenever that caption differs from N/A, so a distributor answer of
                    // Yes or N/A is turned into No.
                    if (this.certificateDEIDetails.getDistributorsfacility().equals(yes) || this.certificateDEIDetails.getDistributorsfacility().equals(notavailable)) {
                        if (!this.certificateDEIDetails.getInstallationearthelectrode().equals(notavailable)) {
                            this.certificateDEIDetails.setDistributorsfacility(no);
                            setDistributorsfacility(no);
                        }
                    }
                } else if (buttonvalue.equals(notavailable)) {
                    this.certificateDEIDetails.setDistributorsfacility(notavailable);
                    setDistributorsfacility(notavailable);
                }

        }catch (Exception e){
            Log.d("Error","Error on installationearthelectrodeOnClick",e);
        }
    }

    /**
     * TN-S, TN-C-S and TT form one group: Yes on one sets the other two to N/A, No sets them to
     * No, and any other caption leaves them untouched. Only the two siblings are written; this
     * button's own answer stays on the button, which the screen 2 save reads directly.
     */
    public void tnsButtonClick(View view) {
        try {
            certificateGenericModel.setButtonValues((Button) view);
            String buttonvalue = ((Button) view).getText().toString();
            if (buttonvalue.equals(yes)) {
                this.certificateDEIDetails.setTncs(notavailable);
                this.certificateDEIDetails.setTt(notavailable);
                setTncs(notavailable);
                setTt(notavailable);

            } else if (buttonvalue.equals(no)) {
                this.certificateDEIDetails.setTncs(no);
                this.certificateDEIDetails.setTt(no);
                setTncs(no);
                setTt(no);
            }
        }catch (Exception e){
            Log.d("Error","Error on TC-S button click",e);
        }
    }

    /**
     * Same group rule as tnsButtonClick, applied from the TN-C-S button to TN-S and TT.
     */
    public void tncsButtonClick(View view) {
        try {
            certificateGenericModel.setButtonValues((Button) view);
            String buttonvalue = ((Button) view).getText().toString();
            if (buttonvalue.equals(yes)) {
                this.certificateDEIDetails.setTns(notavailable);
                this.certificateDEIDetails.setTt(notavailable);
                setTns(notavailable);
                setTt(notavailable);

            } else if (buttonvalue.equals(no)) {
                this.certificateDEIDetails.setTns(no);
                this.certificateDEIDetails.setTt(no);
                setTns(no);
                setTt(no);
            }
        }catch (Exception e){
            Log.d("Error","Error on TC-C-S button click",e);
        }
    }

    /**
     * Same group rule applied from the TT button to TN-S and TN-C-S.
     */
    public void ttButtonClick(View view) {
        try {
            certificateGenericModel.setButtonValues((Button) view);
            String buttonvalue = ((Button) view).getText().toString();
            if (buttonvalue.equals(yes)) {
                this.certificateDEIDetails.setTns(notavailable);
                this.certificateDEIDetails.setTncs(notavailable);
                setTns(notavailable);
                setTncs(notavailable);

            } else if (buttonvalue.equals(no)) {
                this.certificateDEIDetails.setTns(no);
                this.certificateDEIDetails.setTncs(no);
                setTns(no);
                setTncs(no);
            }
        }catch (Exception e){
            Log.d("Error","Error on TT button click",e);
        }
    }

    /**
     * The four phase-and-wire buttons form one group: Yes on one sets the other three to N/A, No
     * sets them to No, and other captions change nothing. The tapped button's own value is read
     * back from the button at save time.
     */
    public void onephasetwowireButtonClick(View view) {
        try {
            certificateGenericModel.setButtonValues((Button) view);
            String buttonvalue = ((Button) view).getText().toString();
            if (buttonvalue.equals(yes)) {
                this.certificateDEIDetails.setOnephasethreewire(notavailable);
                this.certificateDEIDetails.setThreephasethreewire(notavailable);
                this.certificateDEIDetails.setThreephasefourwire(notavailable);
                setOnephasethreewire(notavailable);
                setThreephasethreewire(notavailable);
                setThreephasefourwire(notavailable);

            } else if (buttonvalue.equals(no)) {
                this.certificateDEIDetails.setOnephasethreewire(no);
                this.certificateDEIDetails.setThreephasethreewire(no);
                this.certificateDEIDetails.setThreephasefourwire(no);
                setOnephasethreewire(no);
                setThreephasethreewire(no);
                setThreephasefourwire(no);
            }
        }catch (Exception e){
            Log.d("Error","Error on onephasetwowireButtonClick",e);
        }
    }

    /**
     * Same group rule, from the one-phase three-wire button to the other three phase options.
     */
    public void onephasethreewireButtonClick(View view) {
        try {
            certificateGenericModel.setButtonValues((Button) view);
            String buttonvalue = ((Button) view).getText().toString();
            if (buttonvalue.equals(yes)) {
                this.certificateDEIDetails.setOnephasetwowire(notavailable);
                this.certificateDEIDetails.setThreephasethreewire(notavailable);
                this.certificateDEIDetails.setThreephasefourwire(notavailable);
                setOnephasetwowire(notavailable);
                setThreephasethreewire(notavailable);
                setThreephasefourwire(notavailable);

            } else if (buttonvalue.equals(no)) {
                this.certificateDEIDetails.setOnephasetwowire(no);
                this.certificateDEIDetails.setThreephasethreewire(no);
                this.certificateDEIDetails.setThreephasefourwire(no);
                setOnephasetwowire(no);
                setThreephasethreewire(no);
                setThreephasefourwire(no);
            }
        }catch (Exception e){
            Log.d("Error","Error on onephasethreewireButtonClick",e);
        }
    }

    /**
     * Same group rule, from the three-phase three-wire button.
     */
    public void threephasethreewireButtonClick(View view) {
        try {
            certificateGenericModel.setButtonValues((Button) view);
            String buttonvalue = ((Button) view).getText().toString();
            if (buttonvalue.equals(yes)) {
                this.certificateDEIDetails.setOnephasetwowire(notavailable);
                this.certificateDEIDetails.setOnephasethreewire(notavailable);
                this.certificateDEIDetails.setThreephasefourwire(notavailable);
                setOnephasetwowire(notavailable);
                setOnephasethreewire(notavailable);
                setThreephasefourwire(notavailable);
            } else if (buttonvalue.equals(no)) {
                this.certificateDEIDetails.setOnephasetwowire(no);
                this.certificateDEIDetails.setOnephasethreewire(no);
                this.certificateDEIDetails.setThreephasefourwire(no);
                setOnephasetwowire(no);
                setOnephasethreewire(no);
                setThreephasefourwire(no);
            }
        }catch (Exception e){
            Log.d("Error","Error on threephasethreewireButtonClick",e);
        }
    }

    /**
     * Same group rule, from the three-phase four-wire button.
     */
    public void threephasefourwireButtonClick(View view) {
        try {
            certificateGenericModel.setButtonValues((Button) view);
            String buttonvalue = ((Button) view).getText().toString();
            if (buttonvalue.equals(yes)) {
                this.certificateDEIDetails.setOnephasetwowire(notavailable);
                this.certificateDEIDetails.setOnephasethreewire(notavailable);
                this.certificateDEIDetails.setThreephasethreewire(notavailable);
                setOnephasetwowire(notavailable);
                setOnephasethreewire(notavailable);
                setThreephasethreewire(notavailable);
            } else if (buttonvalue.equals(no)) {
                this.certificateDEIDetails.setOnephasetwowire(no);
                this.certificateDEIDetails.setOnephasethreewire(no);
                this.certificateDEIDetails.setThreephasethreewire(no);
                setOnephasetwowire(no);
                setOnephasethreewire(no);
                setThreephasethreewire(no);
            }
        }catch (Exception e){
            Log.d("Error","Error on threephasefourwireButtonClick",e);
        }
    }

     /**
      * Opens the instrument list picker seeded with the tapped text. The text and view are taken
      * before the tag check, so the view is recorded even when a picker is already open.
      */
     public void instrumentsetClick(View view) {
         try {
             String buttonvalue = ((TextView) view).getText().toString().trim();
             setTextView((TextView) view);
             if (fragmentActivity.getSupportFragmentManager().findFragmentByTag("instrumentsetFragment") == null) {
                 // Passes the current text, the instrument type name and an empty third argument
                 // to the picker.
                 CertificateInstrumentListFragment dialogFrag = CertificateInstrumentListFragment.newInstance(buttonvalue, Types.CERTIFICATEINSTRUMENT.toString(),"");
                 dialogFrag.show(fragmentActivity.getSupportFragmentManager(), "instrumentsetFragment");
             }
         }catch (Exception e){
             Log.d("Error","Error to open appliance fragment",e);
         }
     }

    /**
     * Opens the generic list picker for the field with the given id. Unlike instrumentsetClick,
     * the view is stored only when a new dialog is actually opened.
     */
    public void defaultListScreenOnClick(Integer id, View view) {
        try {
            if (fragmentActivity.getSupportFragmentManager().findFragmentByTag("defaultOptionsFragment") == null) {
                String buttonvalue = ((TextView) view).getText().toString().trim();
                setTextView((TextView) view);
                // The id is forwarded unchanged together with DBModel.codeTwelve; which list the
                // fragment shows depends on that fragment.
                CertificateSystemListFragment dialogFrag = CertificateSystemListFragment.newInstance(buttonvalue, DBModel.codeTwelve, id);
                dialogFrag.show(fragmentActivity.getSupportFragmentManager(), "defaultOptionsFragment");
            }
        } catch (Exception e) {
            Log.d("Error","Error to open default list fragment",e);
        }
    }

    /**
     * Despite its name, it only stores the details object that the tap handlers and the screen 1
     * save use; nothing is copied into the bindable fields here.
     */
    public void setCertificateDEIViewModel(CertificateDEIDetails certificateDEIDetails) {
        this.certificateDEIDetails = certificateDEIDetails;
    }

    /**
     * Only updates the button through setButtonValues; the answer is read back from the button by
     * getSpecialButtonValue when screen 1 is saved.
     */
    public void newInstallationButtonClick(View view) {
        try {
            certificateGenericModel.setButtonValues((Button) view);
        } catch (Exception e) {
            Log.d("Error","Error to handle new installation button",e);
        }
    }

    /**
     * Same as newInstallationButtonClick, for the addition button.
     */
    public void additionInstallationButtonClick(View view) {
        try {
            certificateGenericModel.setButtonValues((Button) view);
        } catch (Exception e) {
            Log.d("Error","Error to handle additional installation button",e);
        }
    }

    /**
     * Same delegation, for the risk assessment button; its state is read from button129 on save.
     */
    public void riskassessmentButtonClick(View view) {
        try {
            certificateGenericModel.setButtonValues((Button) view);
        } catch (Exception e) {
            Log.d("Error","Error to handle additional installation button",e);
        }
    }

    /**
     * Same delegation, for the alteration button.
     */
    public void alterationInstallationButtonClick(View view) {
        try {
            certificateGenericModel.setButtonValues((Button) view);
        } catch (Exception e) {
            Log.d("Error","Error to handle alteration installation button",e);
        }
    }

    /**
     * Stamps the designer sign date with the current time, formatted by Joda in the default time
     * zone and locale as EEE dd MMM yyyy. It goes through the setter so the bound view refreshes;
     * the screen 1 save converts this form to yyyy-MM-dd.
     */
    public void setDesignDate() {
        try {
            long unixTime = GregorianCalendar.getInstance().getTimeInMillis();
            DateTime dd = new DateTime(unixTime);
            String dateObtain = dd.toString("EEE dd MMM yyyy");
            this.setDesigned_signdate(dateObtain);
        } catch (Exception e) {
            Log.d("Error","Error to open circuit fragment",e);
        }
    }

    /**
     * Clears the pad before resetting the flag; the screen 1 save passes the flag to
     * saveDesignerSignature together with a bitmap of the pad.
     */
    public void clearDesignSign() {
        try {
            this.binding.signaturePad.clear();
            certificateDEIDetails.setDesignsigned(false);
        } catch (Exception e) {
            Log.d("Error","Error to clear designer signature",e);
        }
    }

    /**
     * Cycles a button through N/A, No, Yes, C1, C2, C3, FI, LIM, NV and back to N/A. The tests run
     * in order, so if two captions ever had the same text the earlier branch would win.
     */
    public void specialClickButton(View view) {
        try {
            Button clickedButton = (Button) view;
            String buttonvalue = clickedButton.getText().toString();

            // For example N/A moves to No, No moves to Yes, and Yes moves to C1; each comparison
            // uses the current caption before it is replaced.
            if (buttonvalue.equals(notavailable)) {
                clickedButton.setText(no);
            } else if (buttonvalue.equals(yes)) {
                clickedButton.setText(c1);
            } else if (buttonvalue.equals(c1)) {
                clickedButton.setText(c2);
            } else if (buttonvalue.equals(c2)) {
                clickedButton.setText(c3);
            } else if (buttonvalue.equals(c3)) {
                clickedButton.setText(fi);
            } else if (buttonvalue.equals(fi)) {
                clickedButton.setText(lim);
            } else if (buttonvalue.equals(no)) {
                clickedButton.setText(yes);
            } else if (buttonvalue.equals(lim)) {
                clickedButton.setText(nv);
            } else {
                clickedButton.setText(notavailable);
            }
        } catch (Exception e) {
            Log.d("Error","Error on confirmationsupplyOnClick",e);
        }
    }

    /**
     * Delegates the yes, no and LIM cycle to the shared helper; only that helper changes the
     * button.
     */
    public void genericButtonClick(View view) {
        try {
            certificateGenericModel.setButtonYesNoLIMOption((Button) view);
        } catch (Exception e) {
            Log.d("Error","Error on confirmationsupplyOnClick",e);
        }
    }

    /**
     * Builds the property map for the page currently shown in the ViewFlipper, so other pages'
     * values are not collected in this call. Each branch reads that page's widgets into fields,
     * copies them into the page's key object and converts it with getMapProperties.
     */
    public Map<String, Object> generateCertificateKeys() {

        // The result stays this empty map when the displayed page has no branch (0, 9 or above 10)
        // or when building the key map fails.
        Map<String, Object> keysmap = new HashMap<String, Object>();
        // A new ElectricalCertificateMaps per call; each branch asks it for the key object of its
        // page number.
        ElectricalCertificateMaps electricalCertificateMaps = new ElectricalCertificateMaps();

        if (binding.viewFlipper.getDisplayedChild() == 1) {
            try {

                // Failures while reading screen 1 are logged, and fields not yet read keep any
                // values from an earlier save, or null and 0.
                try {
                    //Parameters for getting values for Screen 1
                    this.newinstallation = certificateGenericModel.getSpecialButtonValue(binding.button95);
                    this.additioninstallation = certificateGenericModel.getSpecialButtonValue(binding.button4);
                    this.alterationinstallation = certificateGenericModel.getSpecialButtonValue(binding.button12);
                    this.riskassessmentattached = certificateGenericModel.getSpecialButtonValue(binding.button129);
                    this.extentinstallationwork = binding.textView62.getText().toString().trim();
                    this.detailsofdepartures = binding.textView45.getText().toString().trim();
                    this.detailsofpermittedexception = binding.textView46.getText().toString().trim();
                    this.existing_comments = binding.textView21.getText().toString().trim();
                    this.installation_further_inspected = binding.editText74.getText().toString().trim();
                    this.schedule_additional_records = binding.editText131.getText().toString().trim();
                    this.design_name = binding.editText42.getText().toString().trim();
                    this.position = binding.editText109.getText().toString().trim();
                    // Assigned directly, bypassing the setter, so no notification fires;
                    // afterwards the field holds the yyyy-MM-dd form and getDesigned_signdate
                    // returns that.
                    this.designed_signdate = GeneralMethods.reformatDate(getDesigned_signdate(), "EEE dd MMM yyyy", "yyyy-MM-dd");
                } catch (Exception e) {
                    Log.d("Error","Error to get DEI screen 1 values",e);
                }
                try {
                    // The key object is stored under key_object and must be the class for page 1,
                    // otherwise the cast throws and the empty map is returned.
                    Map<String, Object> keysobject = electricalCertificateMaps.getDomesticElectricalInstallationKeysMap(1);
                    ElectricalCertificateMaps.CertificateDomesticElectricalInstallation1Keys certificateDomesticElectricalInstallation1Keys = (ElectricalCertificateMaps.CertificateDomesticElectricalInstallation1Keys) keysobject.get("key_object");
                    certificateDomesticElectricalInstallation1Keys.setNewinstallation(this.newinstallation);
                    certificateDomesticElectricalInstallation1Keys.setAdditioninstallation(this.additioninstallation);
                    certificateDomesticElectricalInstallation1Keys.setAlterationinstallation(this.alterationinstallation);
                    certificateDomesticElectricalInstallation1Keys.setExtentinstallationwork(this.extentinstallationwork);
                    certificateDomesticElectricalInstallation1Keys.setRiskassessmentattached(this.riskassessmentattached);
                    certificateDomesticElectricalInstallation1Keys.setDetailsofdepartures(this.detailsofdepartures);
                    certificateDomesticElectricalInstallation1Keys.setDetailsofpermittedexception(this.detailsofpermittedexception);
                    certificateDomesticElectricalInstallation1Keys.setExistingcomments(this.existing_comments);
                    certificateDomesticElectricalInstallation1Keys.setInstallationfurtherinspected(this.installation_further_inspected);
                    certificateDomesticElectricalInstallation1Keys.setScheduleadditionalrecords(this.schedule_additional_records);
                    certificateDomesticElectricalInstallation1Keys.setDesignname(this.design_name);
                    certificateDomesticElectricalInstallation1Keys.setPosition(this.position);
                    certificateDomesticElectricalInstallation1Keys.setDesignedsigndate(this.designed_signdate);
                    keysmap = certificateGenericModel.getMapProperties(certificateDomesticElectricalInstallation1Keys);
                }catch (Exception e){
                    Log.d("Error","Error to generate map for DEI screen 1",e);
                }

                try {
                    // Saved as a side effect of building the page 1 map, in its own try, so a
                    // signature failure does not discard the map already built.
                    GeneralMethods.saveDesignerSignature(fragmentActivity,certificate_uuid,this.certificateDEIDetails.getDesignsigned(),GeneralMethods.signatureToBitmap(this.binding.signaturePad));
                }catch (Exception e){
                    Log.d("Error","Error to insert design signature",e);
                }

            }catch (Exception e){
                Log.d("Error","Error to insert DEI screen 1",e);
            }
        }else if (binding.viewFlipper.getDisplayedChild() == 2) {
            try {
                try {
                    // Screen 2 mixes numeric button states with raw text; unlike screens 1 and 3,
                    // this text is not trimmed.
                    this.distributorsfacilityvalue = certificateGenericModel.getSpecialButtonValue(binding.button51);
                    this.installationearthelectrodevalue = certificateGenericModel.getSpecialButtonValue(binding.button72);
                    this.tnsvalue = certificateGenericModel.getSpecialButtonValue(binding.button154);
                    this.tncsvalue = certificateGenericModel.getSpecialButtonValue(binding.button153);
                    this.ttvalue = certificateGenericModel.getSpecialButtonValue(binding.button156);
                    this.onephasetwowirevalue = certificateGenericModel.getSpecialButtonValue(binding.button103);
                    this.onephasethreewirevalue = certificateGenericModel.getSpecialButtonValue(binding.button102);
                    this.threephasethreewirevalue = certificateGenericModel.getSpecialButtonValue(binding.button152);
                    this.threephasefourwirevalue = certificateGenericModel.getSpecialButtonValue(binding.button151);
                    this.confirmationsupplypolarity = certificateGenericModel.getSpecialButtonValue(binding.button33);
                    this.typebsvalue = binding.textView158.getText().toString();
                    this.ratedcurrentvalue = binding.textView120.getText().toString();
                    // typecomments, location and methodofmeasurement are overwritten directly from
                    // their text views, bypassing the setters that the tap handlers use.
                    this.typecomments = binding.textView159.getText().toString();
                    this.location = binding.textView83.getText().toString();
                    this.othervalue = binding.editText106.getText().toString();
                    this.nominalvoltageu = binding.editText97.getText().toString();
                    this.nominalvoltageuo = binding.editText98.getText().toString();
                    this.nominalfrequency = binding.editText96.getText().toString();
                    this.externalloopimpedance = binding.editText64.getText().toString();
                    this.prospectivefault = binding.editText112.getText().toString();
                    this.shortcircuitcapacity = binding.editText137.getText().toString();
                    this.resistance = binding.editText127.getText().toString();
                    this.methodofmeasurement = binding.textView92.getText().toString();
                }catch (Exception e){
                    Log.d("Error","Error to get DEI screen 2 values");
                }
                try {
                    // Same key-object lookup, cast to the page 2 class.
                    Map<String, Object> keysobject = electricalCertificateMaps.getDomesticElectricalInstallationKeysMap(2);
                    ElectricalCertificateMaps.CertificateDomesticElectricalInstallation2Keys certificateDomesticElectricalInstallation2Keys = (ElectricalCertificateMaps.CertificateDomesticElectricalInstallation2Keys) keysobject.get("key_object");
                    certificateDomesticElectricalInstallation2Keys.setDistributorsfacility(this.distributorsfacilityvalue);
                    certificateDomesticElectricalInstallation2Keys.setInstallationearthelectrode(this.installationearthelectrodevalue);
                    certificateDomesticElectricalInstallation2Keys.setTns(this.tnsvalue);
                    certificateDomesticElectricalInstallation2Keys.setTncs(this.tncsvalue);
                    certificateDomesticElectricalInstallation2Keys.setTt(this.ttvalue);
                    certificateDomesticElectricalInstallation2Keys.setOnephasetwowire(this.onephasetwowirevalue);
                    certificateDomesticElectricalInstallation2Keys.setOnephasethreewire(this.onephasethreewirevalue);
                    certificateDomesticElectricalInstallation2Keys.setThreephasethreewire(this.threephasethreewirevalue);
                    certificateDomesticElectricalInstallation2Keys.setThreephasefourwire(this.threephasefourwirevalue);
                    certificateDomesticElectricalInstallation2Keys.setConfirmationsupplypolarity(this.confirmationsupplypolarity);
                    certificateDomesticElectricalInstallation2Keys.setTypebsvalue(this.typebsvalue);
                    certificateDomesticElectricalInstallation2Keys.setRatedcurrentvalue(this.ratedcurrentvalue);
                    certificateDomesticElectricalInstallation2Keys.setTypecomments(this.typecomments);
                    certificateDomesticElectricalInstallation2Keys.setLocation(this.location);
                    certificateDomesticElectricalInstallation2Keys.setOthervalue(this.othervalue);
                    certificateDomesticElectricalInstallation2Keys.setNominalvoltageu(this.nominalvoltageu);
                    certificateDomesticElectricalInstallation2Keys.setNominalvoltageuo(this.nominalvoltageuo);
                    certificateDomesticElectricalInstallation2Keys.setNominalfrequency(this.nominalfrequency);
                    certificateDomesticElectricalInstallation2Keys.setExternalloopimpedance(this.externalloopimpedance);
                    certificateDomesticElectricalInstallation2Keys.setProspectivefault(this.prospectivefault);
                    certificateDomesticElectricalInstallation2Keys.setShortcircuitcapacity(this.shortcircuitcapacity);
                    certificateDomesticElectricalInstallation2Keys.setResistance(this.resistance);
                    certificateDomesticElectricalInstallation2Keys.setMethodofmeasurement(this.methodofmeasurement);
                    keysmap = certificateGenericModel.getMapProperties(certificateDomesticElectricalInstallation2Keys);
                }catch (Exception e){
                    Log.d("Error","Error to generate map for DEI screen 2",e);
                }
            }catch (Exception e){
                Log.d("Error","Error to insert DEI screen 2",e);
            }

        }else if (binding.viewFlipper.getDisplayedChild() == 3) {
            try {
                try {
                    // Screen 3 text is trimmed and then stored alongside the numeric bonding
                    // results read from the buttons below.
                    this.measuredze = binding.editText91.getText().toString().trim();
                    this.protectivemeasuresshock = binding.textView115.getText().toString().trim();
                    this.maximumdemandloadvalue = binding.editText88.getText().toString().trim();
                    this.maximumdemandunitsvalue = binding.textView89.getText().toString().trim();
                    this.typebavalue = binding.textView157.getText().toString().trim();
                    this.numberpoles = binding.editText100.getText().toString().trim();
                    this.currentratingvalue = binding.editText37.getText().toString().trim();
                    this.fuseratingsettingvalue = binding.editText69.getText().toString().trim();
                    this.voltageratingvalue = binding.editText164.getText().toString().trim();
                    this.supplyconductorsmaterial = binding.textView149.getText().toString().trim();
                    this.supplyconductorcsa = binding.editText148.getText().toString().trim();
                    this.ratedresidualoperating = binding.editText121.getText().toString().trim();
                    this.ratedtimedelay = binding.editText122.getText().toString().trim();
                    this.measuredoperatingtime = binding.editText90.getText().toString().trim();
                    this.conductormaterial = binding.textView29.getText().toString().trim();
                    this.conductorcsa = binding.editText28.getText().toString().trim();
                    this.otherservices = binding.editText105.getText().toString().trim();
                    this.mainconductormaterial = binding.textView86.getText().toString().trim();
                    this.mainconductorcsa = binding.editText85.getText().toString().trim();
                    this.connectionverified = certificateGenericModel.getSpecialButtonValue(binding.button34);
                    this.mainconnectionverified = certificateGenericModel.getSpecialButtonValue(binding.button87);
                    this.waterinstallationpipe = certificateGenericModel.getSpecialButtonValue(binding.button167);
                    this.gasinstallationpipes = certificateGenericModel.getSpecialButtonValue(binding.button70);
                    this.oilinstallationpipes = certificateGenericModel.getSpecialButtonValue(binding.button101);
                    this.lightningprotection = certificateGenericModel.getSpecialButtonValue(binding.button82);
                    this.structuralsteel = certificateGenericModel.getSpecialButtonValue(binding.button144);
                }catch (Exception e){
                    Log.d("Error","Error to generate map for DEI screen 3",e);
                }

                try {

                    // The key object for page 3; the order of the setters below has no effect on
                    // the resulting map.
                    Map<String, Object> keysobject = electricalCertificateMaps.getDomesticElectricalInstallationKeysMap(3);
                    ElectricalCertificateMaps.CertificateDomesticElectricalInstallation3Keys certificateDomesticElectricalInstallation3Keys = (ElectricalCertificateMaps.CertificateDomesticElectricalInstallation3Keys) keysobject.get("key_object");
                    certificateDomesticElectricalInstallation3Keys.setMeasuredze(this.measuredze);
                    certificateDomesticElectricalInstallation3Keys.setProtectivemeasuresshock(this.protectivemeasuresshock);
                    certificateDomesticElectricalInstallation3Keys.setMaximumdemandloadvalue(this.maximumdemandloadvalue);
                    certificateDomesticElectricalInstallation3Keys.setMaximumdemandunits(this.maximumdemandunitsvalue);
                    certificateDomesticElectricalInstallation3Keys.setTypebavalue(this.typebavalue);
                    certificateDomesticElectricalInstallation3Keys.setNumberpoles(this.numberpoles);
                    certificateDomesticElectricalInstallation3Keys.setCurrentratingvalue(this.currentratingvalue);
                    certificateDomesticElectricalInstallation3Keys.setFuseratingsettingvalue(this.fuseratingsettingvalue);
                    certificateDomesticElectricalInstallation3Keys.setVoltageratingvalue(this.voltageratingvalue);
                    certificateDomesticElectricalInstallation3Keys.setSupplyconductorsmaterial(this.supplyconductorsmaterial);
                    certificateDomesticElectricalInstallation3Keys.setSupplyconductorcsa(this.supplyconductorcsa);
                    certificateDomesticElectricalInstallation3Keys.setRatedresidualoperating(this.ratedresidualoperating);
                    certificateDomesticElectricalInstallation3Keys.setRatedtimedelay(this.ratedtimedelay);
                    certificateDomesticElectricalInstallation3Keys.setMeasuredoperatingtime(this.measuredoperatingtime);
                    certificateDomesticElectricalInstallation3Keys.setConductormaterial(this.conductormaterial);
                    certificateDomesticElectricalInstallation3Keys.setConductorcsa(this.conductorcsa);
                    certificateDomesticElectricalInstallation3Keys.setOtherservices(this.otherservices);
                    certificateDomesticElectricalInstallation3Keys.setConnectionverified(this.connectionverified);
                    certificateDomesticElectricalInstallation3Keys.setWaterinstallationpipe(this.waterinstallationpipe);
                    certificateDomesticElectricalInstallation3Keys.setGasinstallationpipes(this.gasinstallationpipes);
                    certificateDomesticElectricalInstallation3Keys.setOilinstallationpipes(this.oilinstallationpipes);
                    certificateDomesticElectricalInstallation3Keys.setLightningprotection(this.lightningprotection);
                    certificateDomesticElectricalInstallation3Keys.setStructuralsteel(this.structuralsteel);
                    certificateDomesticElectricalInstallation3Keys.setMainconnectionverified(this.mainconnectionverified);
                    certificateDomesticElectricalInstallation3Keys.setMainconductormaterial(this.mainconductormaterial);
                    certificateDomesticElectricalInstallation3Keys.setMainconductorcsa(this.mainconductorcsa);

                    keysmap = certificateGenericModel.getMapProperties(certificateDomesticElectricalInstallation3Keys);
                }catch (Exception e){
                    Log.d("Error","Error to generate map for DEI screen 3",e);
                }
            }catch (Exception e){
                Log.d("Error","Error to insert DEI screen 3",e);
            }
        }else if (binding.viewFlipper.getDisplayedChild() == 4) {

            // No outer try on pages 4 to 8: a read failure is logged and the map is still built,
            // using whatever the unread fields already held.
            try {
                this.conditionservicecable = certificateGenericModel.getSpecialButtonValue(binding.button26);
                this.conditionserviceahead = certificateGenericModel.getSpecialButtonValue(binding.button25);
                this.conditiondistributorearthing = certificateGenericModel.getSpecialButtonValue(binding.button22);
                this.conditiontails = certificateGenericModel.getSpecialButtonValue(binding.button27);
                this.conditionmetering = certificateGenericModel.getSpecialButtonValue(binding.button24);
                this.conditionisolater = certificateGenericModel.getSpecialButtonValue(binding.button23);
                this.adequateswitchedsupply = certificateGenericModel.getSpecialButtonValue(binding.button11);
                this.adequateparallelsupply = certificateGenericModel.getSpecialButtonValue(binding.button10);
                this.installationelectrode = certificateGenericModel.getSpecialButtonValue(binding.button73);
                this.earthingconductorconnection = certificateGenericModel.getSpecialButtonValue(binding.button56);
                this.protectivebondingconductor = certificateGenericModel.getSpecialButtonValue(binding.button114);
                this.safetyelectricalearthing = certificateGenericModel.getSpecialButtonValue(binding.button130);
                this.providedfaultprotection = certificateGenericModel.getSpecialButtonValue(binding.button116);
                this.insulationliveparts = certificateGenericModel.getSpecialButtonValue(binding.button78);
                this.barriersiprating = certificateGenericModel.getSpecialButtonValue(binding.button14);
                this.rcdnotexceeding = certificateGenericModel.getSpecialButtonValue(binding.button123);
                this.supplementarybonding = certificateGenericModel.getSpecialButtonValue(binding.button146);
            }catch (Exception e){
                Log.d("Error","Error to get DEI screen 4 values",e);
            }
            try {
                // The page 4 key object; each setter copies one button result read just above.
                Map<String, Object> keysobject = electricalCertificateMaps.getDomesticElectricalInstallationKeysMap(4);
                ElectricalCertificateMaps.CertificateDomesticElectricalInstallation4Keys certificateDomesticElectricalInstallation4Keys = (ElectricalCertificateMaps.CertificateDomesticElectricalInstallation4Keys) keysobject.get("key_object");
                //Keys for screen 4
                certificateDomesticElectricalInstallation4Keys.setConditionservicecable(this.conditionservicecable);
                certificateDomesticElectricalInstallation4Keys.setConditionserviceahead(this.conditionserviceahead);
                certificateDomesticElectricalInstallation4Keys.setConditiondistributorearthing(this.conditiondistributorearthing);
                certificateDomesticElectricalInstallation4Keys.setConditiontails(this.conditiontails);
                certificateDomesticElectricalInstallation4Keys.setConditionmetering(this.conditionmetering);
                certificateDomesticElectricalInstallation4Keys.setConditionisolater(this.conditionisolater);
                certificateDomesticElectricalInstallation4Keys.setAdequateswitchedsupply(this.adequateswitchedsupply);
                certificateDomesticElectricalInstallation4Keys.setAdequateparallelsupply(this.adequateparallelsupply);
                certificateDomesticElectricalInstallation4Keys.setInstallationelectrode(this.installationelectrode);
                certificateDomesticElectricalInstallation4Keys.setEarthingconductorconnection(this.earthingconductorconnection);
                certificateDomesticElectricalInstallation4Keys.setProtectivebondingconductor(this.protectivebondingconductor);
                certificateDomesticElectricalInstallation4Keys.setSafetyelectricalearthing(this.safetyelectricalearthing);
                certificateDomesticElectricalInstallation4Keys.setProvidedfaultprotection(this.providedfaultprotection);
                certificateDomesticElectricalInstallation4Keys.setInsulationliveparts(this.insulationliveparts);
                certificateDomesticElectricalInstallation4Keys.setBarriersiprating(this.barriersiprating);
                certificateDomesticElectricalInstallation4Keys.setRcdnotexceeding(this.rcdnotexceeding);
                certificateDomesticElectricalInstallation4Keys.setSupplementarybonding(this.supplementarybonding);
                keysmap = certificateGenericModel.getMapProperties(certificateDomesticElectricalInstallation4Keys);
            }catch (Exception e){
                Log.d("Error","Error to generate map for DEI screen 4",e);
            }

        }else if (binding.viewFlipper.getDisplayedChild() == 5) {

            // Page 5 reads eighteen button results, each through getSpecialButtonValue.
            try {
                this.selvsystemsource = certificateGenericModel.getSpecialButtonValue(binding.button135);
                this.pelvsystemsource = certificateGenericModel.getSpecialButtonValue(binding.button107);
                this.doublereinforcedinsulation = certificateGenericModel.getSpecialButtonValue(binding.button52);
                this.electricalseparation = certificateGenericModel.getSpecialButtonValue(binding.button57);
                this.adeqaucyaccessworking = certificateGenericModel.getSpecialButtonValue(binding.button6);
                this.presencelinkedmain = certificateGenericModel.getSpecialButtonValue(binding.button111);
                this.isolatorscircuits = certificateGenericModel.getSpecialButtonValue(binding.button81);
                this.suitabilityenclosure = certificateGenericModel.getSpecialButtonValue(binding.button145);
                this.protectionagainstmechanical = certificateGenericModel.getSpecialButtonValue(binding.button113);
                this.confirmationconductorconnections = certificateGenericModel.getSpecialButtonValue(binding.button32);
                this.avoidanceheatingaffects = certificateGenericModel.getSpecialButtonValue(binding.button13);
                this.selectioncorrecttype = certificateGenericModel.getSpecialButtonValue(binding.button134);
                this.provisioncircuitcharts = certificateGenericModel.getSpecialButtonValue(binding.button117);
                this.warningnoticemethod = certificateGenericModel.getSpecialButtonValue(binding.button165);
                this.periodicinspectiontesting = certificateGenericModel.getSpecialButtonValue(binding.button108);
                this.rcdquarterlytestnotice = certificateGenericModel.getSpecialButtonValue(binding.button125);
                this.warningnoticenonstandard = certificateGenericModel.getSpecialButtonValue(binding.button166);
                this.presencelabelsindicate = certificateGenericModel.getSpecialButtonValue(binding.button110);
            }catch (Exception e){
                Log.d("Error","Error to get DEI screen 5 values",e);
            }
            try {
                // The page 5 key object receives the same eighteen values in the same order.
                Map<String, Object> keysobject = electricalCertificateMaps.getDomesticElectricalInstallationKeysMap(5);
                ElectricalCertificateMaps.CertificateDomesticElectricalInstallation5Keys certificateDomesticElectricalInstallation5Keys = (ElectricalCertificateMaps.CertificateDomesticElectricalInstallation5Keys) keysobject.get("key_object");
                certificateDomesticElectricalInstallation5Keys.setSelvsystemsource(this.selvsystemsource);
                certificateDomesticElectricalInstallation5Keys.setPelvsystemsource(this.pelvsystemsource);
                certificateDomesticElectricalInstallation5Keys.setDoublereinforcedinsulation(this.doublereinforcedinsulation);
                certificateDomesticElectricalInstallation5Keys.setElectricalseparation(this.electricalseparation);
                certificateDomesticElectricalInstallation5Keys.setAdeqaucyaccessworking(this.adeqaucyaccessworking);
                certificateDomesticElectricalInstallation5Keys.setPresencelinkedmain(this.presencelinkedmain);
                certificateDomesticElectricalInstallation5Keys.setIsolatorscircuits(this.isolatorscircuits);
                certificateDomesticElectricalInstallation5Keys.setSuitabilityenclosure(this.suitabilityenclosure);
                certificateDomesticElectricalInstallation5Keys.setProtectionagainstmechanical(this.protectionagainstmechanical);
                certificateDomesticElectricalInstallation5Keys.setConfirmationconductorconnections(this.confirmationconductorconnections);
                certificateDomesticElectricalInstallation5Keys.setAvoidanceheatingaffects(this.avoidanceheatingaffects);
                certificateDomesticElectricalInstallation5Keys.setSelectioncorrecttype(this.selectioncorrecttype);
                certificateDomesticElectricalInstallation5Keys.setProvisioncircuitcharts(this.provisioncircuitcharts);
                certificateDomesticElectricalInstallation5Keys.setWarningnoticemethod(this.warningnoticemethod);
                certificateDomesticElectricalInstallation5Keys.setPeriodicinspectiontesting(this.periodicinspectiontesting);
                certificateDomesticElectricalInstallation5Keys.setRcdquarterlytestnotice(this.rcdquarterlytestnotice);
                certificateDomesticElectricalInstallation5Keys.setWarningnoticenonstandard(this.warningnoticenonstandard);
                certificateDomesticElectricalInstallation5Keys.setPresencelabelsindicate(this.presencelabelsindicate);
                keysmap = certificateGenericModel.getMapProperties(certificateDomesticElectricalInstallation5Keys);
            }catch (Exception e){
                Log.d("Error","Error to generate map for DEI screen 5",e);
            }

        }else if (binding.viewFlipper.getDisplayedChild() == 6) {
            // Page 6 reads the wiring and switching results, all numeric button values.
            try {
                this.adequacyconductorcurrent = certificateGenericModel.getSpecialButtonValue(binding.button7);
                this.cableinstallationmethods = certificateGenericModel.getSpecialButtonValue(binding.button17);
                this.segregationcircuits = certificateGenericModel.getSpecialButtonValue(binding.button133);
                this.cablescorrectlyerected = certificateGenericModel.getSpecialButtonValue(binding.button20);
                this.provisionfirebarriers = certificateGenericModel.getSpecialButtonValue(binding.button118);
                this.nonsheathedcablesenclosed = certificateGenericModel.getSpecialButtonValue(binding.button99);
                this.cablesconcealedunderfloors = certificateGenericModel.getSpecialButtonValue(binding.button16);
                this.conductorsidentifiedbycolour = certificateGenericModel.getSpecialButtonValue(binding.button31);
                this.adequacycorrecttermination = certificateGenericModel.getSpecialButtonValue(binding.button8);
                this.conductorscorrectlyconnected = certificateGenericModel.getSpecialButtonValue(binding.button30);
                this.insulationconductorvisibleoutside = certificateGenericModel.getSpecialButtonValue(binding.button77);
                this.singlepoledevicesswitching = certificateGenericModel.getSpecialButtonValue(binding.button138);
                this.accessoriesnotdamagedsecurelyfixed = certificateGenericModel.getSpecialButtonValue(binding.button2);
                this.socketoutletsrated = certificateGenericModel.getSpecialButtonValue(binding.button139);
                this.mobileequipmentcurrentrating = certificateGenericModel.getSpecialButtonValue(binding.button93);
                this.cablesconcealedwalls = certificateGenericModel.getSpecialButtonValue(binding.button18);
                this.cablesconcealedwallsmetal = certificateGenericModel.getSpecialButtonValue(binding.button19);
                this.switchingoffmechanicalmaintenance = certificateGenericModel.getSpecialButtonValue(binding.button150);
                this.emergencyswitches = certificateGenericModel.getSpecialButtonValue(binding.button58);
                this.functionalswitchescontrolparts = certificateGenericModel.getSpecialButtonValue(binding.button67);
                this.firefighterswitches = certificateGenericModel.getSpecialButtonValue(binding.button66);
            }catch (Exception e){
                Log.d("Error","Error to get DEI screen 6 values",e);
            }
            try {
                // The page 6 key object receives one setter per value read above.
                Map<String, Object> keysobject = electricalCertificateMaps.getDomesticElectricalInstallationKeysMap(6);
                ElectricalCertificateMaps.CertificateDomesticElectricalInstallation6Keys certificateDomesticElectricalInstallation6Keys = (ElectricalCertificateMaps.CertificateDomesticElectricalInstallation6Keys) keysobject.get("key_object");
                certificateDomesticElectricalInstallation6Keys.setAdequacyconductorcurrent(this.adequacyconductorcurrent);
                certificateDomesticElectricalInstallation6Keys.setCableinstallationmethods(this.cableinstallationmethods);
                certificateDomesticElectricalInstallation6Keys.setSegregationcircuits(this.segregationcircuits);
                certificateDomesticElectricalInstallation6Keys.setCablescorrectlyerected(this.cablescorrectlyerected);
                certificateDomesticElectricalInstallation6Keys.setProvisionfirebarriers(this.provisionfirebarriers);
                certificateDomesticElectricalInstallation6Keys.setNonsheathedcablesenclosed(this.nonsheathedcablesenclosed);
                certificateDomesticElectricalInstallation6Keys.setCablesconcealedunderfloors(this.cablesconcealedunderfloors);
                certificateDomesticElectricalInstallation6Keys.setConductorsidentifiedbycolour(this.conductorsidentifiedbycolour);
                certificateDomesticElectricalInstallation6Keys.setAdequacycorrecttermination(this.adequacycorrecttermination);
                certificateDomesticElectricalInstallation6Keys.setConductorscorrectlyconnected(this.conductorscorrectlyconnected);
                certificateDomesticElectricalInstallation6Keys.setInsulationconductorvisibleoutside(this.insulationconductorvisibleoutside);
                certificateDomesticElectricalInstallation6Keys.setSinglepoledevicesswitching(this.singlepoledevicesswitching);
                certificateDomesticElectricalInstallation6Keys.setAccessoriesnotdamagedsecurelyfixed(this.accessoriesnotdamagedsecurelyfixed);
                certificateDomesticElectricalInstallation6Keys.setSocketoutletsrated(this.socketoutletsrated);
                certificateDomesticElectricalInstallation6Keys.setMobileequipmentcurrentrating(this.mobileequipmentcurrentrating);
                certificateDomesticElectricalInstallation6Keys.setCablesconcealedwalls(this.cablesconcealedwalls);
                certificateDomesticElectricalInstallation6Keys.setCablesconcealedwallsmetal(this.cablesconcealedwallsmetal);
                certificateDomesticElectricalInstallation6Keys.setSwitchingoffmechanicalmaintenance(this.switchingoffmechanicalmaintenance);
                certificateDomesticElectricalInstallation6Keys.setEmergencyswitches(this.emergencyswitches);
                certificateDomesticElectricalInstallation6Keys.setFunctionalswitchescontrolparts(this.functionalswitchescontrolparts);
                certificateDomesticElectricalInstallation6Keys.setFirefighterswitches(this.firefighterswitches);
                keysmap = certificateGenericModel.getMapProperties(certificateDomesticElectricalInstallation6Keys);
            }catch (Exception e) {
                Log.d("Error","Error to generate map for DEI screen 6",e);
            }
        }else if (binding.viewFlipper.getDisplayedChild() == 7) {
            // Page 7 reads twelve numeric results, then the two special installation names and
            // their outcomes.
            try {
                this.equipmentnotdamagedsecurelyfixed = certificateGenericModel.getSpecialButtonValue(binding.button61);
                this.provisionoverloadundervoltageprotection = certificateGenericModel.getSpecialButtonValue(binding.button119);
                this.installedminimisebuildup = certificateGenericModel.getSpecialButtonValue(binding.button75);
                this.adequacyworkingspace = certificateGenericModel.getSpecialButtonValue(binding.button9);
                this.rcdprotectionlvcircuits = certificateGenericModel.getSpecialButtonValue(binding.button124);
                this.usedprotectivemeasure = certificateGenericModel.getSpecialButtonValue(binding.button160);
                this.shaversocketscomplybsen = certificateGenericModel.getSpecialButtonValue(binding.button136);
                this.supplementarybondingconductors = certificateGenericModel.getSpecialButtonValue(binding.button147);
                this.lowvoltagesocketoutlets = certificateGenericModel.getSpecialButtonValue(binding.button84);
                this.equipmentexternalinfluences = certificateGenericModel.getSpecialButtonValue(binding.button60);
                this.accessoriescontrolgear = certificateGenericModel.getSpecialButtonValue(binding.button1);
                this.currentusingequipmentposition = certificateGenericModel.getSpecialButtonValue(binding.button38);
                this.specialinstallation1 = binding.editText140.getText().toString().trim();
                this.specialinstallation2 = binding.editText142.getText().toString().trim();
                this.specialinstallation1outcome = certificateGenericModel.getSpecialButtonValue(binding.button141);
                this.specialinstallation2outcome = certificateGenericModel.getSpecialButtonValue(binding.button143);
            }catch (Exception e){
                Log.d("Error","Error to get DEI screen 7 values",e);
            }
            try {
                // The page 7 key object gets both the special installation names and their numeric
                // outcomes.
                Map<String, Object> keysobject = electricalCertificateMaps.getDomesticElectricalInstallationKeysMap(7);
                ElectricalCertificateMaps.CertificateDomesticElectricalInstallation7Keys certificateDomesticElectricalInstallation7Keys = (ElectricalCertificateMaps.CertificateDomesticElectricalInstallation7Keys) keysobject.get("key_object");
                //Keys for screen 7
                certificateDomesticElectricalInstallation7Keys.setEquipmentnotdamagedsecurelyfixed(this.equipmentnotdamagedsecurelyfixed);
                certificateDomesticElectricalInstallation7Keys.setProvisionoverloadundervoltageprotection(this.provisionoverloadundervoltageprotection);
                certificateDomesticElectricalInstallation7Keys.setInstalledminimisebuildup(this.installedminimisebuildup);
                certificateDomesticElectricalInstallation7Keys.setAdequacyworkingspace(this.adequacyworkingspace);
                certificateDomesticElectricalInstallation7Keys.setRcdprotectionlvcircuits(this.rcdprotectionlvcircuits);
                certificateDomesticElectricalInstallation7Keys.setUsedprotectivemeasure(this.usedprotectivemeasure);
                certificateDomesticElectricalInstallation7Keys.setShaversocketscomplybsen(this.shaversocketscomplybsen);
                certificateDomesticElectricalInstallation7Keys.setSupplementarybondingconductors(this.supplementarybondingconductors);
                certificateDomesticElectricalInstallation7Keys.setLowvoltagesocketoutlets(this.lowvoltagesocketoutlets);
                certificateDomesticElectricalInstallation7Keys.setEquipmentexternalinfluences(this.equipmentexternalinfluences);
                certificateDomesticElectricalInstallation7Keys.setAccessoriescontrolgear(this.accessoriescontrolgear);
                certificateDomesticElectricalInstallation7Keys.setCurrentusingequipmentposition(this.currentusingequipmentposition);
                certificateDomesticElectricalInstallation7Keys.setSpecialinstallation1outcome(this.specialinstallation1outcome);
                certificateDomesticElectricalInstallation7Keys.setSpecialinstallation2outcome(this.specialinstallation2outcome);
                certificateDomesticElectricalInstallation7Keys.setSpecialinstallation1(this.specialinstallation1);
                certificateDomesticElectricalInstallation7Keys.setSpecialinstallation2(this.specialinstallation2);
                keysmap = certificateGenericModel.getMapProperties(certificateDomesticElectricalInstallation7Keys);
            }catch (Exception e){
                Log.d("Error","Error to generate map for DEI screen 7",e);
            }

        }else if (binding.viewFlipper.getDisplayedChild() == 8) {

            // Page 8 reads the test results, all of them numeric button values.
            try {
                this.externalearthfaultloop = certificateGenericModel.getSpecialButtonValue(binding.button63);
                this.earthelectrodresistance = certificateGenericModel.getSpecialButtonValue(binding.button53);
                this.continuityprotectiveconductors = certificateGenericModel.getSpecialButtonValue(binding.button35);
                this.finalcircuitconductors = certificateGenericModel.getSpecialButtonValue(binding.button65);
                this.insulationresistanceliveconductors = certificateGenericModel.getSpecialButtonValue(binding.button79);
                this.resistanceliveconductorsearth = certificateGenericModel.getSpecialButtonValue(binding.button128);
                this.deipolarity = certificateGenericModel.getSpecialButtonValue(binding.button40);
                this.earthfaultloopimpedance = certificateGenericModel.getSpecialButtonValue(binding.button54);
                this.verificationphasesequence = certificateGenericModel.getSpecialButtonValue(binding.button161);
                this.operationresidualcurrentdevice = certificateGenericModel.getSpecialButtonValue(binding.button104);
                this.functionaltestingassemblies = certificateGenericModel.getSpecialButtonValue(binding.button68);
                this.verificationvoltagedrop = certificateGenericModel.getSpecialButtonValue(binding.button162);
            }catch (Exception e){
                Log.d("Error","Error to get DEI screen 8 values",e);
            }
            try {
                // The page 8 key object; the map is built in the same try as these setters.
                Map<String, Object> keysobject = electricalCertificateMaps.getDomesticElectricalInstallationKeysMap(8);
                ElectricalCertificateMaps.CertificateDomesticElectricalInstallation8Keys certificateDomesticElectricalInstallation8Keys = (ElectricalCertificateMaps.CertificateDomesticElectricalInstallation8Keys) keysobject.get("key_object");
                certificateDomesticElectricalInstallation8Keys.setExternalearthfaultloop(this.externalearthfaultloop);
                certificateDomesticElectricalInstallation8Keys.setEarthelectrodresistance(this.earthelectrodresistance);
                certificateDomesticElectricalInstallation8Keys.setContinuityprotectiveconductors(this.continuityprotectiveconductors);
                certificateDomesticElectricalInstallation8Keys.setFinalcircuitconductors(this.finalcircuitconductors);
                certificateDomesticElectricalInstallation8Keys.setInsulationresistanceliveconductors(this.insulationresistanceliveconductors);
                certificateDomesticElectricalInstallation8Keys.setResistanceliveconductorsearth(this.resistanceliveconductorsearth);
                certificateDomesticElectricalInstallation8Keys.setDeipolarity(this.deipolarity);
                certificateDomesticElectricalInstallation8Keys.setEarthfaultloopimpedance(this.earthfaultloopimpedance);
                certificateDomesticElectricalInstallation8Keys.setVerificationphasesequence(this.verificationphasesequence);
                certificateDomesticElectricalInstallation8Keys.setOperationresidualcurrentdevice(this.operationresidualcurrentdevice);
                certificateDomesticElectricalInstallation8Keys.setFunctionaltestingassemblies(this.functionaltestingassemblies);
                certificateDomesticElectricalInstallation8Keys.setVerificationvoltagedrop(this.verificationvoltagedrop);
                //Keys for screen 8
                keysmap = certificateGenericModel.getMapProperties(certificateDomesticElectricalInstallation8Keys);
            }catch (Exception e){
                Log.d("Error","Error to generate map for DEI screen 8",e);
            }

        }else if (binding.viewFlipper.getDisplayedChild() == 10) {
            // Page 10 reads and fills the key object inside a single try, so any read failure
            // skips building the map and the empty map is returned.
            try {
                Map<String, Object> keysobject = electricalCertificateMaps.getDomesticElectricalInstallationKeysMap(10);
                ElectricalCertificateMaps.CertificateDomesticElectricalInstallation10Keys certificateDomesticElectricalInstallation10Keys = (ElectricalCertificateMaps.CertificateDomesticElectricalInstallation10Keys) keysobject.get("key_object");
                this.testinstrumentsIs = binding.textView76.getText().toString().trim();
                this.testinstrumentsMf = binding.editText94.getText().toString().trim();
                this.testinstrumentsIr = binding.editText80.getText().toString().trim();
                this.testinstrumentsCo = binding.editText36.getText().toString().trim();
                this.testinstrumentsEer = binding.editText15.getText().toString().trim();
                this.testinstrumentsEfli = binding.editText55.getText().toString().trim();
                this.testinstrumentsRcd = binding.editText126.getText().toString().trim();
                certificateDomesticElectricalInstallation10Keys.setInstructionset(this.testinstrumentsIs);
                certificateDomesticElectricalInstallation10Keys.setMultifunctional(this.testinstrumentsMf);
                certificateDomesticElectricalInstallation10Keys.setTestinstrumentsIr(this.testinstrumentsIr);
                certificateDomesticElectricalInstallation10Keys.setContinuity(this.testinstrumentsCo);
                certificateDomesticElectricalInstallation10Keys.setBoardearthelectroderesistance(this.testinstrumentsEer);
                certificateDomesticElectricalInstallation10Keys.setEarthfaultloop(this.testinstrumentsEfli);
                certificateDomesticElectricalInstallation10Keys.setRcd(this.testinstrumentsRcd);
                keysmap = certificateGenericModel.getMapProperties(certificateDomesticElectricalInstallation10Keys);
            }catch (Exception e){
                Log.d("Error","Error to handle distribution board details",e);
            }
        }
        // Holds the map of the one page just processed, or the empty map when no branch ran or
        // building the map failed.
        return keysmap;
    }

}
