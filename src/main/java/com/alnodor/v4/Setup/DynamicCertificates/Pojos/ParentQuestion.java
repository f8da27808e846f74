/*
 * Maps one parent-question condition between JSON, through Jackson, and an Android Parcel.
 * questionID and answerIDs come from their named keys, and any other key goes to
 * additionalProperties and is written back as a top-level key. writeToParcel writes the id, a
 * presence byte with the answer list, then the extra map, and the Parcel constructor reads them
 * back in that same order, so the two must change together.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Pojos;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One parent question of a dependency: the dependant is shown when the question questionID has
 * one of answerIDs as its answer. Null fields are left out of JSON, and additionalProperties
 * entries are written as extra keys.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
                "questionID",
                "answerIDs"
})
public class ParentQuestion implements Parcelable {

    @JsonProperty("questionID")
    private String questionID;
    // Stays null when JSON has no answerIDs, so no key is written back out.
    @JsonProperty("answerIDs")
    private List<String> answerIDs = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public ParentQuestion() {
    }

    @JsonProperty("questionID")
    public String getQuestionID() {
        return questionID;
    }

    @JsonProperty("questionID")
    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    @JsonProperty("answerIDs")
    public List<String> getAnswerIDs() {
        return answerIDs;
    }

    @JsonProperty("answerIDs")
    public void setAnswerIDs(List<String> answerIDs) {
        this.answerIDs = answerIDs;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // The live map: changes made through it show up in the next JSON output.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Called by Jackson for each unknown key; a repeated key keeps the last value.
        this.additionalProperties.put(name, value);
    }

    public static final Parcelable.Creator<ParentQuestion> CREATOR = new Parcelable.Creator<ParentQuestion>() {
        @Override
        public ParentQuestion createFromParcel(Parcel in) {
            return new ParentQuestion(in);
        }

        @Override
        public ParentQuestion[] newArray(int size) {
            return new ParentQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // A presence byte precedes the list (0x00 null, 0x01 list), as in the sibling Pojos.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionID);
        if (answerIDs == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeStringList(answerIDs);
        }
        // writeMap writes each value according to its type, so every extra value must be of a kind
        // a Parcel can write.
        dest.writeMap(additionalProperties);
    }

    protected ParentQuestion(Parcel in) {
        questionID = in.readString();
        if (in.readByte() == 0x01) {
            answerIDs = new ArrayList<String>();
            // readStringList fills an existing list, so a new one is made first.
            in.readStringList(answerIDs);
        } else {
            answerIDs = null;
        }
        // The map already exists here, since field initializers run before the constructor body,
        // so readMap adds to it.
        in.readMap(additionalProperties, ParentQuestion.class.getClassLoader());
    }
}
