/*
 * Plain mutable bean for one certificate record: its uuid, numeric id, name, category, industry,
 * and the uuids of the property and job it belongs to. It carries no logic, and each getter
 * returns exactly what the matching setter last stored.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Pojos;

public class DynamicCertificateItem {

    private String uuid;
    private String certificate_name;
    private String category;
    /**
     * Boxed so it can stay null until set; unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer id;
    private String property_uuid;
    private String industry;
    private String job_uuid;


    public String getCategory() {
        return category;
    }

    /**
     * Accessor names keep the fields' underscores, so a bean-style mapper sees properties such as
     * certificate_name.
     */
    public String getCertificate_name() {
        return certificate_name;
    }

    public Integer getId() {
        return id;
    }

    public String getIndustry() {
        return industry;
    }

    public String getJob_uuid() {
        return job_uuid;
    }

    public String getProperty_uuid() {
        return property_uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCertificate_name(String certificate_name) {
        this.certificate_name = certificate_name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setJob_uuid(String job_uuid) {
        this.job_uuid = job_uuid;
    }

    public void setProperty_uuid(String property_uuid) {
        this.property_uuid = property_uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
