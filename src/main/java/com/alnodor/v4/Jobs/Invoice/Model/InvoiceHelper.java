/*
 * Turns stored questions, answers and diary arrive/leave data into text for an invoice.
 * loadQuestions reads an activity's questions from a Couchbase Lite view into a map keyed by
 * question id, kept in view row order. loadAnswers reads that activity's answers for one due date
 * into a map keyed by the same ids. buildAnswersHtml joins the two maps, turning dropdown and
 * multiple-choice answers from option ids into option values taken from the question.
 * getDiaryInvoiceFields separately parses the arrive/leave question JSON and collects
 * label-to-answer pairs for fields flagged for the invoice; across the file, failures are mostly
 * caught, so callers get partial or empty results instead of exceptions.
 */
package com.alnodor.v4.Jobs.Invoice.Model;

import android.content.Context;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.DBModel;
import com.alnodor.v4.Diary.Pojos.ArriveLeaveJson;
import com.alnodor.v4.Diary.Pojos.Fields;
import com.alnodor.v4.Diary.Pojos.Pages;
import com.alnodor.v4.Diary.Pojos.Sections;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class is built to handle necessary calculation
 * to be placed on the Invoice View.
 */
public class InvoiceHelper {
    /**
     * Queries the named view for rows whose key is the pair of due date and activity UUID, and
     * returns one map per question id holding questionid, descAnswer, questiontype, options and
     * answers_uuid. A row that cannot be read is logged and skipped; any other exception returns
     * whatever was collected so far, which may be empty.
     */
    public static HashMap<Integer,Object> loadAnswers(String sSelectedDueDate, String sViewName, String sActivityUUID){
        HashMap<Integer,Object> hmapResults = new HashMap<Integer,Object>();
        try {
            com.couchbase.lite.View view_users = App.getDatabase().getExistingView(sViewName);
            Query    query = view_users.createQuery();
            // setKeys asks for exact key matches, so only rows emitted under the compound key of
            // due date and activity UUID are returned.
            query.setKeys(GeneralMethods.makeStringPairKey(sSelectedDueDate, sActivityUUID));
            QueryEnumerator result = query.run();

            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                QueryRow row = it.next();
                try {

                // Everything in this try is per row, so a bad cast or missing value drops just
                // this row and the loop carries on with the next one.
                Map<String, Object> mapresult = row.getDocument().getProperties();
                String sAnswers_uuid = (String)mapresult.get("uuid");
                String sDataText = (String)mapresult.get("descriptionText");
                // The question id is read from "questionId" first and from "questionid" when that
                // is absent, so documents using either spelling are accepted.
                Integer questionId = mapresult.get("questionId") != null ? (Integer) mapresult.get("questionId"):(Integer) mapresult.get("questionid");
                Integer questionType = (Integer) mapresult.get("questiontype");
                ArrayList arrAnswerOptions = (ArrayList) mapresult.get("options");

                // Date-type answers get their display text from answersdatevalue rather than
                // descriptionText; if that map or its date is missing or unparsable, the caught
                // exception leaves descriptionText in place.
                if (questionType == DBModel.QuestionType.typeThree) {
                    try {
                        Map<String, Object> mapDate = (Map) mapresult.get("answersdatevalue");
                        // Converts a year-month-day string into weekday, two-digit day, short
                        // month name and four-digit year for display.
                        sDataText = GeneralMethods.reformatDate((String) mapDate.get("date"), "yyyy-MM-dd", "EEE dd MMM yyyy");
                    } catch (Exception ex) {

                    }
                }

                HashMap<String, Object> mapAnswerData = new HashMap<String, Object>();
                mapAnswerData.put("questionid", questionId);
                mapAnswerData.put("descAnswer", sDataText);
                mapAnswerData.put("questiontype", questionType);
                mapAnswerData.put("options", arrAnswerOptions);
                mapAnswerData.put("answers_uuid", sAnswers_uuid);

                // Answers are keyed by question id, so when two rows share an id the later row
                // replaces the earlier one.
                hmapResults.put(questionId, mapAnswerData);
                } catch (Exception rowEx) {
                    rowEx.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hmapResults;
    }

    /**
     * Builds an HTML string with, for each question in hmapQuestions order, the bold description,
     * a line break, the readable answer and another line break. Dropdown and multiple-choice types
     * (typeFive, typeFour) are resolved by matching the answer's chosen option ids against the
     * question's options and joining the matched values with ", ". Other types use descAnswer as
     * stored. A missing or empty answer, including a null hmapAnswers, shows the not_answered
     * string. Any exception stops the loop and returns the text built so far.
     */
    public static String buildAnswersHtml(LinkedHashMap<Integer,Object> hmapQuestions, HashMap<Integer,Object> hmapAnswers, Context mContext){

        String sAnswerText = "";
        try {
            for (Map.Entry<Integer, Object> pair : hmapQuestions.entrySet()) {
                Integer questionid = pair.getKey();
                HashMap mapQuestion = (HashMap) hmapQuestions.get(questionid);
                String sQuestionDescription = (String) mapQuestion.get("descQuestion");
                String sQuestionText = "<b>"+sQuestionDescription + "</b>";
                String sReadableAnswerText = "";

                if (hmapAnswers != null) {
                    // Chosen option ids are collected afresh for each question so selections never
                    // carry over between questions.
                    ArrayList arrIDs = new ArrayList();
                    HashMap answerslist = (HashMap) hmapAnswers.get(questionid);
                    if (answerslist != null) {
                        Integer questionType = (Integer) answerslist.get("questiontype");

                        if (questionType == DBModel.QuestionType.typeFive || questionType == DBModel.QuestionType.typeFour) {
                            ArrayList arrAnswerOptions = (ArrayList) answerslist.get("options");
                            if (arrAnswerOptions != null) {
                                Iterator options = arrAnswerOptions.iterator();
                                while (options.hasNext()) {
                                    HashMap optionsMap = (HashMap) options.next();
                                    Iterator optionsMapIt = optionsMap.entrySet().iterator();
                                    while (optionsMapIt.hasNext()) {
                                        Map.Entry optionsmappair = (Map.Entry) optionsMapIt.next();
                                        Object keyMapAnswers = optionsmappair.getKey();
                                        Object valueMapAnswers = optionsmappair.getValue();
                                        if (keyMapAnswers.equals("id")) {
                                            // Ids are kept as strings so that a numeric id in the
                                            // answer still matches the same id read as text from
                                            // the question options below.
                                            arrIDs.add(valueMapAnswers.toString());
                                        }
                                    }
                                }

                                //Need to extract the description of options and their values for particular Dropdown or Multiple Choice lists

                                ArrayList arrOptionsQuestions = (ArrayList) mapQuestion.get("options");
                                if (arrOptionsQuestions!=null) {
                                    Iterator optionsQuestion = arrOptionsQuestions.iterator();

                                    while (optionsQuestion.hasNext()) {
                                        HashMap currentResult = (HashMap) optionsQuestion.next();
                                        Iterator optionIt = currentResult.entrySet().iterator();
                                        // These three values are reset for every question option,
                                        // so a match in one option cannot leak into the next.
                                        Boolean isChecked = false;
                                        String id = "";
                                        String value = "";
                                        while (optionIt.hasNext()) {
                                            Map.Entry optionPair = (Map.Entry) optionIt.next();
                                            Object optionKey = optionPair.getKey();
                                            Object optionValue = optionPair.getValue();
                                            if (optionKey.equals("id")) {
                                                id = optionValue.toString();
                                            }
                                            if (optionKey.equals("value")) {
                                                value = optionValue.toString();
                                            }
                                            // The check runs after every entry because HashMap
                                            // entry order is not fixed. If "id" comes first,
                                            // isChecked is set but value is still empty, so the
                                            // append happens at the "value" entry. If "value"
                                            // comes first, the append happens at the "id" entry.
                                            // Resetting value after an append keeps one option
                                            // from being added twice.
                                            if (arrIDs.contains(id)) {
                                                isChecked = true;
                                            }
                                            if (!DBHelper.nullToEmpty(value).equals("") && isChecked) {
                                                sReadableAnswerText = sReadableAnswerText + ", " + value;
                                                isChecked = false;
                                                value = "";
                                            }
                                        }
                                    }
                                }
                            }
                            // Every append puts ", " in front, so the first two characters are
                            // removed: ", Red, Blue" becomes "Red, Blue".
                            sReadableAnswerText = DBHelper.nullToEmpty(sReadableAnswerText).equals("") ? sReadableAnswerText :  sReadableAnswerText.substring(2);
                        } else {
                            sReadableAnswerText = (String) answerslist.get("descAnswer");
                        }
                    }
                }

                sAnswerText = sAnswerText + sQuestionText + "<br/>";
                // An empty result from either branch is replaced by the localized not-answered
                // text, so every question still prints an answer line.
                sReadableAnswerText = (DBHelper.nullToEmpty(sReadableAnswerText).equals("")) ? mContext.getString(R.string.not_answered) : sReadableAnswerText;
                sAnswerText =  sAnswerText + sReadableAnswerText +"<br/>";
            }
        } catch (Exception ex) {
        }
        return sAnswerText;
    }

    /**
     * Returns the activity's questions keyed by id, each as a map of questionid, descQuestion,
     * questiontype, helpText, isRequired and options. The LinkedHashMap keeps the rows in the
     * order the view returned them. Any exception stops reading and returns the questions gathered
     * up to that point.
     */
    public static LinkedHashMap<Integer,Object> loadQuestions(String sViewName, String sActivityUUID){

        LinkedHashMap<Integer,Object> hmapResults = new LinkedHashMap<Integer,Object>();
        try {
            com.couchbase.lite.View view_users = App.getDatabase().getExistingView(sViewName);
            Query    query = view_users.createQuery();

            // The range runs from [activityUUID, -1] to [activityUUID, 100000], so it only selects
            // rows whose compound key starts with this activity and whose second component falls
            // in that numeric range.
            List startKey = new ArrayList<>();
            List endKey = new ArrayList<>();
            startKey.add(sActivityUUID);
            startKey.add(-1);
            endKey.add(sActivityUUID);
            endKey.add(100000);
            query.setStartKey(startKey);
            query.setEndKey(endKey);
            QueryEnumerator result = query.run();
            Integer questionCount = 0;

            HashMap mapQuestionAnswerMappings = new HashMap();
            ArrayList arrAnswerIds = new ArrayList();
            HashMap mapQuestionAnswerChecklist = new HashMap();

            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                QueryRow row = it.next();

                Map<String, Object> mapresult = row.getDocument().getProperties();
                Integer questionid = (Integer) mapresult.get("id");
                String sQuestionDescription = (String) mapresult.get("questiondescription");
                Object oQuestionType = mapresult.get("questiontype");
                String sHelpText = (String) mapresult.get("questionhelptext");
                Object objectQuestionIsRequired = mapresult.get("questionrequired");
                Integer questionType = 0;
                ArrayList arrAnswerOptions = (ArrayList) mapresult.get("options");
                Boolean isRequired = false;

                // questiontype may be stored as text or as a number. Any other type leaves it at
                // 0. Text that is not a number throws, which ends the whole loop through the outer
                // catch.
                if (oQuestionType instanceof String) {
                    questionType = Integer.parseInt((String) oQuestionType);
                } else if (oQuestionType instanceof Integer) {
                    questionType = (Integer) mapresult.get("questiontype");
                }

                // questionrequired is accepted as a truthy string, the integer 1 or a Boolean.
                // Anything else, including null, counts as not required.
                if (objectQuestionIsRequired instanceof String) {
                    isRequired = GeneralMethods.isTruthy((String) objectQuestionIsRequired);

                } else if (objectQuestionIsRequired instanceof Integer) {
                    isRequired = objectQuestionIsRequired.equals(new Integer(1)) ? true : false;

                } else if (objectQuestionIsRequired instanceof Boolean) {
                    isRequired = (Boolean) (objectQuestionIsRequired);
                }

                ArrayList arrMapping = new ArrayList();
                arrMapping.add(questionid);
                arrMapping.add(isRequired);
                mapQuestionAnswerMappings.put(questionCount, arrMapping);
                arrAnswerIds.add(questionid);

                HashMap<String, Object> mapAnswers = new HashMap<String, Object>();
                mapAnswers.put("questionid", questionid);
                mapAnswers.put("descQuestion", sQuestionDescription);
                mapAnswers.put("questiontype", questionType);
                mapAnswers.put("helpText", sHelpText);
                mapAnswers.put("isRequired", isRequired);
                mapAnswers.put("options", arrAnswerOptions);

                // A repeated id overwrites the earlier entry's map but keeps the position where
                // that id first appeared.
                hmapResults.put(questionid, mapAnswers);
                questionCount+=1;
            }
        } catch (Exception ex) {

        }

        return hmapResults;
    }


    /**
     * Finds the arrive/leave document for the job and activity and returns a map from field label
     * to answer text. Each page's own fields are read first and then the fields of each of its
     * sections. A field is kept only when its answer type is neither Photo nor Signature, it is
     * flagged copy-to-invoice, and its answer exists and is not empty. If two fields share a
     * label, the later one wins. With no arrive/leave UUID, or with empty question JSON, the map
     * comes back empty.
     */
    public static Map<String, String> getDiaryInvoiceFields(String id, String sJobUUID, String sActivityUUID) {
        Map<String, String> fieldsLabelAnswer = new HashMap<>();
        String sTaskActivityUUID = DBHelper.getArriveLeaveUuid(sJobUUID, sActivityUUID);
        if (!DBHelper.nullToEmpty(sTaskActivityUUID).equals("")) {
            Map<String, Object> mapTaskActivity = GeneralMethods.getDocumentUserProperties(sTaskActivityUUID);

            String diaryArriveLeaveQuestions = (String) mapTaskActivity.get("diaryarriveleavequestion");
            JSONObject diaryArriveLeaveAnswers;
            try {
                Object sExtraQuestionsAnswers = mapTaskActivity.get("diaryarriveleaveanswers");
                // The answers may be stored either as a map or as JSON text, and both are wrapped
                // as a JSONObject so the lookups below work the same way.
                diaryArriveLeaveAnswers = sExtraQuestionsAnswers instanceof Map ? new JSONObject((Map) sExtraQuestionsAnswers) : new JSONObject((String) sExtraQuestionsAnswers);
                ArriveLeaveJson arriveLeaveJson = null;
                if (!DBHelper.nullToEmpty(diaryArriveLeaveQuestions).equals("")) {
                    ObjectMapper mapper = new ObjectMapper();
                    // Properties in the stored JSON that ArriveLeaveJson does not declare are
                    // ignored instead of failing the whole parse.
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    try {
                        arriveLeaveJson = mapper.readValue(diaryArriveLeaveQuestions, ArriveLeaveJson.class);
                        if (arriveLeaveJson != null && arriveLeaveJson.getPages() != null && arriveLeaveJson.getPages().size() != 0) {
                            for (Pages p : arriveLeaveJson.getPages()) {
                                // Fields
                                final List<Fields> fields = p.getFields();
                                try {
                                    if (fields != null && p.getFields().size() != 0) {
                                        for (Fields field : p.getFields()) {
                                            if (!field.getFieldAnswerType().equals("Photo") && !field.getFieldAnswerType().equals("Signature")) {
                                                if (field.getCopyToInvoice()) {
                                                    // The answer must be present under the question id
                                                    // and must not print as an empty string; anything
                                                    // else is skipped.
                                                    if (diaryArriveLeaveAnswers.has(field.getQuestionID()) && !diaryArriveLeaveAnswers.get(field.getQuestionID()).toString().isEmpty()) {
                                                        fieldsLabelAnswer.put(field.getFieldLabel(), diaryArriveLeaveAnswers.getString(field.getQuestionID()));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Sections

                                    if (p.getSections() != null && p.getSections().size() != 0) {
                                        for (Sections s : p.getSections()) {
                                            for (Fields f : s.getFields()) {
                                                if (!f.getFieldAnswerType().equals("Photo") && !f.getFieldAnswerType().equals("Signature")) {
                                                    if (f.getCopyToInvoice()) {
                                                        if (diaryArriveLeaveAnswers.has(f.getQuestionID()) && !diaryArriveLeaveAnswers.get(f.getQuestionID()).toString().isEmpty()) {
                                                            fieldsLabelAnswer.put(f.getFieldLabel(), diaryArriveLeaveAnswers.getString(f.getQuestionID()));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // An error on any page, such as a field with no answer type or
                                    // a section with no field list, returns at once with what was
                                    // collected, skipping the remaining pages.
                                    return fieldsLabelAnswer;
                                }

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fieldsLabelAnswer;
    }
}
