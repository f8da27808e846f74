/*
 * Holds one question from a page or a section as Jackson binds it: its answer type, label, help
 * text, ID, answer options, validations and dependencies, plus flags for whether it is required
 * and where its answer is copied. Values arrive through the setters when JSON is read and leave
 * through the getters, and the object does no checking of its own.
 */
package com.alnodor.v4.Diary.Pojos;

import com.alnodor.v4.Setup.DynamicCertificates.Pojos.FieldAnswerOption;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.FieldDependency;
import com.alnodor.v4.Setup.DynamicCertificates.Pojos.FieldValidation;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Fields {

    /**
     * Answer type, label, help text and question ID stay null when the matching key is absent from
     * the JSON.
     */
    private String fieldAnswerType;
    private String fieldLabel;
    private String fieldHelpText;
    private String questionID;
    /**
     * The list fields default to null rather than to an empty list, so a payload that omits a key
     * leaves null here and callers must check before iterating.
     */
    private List<FieldAnswerOption> fieldAnswerOptions = null;
    private List<FieldValidation> fieldValidations = null;
    private List<FieldDependency> fieldDependencies;
    private List<String> dependentQuestions = null;
    private List<String> dependentSections = null;
    /**
     * Primitive flags default to false when their key is missing, so an absent "required" reads as
     * not required.
     */
    private boolean required;
    private boolean copyToInvoice;
    private boolean showInJobReport;

    /**
     * Kept as text rather than as a boolean, and nothing in this class reads it to decide
     * anything.
     */
    @JsonProperty("fieldHasDependency")
    private String fieldHasDependency;


    /**
     * Starts at 1, so a payload with no "max" key yields 1, not 0, while an explicit 0 in the JSON
     * replaces it.
     */
    private int max=1;
    @JsonProperty("max")
    public int getMax() {
        return max;
    }
    @JsonProperty("max")
    public void setMax(int max) {
        this.max = max;
    }



    /**
     * The boolean getters use the get prefix, and Jackson still maps getCopyToInvoice to the
     * copyToInvoice property that pairs with its setter.
     */
    public boolean getCopyToInvoice() {
        return copyToInvoice;
    }

    public List<String> getDependentQuestions() {
        return dependentQuestions;
    }

    public List<String> getDependentSections() {
        return dependentSections;
    }

    public List<FieldAnswerOption> getFieldAnswerOptions() {
        return fieldAnswerOptions;
    }

    public String getFieldAnswerType() {
        return fieldAnswerType;
    }

    public List<FieldDependency> getFieldDependencies() {
        return fieldDependencies;
    }

    @SuppressWarnings("unused")
    @JsonProperty("fieldHasDependency")
    public String getFieldHasDependency() {
        return fieldHasDependency;
    }

    public String getFieldHelpText() {
        return fieldHelpText;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public List<FieldValidation> getFieldValidations() {
        return fieldValidations;
    }

    public String getQuestionID() {
        return questionID;
    }

    public boolean getRequired() {
        return required;
    }

    public boolean getShowInJobReport() {
        return showInJobReport;
    }

    public void setCopyToInvoice(boolean copyToInvoice) {
        this.copyToInvoice = copyToInvoice;
    }

    public void setDependentQuestions(List<String> dependentQuestions) {
        this.dependentQuestions = dependentQuestions;
    }

    public void setDependentSections(List<String> dependentSections) {
        this.dependentSections = dependentSections;
    }

    public void setFieldAnswerOptions(List<FieldAnswerOption> fieldAnswerOptions) {
        this.fieldAnswerOptions = fieldAnswerOptions;
    }

    public void setFieldAnswerType(String fieldAnswerType) {
        this.fieldAnswerType = fieldAnswerType;
    }

    public void setFieldDependencies(List<FieldDependency> fieldDependencies) {
        this.fieldDependencies = fieldDependencies;
    }

    @SuppressWarnings("unused")
    @JsonProperty("fieldHasDependency")
    public void setFieldHasDependency(String fieldHasDependency) {
        this.fieldHasDependency = fieldHasDependency;
    }

    public void setFieldHelpText(String fieldHelpText) {
        this.fieldHelpText = fieldHelpText;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public void setFieldValidations(List<FieldValidation> fieldValidations) {
        this.fieldValidations = fieldValidations;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setShowInJobReport(boolean showInJobReport) {
        this.showInJobReport = showInJobReport;
    }
}
