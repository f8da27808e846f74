/*
 * Describes one validation rule attached to a field as two strings: the rule itself and its name.
 * Jackson binds it to JSON and omits nulls on output. It is Parcelable so a Field can carry its
 * validation list across Android components, and the parcel holds just the two strings in a fixed
 * order.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Pojos;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
                "fieldValidation",
                "fieldValidationName"
})
public class FieldValidation implements Parcelable {

        @JsonProperty("fieldValidation")
    private String fieldValidation;
        @JsonProperty("fieldValidationName")
    private String fieldValidationName;
    // The any-getter writes these entries as extra top-level JSON keys. The map is not included in
    // the parcel, so it is empty on an object read from one.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    // Lets Jackson instantiate the object before it applies setters.
    public FieldValidation() {
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("fieldValidation")
    public String getFieldValidation() {
        return fieldValidation;
    }

    @JsonProperty("fieldValidationName")
    public String getFieldValidationName() {
        return fieldValidationName;
    }

    @JsonProperty("fieldValidation")
    public void setFieldValidation(String fieldValidation) {
        this.fieldValidation = fieldValidation;
    }

    @JsonProperty("fieldValidationName")
    public void setFieldValidationName(String fieldValidationName) {
        this.fieldValidationName = fieldValidationName;
    }

    public static final Parcelable.Creator<FieldValidation> CREATOR = new Parcelable.Creator<FieldValidation>() {
        @Override
        public FieldValidation createFromParcel(Parcel in) {
            return new FieldValidation(in);
        }

        @Override
        public FieldValidation[] newArray(int size) {
            return new FieldValidation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // Writes fieldValidation before fieldValidationName, and the Parcel constructor reads them in
    // the same order. If either string is null here, readString returns null for it on the other
    // side.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fieldValidation);
        dest.writeString(fieldValidationName);
    }

    protected FieldValidation(Parcel in) {
        fieldValidation = in.readString();
        fieldValidationName = in.readString();
    }

}
