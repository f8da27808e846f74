/*
 * Represents one selectable answer of a field: an answer id paired with the value used for that
 * option. Jackson fills it from JSON and leaves out nulls on output. It parcels its two strings,
 * so a list of options can travel inside a Field's parcel.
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
                "answerID",
                "optionValue"
})
public class FieldAnswerOption implements Parcelable {

    @JsonProperty("answerID")
    private String answerID;
    @JsonProperty("optionValue")
    private String optionValue;
    // Jackson emits these entries as extra top-level keys on output. The map is not parceled, so a
    // copy read from a Parcel has an empty map.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    // Jackson needs this constructor to create the object before it sets properties.
    public FieldAnswerOption() {
    }

    @JsonProperty("answerID")
    public String getAnswerID() {
        return answerID;
    }

    @JsonProperty("optionValue")
    public String getOptionValue() {
        return optionValue;
    }

    @JsonProperty("answerID")
    public void setAnswerID(String answerID) {
        this.answerID = answerID;
    }

    @JsonProperty("optionValue")
    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }


    public static final Parcelable.Creator<FieldAnswerOption> CREATOR = new Parcelable.Creator<FieldAnswerOption>() {
        @Override
        public FieldAnswerOption createFromParcel(Parcel in) {
            return new FieldAnswerOption(in);
        }

        @Override
        public FieldAnswerOption[] newArray(int size) {
            return new FieldAnswerOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // Writes answerID and then optionValue. The Parcel constructor reads them in the same order,
    // and swapping either side would exchange the two values.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answerID);
        dest.writeString(optionValue);
    }

    protected FieldAnswerOption(Parcel in) {
        answerID = in.readString();
        optionValue = in.readString();
    }


}
