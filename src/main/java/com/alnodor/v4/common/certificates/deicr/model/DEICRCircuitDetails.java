/*
 * Value object holding one circuit's recorded details: twenty-seven text fields and a dateTime
 * used for ordering. It implements Parcelable so a circuit can travel in a Bundle or Intent.
 * writeToParcel writes the strings and then the long in one fixed order, and the Parcel
 * constructor reads them back in that same order, so the two must change together. The no-argument
 * constructor starts polarity and rcdTestButtonOperation at "N/A" and every other string at null.
 */
package com.alnodor.v4.common.certificates.deicr.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DEICRCircuitDetails implements Parcelable {

    /**
     * All values are kept as text, so readings are stored exactly as given; nothing in this class
     * parses, range-checks or converts them.
     */
    String circuitStaticName, uuid, circuitDesignation, wiringType, referenceMethod, pointsServed,
            conductorsCsaLive, conductorsCsaCpc, protectiveDevicesBs, protectiveDevicesType,
            protectiveDevicesRating, protectiveDevicesCapacity, rcdOperatingCurrent,
            zsPermittedBs7671, earthFaultLoopImpedance, disconnectTimeBs7671,
            cirImpedancesFinalcircuitsR1, cirImpedancesFinalcircuitsM, cirImpedancesFinalcircuitsR2,
            cirImpedancesAllcircuitsR1R2, cirImpedancesAllcircuitsR2,
            insulationresistanceLiLiM, insulationresistanceLiEM, rcdDisconTime1, rcdDisconTime5,
            polarity = "N/A", rcdTestButtonOperation = "N/A";

    /**
     * dateTime is 0 until set; DEICRCircuitList.addCircuit sorts circuits by this value, smallest
     * first, so a circuit with no time set sorts before any with a positive time.
     */
    long dateTime;

    /**
     * Getter names do not always follow the field names (getCircuitdesignation for
     * circuitDesignation, getCircuit_static_name for circuitStaticName); callers use these names,
     * so renaming one changes the property seen outside the class.
     */
    public String getCirImpedancesAllcircuitsR1R2() {

        return cirImpedancesAllcircuitsR1R2;

    }

    public String getCirImpedancesAllcircuitsR2() {

        return cirImpedancesAllcircuitsR2;

    }

    public String getCirImpedancesFinalcircuitsM() {

        return cirImpedancesFinalcircuitsM;

    }

    public String getCirImpedancesFinalcircuitsR1() {

        return cirImpedancesFinalcircuitsR1;

    }

    public String getCirImpedancesFinalcircuitsR2() {

        return cirImpedancesFinalcircuitsR2;

    }

    public String getCircuit_static_name() {

        return circuitStaticName;

    }

    public String getCircuitdesignation() {

        return circuitDesignation;

    }

    public String getConductorscsaCpc() {

        return conductorsCsaCpc;

    }

    public String getConductorscsaLive() {

        return conductorsCsaLive;

    }

    public long getDateTime() {

        return dateTime;

    }

    public String getDisconnecttimeBs7671() {

        return disconnectTimeBs7671;

    }

    public String getEarthFaultLoopImpedance() {

        return earthFaultLoopImpedance;

    }

    public String getInsulationresistanceLiEM() {

        return insulationresistanceLiEM;

    }

    public String getInsulationresistanceLiLiM() {

        return insulationresistanceLiLiM;

    }

    public String getPointsserved() {

        return pointsServed;

    }

    /**
     * Returns "N/A" for an object built with the no-argument constructor unless setPolarity was
     * called; the same holds for rcdTestButtonOperation.
     */
    public String getPolarity() {

        return polarity;

    }

    public String getProtectivedevicesBs() {

        return protectiveDevicesBs;

    }

    public String getProtectivedevicesCapacity() {

        return protectiveDevicesCapacity;

    }

    public String getProtectivedevicesRating() {

        return protectiveDevicesRating;

    }

    public String getProtectivedevicesType() {

        return protectiveDevicesType;

    }

    public String getRcdDisconTime1() {

        return rcdDisconTime1;

    }

    public String getRcdDisconTime5() {

        return rcdDisconTime5;

    }

    public String getRcdOperatingcurrent() {

        return rcdOperatingCurrent;

    }

    public String getRcdTestButtonOperation() {

        return rcdTestButtonOperation;

    }

    public String getReferencemethod() {

        return referenceMethod;

    }

    /**
     * Null until set through setUuid, the full constructor or the parcel.
     */
    public String getUuid() {

        return uuid;

    }

    public String getWiringtype() {

        return wiringType;

    }

    public String getZsPermittedBs7671() {

        return zsPermittedBs7671;

    }

    /**
     * Every setter stores its argument as given, with no trimming, null check or validation.
     */
    public void setCirImpedancesAllcircuitsR1R2(String cirImpedancesAllcircuitsR1R2) {

        this.cirImpedancesAllcircuitsR1R2 = cirImpedancesAllcircuitsR1R2;

    }


    public void setCirImpedancesAllcircuitsR2(String cirImpedancesAllcircuitsR2) {

        this.cirImpedancesAllcircuitsR2 = cirImpedancesAllcircuitsR2;

    }


    public void setCirImpedancesFinalcircuitsM(String cirImpedancesFinalcircuitsM) {

        this.cirImpedancesFinalcircuitsM = cirImpedancesFinalcircuitsM;

    }


    public void setCirImpedancesFinalcircuitsR1(String cirImpedancesFinalcircuitsR1) {

        this.cirImpedancesFinalcircuitsR1 = cirImpedancesFinalcircuitsR1;

    }


    public void setCirImpedancesFinalcircuitsR2(String cirImpedancesFinalcircuitsR2) {

        this.cirImpedancesFinalcircuitsR2 = cirImpedancesFinalcircuitsR2;

    }


    public void setCircuit_static_name(String circuitStaticName) {

        this.circuitStaticName = circuitStaticName;

    }


    public void setCircuitdesignation(String circuitDesignation) {

        this.circuitDesignation = circuitDesignation;

    }


    public void setConductorscsaCpc(String conductorsCsaCpc) {

        this.conductorsCsaCpc = conductorsCsaCpc;

    }


    public void setConductorscsaLive(String conductorsCsaLive) {

        this.conductorsCsaLive = conductorsCsaLive;

    }


    /**
     * Changing dateTime after a circuit is already in a DEICRCircuitList does not reorder that
     * list; order is only restored by the sort in the next addCircuit call.
     */
    public void setDateTime(long dateTime) {

        this.dateTime = dateTime;

    }


    public void setDisconnecttimeBs7671(String disconnectTimeBs7671) {

        this.disconnectTimeBs7671 = disconnectTimeBs7671;

    }


    public void setEarthFaultLoopImpedance(String earthFaultLoopImpedance) {

        this.earthFaultLoopImpedance = earthFaultLoopImpedance;

    }


    public void setInsulationresistanceLiEM(String insulationresistanceLiEM) {

        this.insulationresistanceLiEM = insulationresistanceLiEM;

    }


    public void setInsulationresistanceLiLiM(String insulationresistanceLiLiM) {

        this.insulationresistanceLiLiM = insulationresistanceLiLiM;

    }


    public void setPointsserved(String pointsServed) {

         this.pointsServed = pointsServed;

    }


    /**
     * Passing null replaces the "N/A" default with null.
     */
    public void setPolarity(String polarity) {

        this.polarity = polarity;

    }


    public void setProtectivedevicesBs(String protectiveDevicesBs) {

        this.protectiveDevicesBs = protectiveDevicesBs;

    }


    public void setProtectivedevicesCapacity(String protectiveDevicesCapacity) {

        this.protectiveDevicesCapacity = protectiveDevicesCapacity;

    }


    public void setProtectivedevicesRating(String protectiveDevicesRating) {

         this.protectiveDevicesRating = protectiveDevicesRating;

    }


    public void setProtectivedevicesType(String protectiveDevicesType) {

         this.protectiveDevicesType = protectiveDevicesType;

    }


    public void setRcdDisconTime1(String rcdDisconTime1) {

         this.rcdDisconTime1 = rcdDisconTime1;

    }


    public void setRcdDisconTime5(String rcdDisconTime5) {

        this.rcdDisconTime5 = rcdDisconTime5;

    }


    public void setRcdOperatingcurrent(String rcdOperatingCurrent) {

        this.rcdOperatingCurrent = rcdOperatingCurrent;

    }


    public void setRcdTestButtonOperation(String rcdTestButtonOperation) {

        this.rcdTestButtonOperation = rcdTestButtonOperation;

    }

    public void setReferencemethod(String referenceMethod) {

        this.referenceMethod = referenceMethod;

    }


    public void setUuid(String uuid) {

        this.uuid = uuid;

    }


    public void setWiringtype(String wiringType) {

        this.wiringType = wiringType;

    }


    public void setZsPermittedBs7671(String zsPermittedBs7671) {

         this.zsPermittedBs7671 = zsPermittedBs7671;

    }

    // PARCEL IMPLEMENTATIONS!!

    @Override
    public int describeContents() {

        // 0 means the parcel carries no file descriptors.
        return 0;

    }

    /**
     * Writes the 27 strings and then dateTime; the flag argument i is not used. Adding a field
     * means adding a write here and a read at the same position in the Parcel constructor, or
     * every later value would be read into the wrong field.
     */
    @Override
    public void writeToParcel( Parcel parcel, int i) {

        parcel.writeString(circuitStaticName);

        parcel.writeString(uuid);

        parcel.writeString(circuitDesignation);

        parcel.writeString(wiringType);

        parcel.writeString(referenceMethod);

        parcel.writeString(pointsServed);

        parcel.writeString(conductorsCsaLive);

        parcel.writeString(conductorsCsaCpc);

        parcel.writeString(protectiveDevicesBs);

        parcel.writeString(protectiveDevicesType);

        parcel.writeString(protectiveDevicesRating);

        parcel.writeString(protectiveDevicesCapacity);

        parcel.writeString(rcdOperatingCurrent);

        parcel.writeString(zsPermittedBs7671);

        parcel.writeString(earthFaultLoopImpedance);

        parcel.writeString(disconnectTimeBs7671);

        parcel.writeString(cirImpedancesFinalcircuitsR1);

        parcel.writeString(cirImpedancesFinalcircuitsM);

        parcel.writeString(cirImpedancesFinalcircuitsR2);

        parcel.writeString(cirImpedancesAllcircuitsR1R2);

        parcel.writeString(cirImpedancesAllcircuitsR2);

        parcel.writeString(insulationresistanceLiLiM);

        parcel.writeString(insulationresistanceLiEM);

        parcel.writeString(rcdDisconTime1);

        parcel.writeString(rcdDisconTime5);

        parcel.writeString(polarity);

        parcel.writeString(rcdTestButtonOperation);

        // The long comes last, matching the final readLong in the Parcel constructor.
        parcel.writeLong(dateTime);

    }

    /**
     * Android looks up this static CREATOR field by name to rebuild objects from a parcel, for
     * example when a Bundle's getParcelable is called.
     */
    public static final Creator<DEICRCircuitDetails> CREATOR = new Creator<DEICRCircuitDetails>() {

        @Override
        public DEICRCircuitDetails createFromParcel(Parcel parcel) {

            // Delegates to the protected Parcel constructor, which exists for this call.
            return new DEICRCircuitDetails(parcel);

        }

        @Override
        public DEICRCircuitDetails[] newArray(int size) {

            // newArray only allocates; every slot of the returned array is null.
            return new DEICRCircuitDetails[size];

        }

    };

    /**
     * Reads values in exactly the order writeToParcel wrote them; a string written as null comes
     * back null, so the "N/A" field defaults are overwritten by whatever was parceled.
     */
    protected DEICRCircuitDetails( Parcel parcel) {

        circuitStaticName = parcel.readString();

        uuid = parcel.readString();

        circuitDesignation = parcel.readString();

        wiringType = parcel.readString();

        referenceMethod = parcel.readString();

        pointsServed = parcel.readString();

        conductorsCsaLive = parcel.readString();

        conductorsCsaCpc = parcel.readString();

        protectiveDevicesBs = parcel.readString();

        protectiveDevicesType = parcel.readString();

        protectiveDevicesRating = parcel.readString();

        protectiveDevicesCapacity = parcel.readString();

        rcdOperatingCurrent = parcel.readString();

        zsPermittedBs7671 = parcel.readString();

        earthFaultLoopImpedance = parcel.readString();

        disconnectTimeBs7671 = parcel.readString();

        cirImpedancesFinalcircuitsR1 = parcel.readString();

        cirImpedancesFinalcircuitsM = parcel.readString();

        cirImpedancesFinalcircuitsR2 = parcel.readString();

        cirImpedancesAllcircuitsR1R2 = parcel.readString();

        cirImpedancesAllcircuitsR2 = parcel.readString();

        insulationresistanceLiLiM = parcel.readString();

        insulationresistanceLiEM = parcel.readString();

        rcdDisconTime1 = parcel.readString();

        rcdDisconTime5 = parcel.readString();

        polarity = parcel.readString();

        rcdTestButtonOperation = parcel.readString();

        // Reading the long last mirrors writeToParcel; reading it at any other position would
        // shift every value after it.
        dateTime = parcel.readLong();

    }


    /**
     * Used when fields are filled one by one through the setters.
     */
    public DEICRCircuitDetails() {

    }

    //Using all details to add a circuit
    public DEICRCircuitDetails(String circuitStaticName, String uuid, String circuitDesignation, String wiringType, String referenceMethod, String pointsServed, String conductorsCsaLive, String conductorsCsaCpc, String protectiveDevicesBs, String protectiveDevicesType, String protectiveDevicesRating, String protectiveDevicesCapacity, String rcdOperatingCurrent, String zsPermittedBs7671, String earthFaultLoopImpedance, String disconnectTimeBs7671, String cirImpedancesFinalcircuitsR1, String cirImpedancesFinalcircuitsM, String cirImpedancesFinalcircuitsR2, String cirImpedancesAllcircuitsR1R2, String cirImpedancesAllcircuitsR2, String insulationresistanceLiLiM, String insulationresistanceLiEM, String rcdDisconTime1, String rcdDisconTime5, String polarity, String rcdTestButtonOperation, long dateTime) {

        // Arguments follow the parcel order with dateTime last, and null for polarity or
        // rcdTestButtonOperation stores null rather than "N/A".
        this.circuitStaticName = circuitStaticName;

        this.uuid = uuid;

        this.circuitDesignation = circuitDesignation;

        this.wiringType = wiringType;

        this.referenceMethod = referenceMethod;

        this.pointsServed = pointsServed;

        this.conductorsCsaLive = conductorsCsaLive;

        this.conductorsCsaCpc = conductorsCsaCpc;

        this.protectiveDevicesBs = protectiveDevicesBs;

        this.protectiveDevicesType = protectiveDevicesType;

        this.protectiveDevicesRating = protectiveDevicesRating;

        this.protectiveDevicesCapacity = protectiveDevicesCapacity;

        this.rcdOperatingCurrent = rcdOperatingCurrent;

        this.zsPermittedBs7671 = zsPermittedBs7671;

        this.earthFaultLoopImpedance = earthFaultLoopImpedance;

        this.disconnectTimeBs7671 = disconnectTimeBs7671;

        this.cirImpedancesFinalcircuitsR1 = cirImpedancesFinalcircuitsR1;

        this.cirImpedancesFinalcircuitsM = cirImpedancesFinalcircuitsM;

        this.cirImpedancesFinalcircuitsR2 = cirImpedancesFinalcircuitsR2;

        this.cirImpedancesAllcircuitsR1R2 = cirImpedancesAllcircuitsR1R2;

        this.cirImpedancesAllcircuitsR2 = cirImpedancesAllcircuitsR2;

        this.insulationresistanceLiLiM = insulationresistanceLiLiM;

        this.insulationresistanceLiEM = insulationresistanceLiEM;

        this.rcdDisconTime1 = rcdDisconTime1;

        this.rcdDisconTime5 = rcdDisconTime5;

        this.polarity = polarity;

        this.rcdTestButtonOperation = rcdTestButtonOperation;

        this.dateTime = dateTime;

    }

}
