/*
 * Models one question on a dynamic certificate form, both as read from JSON and as passed between
 * Android components. Jackson fills the annotated fields, skips unknown keys and drops nulls when
 * writing. Answer options, validations and dependencies are nested objects of the sibling classes,
 * and each of those is Parcelable in turn. writeToParcel and the Parcel constructor form one
 * protocol: they must write and read the same values in the same order. Every list is preceded by
 * a one-byte presence flag, so a null list survives the round trip as null rather than becoming an
 * empty list.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Pojos;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ignoreUnknown makes Jackson skip JSON keys that have no matching property instead of failing the
 * read. The property order only fixes where the listed keys appear in output.
 */
@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "fieldAnswerType",
        "fieldLabel",
        "fieldHasDependency",
        "dependentQuestions",
        "fieldAnswerOptions",
        "questionID",
        "fieldValidations",
        "dependentSections",
        "fieldDependencies",
        "required",
        "allMeasurements",
        "fieldHelpText",
        "dynamicFieldID"

})
public class Field implements Parcelable {

    @JsonProperty("visibleOnList")
    private boolean visibleOnList;
    // A primitive, so a JSON document without this key leaves it false, and a Field made with the
    // no-argument constructor starts as not required.
    @JsonProperty("required")
    private boolean required;
    @JsonProperty("dependentQuestions")
    private List<String> dependentQuestions = null;
    @JsonProperty("fieldAnswerOptions")
    private List<FieldAnswerOption> fieldAnswerOptions = null;
    @JsonProperty("fieldValidations")
    private List<FieldValidation> fieldValidations = null;
    @JsonProperty("dynamicFieldID")
    private String dynamicFieldID;
    @JsonProperty("fieldDependencies")
    private List<FieldDependency> fieldDependencies = null;
    // Not written to the parcel, so a Field rebuilt from a Parcel starts with an empty map.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();
    @JsonProperty("dependentSections")
    private List<String> dependentSections = null;
    // The accessors for this field carry no annotation, but the field does, so Jackson still binds
    // it to the key allMeasurements.
    @JsonProperty("allMeasurements")
    private List<String> allMeasurements = null;
    @JsonProperty("defaultValue")
    private String defaultValue;
    @JsonProperty("defaultID")
    private String defaultID;
    @JsonProperty("fieldAnswerType")
    private String fieldAnswerType;
    @JsonProperty("fieldLabel")
    private String fieldLabel;
    @JsonProperty("fieldHasDependency")
    private String fieldHasDependency;
    @JsonProperty("questionID")
    private String questionID;
    @JsonProperty("fieldHelpText")
    private String fieldHelpText;
    // Declared as Object so the JSON value can be a number, a string or another type. It is
    // parceled with writeValue, which records its runtime type.
    @JsonProperty("max")
    private Object max;
    // Typed Object like max, so whatever JSON value appears here is kept as it is and parceled the
    // same way.
    @JsonProperty("isServicedJobDT")
    private Object isServicedJobDT;

    @JsonProperty("dependentQuestions")
    public List<String> getDependentQuestions() {
        return dependentQuestions;
    }

    @JsonProperty("dependentQuestions")
    public void setDependentQuestions(List<String> dependentQuestions) {
        this.dependentQuestions = dependentQuestions;
    }

    @JsonProperty("dependentSections")
    public List<String> getDependentSections() {
        return dependentSections;
    }

    @JsonProperty("dependentSections")
    public void setDependentSections(List<String> dependentSections) {
        this.dependentSections = dependentSections;
    }

    @JsonProperty("fieldAnswerOptions")
    public List<FieldAnswerOption> getFieldAnswerOptions() {
        return fieldAnswerOptions;
    }

    @JsonProperty("fieldAnswerOptions")
    public void setFieldAnswerOptions(List<FieldAnswerOption> fieldAnswerOptions) {
        this.fieldAnswerOptions = fieldAnswerOptions;
    }

    @JsonProperty("max")
    public Object getMax() {
        return max;
    }

    @JsonProperty("max")
    public void setMax(Object max) {
        this.max = max;
    }

