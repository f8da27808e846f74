/*
 * Parcelable record of one circuit's details and test results, held as strings, plus a long
 * dateTime. It can be filled by the positional constructor, by setters, or by the Parcel
 * constructor. writeToParcel and the Parcel constructor must use the same field order so values
 * return to the same fields. The long constructor sets neither the cirDetails nor the testins
 * strings, so those travel only when setters filled them first.
 */
package com.alnodor.v4.common.certificates.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DEICircuitDetails implements Parcelable {

    /**
     * Arguments are stored by position, and several parameter names differ from their target
     * fields. c_static_name goes to circuit_static_name, pdfuuid to uuid, noOfPointList to
     * numberpointsserved, cirZ to circuitzspermitted, disconnection_time to capacity,
     * minimumdisconnecttime to maximumdisconnectiontime, r2 to r2cpc and r2r3 to r2. Callers must
     * match this order, not the names.
     */
    public DEICircuitDetails(String c_static_name,String pdfuuid,String circuitdescription,String typeofWiring,String referenceMethod,
                             String noOfPointList,String circuitLive,String cpc,String bSen,String circuit_type,String rating,String disconnection_time,
                             String operating_current,String cirZ,String max_measured_earth,String minimumdisconnecttime,String r1,String rn,String r2,
                             String r1r2,String r2r3,String insulationLiveLive,String insulationliveearth,String disconnectiontime,String disconnectiontimeat5,
                             String polarity,String testButtonOperation,long dateTime) {
        // A null argument overwrites the "" default.
        circuit_static_name=c_static_name;
        uuid=pdfuuid;
        this.circuitdescription=circuitdescription;
        typeofwiring=typeofWiring;
        referencemethod=referenceMethod;
        numberpointsserved=noOfPointList;
        circuitlive=circuitLive;
        circuitcpc=cpc;
        this.bsen=bSen;
        circuittype=circuit_type;
        this.rating=rating;
        // disconnection_time fills capacity. The disconnectiontime field comes from its own later
        // argument.
        capacity=disconnection_time;
        operatingcurrent=operating_current;
        circuitzspermitted=cirZ;
        maximummeasuredearthfault=max_measured_earth;
        // minimumdisconnecttime is kept as maximumdisconnectiontime.
        maximumdisconnectiontime=minimumdisconnecttime;
        r1line=r1;
        rnneutral=rn;
        r2cpc=r2;
        this.r1r2=r1r2;
        // r2r3 ends up in r2, while the r2 argument went to r2cpc above.
        this.r2=r2r3;
        livelive=insulationLiveLive;
        liveearth=insulationliveearth;
        this.disconnectiontime=disconnectiontime;
        this.disconnectiontimeat5=disconnectiontimeat5;
        // The argument is taken as given, so null replaces the N/A default here and for
        // testbuttonoperation.
        this.polarity=polarity;
        testbuttonoperation=testButtonOperation;
        // dateTime is the key CircuitList.addList sorts on.
        this.dateTime=dateTime;
    }

    /**
     * Leaves every string null except circuit_static_name, which is "", and polarity and
     * testbuttonoperation, which are N/A. dateTime stays 0, so in CircuitList this record sorts
     * before any positive timestamp.
     */
    public DEICircuitDetails() {
    }

    String circuit_static_name="";
    /**
     * Of these strings, only polarity and testbuttonoperation have a default, N/A; the rest start
     * null.
     */
    String
            uuid,
            circuitdescription,
            typeofwiring,
            referencemethod,
            numberpointsserved,
            circuitlive,
            circuitcpc,
            bsen,
            circuittype,
            rating,
            capacity,
            operatingcurrent,
            circuitzspermitted,
            maximummeasuredearthfault,
            maximumdisconnectiontime,
            r1line,
            rnneutral,
            r2cpc,
            r1r2,
            r2,
            livelive,
            liveearth,
            disconnectiontime,
            disconnectiontimeat5,
            polarity="N/A",
            testbuttonoperation="N/A";

    public String getBsen() {
        return bsen;
    }

    /**
     * Returns the value the long constructor received as disconnection_time.
     */
    public String getCapacity() {
        return capacity;
    }

    public String getCirDetailstestresultConsUnit() {
        return cirDetailstestresultConsUnit;
    }

    public String getCirDetailstestresultLocation() {
        return cirDetailstestresultLocation;
    }

    public String getCirDetailstestresultProspFaultCur() {
        return cirDetailstestresultProspFaultCur;
    }

    public String getCirDetailstestresultWiringtype() {
        return cirDetailstestresultWiringtype;
    }

    public String getCircuit_static_name() {
        return circuit_static_name;
    }

    public String getCircuitcpc() {
        return circuitcpc;
    }

    public String getCircuitdescription() {
        return circuitdescription;
    }

    public String getCircuitlive() {
        return circuitlive;
    }

    public String getCircuittype() {
        return circuittype;
    }

    /**
     * Returns the value the long constructor received as cirZ.
     */
    public String getCircuitzspermitted() {
        return circuitzspermitted;
    }

    public String getDisconnectiontime() {
        return disconnectiontime;
    }

    public String getDisconnectiontimeat5() {
        return disconnectiontimeat5;
    }

    public String getLiveearth() {
        return liveearth;
    }

    public String getLivelive() {
        return livelive;
    }

    /**
     * Returns the value the long constructor received as minimumdisconnecttime.
     */
    public String getMaximumdisconnectiontime() {
        return maximumdisconnectiontime;
    }

    public String getMaximummeasuredearthfault() {
        return maximummeasuredearthfault;
    }

    public String getNumberpointsserved() {
        return numberpointsserved;
    }

    public String getOperatingcurrent() {
        return operatingcurrent;
    }

    public String getPolarity() {
        return polarity;
    }

    public String getR1line() {
        return r1line;
    }

    public String getR1r2() {
        return r1r2;
    }

    /**
     * Returns the value the long constructor received as r2r3, not as r2.
     */
    public String getR2() {
        return r2;
    }

    /**
     * Returns the value the long constructor received as r2.
     */
    public String getR2cpc() {
        return r2cpc;
    }

    public String getRating() {
        return rating;
    }

    public String getReferencemethod() {
        return referencemethod;
    }

    public String getRnneutral() {
        return rnneutral;
    }

    public String getTestbuttonoperation() {
        return testbuttonoperation;
    }

    /**
     * The testins getters return null unless a setter or the Parcel constructor filled the field.
     */
    public String getTestinsContinuity() {
        return testinsContinuity;
    }

    public String getTestinsEarthElecRes() {
        return testinsEarthElecRes;
    }

    public String getTestinsEarthfaultloopImp() {
        return testinsEarthfaultloopImp;
    }

    public String getTestinsInstrumentSet() {
        return testinsInstrumentSet;
    }

    public String getTestinsInsulationRes() {
        return testinsInsulationRes;
    }

    public String getTestinsMultiFunc() {
        return testinsMultiFunc;
    }

    public String getTestinsRcd() {
        return testinsRcd;
    }

    public String getTypeofwiring() {
        return typeofwiring;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * These fields are filled only through setters and the Parcel constructor; no other
     * constructor with arguments sets them.
     */
    String cirDetailstestresultLocation,cirDetailstestresultProspFaultCur,cirDetailstestresultWiringtype,cirDetailstestresultConsUnit;
    String testinsContinuity,testinsInsulationRes,testinsEarthElecRes,testinsEarthfaultloopImp,testinsRcd,testinsMultiFunc,testinsInstrumentSet;
    /**
     * 0 until set by the long constructor, the setter or a parcel.
     */
    long dateTime;

    public long getDateTime() {
        return dateTime;
    }

    public void setBsen(String bsen) {
        this.bsen = bsen;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setCirDetailstestresultConsUnit(String cirDetailstestresultConsUnit) {
        this.cirDetailstestresultConsUnit = cirDetailstestresultConsUnit;
    }

    public void setCirDetailstestresultLocation(String cirDetailstestresultLocation) {
        this.cirDetailstestresultLocation = cirDetailstestresultLocation;
    }

    public void setCirDetailstestresultProspFaultCur(String cirDetailstestresultProspFaultCur) {
        this.cirDetailstestresultProspFaultCur = cirDetailstestresultProspFaultCur;
    }

    public void setCirDetailstestresultWiringtype(String cirDetailstestresultWiringtype) {
        this.cirDetailstestresultWiringtype = cirDetailstestresultWiringtype;
    }

    public void setCircuit_static_name(String circuit_static_name) {
        this.circuit_static_name = circuit_static_name;
    }

    public void setCircuitcpc(String circuitcpc) {
        this.circuitcpc = circuitcpc;
    }

    public void setCircuitdescription(String circuitdescription) {
        this.circuitdescription = circuitdescription;
    }

    public void setCircuitlive(String circuitlive) {
        this.circuitlive = circuitlive;
    }

    public void setCircuittype(String circuittype) {
        this.circuittype = circuittype;
    }

    public void setCircuitzspermitted(String circuitzspermitted) {
        this.circuitzspermitted = circuitzspermitted;
    }

    /**
     * Changing dateTime after the record is in a CircuitList does not reorder it, since that list
     * sorts only inside addList.
     */
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setDisconnectiontime(String disconnectiontime) {
        this.disconnectiontime = disconnectiontime;
    }

    public void setDisconnectiontimeat5(String disconnectiontimeat5) {
        this.disconnectiontimeat5 = disconnectiontimeat5;
    }

    public void setLiveearth(String liveearth) {
        this.liveearth = liveearth;
    }

    public void setLivelive(String livelive) {
        this.livelive = livelive;
    }

    public void setMaximumdisconnectiontime(String maximumdisconnectiontime) {
        this.maximumdisconnectiontime = maximumdisconnectiontime;
    }

    public void setMaximummeasuredearthfault(String maximummeasuredearthfault) {
        this.maximummeasuredearthfault = maximummeasuredearthfault;
    }

    public void setNumberpointsserved(String numberpointsserved) {
        this.numberpointsserved = numberpointsserved;
    }

    public void setOperatingcurrent(String operatingcurrent) {
        this.operatingcurrent = operatingcurrent;
    }

    /**
     * Accepts null, which replaces the N/A default.
     */
    public void setPolarity(String polarity) {
        this.polarity = polarity;
    }

    public void setR1line(String r1line) {
        this.r1line = r1line;
    }

    public void setR1r2(String r1r2) {
        this.r1r2 = r1r2;
    }

    public void setR2(String r2) {
        this.r2 = r2;
    }

    public void setR2cpc(String r2cpc) {
        this.r2cpc = r2cpc;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReferencemethod(String referencemethod) {
        this.referencemethod = referencemethod;
    }

    public void setRnneutral(String rnneutral) {
        this.rnneutral = rnneutral;
    }

    public void setTestbuttonoperation(String testbuttonoperation) {
        this.testbuttonoperation = testbuttonoperation;
    }

    public void setTestinsContinuity(String testinsContinuity) {
        this.testinsContinuity = testinsContinuity;
    }

    public void setTestinsEarthElecRes(String testinsEarthElecRes) {
        this.testinsEarthElecRes = testinsEarthElecRes;
    }

    public void setTestinsEarthfaultloopImp(String testinsEarthfaultloopImp) {
        this.testinsEarthfaultloopImp = testinsEarthfaultloopImp;
    }

    public void setTestinsInstrumentSet(String testinsInstrumentSet) {
        this.testinsInstrumentSet = testinsInstrumentSet;
    }

    public void setTestinsInsulationRes(String testinsInsulationRes) {
        this.testinsInsulationRes = testinsInsulationRes;
    }

    public void setTestinsMultiFunc(String testinsMultiFunc) {
        this.testinsMultiFunc = testinsMultiFunc;
    }

    public void setTestinsRcd(String testinsRcd) {
        this.testinsRcd = testinsRcd;
    }

    public void setTypeofwiring(String typeofwiring) {
        this.typeofwiring = typeofwiring;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    // Parcelling part
    protected DEICircuitDetails(Parcel in){
        // Reads every field in exactly the order writeToParcel writes it. A missing or swapped
        // read shifts all later values into the wrong fields, and a null written for a string
        // reads back as null.
        circuit_static_name = in.readString();
        uuid = in.readString();
        circuitdescription = in.readString();
        typeofwiring = in.readString();
        referencemethod = in.readString();
        numberpointsserved = in.readString();
        circuitlive = in.readString();
        circuitcpc = in.readString();
        bsen = in.readString();
        circuittype = in.readString();
        rating = in.readString();
        capacity = in.readString();
        operatingcurrent = in.readString();
        circuitzspermitted = in.readString();
        maximummeasuredearthfault = in.readString();
        maximumdisconnectiontime = in.readString();
        r1line = in.readString();
        rnneutral = in.readString();
        r2cpc = in.readString();
        r1r2 = in.readString();
        r2 = in.readString();
        livelive = in.readString();
        liveearth = in.readString();
        disconnectiontime = in.readString();
        disconnectiontimeat5 = in.readString();
        polarity = in.readString();
        testbuttonoperation = in.readString();
        // The eleven strings that the long constructor does not set follow here, in the same order
        // as in writeToParcel.
        cirDetailstestresultLocation = in.readString();
        cirDetailstestresultProspFaultCur = in.readString();
        cirDetailstestresultWiringtype = in.readString();
        cirDetailstestresultConsUnit = in.readString();
        testinsContinuity = in.readString();
        testinsInsulationRes = in.readString();
        testinsEarthElecRes = in.readString();
        testinsEarthfaultloopImp = in.readString();
        testinsRcd = in.readString();
        testinsMultiFunc = in.readString();
        testinsInstrumentSet = in.readString();
        // Read last with readLong, matching the final writeLong.
        dateTime = in.readLong();
    }
    @Override
    public int describeContents() {
        // 0 because only strings and a long are written, with no file descriptors.
        return 0;
    }

    /**
     * Writes 38 strings and then dateTime in a fixed order, including the cirDetails and testins
     * fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any field added to the class needs a write here and a read at the same position in the
        // Parcel constructor.
        parcel.writeString(circuit_static_name);
        parcel.writeString(uuid);
        parcel.writeString(circuitdescription);
        parcel.writeString(typeofwiring);
        parcel.writeString(referencemethod);
        parcel.writeString(numberpointsserved);
        parcel.writeString(circuitlive);
        parcel.writeString(circuitcpc);
        parcel.writeString(bsen);
        parcel.writeString(circuittype);
        parcel.writeString(rating);
        parcel.writeString(capacity);
        parcel.writeString(operatingcurrent);
        parcel.writeString(circuitzspermitted);
        parcel.writeString(maximummeasuredearthfault);
        parcel.writeString(maximumdisconnectiontime);
        parcel.writeString(r1line);
        parcel.writeString(rnneutral);
        parcel.writeString(r2cpc);
        parcel.writeString(r1r2);
        parcel.writeString(r2);
        parcel.writeString(livelive);
        parcel.writeString(liveearth);
        parcel.writeString(disconnectiontime);
        parcel.writeString(disconnectiontimeat5);
        parcel.writeString(polarity);
        parcel.writeString(testbuttonoperation);
        parcel.writeString(cirDetailstestresultLocation);
        parcel.writeString(cirDetailstestresultProspFaultCur);
        parcel.writeString(cirDetailstestresultWiringtype);
        parcel.writeString(cirDetailstestresultConsUnit);
        parcel.writeString(testinsContinuity);
        parcel.writeString(testinsInsulationRes);
        parcel.writeString(testinsEarthElecRes);
        parcel.writeString(testinsEarthfaultloopImp);
        parcel.writeString(testinsRcd);
        parcel.writeString(testinsMultiFunc);
        parcel.writeString(testinsInstrumentSet);
        parcel.writeLong(dateTime);
    }
    /**
     * Android unparcels through this public static CREATOR field, which hands each parcel to the
     * protected Parcel constructor.
     */
    public static final Creator<DEICircuitDetails> CREATOR = new Creator<DEICircuitDetails>() {
        @Override
        public DEICircuitDetails createFromParcel(Parcel parcel) {
            return new DEICircuitDetails(parcel);
        }

        @Override
        public DEICircuitDetails[] newArray(int i) {
            // Returns an array of i nulls for the framework to fill.
            return new DEICircuitDetails[i];
        }
    };
}
