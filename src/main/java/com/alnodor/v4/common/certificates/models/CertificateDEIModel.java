/*
 * Loads one stored certificate document by its id and copies its fields into a
 * CertificateDEIDetails object, which it hands to an RxJava subscriber. getCertificateDEIDetails
 * does nothing until something subscribes. At that point it reads the document's user properties
 * into a map and decodes a signature image attachment into a Bitmap. It fills in a default sign
 * date, then walks nine independent groups of keys, each with its own try/catch. Button-style
 * values go through the shared CertificateGenericModel helper to become strings; free-text values
 * are cast straight to String. The result is kept in an instance field and emitted once.
 */
package com.alnodor.v4.common.certificates.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Attachment;
import com.couchbase.lite.Revision;
import com.couchbase.lite.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps the stored form of a DEI certificate to a CertificateDEIDetails value. Instances hold
 * state, so one model serves one caller. The details field is replaced on every subscription to
 * the observable this class returns.
 */
public class CertificateDEIModel {
    /**
     * Context given at construction. In this class it is also passed to the
     * CertificateGenericModel helper built in the constructor.
     */
    Context context;
    /**
     * Result object for the most recent subscription. subscribe() assigns a fresh instance here
     * before filling it, and emits whatever this field holds once all groups have run. Two
     * subscriptions on the same model therefore write through the same field.
     */
    CertificateDEIDetails certificateDEIDetails;
    /**
     * Helper that turns raw stored button values into display strings. It is created once per
     * model and reused by every group and every subscription.
     */
    CertificateGenericModel certificateGenericModel;

    /**
     * Builds the generic helper right away, so getCertificateDEIDetails can use it without a null
     * check.
     */
    public CertificateDEIModel(Context context) {
        this.context = context;
        certificateGenericModel = new CertificateGenericModel(context);
    }


