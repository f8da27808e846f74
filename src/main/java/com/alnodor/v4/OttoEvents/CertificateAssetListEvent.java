/*
 * Event carrying a single asset id string, set at construction.
 */
package com.alnodor.v4.OttoEvents;

public class CertificateAssetListEvent {

    public String assetId;


    public CertificateAssetListEvent(String assetId) {
        this.assetId = assetId;
    }
}