    @JsonProperty("questionID")
    public String getQuestionID() {
        return questionID;
    }

    @JsonProperty("questionID")
    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    @JsonProperty("fieldValidations")
    public List<FieldValidation> getFieldValidations() {
        return fieldValidations;
    }

    @JsonProperty("fieldValidations")
    public void setFieldValidations(List<FieldValidation> fieldValidations) {
        this.fieldValidations = fieldValidations;
    }

    @JsonProperty("dynamicFieldID")
    public String getDynamicFieldID() {
        return dynamicFieldID;
    }

    @JsonProperty("dynamicFieldID")
    public void setDynamicFieldID(String dynamicFieldID) {
        this.dynamicFieldID = dynamicFieldID;
    }

    @JsonProperty("fieldDependencies")
    public List<FieldDependency> getFieldDependencies() {
        return fieldDependencies;
    }

    @JsonProperty("fieldDependencies")
    public void setFieldDependencies(List<FieldDependency> fieldDependencies) {
        this.fieldDependencies = fieldDependencies;
    }

    public List<String> getAllMeasurements() {
        return allMeasurements;
    }

    public void setAllMeasurements(List<String> allMeasurements) {
        this.allMeasurements = allMeasurements;
    }

    @JsonProperty("defaultValue")
    public String getDefaultValue() {
        return defaultValue;
    }

    @JsonProperty("defaultValue")
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @JsonProperty("defaultID")
    public String getDefaultID() {
        return defaultID;
    }

    @JsonProperty("defaultID")
    public void setDefaultID(String defaultID) {
        this.defaultID = defaultID;
    }

    @JsonProperty("fieldAnswerType")
    public String getFieldAnswerType() {
        return fieldAnswerType;
    }

    @JsonProperty("fieldAnswerType")
    public void setFieldAnswerType(String fieldAnswerType) {
        this.fieldAnswerType = fieldAnswerType;
    }

    @JsonProperty("fieldHelpText")
    public String getFieldHelpText() {
        return fieldHelpText;
    }

    // Unlike the getter, this setter has no annotation; Jackson still pairs it with fieldHelpText
    // by its name.
    public void setFieldHelpText(String fieldHelpText) {
        this.fieldHelpText = fieldHelpText;
    }

    @JsonProperty("fieldLabel")
    public String getFieldLabel() {
        return fieldLabel;
    }

    @JsonProperty("fieldLabel")
    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    @JsonProperty("fieldHasDependency")
    public String getFieldHasDependency() {
        return fieldHasDependency;
    }

    @JsonProperty("fieldHasDependency")
    public void setFieldHasDependency(String fieldHasDependency) {
        this.fieldHasDependency = fieldHasDependency;
    }

    @JsonProperty("isServicedJobDT")
    public Object getIsServicedJobDT() {
        return isServicedJobDT;
    }

    @JsonProperty("isServicedJobDT")
    public void setIsServicedJobDT(Object isServicedJobDT) {
        this.isServicedJobDT = isServicedJobDT;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }


    // Exposes this flag to Jackson under the JSON key visible.
    @JsonProperty("visible")
    public boolean isVisibleOnList() {
        return visibleOnList;
    }

    @JsonProperty("visible")
    public void setVisibleOnList(final boolean visibleOnList) {
        this.visibleOnList = visibleOnList;
    }

    // Android uses this static CREATOR to rebuild Field objects, and arrays of them, from a
    // Parcel.
    public static final Parcelable.Creator<Field> CREATOR = new Parcelable.Creator<Field>() {
        @Override
        public Field createFromParcel(Parcel in) {
            return new Field(in);
        }

        @Override
        public Field[] newArray(int size) {
            return new Field[size];
        }
    };

    // The no-argument constructor lets Jackson instantiate the object before it applies setters.
    public Field() {
    }

    // Returns 0 because no file descriptors are among the written values.
    @Override
    public int describeContents() {
        return 0;
    }

