/*
 * Backs two screens with one class. On the add-instrument form it reads the entered values into a
 * CertificateInstrumentKeys object and turns that into a property map through
 * CertificateGenericModel. For the instrument list it turns a Couchbase Lite live query over the
 * instrument view into an RxJava stream of CertificateInstrumentDetails. The constructor used
 * decides which binding is present, and the form-value fields and certificateInstrumentDetails are
 * instance state overwritten by each call or row.
 */
package com.alnodor.v4.common.certificates.models;

import android.content.Context;
import android.util.Log;

import androidx.databinding.BaseObservable;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.SystemSettingsViews;
import com.alnodor.v4.databinding.AddnewInstrumentLayoutBinding;
import com.alnodor.v4.databinding.CertificateInstrumentListlayoutBinding;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CertificateInstrumentViewModel extends BaseObservable {

    Context context;
    AddnewInstrumentLayoutBinding addnewInstrumentLayoutBinding;
    CertificateGenericModel certificateGenericModel;

    /**
     * Cached form values; each generateCertificateKeys call overwrites them, and fields read
     * before a failing step keep their new values.
     */
    String name;
    String multifunctional;
    String insulationresistance;
    String instrumentdefault;
    String continuity;
    String earthelectroderesistance;
    String earthfaultloopimpedance;
    String rcd;
    String other1;
    String other2;
    /**
     * Set by setCertificateInstrumentViewModel and also replaced by every row the live query
     * emits, so after a change event it holds the last row emitted.
     */
    CertificateInstrumentDetails certificateInstrumentDetails;
    /**
     * Refers to the query of the most recent subscription only; earlier queries remain tied to
     * their own emitters.
     */
    LiveQuery instrumentLivequery;
    CertificateDefaultList certificateDefaultList;
    CertificateInstrumentListlayoutBinding certificateInstrumentListlayoutBinding;

    /**
     * Form constructor: certificateInstrumentListlayoutBinding stays null.
     */
    public CertificateInstrumentViewModel(AddnewInstrumentLayoutBinding addnewInstrumentLayoutBinding, Context context) {
        this.context = context;
        this.addnewInstrumentLayoutBinding = addnewInstrumentLayoutBinding;
        certificateGenericModel = new CertificateGenericModel(context);
    }

    /**
     * List constructor: addnewInstrumentLayoutBinding stays null.
     */
    public CertificateInstrumentViewModel(CertificateInstrumentListlayoutBinding certificateInstrumentListlayoutBinding, Context context) {
        this.context = context;
        this.certificateInstrumentListlayoutBinding = certificateInstrumentListlayoutBinding;
        certificateGenericModel = new CertificateGenericModel(context);
    }

    /**
     * Reads the trimmed text of each form field, and the switch's checked state as
     * instrumentdefault, and converts it to a property map through CertificateGenericModel. Any
     * exception, such as calling this on an instance built with the list binding, returns an empty
     * map. The map is assigned only in the last step, so the result is never partly filled.
     */
    public Map<String, Object> generateCertificateKeys() {
        Map<String, Object> mapParameters = new HashMap<>();
        try {
            // Each value is trimmed, so a field holding only spaces is stored as an empty string.
            name = addnewInstrumentLayoutBinding.nameText.getText().toString().trim();
            multifunctional = addnewInstrumentLayoutBinding.multifunctionalText.getText().toString().trim();
            insulationresistance = addnewInstrumentLayoutBinding.insulationResistanceText.getText().toString().trim();
            continuity = addnewInstrumentLayoutBinding.continuityText.getText().toString().trim();
            earthelectroderesistance = addnewInstrumentLayoutBinding.earthElectrodeResistanceText.getText().toString().trim();
            earthfaultloopimpedance = addnewInstrumentLayoutBinding.earthFaultLoopImpedanceText.getText().toString().trim();
            rcd = addnewInstrumentLayoutBinding.rcdText.getText().toString().trim();
            other1 = addnewInstrumentLayoutBinding.other1Text.getText().toString().trim();
            other2 = addnewInstrumentLayoutBinding.other2Text.getText().toString().trim();
            // The switch state becomes the string "true" or "false", not a Boolean.
            instrumentdefault = String.valueOf(addnewInstrumentLayoutBinding.instrumentSwitch.isChecked());
            Map<String, Object> mapCertificate = new HashMap<>();
            // The keys object is put in a short-lived map and read straight back with a cast; that
            // map is neither returned nor kept.
            mapCertificate.put("key_object", new CertificateInstrumentKeys());

            CertificateInstrumentKeys certificateInstrumentKeys =
                    (CertificateInstrumentKeys) mapCertificate.get("key_object");

            certificateInstrumentKeys.setName(name);
            certificateInstrumentKeys.setMultifunctional(multifunctional);
            certificateInstrumentKeys.setInsulationresistance(insulationresistance);
            certificateInstrumentKeys.setContinuity(continuity);
            // The setter spelled with the doubled "el" writes the field earthelectroderesistance.
            certificateInstrumentKeys.setEarthelelectroderesistance(earthelectroderesistance);
            certificateInstrumentKeys.setEarthfaultloopimpedance(earthfaultloopimpedance);
            certificateInstrumentKeys.setRcd(rcd);
            certificateInstrumentKeys.setOther1(other1);
            certificateInstrumentKeys.setOther2(other2);
            certificateInstrumentKeys.setInstrumentdefault(instrumentdefault);

            // Only the object built above is converted; the key names and value types of the
            // result are decided by getMapProperties.
            mapParameters = certificateGenericModel.getMapProperties(certificateInstrumentKeys);
        } catch (Exception ex) {

        }

        return mapParameters;
    }

    /**
     * Each subscription opens its own live query and replaces instrumentLivequery; each query is
     * stopped when its subscriber disposes. The stream never completes. After every change of the
     * query result, every current row is emitted again, so subscribers see repeated items and must
     * de-duplicate, for example by uuid.
     */
    public Observable<CertificateInstrumentDetails> getCertificateInstrumentList() {
        Observable<CertificateInstrumentDetails> certificateLists = Observable.create(new ObservableOnSubscribe<CertificateInstrumentDetails>() {
            @Override
            public void subscribe(final ObservableEmitter<CertificateInstrumentDetails> emitter) throws Exception {
                // Runs once per subscription, on the subscribing thread. Getting the view and
                // creating the query sit outside the try, so an exception there reaches the
                // subscriber as onError through Observable.create.
                String instrumentViews = SystemSettingsViews.getCertificateInstrumentType();

                Query mQuery = App.getDatabase().getExistingView(instrumentViews).createQuery();

                try {
                    final LiveQuery liveQuery = mQuery.toLiveQuery();
                    instrumentLivequery = liveQuery;
                    final LiveQuery.ChangeListener changeListener = new LiveQuery.ChangeListener() {
                        @Override
                        public void changed(LiveQuery.ChangeEvent event) {
                            try {
                                // Each event carries the whole current result, not only changed
                                // rows; a null result emits nothing for that event.
                                QueryEnumerator queryEnumerator = event.getRows();
                                if (queryEnumerator == null) {
                                    return;
                                }
                                while (queryEnumerator.hasNext()) {
                                    // A fresh object per row, so items already emitted are not
                                    // altered by later rows; the setters below replace the empty
                                    // strings, and instrumentdefault stays null because it is
                                    // never set here.
                                    certificateInstrumentDetails = new CertificateInstrumentDetails("", "","","","","", "","","","");
                                    try {
                                        // A property that is not a String makes its cast throw
                                        // ClassCastException; the inner catch then logs and skips
                                        // only that row, and the loop moves to the next one.
                                        Map<String, Object> instrumentProperty = queryEnumerator.next().getDocument().getProperties();

                                        String uuid = (String) instrumentProperty.get("uuid");
                                        String name = (String) instrumentProperty.get("name");
                                        String multifunctional = (String) instrumentProperty.get("multifunctional");
                                        String continuity = (String) instrumentProperty.get("continuity");
                                        String insulationresistance = (String) instrumentProperty.get("insulationresistance");
                                        String earthelectroderesistance = (String) instrumentProperty.get("earthelectroderesistance");
                                        String earthfaultloopimpedance = (String) instrumentProperty.get("earthfaultloopimpedance");
                                        String rcd = (String) instrumentProperty.get("rcd");
                                        String other1 = (String) instrumentProperty.get("other1");
                                        String other2 = (String) instrumentProperty.get("other2");

                                        // Summary of all non-empty instrument values, shown as the serial number
                                        String serialNumber="";

                                        // Worked example: multifunctional "A", rcd "B" and
                                        // everything else empty gives "A, B, " with the trailing
                                        // separator kept; with other2 "C" as well it gives "A, B,
                                        // C", because other2 adds no separator.
                                        if (!DBHelper.nullToEmpty(multifunctional).equals("")) {
                                            serialNumber =multifunctional+", ";
                                        }

                                        if (!DBHelper.nullToEmpty(continuity).equals("")) {
                                            serialNumber = serialNumber+ continuity+", ";
                                        }
                                        if (!DBHelper.nullToEmpty(insulationresistance).equals("")) {
                                            serialNumber = serialNumber+ insulationresistance+", ";
                                        }
                                        if (!DBHelper.nullToEmpty(earthelectroderesistance).equals("")) {
                                            serialNumber = serialNumber+ earthelectroderesistance+", ";
                                        }
                                        if (!DBHelper.nullToEmpty(earthfaultloopimpedance).equals("")) {
                                            serialNumber = serialNumber+earthfaultloopimpedance+", ";
                                        }
                                        if (!DBHelper.nullToEmpty(rcd).equals("")) {
                                            serialNumber = serialNumber+ rcd+", ";
                                        }
                                        if (!DBHelper.nullToEmpty(other1).equals("")) {
                                            serialNumber = serialNumber+ other1+", ";
                                        }
                                        if (!DBHelper.nullToEmpty(other2).equals("")) {
                                            serialNumber = serialNumber+ other2;
                                        }

                                        certificateInstrumentDetails.setName(name);
                                        certificateInstrumentDetails.setSerialnumber(serialNumber);
                                        certificateInstrumentDetails.setMultifunctional(multifunctional);
                                        certificateInstrumentDetails.setUuid(uuid);

                                        certificateInstrumentDetails.setContinuity(continuity);
                                        certificateInstrumentDetails.setInsulationresistance(insulationresistance);
                                        certificateInstrumentDetails.setEarthelelectroderesistance(earthelectroderesistance);
                                        certificateInstrumentDetails.setEarthfaultloopimpedance(earthfaultloopimpedance);
                                        certificateInstrumentDetails.setRcd(rcd);
                                        certificateInstrumentDetails.setOther1(other1);
                                        certificateInstrumentDetails.setOther2(other2);
                                        emitter.onNext(certificateInstrumentDetails);

                                    } catch (Exception ex) {
                                        Log.d("certificateDefaultList", ex.getMessage());
                                    }
                                }
                            } catch (Exception ex) {
                                // An exception outside a single row, such as from hasNext, ends
                                // this event's emission without failing the stream.
                                Log.d("certificateDefaultList", ex.getMessage());
                            }
                        }

                    };
                    // The listener is added and DBHelper.stopWhenDisposed ties this query and
                    // listener to the emitter's disposal before start, so the first result is not
                    // missed.
                    liveQuery.addChangeListener(changeListener);
                    DBHelper.stopWhenDisposed(emitter, liveQuery, changeListener);
                    liveQuery.start();
                    // waitForRows blocks the subscribing thread until the first result is ready,
                    // so subscribe on a background scheduler. Exceptions from these calls are
                    // swallowed, so a query that fails to start emits nothing and never signals an
                    // error.
                    liveQuery.waitForRows();
                } catch (Exception ex) {

                }

            }
        });
        return certificateLists;
    }

    /**
     * Both overloads only store a selected item; a later live query change event replaces
     * certificateInstrumentDetails.
     */
    public void setCertificateInstrumentViewModel(CertificateInstrumentDetails certificateInstrumentDetails) {
        this.certificateInstrumentDetails = certificateInstrumentDetails;
    }

    public void setCertificateInstrumentViewModel(CertificateDefaultList certificateDefaultList) {
        this.certificateDefaultList = certificateDefaultList;
    }

    /**
     * Non-static inner holder filled by generateCertificateKeys and handed to
     * CertificateGenericModel; as an inner class each instance carries a reference to its
     * enclosing view model, and it offers setters only.
     */
    public class CertificateInstrumentKeys implements Serializable {
        String name;
        String multifunctional;
        String insulationresistance;
        String instrumentdefault;
        String continuity;
        String earthelectroderesistance;
        String earthfaultloopimpedance;
        String rcd;
        String other1;
        String other2;

        public CertificateInstrumentKeys() {
        }

        public void setContinuity(String continuity) {
            this.continuity = continuity;
        }

        public void setEarthelelectroderesistance(String earthelectroderesistance) {
            this.earthelectroderesistance = earthelectroderesistance;
        }

        public void setEarthfaultloopimpedance(String earthfaultloopimpedance) {
            this.earthfaultloopimpedance = earthfaultloopimpedance;
        }

        public void setInstrumentdefault(String instrumentdefault) {
            this.instrumentdefault = instrumentdefault;
        }

        public void setInsulationresistance(String insulationresistance) {
            this.insulationresistance = insulationresistance;
        }

        public void setMultifunctional(String multifunctional) {
            this.multifunctional = multifunctional;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOther1(String other1) {
            this.other1 = other1;
        }

        public void setOther2(String other2) {
            this.other2 = other2;
        }

        public void setRcd(String rcd) {
            this.rcd = rcd;
        }
    }
}
