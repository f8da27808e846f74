/*
 * Plain data holder for one certificate entry: certificate name and UUID, a job UUID, its own UUID
 * and a draft flag, with getters and setters whose names differ from the field names.
 */
package com.alnodor.v4.Setup.DynamicCertificates;

public class CertificateFurtherActionsModel {
    String certificateName;
    String certificateUuid;
    /**
     * Starts as false rather than null, so getDraft returns false until setDraft is called;
     * setDraft(null) can still make it null.
     */
    Boolean draft = false;

    public String getCertificate_name() {
        return certificateName;
    }

    public String getCertificate_uuid() {
        return certificateUuid;
    }

    public Boolean getDraft() {
        return draft;
    }

    public String getJob_uuid() {
        return jobUuid;
    }

    String jobUuid;

    public String getUUID() {
        return uuid;
    }

    String uuid;

    public void setCertificate_name(String certificate_name) {
        this.certificateName = certificate_name;
    }

    public void setCertificate_uuid(String certificate_uuid) {
        this.certificateUuid = certificate_uuid;
    }

    public void setDraft(Boolean draft) {
        this.draft = draft;
    }

    public void setJob_uuid(String job_uuid) {
        this.jobUuid = job_uuid;
    }

    public void setUUID(String UUID) {
        this.uuid = UUID;
    }
}
