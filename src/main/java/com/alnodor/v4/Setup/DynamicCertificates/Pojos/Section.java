/*
 * Maps one section of a page between JSON, through Jackson, and an Android Parcel. The five named
 * keys fill their properties; any other key goes into additionalProperties and is emitted again as
 * a top-level key after the ordered ones. writeToParcel writes three strings, two lists each
 * behind a presence byte, and then the extra map, and the Parcel constructor reads them back in
 * exactly that order, so changing one side means changing the other.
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
 * A titled group of fields inside a page, with the dependencies that decide whether it is shown.
 * Keys not mapped here (e.g. nested "pages" of a list section) are kept in additionalProperties.
 * Null fields are left out of JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
                "sectionID",
                "sectionName",
                "sectionType",
                "fields",
                "fieldDependencies"
})
public class Section implements Parcelable {

    @JsonProperty("sectionID")
    private String sectionID;
    @JsonProperty("sectionName")
    private String sectionName;
    @JsonProperty("sectionType")
    private String sectionType;
    // Null by default, so a section without fields writes no key back to JSON and writes a 0x00
    // presence byte to the Parcel.
    @JsonProperty("fields")
    private List<Field> fields = null;
    @JsonProperty("fieldDependencies")
    private List<FieldDependency> fieldDependencies = null;
    // @JsonIgnore stops the map from being written as a property of its own; it is filled and
    // emptied only through the any-setter and any-getter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public Section() {
    }

    @JsonProperty("sectionID")
    public String getSectionID() {
        return sectionID;
    }

    @JsonProperty("sectionID")
    public void setSectionID(String sectionID) {
        this.sectionID = sectionID;
    }

    @JsonProperty("sectionName")
    public String getSectionName() {
        return sectionName;
    }

    @JsonProperty("sectionName")
    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    @JsonProperty("sectionType")
    public String getSectionType() {
        return sectionType;
    }

    @JsonProperty("sectionType")
    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    @JsonProperty("fields")
    public List<Field> getFields() {
        return fields;
    }

    @JsonProperty("fields")
    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    @JsonProperty("fieldDependencies")
    public List<FieldDependency> getFieldDependencies() {
        return fieldDependencies;
    }

    @JsonProperty("fieldDependencies")
    public void setFieldDependencies(List<FieldDependency> fieldDependencies) {
        this.fieldDependencies = fieldDependencies;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so entries added by a caller appear as top-level keys in the next
        // JSON output.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Called by Jackson for each key with no matching property; a repeated key overwrites the
        // earlier value.
        this.additionalProperties.put(name, value);
    }

    // Used when a Section is read back from a Parcel, including as an element of the list a Page
    // reads with readList.
    public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // Lists are preceded by a presence byte (0x00 null, 0x01 list), as in the sibling Pojos.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionID);
        dest.writeString(sectionName);
        dest.writeString(sectionType);
        if (fields == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            // writeList writes each field by its type; the reader then needs the Field class
            // loader to rebuild the elements.
            dest.writeList(fields);
        }
        if (fieldDependencies == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(fieldDependencies);
        }
        // The extra map goes last, after both lists; each of its values must be of a kind a Parcel
        // can write.
        dest.writeMap(additionalProperties);
    }

    protected Section(Parcel in) {
        sectionID = in.readString();
        sectionName = in.readString();
        sectionType = in.readString();
        // Each presence byte must be read where it was written, or every later value is read from
        // the wrong place.
        if (in.readByte() == 0x01) {
            fields = new ArrayList<Field>();
            in.readList(fields, Field.class.getClassLoader());
        } else {
            fields = null;
        }
        if (in.readByte() == 0x01) {
            fieldDependencies = new ArrayList<FieldDependency>();
            in.readList(fieldDependencies, FieldDependency.class.getClassLoader());
        } else {
            fieldDependencies = null;
        }
        // readMap adds to the map the field initializer already made, using this class loader for
        // any Parcelable values stored in it.
        in.readMap(additionalProperties, Section.class.getClassLoader());
    }
}
