/*
 * Provides a Serializable holder for PAT test readings and their result strings. getPATsMap builds
 * a new, empty CertificatePATKeys on every call, so a caller who fills one must keep that
 * reference rather than call the method again. The inner class pairs nine tests with an int field
 * and a String result; visual and polarity have only an int, and nextservicedue has only a string.
 * The getters and setters use underscored names that the fields themselves lack.
 */
package com.alnodor.v4.common.certificates.models;

import java.io.Serializable;

public class PatCertificateMaps implements Serializable {

    /**
     * Each call returns a separate object with ints at 0 and strings null, so two calls never
     * share values.
     */
    public CertificatePATKeys getPATsMap() {
        return new CertificatePATKeys();
    }

    /**
     * This is a non-static inner class, so each instance holds a hidden reference to its enclosing
     * PatCertificateMaps. Serializing it also serializes that outer object, which works because
     * the outer class is Serializable too.
     */
    public class CertificatePATKeys implements Serializable {

        /**
         * Unset int fields default to 0 and unset String fields to null, so a reading of 0 looks
         * the same as a test that was never set.
         */
        String rcdtriptimeresult;
        int rcdtriptime;
        String leakagetestresult;
        int leakagetest;
        int loadtest;
        String loadtestresult;
        String clamptestresult;
        int clamptest;
        /**
         * This is the only field with no numeric partner; it is a string with no format check.
         */
        String nextservicedue;
        int visualtest;
        int flashtest;
        String flashtestresult;
        String microwaveleakageresult;
        int microwaveleakage;
        String subleakagetestresult;
        int subleakagetest;
        String earthcontinuetestresult;
        int earthcontinuetest;
        String insulationtestresult;
        int insulationtest;
        int polaritytest;

        /**
         * Accessor names add underscores that the fields lack (getClamp_test reads clamptest), so
         * search by both spellings when tracing a value.
         */
        public int getClamp_test() {
            return clamptest;
        }

        public String getClamp_test_result() {
            return clamptestresult;
        }

        public int getEarth_continue_test() {
            return earthcontinuetest;
        }

        public String getEarth_continue_test_result() {
            return earthcontinuetestresult;
        }

        public int getFlash_test() {
            return flashtest;
        }

        public String getFlash_test_result() {
            return flashtestresult;
        }

        public int getInsulation_test() {
            return insulationtest;
        }

        public String getInsulation_test_result() {
            return insulationtestresult;
        }

        public int getLeakage_test() {
            return leakagetest;
        }

        public String getLeakage_test_result() {
            return leakagetestresult;
        }

        public int getLoad_test() {
            return loadtest;
        }

        public String getLoad_test_result() {
            return loadtestresult;
        }

        public int getMicrowave_leakage() {
            return microwaveleakage;
        }

        public String getMicrowave_leakage_result() {
            return microwaveleakageresult;
        }

        public String getNextservicedue() {
            return nextservicedue;
        }

        /**
         * Like the visual test, polarity has only an int and no result string.
         */
        public int getPolarity_test() {
            return polaritytest;
        }

        public int getRcd_trip_time() {
            return rcdtriptime;
        }

        public String getRcd_trip_time_result() {
            return rcdtriptimeresult;
        }

        public int getSub_leakage_test() {
            return subleakagetest;
        }

        public String getSub_leakage_test_result() {
            return subleakagetestresult;
        }

        public int getVisual_test() {
            return visualtest;
        }

        /**
         * Setters store the value with no range check, so any int, including a negative one, is
         * accepted.
         */
        public void setClamp_test(int clamptest) {
            this.clamptest = clamptest;
        }

        public void setClamp_test_result(String clamptestresult) {
            this.clamptestresult = clamptestresult;
        }


        public void setEarth_continue_test(int earthcontinuetest) {
            this.earthcontinuetest = earthcontinuetest;
        }

        public void setEarth_continue_test_result(String earthcontinuetestresult) {
            this.earthcontinuetestresult = earthcontinuetestresult;
        }

        public void setFlash_test(int flashtest) {
            this.flashtest = flashtest;
        }

        public void setFlash_test_result(String flashtestresult) {
            this.flashtestresult = flashtestresult;
        }

        public void setInsulation_test(int insulationtest) {
            this.insulationtest = insulationtest;
        }

        public void setInsulation_test_result(String insulationtestresult) {
            this.insulationtestresult = insulationtestresult;
        }


        public void setLeakage_test(int leakagetest) {
            this.leakagetest = leakagetest;
        }

        public void setLeakage_test_result(String leakagetestresult) {
            this.leakagetestresult = leakagetestresult;
        }

        public void setLoad_test(int loadtest) {
            this.loadtest = loadtest;
        }

        public void setLoad_test_result(String loadtestresult) {
            this.loadtestresult = loadtestresult;
        }


        public void setMicrowave_leakage(int microwaveleakage) {
            this.microwaveleakage = microwaveleakage;
        }

        public void setMicrowave_leakage_result(String microwaveleakageresult) {
            this.microwaveleakageresult = microwaveleakageresult;
        }

        /**
         * Stored as given; nothing here parses it as a date.
         */
        public void setNextservicedue(String nextservicedue) {
            this.nextservicedue = nextservicedue;
        }

        public void setPolarity_test(int polaritytest) {
            this.polaritytest = polaritytest;
        }

        public void setRcd_trip_time(int rcdtriptime) {
            this.rcdtriptime = rcdtriptime;
        }

        public void setRcd_trip_time_result(String rcdtriptimeresult) {
            this.rcdtriptimeresult = rcdtriptimeresult;
        }

        public void setSub_leakage_test(int subleakagetest) {
            this.subleakagetest = subleakagetest;
        }

        public void setSub_leakage_test_result(String subleakagetestresult) {
            this.subleakagetestresult = subleakagetestresult;
        }

        public void setVisual_test(int visualtest) {
            this.visualtest = visualtest;
        }

    }
}
