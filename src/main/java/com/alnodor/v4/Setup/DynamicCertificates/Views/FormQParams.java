/*
 * Holds one question's settings and is passed into each form view's constructor. The views read it
 * through the getters and, inside this package, straight from fields such as enabled and answer.
 * By default a question is optional, enabled and limited to one image. Getters and setters store
 * and return the given lists and maps themselves, so a later change to one of them is seen by
 * every view that holds this object.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import com.alnodor.v4.Setup.DynamicCertificates.Pojos.FieldAnswerOption;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.FieldDependency;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.FieldValidation;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.ParentQuestion;

import java.util.LinkedHashMap;
import java.util.List;

public class FormQParams {

    /**
     * Public, unlike the other fields; its getter and setter use the name question_id.
     */
    public String questionId;
    List<String> dependantQuestions, dependantSections;
    String sectionId;
    String questionText;
    String questionHelpText;
    List<FieldAnswerOption> answerOptions;
    /**
     * For photo questions this is a comma-separated list of attachment names, and DynamicPhoto
     * splits each name on "_".
     */
    String answer;
    boolean hasDependants;
    List<FieldDependency> dependencyList;
    String fieldType;
    int inputType;
    boolean required = false;
    /**
     * Set through setQuestionSignExist; no getter here returns it.
     */
    boolean questionSignExist = false;
    /**
     * The views read this field directly: it enables their inputs and chooses DynamicPhoto's
     * loading path. It is true by default.
     */
    boolean enabled = true ;
    boolean ignoreOutput = false;
    /**
     * Upper bound on images per question, which DynamicPhoto checks before each add. It is 1 by
     * default.
     */
    int maxImgCount = 1;
    boolean servicedJobDT = false;
    /**
     * measurementValues may hold the keys "quantity" and "measurementunit", which
     * InputMeasureQuestion restores into its field and spinner.
     */
    LinkedHashMap<String,String> checkboxValues,measurementValues;
    List<FieldValidation> fieldValidation;
    /**
     * Id of the Couchbase document whose attachments hold this question's photos; a null or empty
     * value skips loading.
     */
    String certificateUuid;
    List<ParentQuestion> parentQuestionList;
    int pageNumber;

    public boolean isHasDependants() {
        return hasDependants;
    }

    public boolean isIgnoreOutput() {
        return ignoreOutput;
    }

    public boolean isRequired() {
        return required;
    }

    public String getAnswer() {
        return answer;
    }

    public List<FieldAnswerOption> getAnswerOptions() {
        return answerOptions;
    }

    /**
     * Snake_case accessor names map onto camelCase fields; e.g. getCertificate_uuid reads
     * certificateUuid.
     */
    public String getCertificate_uuid() {
        return certificateUuid;
    }

    public LinkedHashMap<String, String> getCheckbox_values() {
        return checkboxValues;
    }

    public List<String> getDependantQuestions() {
        return dependantQuestions;
    }

    public List<String> getDependantSections() {
        return dependantSections;
    }

    public List<FieldDependency> getDependencyList() {
        return dependencyList;
    }

    public String getFieldType() {
        return fieldType;
    }

    public List<FieldValidation> getFieldValidation() {
        return fieldValidation;
    }

    public int getInputType() {
        return inputType;
    }

    public int getMax_img_count() {
        return maxImgCount;
    }

    public LinkedHashMap<String, String> getMeasurement_values() {
        return measurementValues;
    }

    public int getPage_number() {
        return pageNumber;
    }

    public List<ParentQuestion> getParentQuestionList() {
        return parentQuestionList;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getQuestion_id() {
        return questionId;
    }

    public String getQuestionhelpText() {
        return questionHelpText;
    }

    public String getSection_id() {
        return sectionId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerOptions(List<FieldAnswerOption> answerOptions) {
        this.answerOptions = answerOptions;
    }

    public void setCertificate_uuid(String certificate_uuid) {
        this.certificateUuid = certificate_uuid;
    }

    public void setCheckbox_values(LinkedHashMap<String, String> checkboxValues) {
        this.checkboxValues = checkboxValues;
    }

    public void setDependantQuestions(List<String> dependantQuestions) {
        this.dependantQuestions = dependantQuestions;
    }

    public void setDependantSections(List<String> dependantSections) {
        this.dependantSections = dependantSections;
    }

    /**
     * There is no getter, so callers read the enabled field directly.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Named setFieldDependencyList, but the list is stored in dependencyList and read back by
     * getDependencyList.
     */
    public void setFieldDependencyList(List<FieldDependency> dependencyList) {
        this.dependencyList = dependencyList;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setFieldValidation(List<FieldValidation> fieldValidation) {
        this.fieldValidation = fieldValidation;
    }

    public void setHasDependants(boolean hasDependants) {
        this.hasDependants = hasDependants;
    }

    public void setIgnoreOutput(boolean ignoreOutput) {
        this.ignoreOutput = ignoreOutput;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    /**
     * A value of 0 or less makes DynamicPhoto refuse every add, because its check is limit <=
     * count and the count is at least 0.
     */
    public void setMax_img_count(int max_img_count) {
        this.maxImgCount = max_img_count;
    }

    public void setMeasurement_values(LinkedHashMap<String, String> measurementValues) {
        this.measurementValues = measurementValues;
    }

    public void setPage_number(int page_number) {
        this.pageNumber = page_number;
    }

    public void setParentQuestionList(List<ParentQuestion> parentQuestionList) {
        this.parentQuestionList = parentQuestionList;
    }

    public void setQuestionSignExist(boolean questionSignExist) {
        this.questionSignExist = questionSignExist;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public void setQuestion_id(String question_id) {
        this.questionId = question_id;
    }

    public void setQuestionhelpText(String questionhelpText) {
        this.questionHelpText = questionhelpText;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setSection_id(String section_id) {
        this.sectionId = section_id;
    }

    public void setServicedJobDT(boolean servicedJobDT) {
        this.servicedJobDT = servicedJobDT;
    }
}
