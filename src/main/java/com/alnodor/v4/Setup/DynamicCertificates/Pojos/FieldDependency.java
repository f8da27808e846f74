/*
 * Wraps the list of parent questions a field depends on, read from the parentQuestions JSON key
 * and written back with nulls omitted. Its parcel form is one presence byte followed, when that
 * byte is set, by the list. This keeps a null list and an empty list distinct after a round trip.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Pojos;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
                "dependantQuestions"
})
public class FieldDependency implements Parcelable {

        @JsonProperty("parentQuestions")
    private List<ParentQuestion> parentQuestions = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public FieldDependency() {
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("parentQuestions")
    public List<ParentQuestion> getParentQuestions() {
        return parentQuestions;
    }

    @JsonProperty("parentQuestions")
    public void setParentQuestions(List<ParentQuestion> parentQuestions) {
        this.parentQuestions = parentQuestions;
    }

    public static final Parcelable.Creator<FieldDependency> CREATOR = new Parcelable.Creator<FieldDependency>() {
        @Override
        public FieldDependency createFromParcel(Parcel in) {
            return new FieldDependency(in);
        }

        @Override
        public FieldDependency[] newArray(int size) {
            return new FieldDependency[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // A lone 0x00 means there is no list. 0x01 is followed by writeList, which writes each element
    // together with its type so the element can be rebuilt.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (parentQuestions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(parentQuestions);
        }
    }

    // Unlike the sibling classes, this constructor is public. It must read exactly the one flag
    // byte and the list that writeToParcel produced. Passing ParentQuestion's class loader lets
    // readList resolve the element class when it recreates each entry.
    public FieldDependency(Parcel in) {
        if (in.readByte() == 0x01) {
            parentQuestions = new ArrayList<ParentQuestion>();
            in.readList(parentQuestions, ParentQuestion.class.getClassLoader());
        } else {
            parentQuestions = null;
        }
    }
}