    // Writes five strings first, then the flagged dependentQuestions, allMeasurements and
    // fieldAnswerOptions, then questionID. Next come the flagged validations, dependencies and
    // sections, then required, the help text, dynamicFieldID, the visibility flag, max and
    // isServicedJobDT. Reordering any step here without the same change in Field(Parcel) shifts
    // every later read.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultValue);
        dest.writeString(defaultID);
        dest.writeString(fieldAnswerType);
        dest.writeString(fieldLabel);
        dest.writeString(fieldHasDependency);

        // Presence flag: 0x00 means null and nothing follows, while 0x01 is followed by the list.
        // For example, a null dependentQuestions and an allMeasurements of ["m"] write 0x00, then
        // 0x01, then the one-element list.
        if (dependentQuestions == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(dependentQuestions);
        }

        if (allMeasurements == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(allMeasurements);
        }

        if (fieldAnswerOptions == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            // writeList writes each element through the Parcel's generic value writer, so
            // FieldAnswerOption elements go through their own writeToParcel.
            dest.writeList(fieldAnswerOptions);
        }

        dest.writeString(questionID);

        if (fieldValidations == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(fieldValidations);
        }


        if (fieldDependencies == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(fieldDependencies);
        }

        if (dependentSections == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(dependentSections);
        }

        // Booleans are written as single bytes, 0x01 for true and 0x00 for false.
        dest.writeByte((byte) (required ? 0x01 : 0x00));
        dest.writeString(fieldHelpText);
        dest.writeString(dynamicFieldID);
        dest.writeByte((byte) (visibleOnList ? 0x01 : 0x00));
        // writeValue tags the value with its type so that readValue can return the same kind; an
        // Integer 5 comes back as an Integer, provided the type is one Parcel supports.
        dest.writeValue(max);
        dest.writeValue(isServicedJobDT);


    }

    // Android reaches this constructor through CREATOR. It reads the values back in exactly the
    // order writeToParcel wrote them.
    protected Field(Parcel in) {
        defaultValue = in.readString();
        defaultID = in.readString();
        fieldAnswerType = in.readString();
        fieldLabel = in.readString();
        fieldHasDependency = in.readString();

        // Any flag other than 0x01 counts as absent. A fresh ArrayList is filled only when the
        // flag is set, so an empty list that was written stays empty and a null stays null.
        if (in.readByte() == 0x01) {
            dependentQuestions = new ArrayList<String>();
            // The class loader is passed so readList can resolve element classes; for Parcelable
            // elements it also locates their CREATOR.
            in.readList(dependentQuestions, String.class.getClassLoader());
        } else {
            dependentQuestions = null;
        }

        if (in.readByte() == 0x01) {
            allMeasurements = new ArrayList<String>();
            in.readList(allMeasurements, String.class.getClassLoader());
        } else {
            allMeasurements = null;
        }

        if (in.readByte() == 0x01) {
            fieldAnswerOptions = new ArrayList<FieldAnswerOption>();
            in.readList(fieldAnswerOptions, FieldAnswerOption.class.getClassLoader());
        } else {
            fieldAnswerOptions = null;
        }

        questionID = in.readString();

        if (in.readByte() == 0x01) {
            fieldValidations = new ArrayList<FieldValidation>();
            in.readList(fieldValidations, FieldValidation.class.getClassLoader());
        } else {
            fieldValidations = null;
        }

        if (in.readByte() == 0x01) {
            fieldDependencies = new ArrayList<FieldDependency>();
            in.readList(fieldDependencies, FieldDependency.class.getClassLoader());
        } else {
            fieldDependencies = null;
        }

        if (in.readByte() == 0x01) {
            dependentSections = new ArrayList<String>();
            in.readList(dependentSections, String.class.getClassLoader());
        } else {
            dependentSections = null;
        }

        // Any nonzero byte counts as true, which matches the 0x01 and 0x00 that writeToParcel
        // writes.
        required = in.readByte() != 0x00;
        fieldHelpText = in.readString();
        dynamicFieldID = in.readString();
        visibleOnList = in.readByte() != 0x00;
        // Loads the value with Field's class loader. Because writeValue stored its type, strings
        // and boxed numbers come back as the same types.
        max = in.readValue(Field.class.getClassLoader());
        isServicedJobDT = in.readValue(Field.class.getClassLoader());

    }

}