    //Get dei certificate details
    public Observable<CertificateDEIDetails> getCertificateDEIDetails(final String certificate_uuid) {
        // Observable.create defers all database and bitmap work until subscription, and runs it on
        // whatever scheduler the subscriber chooses. Each new subscription repeats the whole read,
        // including a fresh database lookup and a fresh bitmap decode.
        return Observable.create(new ObservableOnSubscribe<CertificateDEIDetails>() {
            @Override
            public void subscribe(ObservableEmitter<CertificateDEIDetails> emitter) throws Exception {

                // A new details object is made for every subscription. A subscriber never sees
                // values left over from an earlier run, even when every group below fails.
                certificateDEIDetails = new CertificateDEIDetails();
                // Starts as an empty map so that, if the lookup below throws, the later code still
                // has a non-null map. Every get on it then returns null.
                Map<String, Object> properties = new HashMap<>();
                //Get properties
                try {
                    // Any exception from the lookup is swallowed without logging, and properties
                    // keeps its empty-map value. A null return is handled by the check that
                    // follows instead.
                    properties = GeneralMethods.getDocumentUserProperties(certificate_uuid);
                } catch (Exception e) {
                }
                // When the lookup returns null, every group is skipped. An empty
                // CertificateDEIDetails is still emitted at the end, so subscribers must cope with
                // unset fields rather than an error.
                if (properties != null) {
                    try {

                        // First group: installation type, comments, designer details, sign date
                        // and signature image. Its reads and conversions all come before its
                        // setters. A ClassCastException or converter failure anywhere before the
                        // setter run leaves every field of this group unset.
                        try {
                            // Button-style values are read as plain Object, so any stored type is
                            // accepted here and interpreting it is left to the helper.
                            Object newinstallation = properties.get("newinstallation");
                            Object additioninstallation = properties.get("additioninstallation");
                            Object alterationinstallation = properties.get("alterationinstallation");
                            // Text fields are cast to String. A null or missing key passes through
                            // as null. A stored number or boolean throws ClassCastException, which
                            // jumps to this group's catch and skips all of its setters.
                            String extentinstallationwork = (String) properties.get("extentinstallationwork");
                            String detailsofdepartures = (String) properties.get("detailsofdepartures");
                            String existingcomments = (String) properties.get("existingcomments");
                            String detailsofpermittedexception = (String) properties.get("detailsofpermittedexception");
                            String installationfurtherinspected = (String) properties.get("installationfurtherinspected");
                            String scheduleadditionalrecords = (String) properties.get("scheduleadditionalrecords");
                            String designname = (String) properties.get("designname");
                            String position = (String) properties.get("position");
                            String designedsigndate = (String) properties.get("designedsigndate");
                            Object riskassessmentattached = properties.get("riskassessmentattached");
                            // Stays null unless the attachment is found and decodes. Callers of
                            // getDesign_signature_bitmap must expect null.
                            Bitmap designer_signature_bitmap = null;


                            // These four keys, and the two special-installation outcome keys
                            // further down, use getSpecialButtonValue. The other button keys use
                            // getExactButtonYesNoLIMValue. Which converter a key goes through
                            // decides the string the details object receives.
                            String newinstallationValue = certificateGenericModel.getSpecialButtonValue(newinstallation);
                            String additioninstallationValue = certificateGenericModel.getSpecialButtonValue(additioninstallation);
                            String alterationinstallationValue = certificateGenericModel.getSpecialButtonValue(alterationinstallation);
                            String riskassessmentattachedValue = certificateGenericModel.getSpecialButtonValue(riskassessmentattached);

                            //Get Attachment
                            try {
                                // Reads the current revision of the same document by id. If
                                // getExistingDocument returns null, the NullPointerException is
                                // caught by the outer catch of this block, so the bitmap stays
                                // null and the rest of the group continues.
                                Revision rev = GeneralMethods.getDatabase().getExistingDocument(certificate_uuid).getCurrentRevision();
                                // Declared outside the inner try so the finally below can close it
                                // whatever happens while getting the attachment.
                                InputStream inputStream = null;
                                try {
                                    // The attachment name must match the name used when the
                                    // signature was saved. A missing attachment returns null here,
                                    // leaving the stream null rather than throwing.
                                    Attachment attachment = rev.getAttachment("designersignature");
                                    if(attachment != null)
                                        inputStream = attachment.getContent();
                                } catch (Exception e) {
                                    // A failure while opening the attachment is only logged.
                                    // Control still reaches the decode step with a null stream.
                                    Log.d("Error", "Error to get design file stream", e);
                                }
                                try {
                                    // BitmapFactory.decodeStream returns null for a null stream or
                                    // data it cannot decode, so both a missing and an unreadable
                                    // attachment end with a null bitmap instead of an exception.
                                    designer_signature_bitmap = BitmapFactory.decodeStream(inputStream);
                                } finally {
                                    // The stream is closed in finally so it is released even if
                                    // decoding throws. If close itself throws, the bitmap has
                                    // already been assigned, so it is kept and only the error is
                                    // logged by the catch below.
                                    if (inputStream != null)
                                        inputStream.close();
                                }
                            }catch (Exception e) {
                                // Any failure in the attachment path is contained here. A broken
                                // signature never stops the text fields of this group from being
                                // set.
                                Log.d("Error", "Error to get bitmap", e);
                            }

                            //If designedsigndate is empty then use the current date
                            if(DBHelper.nullToEmpty(designedsigndate).equals("")){
                                // Reached when the stored sign date is empty. The comparison goes
                                // through DBHelper.nullToEmpty, so equals is not called on a raw
                                // null. The default is today's date, built in the steps below.
                                try {
                                    // Uses the device's default time zone and calendar at the
                                    // moment of subscription, not the time the document was saved.
                                    Calendar now = GregorianCalendar.getInstance();
                                    // Formats the current time with the shared
                                    // DBModel.dateTimeFormat. The next line only succeeds if that
                                    // formatter writes text in the same shape the parser expects.
                                    String strDate = DBModel.dateTimeFormat.format(now.getTime());
                                    // Parses back with a fixed year-month-day, space,
                                    // hour-minute-second pattern. If DBModel.dateTimeFormat ever
                                    // writes a different layout, this throws ParseException and
                                    // designedsigndate keeps its empty value.
                                    Date myDate = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss").parse(strDate);
                                    // Output layout: abbreviated weekday name, two-digit day,
                                    // abbreviated month name and four-digit year, separated by
                                    // spaces. Names come from the device's default locale, since
                                    // no Locale is given.
                                    SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy");
                                    designedsigndate = sdf.format(myDate);
                                }catch (Exception e){
                                    // This catch logs through android.util.Log, while the rest of
                                    // the method uses the Couchbase Lite Log class. A failure here
                                    // leaves the date as it was and does not stop the setters
                                    // below.
                                    android.util.Log.d("Date", "Error set Date", e);
                                }
                            }

                            // Setters run only after every read, conversion, attachment and date
                            // step of this group has finished. The group is applied all together
                            // or not at all, except for failures inside the attachment and date
                            // sub-blocks, which are caught on their own.
                            certificateDEIDetails.setNewinstallation(newinstallationValue);
                            certificateDEIDetails.setAdditioninstallation(additioninstallationValue);
                            certificateDEIDetails.setAlterationinstallation(alterationinstallationValue);
                            certificateDEIDetails.setExtentinstallationwork(extentinstallationwork);
                            certificateDEIDetails.setDetailsofdepartures(detailsofdepartures);
                            certificateDEIDetails.setExistingcomments(existingcomments);
                            certificateDEIDetails.setDetailsofpermittedexception(detailsofpermittedexception);
                            certificateDEIDetails.setInstallationfurtherinspected(installationfurtherinspected);
                            certificateDEIDetails.setScheduleadditionalrecords(scheduleadditionalrecords);
                            certificateDEIDetails.setRiskassessmentattached(riskassessmentattachedValue);
                            certificateDEIDetails.setDesignname(designname);
                            certificateDEIDetails.setPosition(position);
                            certificateDEIDetails.setDesignedsigndate(designedsigndate);
                            // May receive null when the signature was missing or could not be
                            // decoded.
                            certificateDEIDetails.setDesign_signature_bitmap(designer_signature_bitmap);

                        } catch (Exception e) {
                            // Logs and moves on. The following groups still run against the same
                            // properties map and the same details object.
                            Log.d("Error", "Error to get DEI screen 1 values", e);
                        }

                        // Second group: supply and earthing arrangements, supply characteristics
                        // and protective device text. Its ten button values go through the exact
                        // Yes/No/LIM converter. Its thirteen text values are cast to String.
                        try {
                            Object distributorsfacility = properties.get("distributorsfacility");
                            Object installationearthelectrode = properties.get("installationearthelectrode");
                            Object tns = properties.get("tns");
                            Object tncs = properties.get("tncs");
                            Object tt = properties.get("tt");
                            Object onephasetwowire = properties.get("onephasetwowire");
                            Object onephasethreewire = properties.get("onephasethreewire");
                            Object threephasethreewire = properties.get("threephasethreewire");
                            Object threephasefourwire = properties.get("threephasefourwire");
                            Object confirmationsupplypolarity = properties.get("confirmationsupplypolarity");
                            // A single non-string value under any of these text keys aborts the
                            // whole group. None of the twenty-three setters below then run,
                            // including those for the button fields, whose conversions come after
                            // the casts.
                            String othervalue = (String) properties.get("othervalue");
                            String nominalvoltageu = (String) properties.get("nominalvoltageu");
                            String nominalvoltageuo = (String) properties.get("nominalvoltageuo");
                            String nominalfrequency = (String) properties.get("nominalfrequency");
                            String externalloopimpedance = (String) properties.get("externalloopimpedance");
                            String prospectivefault = (String) properties.get("prospectivefault");
                            String typebsvalue = (String) properties.get("typebsvalue");
                            String ratedcurrentvalue = (String) properties.get("ratedcurrentvalue");
                            String shortcircuitcapacity = (String) properties.get("shortcircuitcapacity");
                            String typecomments = (String) properties.get("typecomments");
                            String location = (String) properties.get("location");
                            String resistance = (String) properties.get("resistance");
                            String methodofmeasurement = (String) properties.get("methodofmeasurement");


                            // getExactButtonYesNoLIMValue receives the raw Object, which may be
                            // null when the key is absent. What it returns for null or unknown
                            // values is decided by the helper, not here.
                            String distributorsfacilityValue = certificateGenericModel.getExactButtonYesNoLIMValue(distributorsfacility);
                            String installationearthelectrodeValue = certificateGenericModel.getExactButtonYesNoLIMValue(installationearthelectrode);
                            String tnsValue = certificateGenericModel.getExactButtonYesNoLIMValue(tns);
                            String tncsValue = certificateGenericModel.getExactButtonYesNoLIMValue(tncs);
                            String ttValue = certificateGenericModel.getExactButtonYesNoLIMValue(tt);
                            String onephasetwowireValue = certificateGenericModel.getExactButtonYesNoLIMValue(onephasetwowire);
                            String onephasethreewireValue = certificateGenericModel.getExactButtonYesNoLIMValue(onephasethreewire);
                            String threephasethreewireValue = certificateGenericModel.getExactButtonYesNoLIMValue(threephasethreewire);
                            String threephasefourwireValue = certificateGenericModel.getExactButtonYesNoLIMValue(threephasefourwire);
                            String confirmationsupplypolarityValue = certificateGenericModel.getExactButtonYesNoLIMValue(confirmationsupplypolarity);

                            // Setters are called in a different order from the reads, which is
                            // harmless because each setter takes an already computed local. Adding
                            // a key means adding a read, an optional conversion and a setter in
                            // the same group.
                            certificateDEIDetails.setDistributorsfacility(distributorsfacilityValue);
                            certificateDEIDetails.setInstallationearthelectrode(installationearthelectrodeValue);
                            certificateDEIDetails.setTns(tnsValue);
                            certificateDEIDetails.setTncs(tncsValue);
                            certificateDEIDetails.setTt(ttValue);
                            certificateDEIDetails.setOnephasetwowire(onephasetwowireValue);
                            certificateDEIDetails.setOnephasethreewire(onephasethreewireValue);
                            certificateDEIDetails.setThreephasethreewire(threephasethreewireValue);
                            certificateDEIDetails.setThreephasefourwire(threephasefourwireValue);
                            certificateDEIDetails.setConfirmationsupplypolarity(confirmationsupplypolarityValue);
                            certificateDEIDetails.setTypebsvalue(typebsvalue);
                            certificateDEIDetails.setRatedcurrentvalue(ratedcurrentvalue);
                            certificateDEIDetails.setTypecomments(typecomments);
                            certificateDEIDetails.setLocation(location);
                            certificateDEIDetails.setOthervalue(othervalue);
                            certificateDEIDetails.setNominalvoltageu(nominalvoltageu);
                            certificateDEIDetails.setNominalvoltageuo(nominalvoltageuo);
                            certificateDEIDetails.setNominalfrequency(nominalfrequency);
                            certificateDEIDetails.setExternalloopimpedance(externalloopimpedance);
                            certificateDEIDetails.setProspectivefault(prospectivefault);
                            certificateDEIDetails.setShortcircuitcapacity(shortcircuitcapacity);
                            certificateDEIDetails.setResistance(resistance);
                            certificateDEIDetails.setMethodofmeasurement(methodofmeasurement);

                        } catch (Exception e) {
                            // Only this group's fields are left unset when it fails. Fields
                            // already set by the first group remain in place.
                            Log.d("Error", "Error to get DEI screen 2 vlaues", e);
                        }

                        // Third group: measured values, main protective device data, conductor
                        // sizes and bonding checks. Seventeen keys are read as text and seven as
                        // button values. The button values are converted only after every text
                        // cast has succeeded.
                        try {
                            String measuredze = (String) properties.get("measuredze");
                            String protectivemeasuresshock = (String) properties.get("protectivemeasuresshock");
                            String maximumdemandloadvalue = (String) properties.get("maximumdemandloadvalue");
                            String maximumdemandunits = (String) properties.get("maximumdemandunits");
                            String typebavalue = (String) properties.get("typebavalue");
                            String numberpoles = (String) properties.get("numberpoles");
                            String currentratingvalue = (String) properties.get("currentratingvalue");
                            String fuseratingsettingvalue = (String) properties.get("fuseratingsettingvalue");
                            String voltageratingvalue = (String) properties.get("voltageratingvalue");
                            String supplyconductorsmaterial = (String) properties.get("supplyconductorsmaterial");
                            String supplyconductorcsa = (String) properties.get("supplyconductorcsa");
                            String ratedresidualoperating = (String) properties.get("ratedresidualoperating");
                            String ratedtimedelay = (String) properties.get("ratedtimedelay");
                            String measuredoperatingtime = (String) properties.get("measuredoperatingtime");
                            String conductormaterial = (String) properties.get("conductormaterial");
                            String conductorcsa = (String) properties.get("conductorcsa");
                            String otherservices = (String) properties.get("otherservices");
                            // The bonding checks below are read as Object and converted with the
                            // Yes/No/LIM helper. The conductor material and size keys on either
                            // side of them stay raw strings.
                            Object connectionverified = properties.get("connectionverified");
                            Object waterinstallationpipe = properties.get("waterinstallationpipe");
                            Object gasinstallationpipes = properties.get("gasinstallationpipes");
                            Object oilinstallationpipes = properties.get("oilinstallationpipes");
                            Object lightningprotection = properties.get("lightningprotection");
                            Object structuralsteel = properties.get("structuralsteel");
                            String mainconductormaterial = (String) properties.get("mainconductormaterial");
                            String mainconductorcsa = (String) properties.get("mainconductorcsa");
                            // Last key of the group. It is converted like the other bonding checks
                            // but stored under its own setter.
                            Object mainconnectionverified  = properties.get("mainconnectionverified");



                            // Seven conversions run in a row. An exception from the helper on any
                            // one of them skips all setters of this group, including the plain
                            // text ones.
                            String connectionverifiedValue = certificateGenericModel.getExactButtonYesNoLIMValue(connectionverified);
                            String waterinstallationpipeValue = certificateGenericModel.getExactButtonYesNoLIMValue(waterinstallationpipe);
                            String gasinstallationpipesValue = certificateGenericModel.getExactButtonYesNoLIMValue(gasinstallationpipes);
                            String oilinstallationpipesValue = certificateGenericModel.getExactButtonYesNoLIMValue(oilinstallationpipes);
                            String lightningprotectionValue = certificateGenericModel.getExactButtonYesNoLIMValue(lightningprotection);
                            String structuralsteelValue = certificateGenericModel.getExactButtonYesNoLIMValue(structuralsteel);
                            String mainconnectionverifiedValue = certificateGenericModel.getExactButtonYesNoLIMValue(mainconnectionverified);

                            // Text values are stored exactly as found, null included. No trimming
                            // or unit handling happens in this class.
                            certificateDEIDetails.setMeasuredze(measuredze);
                            certificateDEIDetails.setProtectivemeasuresshock(protectivemeasuresshock);
                            certificateDEIDetails.setMaximumdemandloadvalue(maximumdemandloadvalue);
                            certificateDEIDetails.setMaximumdemandunits(maximumdemandunits);
                            certificateDEIDetails.setTypebavalue(typebavalue);
                            certificateDEIDetails.setNumberpoles(numberpoles);
                            certificateDEIDetails.setCurrentratingvalue(currentratingvalue);
                            certificateDEIDetails.setFuseratingsettingvalue(fuseratingsettingvalue);
                            certificateDEIDetails.setVoltageratingvalue(voltageratingvalue);
                            certificateDEIDetails.setSupplyconductorsmaterial(supplyconductorsmaterial);
                            certificateDEIDetails.setSupplyconductorcsa(supplyconductorcsa);
                            certificateDEIDetails.setRatedresidualoperating(ratedresidualoperating);
                            certificateDEIDetails.setRatedtimedelay(ratedtimedelay);
                            certificateDEIDetails.setMeasuredoperatingtime(measuredoperatingtime);
                            certificateDEIDetails.setConductormaterial(conductormaterial);
                            certificateDEIDetails.setConductorcsa(conductorcsa);
                            certificateDEIDetails.setOtherservices(otherservices);
                            certificateDEIDetails.setMainconductormaterial(mainconductormaterial);
                            certificateDEIDetails.setMainconductorcsa(mainconductorcsa);
                            certificateDEIDetails.setConnectionverified(connectionverifiedValue);
                            certificateDEIDetails.setWaterinstallationpipe(waterinstallationpipeValue);
                            certificateDEIDetails.setGasinstallationpipes(gasinstallationpipesValue);
                            certificateDEIDetails.setOilinstallationpipes(oilinstallationpipesValue);
                            certificateDEIDetails.setLightningprotection(lightningprotectionValue);
                            certificateDEIDetails.setStructuralsteel(structuralsteelValue);
                            certificateDEIDetails.setMainconnectionverified(mainconnectionverifiedValue);

                        } catch (Exception e) {
                            // Logs and continues to the fourth group. Fields from this group keep
                            // whatever the details object starts with.
                            Log.d("Error", "Error to get DEI screen 3 values", e);
                        }

                        // Fourth group: condition and adequacy checks, all read as Object. No cast
                        // can fail while reading, so a failure here can only come from the helper
                        // conversions.
                        try {
                            Object conditionservicecable = properties.get("conditionservicecable");
                            Object conditionserviceahead = properties.get("conditionserviceahead");
                            Object conditiondistributorearthing = properties.get("conditiondistributorearthing");
                            Object conditiontails = properties.get("conditiontails");
                            Object conditionmetering = properties.get("conditionmetering");
                            Object conditionisolater = properties.get("conditionisolater");
                            Object adequateswitchedsupply = properties.get("adequateswitchedsupply");
                            Object adequateparallelsupply = properties.get("adequateparallelsupply");
                            Object installationelectrode = properties.get("installationelectrode");
                            Object earthingconductorconnection = properties.get("earthingconductorconnection");
                            Object protectivebondingconductor = properties.get("protectivebondingconductor");
                            Object safetyelectricalearthing = properties.get("safetyelectricalearthing");
                            Object providedfaultprotection = properties.get("providedfaultprotection");
                            Object insulationliveparts = properties.get("insulationliveparts");
                            Object barriersiprating = properties.get("barriersiprating");
                            Object rcdnotexceeding = properties.get("rcdnotexceeding");
                            Object supplementarybonding = properties.get("supplementarybonding");



                            // All seventeen values use the same Yes/No/LIM converter. Each one
                            // maps one stored key to the setter of the same name.
                            String conditionservicecableValue = certificateGenericModel.getExactButtonYesNoLIMValue(conditionservicecable);
                            String conditionserviceaheadValue = certificateGenericModel.getExactButtonYesNoLIMValue(conditionserviceahead);
                            String conditiondistributorearthingValue = certificateGenericModel.getExactButtonYesNoLIMValue(conditiondistributorearthing);
                            String conditiontailsValue = certificateGenericModel.getExactButtonYesNoLIMValue(conditiontails);
                            String conditionmeteringValue = certificateGenericModel.getExactButtonYesNoLIMValue(conditionmetering);
                            String conditionisolaterValue = certificateGenericModel.getExactButtonYesNoLIMValue(conditionisolater);
                            String adequateswitchedsupplyValue = certificateGenericModel.getExactButtonYesNoLIMValue(adequateswitchedsupply);
                            String adequateparallelsupplyValue = certificateGenericModel.getExactButtonYesNoLIMValue(adequateparallelsupply);
                            String installationelectrodeValue = certificateGenericModel.getExactButtonYesNoLIMValue(installationelectrode);
                            String earthingconductorconnectionValue = certificateGenericModel.getExactButtonYesNoLIMValue(earthingconductorconnection);
                            String protectivebondingconductorValue = certificateGenericModel.getExactButtonYesNoLIMValue(protectivebondingconductor);
                            String safetyelectricalearthingValue = certificateGenericModel.getExactButtonYesNoLIMValue(safetyelectricalearthing);
                            String providedfaultprotectionValue = certificateGenericModel.getExactButtonYesNoLIMValue(providedfaultprotection);
                            String insulationlivepartsValue = certificateGenericModel.getExactButtonYesNoLIMValue(insulationliveparts);
                            String barriersipratingValue = certificateGenericModel.getExactButtonYesNoLIMValue(barriersiprating);
                            String rcdnotexceedingValue = certificateGenericModel.getExactButtonYesNoLIMValue(rcdnotexceeding);
                            String supplementarybondingValue = certificateGenericModel.getExactButtonYesNoLIMValue(supplementarybonding);

                            // All setters come after all conversions, so one failing conversion
                            // leaves all seventeen fields of this group unset.
                            certificateDEIDetails.setConditionservicecable(conditionservicecableValue);
                            certificateDEIDetails.setConditionserviceahead(conditionserviceaheadValue);
                            certificateDEIDetails.setConditiondistributorearthing(conditiondistributorearthingValue);
                            certificateDEIDetails.setConditiontails(conditiontailsValue);
                            certificateDEIDetails.setConditionmetering(conditionmeteringValue);
                            certificateDEIDetails.setConditionisolater(conditionisolaterValue);
                            certificateDEIDetails.setAdequateswitchedsupply(adequateswitchedsupplyValue);
                            certificateDEIDetails.setAdequateparallelsupply(adequateparallelsupplyValue);
                            certificateDEIDetails.setInstallationelectrode(installationelectrodeValue);
                            certificateDEIDetails.setEarthingconductorconnection(earthingconductorconnectionValue);
                            certificateDEIDetails.setProtectivebondingconductor(protectivebondingconductorValue);
                            certificateDEIDetails.setSafetyelectricalearthing(safetyelectricalearthingValue);
                            certificateDEIDetails.setProvidedfaultprotection(providedfaultprotectionValue);
                            certificateDEIDetails.setInsulationliveparts(insulationlivepartsValue);
                            certificateDEIDetails.setBarriersiprating(barriersipratingValue);
                            certificateDEIDetails.setRcdnotexceeding(rcdnotexceedingValue);
                            certificateDEIDetails.setSupplementarybonding(supplementarybondingValue);

                        } catch (Exception e) {
                            // A failure here does not affect groups five to nine, which still run.
                            Log.d("Error", "Error to get DEI screen 4 values", e);
                        }

                        // Fifth group: protective measures, isolation, enclosures, connections and
                        // notices. All eighteen keys are read as Object and converted with the
                        // Yes/No/LIM helper.
                        try {
                            Object selvsystemsource = properties.get("selvsystemsource");
                            Object pelvsystemsource = properties.get("pelvsystemsource");
                            Object doublereinforcedinsulation = properties.get("doublereinforcedinsulation");
                            Object electricalseparation = properties.get("electricalseparation");
                            // Keys are plain string literals. The text must match the stored
                            // property name character for character, and the setter below uses the
                            // same spelling.
                            Object adeqaucyaccessworking = properties.get("adeqaucyaccessworking");
                            Object presencelinkedmain = properties.get("presencelinkedmain");
                            Object isolatorscircuits = properties.get("isolatorscircuits");
                            Object suitabilityenclosure = properties.get("suitabilityenclosure");
                            Object protectionagainstmechanical = properties.get("protectionagainstmechanical");
                            Object confirmationconductorconnections = properties.get("confirmationconductorconnections");
                            Object avoidanceheatingaffects = properties.get("avoidanceheatingaffects");
                            Object selectioncorrecttype = properties.get("selectioncorrecttype");
                            Object provisioncircuitcharts = properties.get("provisioncircuitcharts");
                            Object warningnoticemethod = properties.get("warningnoticemethod");
                            Object periodicinspectiontesting = properties.get("periodicinspectiontesting");
                            Object rcdquarterlytestnotice = properties.get("rcdquarterlytestnotice");
                            Object warningnoticenonstandard = properties.get("warningnoticenonstandard");
                            Object presencelabelsindicate = properties.get("presencelabelsindicate");


                            // Conversion happens for the whole group before any setter. Reordering
                            // reads and setters does not change the result, as long as each pair
                            // stays inside this try.
                            String selvsystemsourceValue = certificateGenericModel.getExactButtonYesNoLIMValue(selvsystemsource);
                            String pelvsystemsourceValue = certificateGenericModel.getExactButtonYesNoLIMValue(pelvsystemsource);
                            String doublereinforcedinsulationValue = certificateGenericModel.getExactButtonYesNoLIMValue(doublereinforcedinsulation);
                            String electricalseparationValue = certificateGenericModel.getExactButtonYesNoLIMValue(electricalseparation);
                            String adeqaucyaccessworkingValue = certificateGenericModel.getExactButtonYesNoLIMValue(adeqaucyaccessworking);
                            String presencelinkedmainValue = certificateGenericModel.getExactButtonYesNoLIMValue(presencelinkedmain);
                            String isolatorscircuitsValue = certificateGenericModel.getExactButtonYesNoLIMValue(isolatorscircuits);
                            String suitabilityenclosureValue = certificateGenericModel.getExactButtonYesNoLIMValue(suitabilityenclosure);
                            String protectionagainstmechanicalValue = certificateGenericModel.getExactButtonYesNoLIMValue(protectionagainstmechanical);
                            String confirmationconductorconnectionsValue = certificateGenericModel.getExactButtonYesNoLIMValue(confirmationconductorconnections);
                            String avoidanceheatingaffectsValue = certificateGenericModel.getExactButtonYesNoLIMValue(avoidanceheatingaffects);
                            String selectioncorrecttypeValue = certificateGenericModel.getExactButtonYesNoLIMValue(selectioncorrecttype);
                            String provisioncircuitchartsValue = certificateGenericModel.getExactButtonYesNoLIMValue(provisioncircuitcharts);
                            String warningnoticemethodValue = certificateGenericModel.getExactButtonYesNoLIMValue(warningnoticemethod);
                            String periodicinspectiontestingValue = certificateGenericModel.getExactButtonYesNoLIMValue(periodicinspectiontesting);
                            String rcdquarterlytestnoticeValue = certificateGenericModel.getExactButtonYesNoLIMValue(rcdquarterlytestnotice);
                            String warningnoticenonstandardValue = certificateGenericModel.getExactButtonYesNoLIMValue(warningnoticenonstandard);
                            String presencelabelsindicateValue = certificateGenericModel.getExactButtonYesNoLIMValue(presencelabelsindicate);

                            // Each setter takes the converted string produced above for the key of
                            // the same name.
                            certificateDEIDetails.setSelvsystemsource(selvsystemsourceValue);
                            certificateDEIDetails.setPelvsystemsource(pelvsystemsourceValue);
                            certificateDEIDetails.setDoublereinforcedinsulation(doublereinforcedinsulationValue);
                            certificateDEIDetails.setElectricalseparation(electricalseparationValue);
                            certificateDEIDetails.setAdeqaucyaccessworking(adeqaucyaccessworkingValue);
                            certificateDEIDetails.setPresencelinkedmain(presencelinkedmainValue);
                            certificateDEIDetails.setIsolatorscircuits(isolatorscircuitsValue);
                            certificateDEIDetails.setSuitabilityenclosure(suitabilityenclosureValue);
                            certificateDEIDetails.setProtectionagainstmechanical(protectionagainstmechanicalValue);
                            certificateDEIDetails.setConfirmationconductorconnections(confirmationconductorconnectionsValue);
                            certificateDEIDetails.setAvoidanceheatingaffects(avoidanceheatingaffectsValue);
                            certificateDEIDetails.setSelectioncorrecttype(selectioncorrecttypeValue);
                            certificateDEIDetails.setProvisioncircuitcharts(provisioncircuitchartsValue);
                            certificateDEIDetails.setWarningnoticemethod(warningnoticemethodValue);
                            certificateDEIDetails.setPeriodicinspectiontesting(periodicinspectiontestingValue);
                            certificateDEIDetails.setRcdquarterlytestnotice(rcdquarterlytestnoticeValue);
                            certificateDEIDetails.setWarningnoticenonstandard(warningnoticenonstandardValue);
                            certificateDEIDetails.setPresencelabelsindicate(presencelabelsindicateValue);

                        } catch (Exception e) {
                            // Logs and continues with the sixth group on the same details object.
                            Log.d("Error", "Error to get DEI screen 5 values", e);
                        }

                        // Sixth group: wiring, termination, accessories and switching checks. All
                        // twenty-one keys are read as Object and passed through the Yes/No/LIM
                        // converter.
                        try {
                            Object adequacyconductorcurrent = properties.get("adequacyconductorcurrent");
                            Object cableinstallationmethods = properties.get("cableinstallationmethods");
                            Object segregationcircuits = properties.get("segregationcircuits");
                            Object cablescorrectlyerected = properties.get("cablescorrectlyerected");
                            Object provisionfirebarriers = properties.get("provisionfirebarriers");
                            Object nonsheathedcablesenclosed = properties.get("nonsheathedcablesenclosed");
                            Object cablesconcealedunderfloors = properties.get("cablesconcealedunderfloors");
                            Object conductorsidentifiedbycolour = properties.get("conductorsidentifiedbycolour");
                            Object adequacycorrecttermination = properties.get("adequacycorrecttermination");
                            Object conductorscorrectlyconnected = properties.get("conductorscorrectlyconnected");
                            Object insulationconductorvisibleoutside = properties.get("insulationconductorvisibleoutside");
                            Object singlepoledevicesswitching = properties.get("singlepoledevicesswitching");
                            Object accessoriesnotdamagedsecurelyfixed = properties.get("accessoriesnotdamagedsecurelyfixed");
                            Object socketoutletsrated = properties.get("socketoutletsrated");
                            Object mobileequipmentcurrentrating = properties.get("mobileequipmentcurrentrating");
                            Object cablesconcealedwalls = properties.get("cablesconcealedwalls");
                            Object cablesconcealedwallsmetal = properties.get("cablesconcealedwallsmetal");
                            Object switchingoffmechanicalmaintenance = properties.get("switchingoffmechanicalmaintenance");
                            Object emergencyswitches = properties.get("emergencyswitches");
                            Object functionalswitchescontrolparts = properties.get("functionalswitchescontrolparts");
                            Object firefighterswitches = properties.get("firefighterswitches");


                            // One converter call per key. With an empty properties map every
                            // argument is null, and the resulting strings depend only on how the
                            // helper treats null.
                            String adequacyconductorcurrentValue = certificateGenericModel.getExactButtonYesNoLIMValue(adequacyconductorcurrent);
                            String cableinstallationmethodsValue = certificateGenericModel.getExactButtonYesNoLIMValue(cableinstallationmethods);
                            String segregationcircuitsValue = certificateGenericModel.getExactButtonYesNoLIMValue(segregationcircuits);
                            String cablescorrectlyerectedValue = certificateGenericModel.getExactButtonYesNoLIMValue(cablescorrectlyerected);
                            String provisionfirebarriersValue = certificateGenericModel.getExactButtonYesNoLIMValue(provisionfirebarriers);
                            String nonsheathedcablesenclosedValue = certificateGenericModel.getExactButtonYesNoLIMValue(nonsheathedcablesenclosed);
                            String cablesconcealedunderfloorsValue = certificateGenericModel.getExactButtonYesNoLIMValue(cablesconcealedunderfloors);
                            String conductorsidentifiedbycolourValue = certificateGenericModel.getExactButtonYesNoLIMValue(conductorsidentifiedbycolour);
                            String adequacycorrectterminationValue = certificateGenericModel.getExactButtonYesNoLIMValue(adequacycorrecttermination);
                            String conductorscorrectlyconnectedValue = certificateGenericModel.getExactButtonYesNoLIMValue(conductorscorrectlyconnected);
                            String insulationconductorvisibleoutsideValue = certificateGenericModel.getExactButtonYesNoLIMValue(insulationconductorvisibleoutside);
                            String singlepoledevicesswitchingValue = certificateGenericModel.getExactButtonYesNoLIMValue(singlepoledevicesswitching);
                            String accessoriesnotdamagedsecurelyfixedValue = certificateGenericModel.getExactButtonYesNoLIMValue(accessoriesnotdamagedsecurelyfixed);
                            String socketoutletsratedValue = certificateGenericModel.getExactButtonYesNoLIMValue(socketoutletsrated);
                            String mobileequipmentcurrentratingValue = certificateGenericModel.getExactButtonYesNoLIMValue(mobileequipmentcurrentrating);
                            String cablesconcealedwallsValue = certificateGenericModel.getExactButtonYesNoLIMValue(cablesconcealedwalls);
                            String cablesconcealedwallsmetalValue = certificateGenericModel.getExactButtonYesNoLIMValue(cablesconcealedwallsmetal);
                            String switchingoffmechanicalmaintenanceValue = certificateGenericModel.getExactButtonYesNoLIMValue(switchingoffmechanicalmaintenance);
                            String emergencyswitchesValue = certificateGenericModel.getExactButtonYesNoLIMValue(emergencyswitches);
                            String functionalswitchescontrolpartsValue = certificateGenericModel.getExactButtonYesNoLIMValue(functionalswitchescontrolparts);
                            String firefighterswitchesValue = certificateGenericModel.getExactButtonYesNoLIMValue(firefighterswitches);

                            // The twenty-one setters mirror the reads one to one. A key missing
                            // from either list would leave that field unset or the read wasted.
                            certificateDEIDetails.setAdequacyconductorcurrent(adequacyconductorcurrentValue);
                            certificateDEIDetails.setCableinstallationmethods(cableinstallationmethodsValue);
                            certificateDEIDetails.setSegregationcircuits(segregationcircuitsValue);
                            certificateDEIDetails.setCablescorrectlyerected(cablescorrectlyerectedValue);
                            certificateDEIDetails.setProvisionfirebarriers(provisionfirebarriersValue);
                            certificateDEIDetails.setNonsheathedcablesenclosed(nonsheathedcablesenclosedValue);
                            certificateDEIDetails.setCablesconcealedunderfloors(cablesconcealedunderfloorsValue);
                            certificateDEIDetails.setConductorsidentifiedbycolour(conductorsidentifiedbycolourValue);
                            certificateDEIDetails.setAdequacycorrecttermination(adequacycorrectterminationValue);
                            certificateDEIDetails.setConductorscorrectlyconnected(conductorscorrectlyconnectedValue);
                            certificateDEIDetails.setInsulationconductorvisibleoutside(insulationconductorvisibleoutsideValue);
                            certificateDEIDetails.setSinglepoledevicesswitching(singlepoledevicesswitchingValue);
                            certificateDEIDetails.setAccessoriesnotdamagedsecurelyfixed(accessoriesnotdamagedsecurelyfixedValue);
                            certificateDEIDetails.setSocketoutletsrated(socketoutletsratedValue);
                            certificateDEIDetails.setMobileequipmentcurrentrating(mobileequipmentcurrentratingValue);
                            certificateDEIDetails.setCablesconcealedwalls(cablesconcealedwallsValue);
                            certificateDEIDetails.setCablesconcealedwallsmetal(cablesconcealedwallsmetalValue);
                            certificateDEIDetails.setSwitchingoffmechanicalmaintenance(switchingoffmechanicalmaintenanceValue);
                            certificateDEIDetails.setEmergencyswitches(emergencyswitchesValue);
                            certificateDEIDetails.setFunctionalswitchescontrolparts(functionalswitchescontrolpartsValue);
                            certificateDEIDetails.setFirefighterswitches(firefighterswitchesValue);

                        } catch (Exception e) {
                            // Logs and moves to the seventh group.
                            Log.d("Error", "Error to get DEI screen 6 values", e);
                        }

                        // Seventh group: equipment checks plus two special-installation entries.
                        // It mixes both converters and two raw text values.
                        try {
                            Object equipmentnotdamagedsecurelyfixed = properties.get("equipmentnotdamagedsecurelyfixed");
                            Object provisionoverloadundervoltageprotection = properties.get("provisionoverloadundervoltageprotection");
                            Object installedminimisebuildup = properties.get("installedminimisebuildup");
                            Object adequacyworkingspace = properties.get("adequacyworkingspace");
                            Object rcdprotectionlvcircuits = properties.get("rcdprotectionlvcircuits");
                            Object usedprotectivemeasure = properties.get("usedprotectivemeasure");
                            Object shaversocketscomplybsen = properties.get("shaversocketscomplybsen");
                            Object supplementarybondingconductors = properties.get("supplementarybondingconductors");
                            Object lowvoltagesocketoutlets = properties.get("lowvoltagesocketoutlets");
                            Object equipmentexternalinfluences = properties.get("equipmentexternalinfluences");
                            Object accessoriescontrolgear = properties.get("accessoriescontrolgear");
                            Object currentusingequipmentposition = properties.get("currentusingequipmentposition");
                            Object specialinstallation1outcome = properties.get("specialinstallation1outcome");
                            Object specialinstallation2outcome = properties.get("specialinstallation2outcome");
                            // These two are free-text descriptions cast to String. Their matching
                            // outcome values, read above as Object, go through a different
                            // converter.
                            String specialinstallation1 = (String) properties.get("specialinstallation1");
                            String specialinstallation2 = (String) properties.get("specialinstallation2");


                            // The twelve equipment checks use the Yes/No/LIM converter, like the
                            // earlier groups.
                            String equipmentnotdamagedsecurelyfixedValue = certificateGenericModel.getExactButtonYesNoLIMValue(equipmentnotdamagedsecurelyfixed);
                            String provisionoverloadundervoltageprotectionValue = certificateGenericModel.getExactButtonYesNoLIMValue(provisionoverloadundervoltageprotection);
                            String installedminimisebuildupValue = certificateGenericModel.getExactButtonYesNoLIMValue(installedminimisebuildup);
                            String adequacyworkingspaceValue = certificateGenericModel.getExactButtonYesNoLIMValue(adequacyworkingspace);
                            String rcdprotectionlvcircuitsValue = certificateGenericModel.getExactButtonYesNoLIMValue(rcdprotectionlvcircuits);
                            String usedprotectivemeasureValue = certificateGenericModel.getExactButtonYesNoLIMValue(usedprotectivemeasure);
                            String shaversocketscomplybsenValue = certificateGenericModel.getExactButtonYesNoLIMValue(shaversocketscomplybsen);
                            String supplementarybondingconductorsValue = certificateGenericModel.getExactButtonYesNoLIMValue(supplementarybondingconductors);
                            String lowvoltagesocketoutletsValue = certificateGenericModel.getExactButtonYesNoLIMValue(lowvoltagesocketoutlets);
                            String equipmentexternalinfluencesValue = certificateGenericModel.getExactButtonYesNoLIMValue(equipmentexternalinfluences);
                            String accessoriescontrolgearValue = certificateGenericModel.getExactButtonYesNoLIMValue(accessoriescontrolgear);
                            String currentusingequipmentpositionValue = certificateGenericModel.getExactButtonYesNoLIMValue(currentusingequipmentposition);
                            // The two outcome values use getSpecialButtonValue, the converter used
                            // for the installation-type buttons in the first group, not the
                            // Yes/No/LIM one.
                            String specialinstallation1outcomeValue = certificateGenericModel.getSpecialButtonValue(specialinstallation1outcome);
                            String specialinstallation2outcomeValue = certificateGenericModel.getSpecialButtonValue(specialinstallation2outcome);

                            certificateDEIDetails.setEquipmentnotdamagedsecurelyfixed(equipmentnotdamagedsecurelyfixedValue);
                            certificateDEIDetails.setProvisionoverloadundervoltageprotection(provisionoverloadundervoltageprotectionValue);
                            certificateDEIDetails.setInstalledminimisebuildup(installedminimisebuildupValue);
                            certificateDEIDetails.setAdequacyworkingspace(adequacyworkingspaceValue);
                            certificateDEIDetails.setRcdprotectionlvcircuits(rcdprotectionlvcircuitsValue);
                            certificateDEIDetails.setUsedprotectivemeasure(usedprotectivemeasureValue);
                            certificateDEIDetails.setShaversocketscomplybsen(shaversocketscomplybsenValue);
                            certificateDEIDetails.setSupplementarybondingconductors(supplementarybondingconductorsValue);
                            certificateDEIDetails.setLowvoltagesocketoutlets(lowvoltagesocketoutletsValue);
                            certificateDEIDetails.setEquipmentexternalinfluences(equipmentexternalinfluencesValue);
                            certificateDEIDetails.setAccessoriescontrolgear(accessoriescontrolgearValue);
                            certificateDEIDetails.setCurrentusingequipmentposition(currentusingequipmentpositionValue);
                            // The outcome and the description for each special installation are
                            // set separately. A consumer pairs them by number.
                            certificateDEIDetails.setSpecialinstallation1outcome(specialinstallation1outcomeValue);
                            certificateDEIDetails.setSpecialinstallation2outcome(specialinstallation2outcomeValue);
                            certificateDEIDetails.setSpecialinstallation1(specialinstallation1);
                            certificateDEIDetails.setSpecialinstallation2(specialinstallation2);

                        } catch (Exception e) {
                            // Logs and continues to the test-results group.
                            Log.d("Error", "Error to get DEI screen 7 values", e);
                        }

                        // Eighth group: the list of tests carried out. All twelve keys are read as
                        // Object and converted with the Yes/No/LIM helper.
                        try {
                            Object externalearthfaultloop = properties.get("externalearthfaultloop");
                            // Key spelling here must match the stored property name exactly. The
                            // matching setter uses the same spelling.
                            Object earthelectrodresistance = properties.get("earthelectrodresistance");
                            Object continuityprotectiveconductors = properties.get("continuityprotectiveconductors");
                            Object finalcircuitconductors = properties.get("finalcircuitconductors");
                            Object insulationresistanceliveconductors = properties.get("insulationresistanceliveconductors");
                            Object resistanceliveconductorsearth = properties.get("resistanceliveconductorsearth");
                            Object deipolarity = properties.get("deipolarity");
                            Object earthfaultloopimpedance = properties.get("earthfaultloopimpedance");
                            Object verificationphasesequence = properties.get("verificationphasesequence");
                            Object operationresidualcurrentdevice = properties.get("operationresidualcurrentdevice");
                            Object functionaltestingassemblies = properties.get("functionaltestingassemblies");
                            Object verificationvoltagedrop = properties.get("verificationvoltagedrop");



                            // Twelve conversions, then twelve setters. A failed conversion skips
                            // every setter of this group.
                            String externalearthfaultloopValue = certificateGenericModel.getExactButtonYesNoLIMValue(externalearthfaultloop);
                            String earthelectrodresistanceValue = certificateGenericModel.getExactButtonYesNoLIMValue(earthelectrodresistance);
                            String continuityprotectiveconductorsValue = certificateGenericModel.getExactButtonYesNoLIMValue(continuityprotectiveconductors);
                            String finalcircuitconductorsValue = certificateGenericModel.getExactButtonYesNoLIMValue(finalcircuitconductors);
                            String insulationresistanceliveconductorsValue = certificateGenericModel.getExactButtonYesNoLIMValue(insulationresistanceliveconductors);
                            String resistanceliveconductorsearthValue = certificateGenericModel.getExactButtonYesNoLIMValue(resistanceliveconductorsearth);
                            String deipolarityValue = certificateGenericModel.getExactButtonYesNoLIMValue(deipolarity);
                            String earthfaultloopimpedanceValue = certificateGenericModel.getExactButtonYesNoLIMValue(earthfaultloopimpedance);
                            String verificationphasesequenceValue = certificateGenericModel.getExactButtonYesNoLIMValue(verificationphasesequence);
                            String operationresidualcurrentdeviceValue = certificateGenericModel.getExactButtonYesNoLIMValue(operationresidualcurrentdevice);
                            String functionaltestingassembliesValue = certificateGenericModel.getExactButtonYesNoLIMValue(functionaltestingassemblies);
                            String verificationvoltagedropValue = certificateGenericModel.getExactButtonYesNoLIMValue(verificationvoltagedrop);

                            // Each setter receives the converted result for the key of the same
                            // name.
                            certificateDEIDetails.setExternalearthfaultloop(externalearthfaultloopValue);
                            certificateDEIDetails.setEarthelectrodresistance(earthelectrodresistanceValue);
                            certificateDEIDetails.setContinuityprotectiveconductors(continuityprotectiveconductorsValue);
                            certificateDEIDetails.setFinalcircuitconductors(finalcircuitconductorsValue);
                            certificateDEIDetails.setInsulationresistanceliveconductors(insulationresistanceliveconductorsValue);
                            certificateDEIDetails.setResistanceliveconductorsearth(resistanceliveconductorsearthValue);
                            certificateDEIDetails.setDeipolarity(deipolarityValue);
                            certificateDEIDetails.setEarthfaultloopimpedance(earthfaultloopimpedanceValue);
                            certificateDEIDetails.setVerificationphasesequence(verificationphasesequenceValue);
                            certificateDEIDetails.setOperationresidualcurrentdevice(operationresidualcurrentdeviceValue);
                            certificateDEIDetails.setFunctionaltestingassemblies(functionaltestingassembliesValue);
                            certificateDEIDetails.setVerificationvoltagedrop(verificationvoltagedropValue);


                        } catch (Exception e) {
                            // Logs and goes on to the final group.
                            Log.d("Error", "Error to get DEI screen 8 values", e);
                        }

                        // Ninth group: test instrument details. All seven values are plain text
                        // with no converter. A non-string value under any key throws
                        // ClassCastException before any setter, leaving all seven unset.
                        try {
                            String instructionset = (String) properties.get("instructionset");
                            String multifunctional = (String) properties.get("multifunctional");
                            String testinstrumentsIr = (String) properties.get("testinstrumentsIr");
                            String continuity = (String) properties.get("continuity");
                            String boardearthelectroderesistance = (String) properties.get("boardearthelectroderesistance");
                            String earthfaultloop = (String) properties.get("earthfaultloop");
                            String rcd = (String) properties.get("rcd");

                            // Values are stored as read, so a missing key becomes null on the
                            // details object.
                            certificateDEIDetails.setInstructionset(instructionset);
                            certificateDEIDetails.setMultifunctional(multifunctional);
                            certificateDEIDetails.setTestinstrumentsIr(testinstrumentsIr);
                            certificateDEIDetails.setContinuity(continuity);
                            certificateDEIDetails.setBoardearthelectroderesistance(boardearthelectroderesistance);
                            certificateDEIDetails.setEarthfaultloop(earthfaultloop);
                            certificateDEIDetails.setRcd(rcd);


                        } catch (Exception e) {
                            // Logs and falls through to the emit below, whatever happened in this
                            // group.
                            Log.d("Error", "Error to get distribution board detials for DEI", e);
                        }
                    } catch (Exception e) {
                        // Wraps all nine groups. Each group already catches Exception on its own,
                        // so this only sees what escapes those handlers.
                        e.printStackTrace();
                    }
                }
                // Emits the details object exactly once per subscription, whether the properties
                // were found, partly read or missing. A subscriber has to tell a complete record
                // from a partial one by its field values, not by an error signal.
                emitter.onNext(certificateDEIDetails);
            }
        });
    }
}
