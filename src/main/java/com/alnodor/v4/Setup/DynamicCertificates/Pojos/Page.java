/*
 * Maps one page of a certificate form between JSON, through Jackson, and an Android Parcel.
 * Jackson fills the named properties by their @JsonProperty names, sends every other key to
 * additionalProperties through the any-setter, and on output emits those entries after the ordered
 * keys through the any-getter. For the Parcel side, writeToParcel and the Parcel constructor must
 * move the same values in the same order, because a Parcel carries no field names.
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
 * One page of a dynamic certificate form. pageType is "standard" (fields and sections shown as a
 * form) or "list" (a list of items, e.g. appliances, each answered with the page's fields).
 * pageMaximumNumberOfListItems is kept as text and may be null; visibleAppliances names the
 * fields shown in the rows of a list page. Null fields are left out of JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
                "pageNumber",
                "pageName",
                "pageType",
                "pageSelectAssetFirst",
                "pageMaximumNumberOfListItems",
                "visibleAppliances",
                "sections",
                "fields"
})
public class Page implements Parcelable {

    @JsonProperty("pageNumber")
    private int pageNumber;
    @JsonProperty("pageName")
    private String pageName;
    @JsonProperty("pageType")
    private String pageType;
    // As a primitive it is never null, so NON_NULL never drops it, and JSON without the key leaves
    // it false.
    @JsonProperty("pageSelectAssetFirst")
    private boolean pageSelectAssetFirst;
    // Kept as text, so a page without the key keeps null and writes no key back; any reader
    // needing a number must parse it.
    @JsonProperty("pageMaximumNumberOfListItems")
    private String pageMaximumNumberOfListItems;
    // Null rather than empty by default, so a missing key is not written back as an empty array,
    // and the parcel's presence byte keeps null apart from an empty list.
    @JsonProperty("visibleAppliances")
    private List<String> visibleAppliances = null;
    @JsonProperty("sections")
    private List<Section> sections = null;
    @JsonProperty("fields")
    private List<Field> fields = null;
    // @JsonIgnore keeps Jackson from treating the map as a property named additionalProperties; it
    // is reached only through the any-getter and any-setter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public Page() {
    }

    @JsonProperty("pageNumber")
    public int getPageNumber() {
        return pageNumber;
    }

    @JsonProperty("pageNumber")
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @JsonProperty("pageName")
    public String getPageName() {
        return pageName;
    }

    @JsonProperty("pageName")
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @JsonProperty("pageType")
    public String getPageType() {
        return pageType;
    }

    @JsonProperty("pageType")
    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    @JsonProperty("pageSelectAssetFirst")
    public boolean getPageSelectAssetFirst() {
        return pageSelectAssetFirst;
    }

    @JsonProperty("pageSelectAssetFirst")
    public void setPageSelectAssetFirst(boolean pageSelectAssetFirst) {
        this.pageSelectAssetFirst = pageSelectAssetFirst;
    }

    @JsonProperty("pageMaximumNumberOfListItems")
    public String getPageMaximumNumberOfListItems() {
        return pageMaximumNumberOfListItems;
    }

    @JsonProperty("pageMaximumNumberOfListItems")
    public void setPageMaximumNumberOfListItems(String pageMaximumNumberOfListItems) {
        this.pageMaximumNumberOfListItems = pageMaximumNumberOfListItems;
    }

    @JsonProperty("visibleAppliances")
    public List<String> getVisibleAppliances() {
        return visibleAppliances;
    }

    @JsonProperty("visibleAppliances")
    public void setVisibleAppliances(List<String> visibleAppliances) {
        this.visibleAppliances = visibleAppliances;
    }

    @JsonProperty("sections")
    public List<Section> getSections() {
        return sections;
    }

    @JsonProperty("sections")
    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    @JsonProperty("fields")
    public List<Field> getFields() {
        return fields;
    }

    @JsonProperty("fields")
    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    // Returns the live map, so entries a caller adds here are written out as top-level keys on the
    // next serialisation.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Called by Jackson for each key without a matching property; a repeated key overwrites the
    // earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Android finds this public static field by name to rebuild a Page from a Parcel, and newArray
    // sizes arrays of pages.
    public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    // 0 means the page holds no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    // Lists are preceded by a presence byte (0x00 null, 0x01 list), as in the sibling Pojos. The
    // Parcel constructor reads in the same order.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageNumber);
        dest.writeString(pageName);
        dest.writeString(pageType);
        // The flag travels as one byte; the reader takes any non-zero byte as true.
        dest.writeByte((byte) (pageSelectAssetFirst ? 0x01 : 0x00));
        dest.writeString(pageMaximumNumberOfListItems);
        if (visibleAppliances == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeStringList(visibleAppliances);
        }
        if (sections == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            // writeList writes each section by its type; the reader needs the Section class loader
            // to find the right class again.
            dest.writeList(sections);
        }
        if (fields == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(fields);
        }
    }

    protected Page(Parcel in) {
        pageNumber = in.readInt();
        pageName = in.readString();
        pageType = in.readString();
        pageSelectAssetFirst = in.readByte() != 0x00;
        pageMaximumNumberOfListItems = in.readString();
        // Each presence byte must be read exactly where it was written, or every later value is
        // read from the wrong place.
        if (in.readByte() == 0x01) {
            visibleAppliances = new ArrayList<String>();
            // readStringList fills an existing list, so a new one is made first.
            in.readStringList(visibleAppliances);
        } else {
            visibleAppliances = null;
        }
        if (in.readByte() == 0x01) {
            sections = new ArrayList<Section>();
            in.readList(sections, Section.class.getClassLoader());
        } else {
            sections = null;
        }
        if (in.readByte() == 0x01) {
            fields = new ArrayList<Field>();
            in.readList(fields, Field.class.getClassLoader());
        } else {
            fields = null;
        }
    }
}
