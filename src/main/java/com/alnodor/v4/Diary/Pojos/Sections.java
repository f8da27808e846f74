/*
 * Groups fields under a named, typed section with its own ID, and carries dependency rules at
 * section level alongside those on each field.
 */
package com.alnodor.v4.Diary.Pojos;

import com.alnodor.v4.Setup.DynamicCertificates.Pojos.FieldDependency;

import java.util.List;

public class Sections {

    private String sectionName;
    private String sectionType;
    private String sectionID;
    /**
     * Fields defaults to null when the JSON omits it; fieldDependencies has no initializer but is
     * null in the same way.
     */
    private List<Fields> fields = null;
    private List<FieldDependency> fieldDependencies;

    public List<FieldDependency> getFieldDependencies() {
        return fieldDependencies;
    }

    public List<Fields> getFields() {
        return fields;
    }


    public String getSectionID() {
        return sectionID;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSectionType() {
        return sectionType;
    }

    public void setFieldDependencies(List<FieldDependency> fieldDependencies) {
        this.fieldDependencies = fieldDependencies;
    }

    public void setFields(List<Fields> fields) {
        this.fields = fields;
    }


    public void setSectionID(String sectionID) {
        this.sectionID = sectionID;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }
}
