/*
 * Collects the answers of a dynamic certificate form and stores them in a Couchbase Lite document
 * that acts as the draft. createDraftDocument creates that document and keeps it in draftDocument.
 * recordAnswer, putAnswer, removeAnswer and buildPageAnswers then fill answersMap, an
 * insertion-ordered map from question key to answer text. saveDraft writes that whole map into the
 * document in one update and needs draftDocument set first. setCustomerOwnershipValue,
 * setDraftOutput and attachImage also write into draftDocument but do nothing when it is null.
 */
package com.alnodor.v4.Setup.DynamicCertificates;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;

import com.bugsnag.android.Bugsnag;
import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.R;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.Field;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.FieldValidation;
import com.alnodor.v4.Setup.DynamicCertificates.Views.ListPage;
import com.alnodor.v4.Setup.DynamicCertificates.Views.MyFormView;
import com.alnodor.v4.common.AttachedFiles.Model.MimeUtils;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class DynamicCertificatesViewModel extends AndroidViewModel {

    Application application;
    LinkedHashMap<Integer, Object> questionsMap;
    /**
     * Maps question key to answer text in insertion order, and saveDraft stores it under
     * certificatedata. It is created empty here but can be replaced outright through
     * setAnswers_map.
     */
    LinkedHashMap<String, String> answersMap;
    Document draftDocument;
    String errorFieldRequired = "";
    String errorAllFieldsRequired = "";
    String certificateName = "";
    /**
     * Defaults to Customer; saveDraft copies this value into the document's customerownership
     * property.
     */
    String customerOwnership = "Customer";

    public LinkedHashMap<String, String> getAnswers_map() {
        return answersMap;
    }

    public String getCertificatename() {
        return certificateName;
    }

    public String getCustomerOwnership() {
        return customerOwnership;
    }

    public Document getDraft_document() {
        return draftDocument;
    }

    public HashMap<Integer, Object> getQuestions_map() {
        return questionsMap;
    }

    public DynamicCertificatesViewModel(Application app) {
        super(app);
        application = app;
        errorFieldRequired = app.getString(R.string.error_field_required);
        errorAllFieldsRequired = application.getString(R.string.error_all_fields_rquired);
        answersMap = new LinkedHashMap<>();
    }
    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Appends rather than replaces: a second answer for the same question is joined with a comma,
     * so recordAnswer(q1, A) then recordAnswer(q1, B) leaves A,B. A key mapped to null counts as
     * absent and is simply set.
     */
    public void recordAnswer(String questionId, String questionAnswer) {
        if (answersMap.get(questionId) != null) {
            answersMap.put(questionId, answersMap.get(questionId) + "," + questionAnswer);
        } else {
            answersMap.put(questionId, questionAnswer);
        }
        Log.d("Certificates", "question : " + questionId + " answer : " + questionAnswer);
    }



    /**
     * Finalises the certificate: it writes answersMap as certificatedata, sets isdraft and
     * certificate_status to false and sets shouldProcess to true. Receiver and engineer name, file
     * and location fields are reset to empty strings or 0, so anything stored there earlier is
     * overwritten. draftDocument must already be set, by createDraftDocument or setDraft_document,
     * because it is used without a null check.
     */
    public void saveDraft() {
        try {
            draftDocument.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    Map<String, Object> properties = newRevision.getProperties();
                    properties.put("certificatedata", answersMap);
                    properties.put("shouldProcess", true);
                    properties.put("isdraft", false);
                    properties.put("certificate_status", false);
                    properties.put("customerownership", getCustomerOwnership());
                    properties.put("receivername", "");
                    properties.put("receivedby", "");
                    properties.put("receiverfilename", "");
                    properties.put("engineerfilename", "");
                    properties.put("receiveraccuracy",0);
                    properties.put("receiverlatitude", 0);
                    properties.put("receiverlongitude" ,0);
                    properties.put("engineerlatitude",0);
                    properties.put("engineerlongitude",0);
                    properties.put("engineeraccuracy",0);
                    // certificatedate and modifiedOnDateTime share this one formatted timestamp,
                    // so both record the same instant.
                    Calendar calender = GregorianCalendar.getInstance();
                    String datetime = DBModel.dateTimeFormat.format(calender.getTime());
                    properties.put("certificatedate", datetime);
                    properties.put("todo_uuid", "");
                    try{
                        // nextservicedue is one year from now, formatted as yyyy-MM-dd. If
                        // building it throws, the property keeps whatever value it had and the
                        // save still goes ahead.
                        DateTime today_year = new DateTime();
                        DateTime next_year = today_year.plusYears(1);
                        properties.put("nextservicedue",next_year.toString("yyyy-MM-dd"));
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // The current user id from preferences is stored both as the modifier and as
                    // the engineer.
                    String user_id = GeneralMethods.getPreferenceString(application, "userId");
                    String user_type = GeneralMethods.getPreferenceString(application, "loginType");
                    properties.put("modifiedOnDateTime", datetime);
                    properties.put("modifiedByType", user_type);
                    properties.put("modifiedById", user_id);
                    properties.put("engineeruserid", user_id);

                    newRevision.setProperties(properties);
                    // This runs inside the updater callback, so the analytics event is logged each
                    // time the callback runs, before the revision is saved.
                    GeneralMethods.logAnalyticsEvent(application, "Certificates", certificateName);
                    return true;

                }
            });
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            // A failed save is rethrown as an unchecked exception so it reaches the caller; the
            // other writers here only print their errors.
            throw new IllegalStateException("Certificate could not be saved", e);
        }
    }

    /**
     * Creates a draft certificate document from the base record for MOBILE_CERTIFICATE, flagged
     * isdraft and certificate_status true and linked to the related record, the job and the
     * settings certificate. The document's generated id is also stored as its uuid and is
     * returned. The certificateName argument goes only into the record; the certificateName field
     * is set separately by setCertificatename.
     */
    public String createDraftDocument(String relatedId, String jobId, String certificateId, String certificateName) {
        String documentId = "";

        HashMap<String, Object> traderHash = DBHelper.createBaseRecord(getApplication(), Types.MOBILE_CERTIFICATE.toString(), false, false);
        traderHash.put("related_uuid", relatedId);
        traderHash.put("job_uuid", jobId);
        traderHash.put("certificate_status", true);
        traderHash.put("isdraft", true);
        traderHash.put("settingscertificate_uuid", certificateId);
        traderHash.put("certificatename", certificateName);
        Document document = App.getDatabase().createDocument();
        try {
            documentId = document.getId();
            Log.d("draft", documentId);
            traderHash.put("uuid", document.getId());

            // If putProperties throws, the error is only printed: the id is still returned, but
            // draftDocument keeps its earlier value, so later writes do not reach the new
            // document.
            document.putProperties(traderHash);
            draftDocument = document;
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return documentId;
    }

    /**
     * Overwrites any existing answer for the key, unlike recordAnswer, which appends.
     */
    public void putAnswer(String key, String value) {
        answersMap.put(key, value);
        Log.d("Certificates", "question : " + key + " answer : " + value);
    }

    /**
     * Flattens one repeating page's entries into keys suffixed with the page and entry number,
     * storing each one both in answersMap and in the returned map. allanswers maps entry numbers
     * to that entry's answers and must have keys 1 to size(), because each entry is fetched by
     * number. For example, question q7 in entry 3 with rawPosition 2 becomes q7_page2_3. A null or
     * empty allanswers gives an empty map.
     */
    public HashMap<String, String> buildPageAnswers(HashMap<String, Object> rawAllMeasurements, Boolean preference, HashMap<Integer, HashMap<String, String>> allanswers, ListPage currentPage, int rawPosition) {
        HashMap<String, String> onePageAnswers = new LinkedHashMap<>();
        if (allanswers != null) {
            if (allanswers.size() > 0) {
                int displeyIndex = 0;
                int position = 0;
                // position is incremented before use, so the loop reads entries 1 to size().
                // Entries whose deleted value is true still use up their number but are not
                // counted in displeyIndex.
                while (position < allanswers.size()) {

                    position++;
                    boolean skip = false;
                    if (allanswers.get(position).containsKey("deleted")) {
                        if (allanswers.get(position).get("deleted").equals("true")) {
                            skip = true;
                        }
                    }

                    if (!skip) {
                        displeyIndex++;
                        // On appliance pages when preference is false, a fixed list of appliance
                        // properties is copied under suffixed keys. Here the UUID copy goes only
                        // into the returned map, not into answersMap.
                        if (currentPage.getParameters().isAppliancePage() && !preference) {
                            try {

                                putAnswer("!applianceGroup_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceGroup"));
                                putAnswer("!applianceType_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceType"));
                                putAnswer("!applianceMake_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceMake"));
                                putAnswer("!applianceModel_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceModel"));
                                putAnswer("!applianceFuel_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceFuel"));
                                putAnswer("!applianceLocation_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceLocation"));
                                putAnswer("!applianceFlue_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceFlue"));
                                putAnswer("!applianceReference_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceReference"));
                                putAnswer("!applianceVentilation_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceVentilation"));
                                putAnswer("!applianceStatus_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceStatus"));
                                putAnswer("!applianceUsedFor_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceUsedFor"));
                                putAnswer("!applianceFInstall_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceFInstall"));
                                putAnswer("!applianceFNotified_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceFNotified"));
                                putAnswer("!applianceInstalledOn_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceInstalledOn"));
                                putAnswer("!applianceInstalledBy_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceInstalledBy"));
                                putAnswer("!applianceCommissioned_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceCommissioned"));
                                putAnswer("!applianceWarranty_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceWarranty"));
                                putAnswer("!applianceWarStart_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceWarStart"));
                                putAnswer("!applianceWarEnd_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceWarEnd"));
                                putAnswer("!applianceSerialNo_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceSerialNo"));


                                onePageAnswers.put("!applianceGroup_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceGroup"));
                                onePageAnswers.put("!applianceType_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceType"));
                                onePageAnswers.put("!applianceMake_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceMake"));
                                onePageAnswers.put("!applianceModel_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceModel"));
                                onePageAnswers.put("!applianceFuel_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceFuel"));
                                onePageAnswers.put("UUID_page" + rawPosition + "_" + position, allanswers.get(position).get("UUID"));
                                onePageAnswers.put("!applianceLocation_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceLocation"));
                                onePageAnswers.put("!applianceFlue_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceFlue"));
                                onePageAnswers.put("!applianceReference_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceReference"));
                                onePageAnswers.put("!applianceVentilation_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceVentilation"));
                                onePageAnswers.put("!applianceStatus_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceStatus"));
                                onePageAnswers.put("!applianceUsedFor_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceUsedFor"));
                                onePageAnswers.put("!applianceFInstall_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceFInstall"));
                                onePageAnswers.put("!applianceFNotified_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceFNotified"));
                                onePageAnswers.put("!applianceInstalledOn_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceInstalledOn"));
                                onePageAnswers.put("!applianceInstalledBy_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceInstalledBy"));
                                onePageAnswers.put("!applianceCommissioned_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceCommissioned"));
                                onePageAnswers.put("!applianceWarranty_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceWarranty"));
                                onePageAnswers.put("!applianceWarStart_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceWarStart"));
                                onePageAnswers.put("!applianceWarEnd_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceWarEnd"));
                                onePageAnswers.put("!applianceSerialNo_page" + rawPosition + "_" + position, allanswers.get(position).get("!applianceSerialNo"));
                                // The entry's raw keys are also copied without a suffix into both
                                // maps, so a later entry's value for the same key replaces an
                                // earlier one.
                                onePageAnswers.putAll(allanswers.get(position));

                                for (String key : allanswers.get(position).keySet()) {
                                    putAnswer(key, allanswers.get(position).get(key));
                                }

                            } catch (Exception ex) {
                                // Any failure while copying is reported to Bugsnag, and the entry
                                // still goes on to the field copying below.
                                Bugsnag.notify(ex);
                            }
                        } else {
                            // Other pages copy the raw keys without a suffix, plus the entry's
                            // UUID under a suffixed key, into both maps.
                            onePageAnswers.putAll(allanswers.get(position));
                            for (String key : allanswers.get(position).keySet()) {
                                putAnswer(key, allanswers.get(position).get(key));
                            }
                            putAnswer("UUID_page" + rawPosition + "_" + position, allanswers.get(position).get("UUID"));
                            onePageAnswers.put("UUID_page" + rawPosition + "_" + position, allanswers.get(position).get("UUID"));
                        }

                        if (currentPage.getParameters().isAppliancePage() && preference) {
                            allanswers.keySet();
                        }
                        //For current page
                        List<Field> Allfields = currentPage.getParameters().getDynamic_fields_list();

                        // Each field of the current page gets a suffixed copy of its answer; the
                        // value is null when the entry has no answer for that question.
                        for (Field field : Allfields) {
                            if (field.getFieldAnswerType().equals("Photo")) {
                                // Photo fields copy up to three images, the question id plus
                                // _image1 to _image3, and stop at the first one missing. If image1
                                // is missing, nothing is copied even when image2 exists.
                                for (int i = 1; i < 4; i++) {
                                    if (allanswers.get(position).containsKey(field.getQuestionID() + "_image" + i)) {
                                        putAnswer(field.getQuestionID() + "_image" + i + "_page" + rawPosition + "_" + position, allanswers.get(position).get(field.getQuestionID() + "_image" + i));
                                        onePageAnswers.put(field.getQuestionID() + "_image" + i + "_page" + rawPosition + "_" + position, allanswers.get(position).get(field.getQuestionID() + "_image" + i));
                                    } else break;
                                }
                            }
                            // When the field has measurements and a unit key is present, value and
                            // unit are joined with a space, so 12 and mm give 12 mm. The unit is
                            // read from onePageAnswers, which holds the current entry's raw keys
                            // but also keys left by earlier entries, so an entry without its own
                            // unit picks up an earlier one.
                            if (field.getAllMeasurements() != null && field.getAllMeasurements().size() != 0 && onePageAnswers.containsKey(field.getQuestionID() + "_measurementunit")) {
                                putAnswer(field.getQuestionID() + "_page" + rawPosition + "_" + position, allanswers.get(position).get(field.getQuestionID()) + " " + onePageAnswers.get(field.getQuestionID() + "_measurementunit"));
                                onePageAnswers.put(field.getQuestionID() + "_page" + rawPosition + "_" + position, allanswers.get(position).get(field.getQuestionID()) + " " + onePageAnswers.get(field.getQuestionID() + "_measurementunit"));
                            } else {
                                putAnswer(field.getQuestionID() + "_page" + rawPosition + "_" + position, allanswers.get(position).get(field.getQuestionID()));
                                onePageAnswers.put(field.getQuestionID() + "_page" + rawPosition + "_" + position, allanswers.get(position).get(field.getQuestionID()));
                            }
                        }
                        try{
                            // Pages with nested fields merge the measurements stored in
                            // rawAllMeasurements under the previous index as a string; rawPosition
                            // 3 reads key 2. A missing key, or a value that is not a HashMap,
                            // throws and is ignored, and then nothing is merged.
                            if (currentPage.getParameters().getNested_fields_list() != null && currentPage.getParameters().getNested_fields_list().size() != 0) {
                                onePageAnswers.putAll(((HashMap<String, String>) rawAllMeasurements.get(String.valueOf(rawPosition - 1))));
                            }
                        }catch (Exception ex){

                        }

                    }
                }
                // number counts the entries not marked deleted, while display_number counts all of
                // them: three entries with the second deleted give number 2 and display_number 3.
                onePageAnswers.put("number", String.valueOf(displeyIndex));

                onePageAnswers.put("display_number",String.valueOf(allanswers.size()));
            }
        }
        return onePageAnswers;
    }

    /**
     * Returns true only when the answer fully matches every validation pattern, and an empty list
     * gives true. A malformed pattern throws PatternSyntaxException, and a null answer throws
     * NullPointerException.
     */
    public boolean validateFields(MyFormView currentForm, List<FieldValidation> fieldValidationList, String answer) {
        boolean areFieldsValid = true;

        for (FieldValidation fieldValidation : fieldValidationList) {
            if (!matchesPattern(fieldValidation.getFieldValidation(), answer)) {
                areFieldsValid = false;
            }
        }

        return areFieldsValid;
    }

    /**
     * Does nothing when the key is absent.
     */
    public void removeAnswer(String key) {
        if (answersMap.containsKey(key)) {
            answersMap.remove(key);
        }
    }

    /**
     * Replaces the map by reference, so later answers are written into the caller's map.
     */
    public void setAnswers_map(LinkedHashMap<String, String> answers_map) {
        this.answersMap = answers_map;
    }

    public void setCertificatename(String certificatename) {
        this.certificateName = certificatename;
    }

    public void setCustomerOwnership(String customerOwnership) {
        this.customerOwnership = customerOwnership;
    }

    /**
     * Writes the ownership straight into the draft document, or does nothing if there is none;
     * errors are only printed. It does not change customerOwnership, and saveDraft writes that
     * field over this property.
     */
    public void setCustomerOwnershipValue(final String ownership) {
        try {
            if (draftDocument != null) {
                draftDocument.update(new Document.DocumentUpdater() {
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        Map<String, Object> properties = newRevision.getProperties();
                        properties.put("customerownership", ownership);
                        newRevision.setProperties(properties);
                        return true;

                    }
                });
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the full answer structure under json_draft on the draft document, replacing any
     * earlier value. It does nothing when there is no draft, and errors are only printed.
     */
    public void setDraftOutput(final Map<String, Object> allAnswers) {
        try {
            if (draftDocument != null) {
                draftDocument.update(newRevision -> {
                    Map<String, Object> properties = newRevision.getProperties();
                    properties.put("json_draft", allAnswers);
                    newRevision.setProperties(properties);
                    return true;

                });
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    public void setDraft_document(Document draft_document) {
        this.draftDocument = draft_document;
    }

    public void setQuestions_map(LinkedHashMap<Integer, Object> questions_map) {
        this.questionsMap = questions_map;
    }

    /**
     * Compiles the pattern on every call and requires a whole-string match, so pattern [0-9]+
     * accepts 12 but rejects 12a.
     */
    Boolean matchesPattern(String val_pattern, String answer) {
        Pattern question_pattern = Pattern.compile(val_pattern);
        Matcher pat_match = question_pattern.matcher(answer);
        if (pat_match.matches())
            return true;
        else
            return false;
    }

    /**
     * Compresses the bitmap to JPEG at quality 50 and saves it as a new revision of the draft
     * document, attached under imageName. The MIME type comes from imageName through MimeUtils,
     * not from the bytes. The compression runs even when no draft exists, and in that case nothing
     * is saved.
     */
    public void attachImage(Bitmap image, String imageName) {
        try {

            String mimeType = MimeUtils.getMimeType(imageName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            byte[] bb = bos.toByteArray();
            ByteArrayInputStream in = new ByteArrayInputStream(bb);
            if (draftDocument != null) {
                UnsavedRevision newRevision = draftDocument.getCurrentRevision().createRevision();
                newRevision.setAttachment(imageName, mimeType, in);
                newRevision.save();
            }

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }
}
