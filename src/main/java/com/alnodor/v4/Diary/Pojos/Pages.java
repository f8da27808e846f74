/*
 * Describes one page of the diary definition: its number, name, type, whether an asset is chosen
 * first, a cap on list items, and the sections and fields it contains. Jackson fills it through
 * the setters when the enclosing pages array is read.
 */
package com.alnodor.v4.Diary.Pojos;

import java.util.List;

@SuppressWarnings("unused")
public class Pages {

    private int pageNumber;
    private String pageName;
    private String pageType;
    private boolean pageSelectAssetFirst;
    /**
     * Held as a string, so any numeric use needs parsing by the caller, which must also handle
     * null or non-numeric text.
     */
    private String pageMaximumNumberOfListItems;
    /**
     * Sections and fields both default to null, and either may be absent from the JSON, so check
     * each one before use.
     */
    private List<Sections> sections = null;

    private List<Fields> fields = null;

    public List<Fields> getFields() {
        return fields;
    }

    public String getPageMaximumNumberOfListItems() {
        return pageMaximumNumberOfListItems;
    }

    public String getPageName() {
        return pageName;
    }

    public int getPageNumber() {
        return pageNumber;
    }


    public boolean getPageSelectAssetFirst() {
        return pageSelectAssetFirst;
    }

    public String getPageType() {
        return pageType;
    }

    public List<Sections> getSections() {
        return sections;
    }

    public void setFields(List<Fields> fields) {
        this.fields = fields;
    }

    public void setPageMaximumNumberOfListItems(String pageMaximumNumberOfListItems) {
        this.pageMaximumNumberOfListItems = pageMaximumNumberOfListItems;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSelectAssetFirst(boolean pageSelectAssetFirst) {
        this.pageSelectAssetFirst = pageSelectAssetFirst;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setSections(List<Sections> sections) {
        this.sections = sections;
    }

}
