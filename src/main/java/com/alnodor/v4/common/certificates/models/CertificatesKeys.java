package com.alnodor.v4.common.certificates.models;

import java.io.Serializable;

public class CertificatesKeys implements Serializable {
    /**
     * These strings start as "" rather than null, so an unset key reads back as an empty string.
     */
    public String job_uuid="",todo_uuid="",related_uuid="",customerownership="",issuedate="";
    /**
     * A Boolean object, so the status is null until it is set, and unboxing it while unset would
     * throw.
     */
    public Boolean certificate_status;

    public Boolean getCertificate_status() {
        return certificate_status;
    }

    public String getCustomerownership() {
        return customerownership;
    }

    public String getIssuedate() {
        return issuedate;
    }

    public String getJob_uuid() {
        return job_uuid;
    }

    public String getRelated_uuid() {
        return related_uuid;
    }

    public String getTodo_uuid() {
        return todo_uuid;
    }

    public void setCertificate_status(Boolean certificate_status) {
        this.certificate_status = certificate_status;
    }

    public void setCustomerownership(String customerownership) {
        this.customerownership = customerownership;
    }

    public void setIssuedate(String issuedate) {
        this.issuedate = issuedate;
    }

    public void setJob_uuid(String job_uuid) {
        this.job_uuid = job_uuid;
    }

    public void setRelated_uuid(String related_uuid) {
        this.related_uuid = related_uuid;
    }

    public void setTodo_uuid(String todo_uuid) {
        this.todo_uuid = todo_uuid;
    }
}
