/*
 * Supplies blank, serializable holder objects whose fields record checklist answers as ints, free
 * text and readings as strings, and a few flags and pressures as boxed Boolean and Double values,
 * named after gas and legionella certificate checks. The outer class has no state of its own. Its
 * factory methods each build a fresh holder, and getLegionellaMap wraps the holder for a chosen
 * screen number in a new HashMap under the key "key_object". Every holder is a non-static inner
 * class, so it can only be created through an instance of the outer class and keeps a hidden
 * reference to it. Callers fill a holder through its setters and read it back through the matching
 * getters; no method here checks values or links one field to another.
 */
package com.alnodor.v4.common.certificates.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements Serializable because Java serialization of any inner-class holder also writes the
 * hidden reference to its enclosing instance, and that instance must itself be serializable for
 * the write to succeed. The class declares no fields, so serializing it adds only the bare object.
 */
public class GasCertificateMaps implements Serializable
{
    /**
     * Nothing to set up here, because the class has no fields. One instance can serve any number
     * of factory calls, and every holder it creates points back to this same instance.
     */
    public GasCertificateMaps()
    {

    }

    /**
     * Picks the holder class for a legionella screen number and returns it in a new map under
     * "key_object". For section 4, the map holds one new CertificateLegionellaKeysScreen4 with
     * every int at 0. The tests are separate ifs rather than else-ifs, but a single int can equal
     * at most one of 1, 2, 4 and 7, so the map never holds more than one entry.
     */
    public Map< String, Object > getLegionellaMap( int section )
    {
        // A new map is built on every call, so a caller can modify or keep the result without
        // affecting later calls or other callers.
        Map< String, Object > map = new HashMap<>();

        // Section numbers are matched exactly, with no range check, so 0, negative or large values
        // simply match nothing.
        if ( section == 1 )
        {
            map.put( "key_object", new CertificateLegionellaKeysScreen1() );
        }
        if ( section == 2 )
        {
            map.put( "key_object", new CertificateLegionellaKeysScreen2() );
        }

        // Only 1, 2, 4 and 7 have a holder in this method. Any other value, such as 5, falls
        // through every test.
        if ( section == 4 )
        {
            map.put( "key_object", new CertificateLegionellaKeysScreen4() );
        }
        if ( section == 7 )
        {
            map.put( "key_object", new CertificateLegionellaKeysScreen7() );
        }

        // For an unmatched section the map is empty, so get("key_object") on it returns null
        // rather than throwing. Using that value as a screen holder without first checking for
        // null would raise a NullPointerException.
        return map;
    }

    /**
     * Returns a new, blank CP6 holder on every call; nothing is cached, so two calls give two
     * independent objects. The return type is the holder class itself, not a Map. Going through
     * this method is how code outside the class obtains an instance, since the inner class needs
     * an enclosing GasCertificateMaps.
     */
    public CertificateCP6Keys getCP6Map()
    {
        return new CertificateCP6Keys();
    }


    /**
     * Same pattern as getCP6Map: a fresh CP12 holder whose public int fields start at 0 and whose
     * strings start empty.
     */
    public CertificateCP12Keys getCP12Map()
    {
        return new CertificateCP12Keys();
    }

    /**
     * Fresh CP14 holder. Its Boolean fields start as null, unlike the Boolean flags of the LPG
     * holder, so readers must allow for null until each setter has run.
     */
    public CertificateCP14Keys getCP14Map()
    {
        return new CertificateCP14Keys();
    }

    /**
     * Fresh CP17 holder with every int answer at 0 and every string empty, including the engineer
     * id.
     */
    public CertificateCP17Keys getCP17Map()
    {
        return new CertificateCP17Keys();
    }

    /**
     * Fresh LPG holder. Its two Double readings start as null, while its three Boolean flags start
     * as false.
     */
    public CertificateLPGKeys getLPGMap()
    {
        return new CertificateLPGKeys();
    }

    /**
     * Holds one CP6 record: top-level answers, per-part check codes each with a comment string,
     * readings kept as text, and closing remarks. The fields are package-private, so code in this
     * package can also read or assign them directly without the accessors. Each instance refers to
     * the GasCertificateMaps that created it.
     */
    public class CertificateCP6Keys implements Serializable
    {
        /**
         * Top-level answers are plain ints. No constant or check limits which codes they may hold,
         * and a caller sees 0 for any answer that was never set.
         */
        int propertyrented;
        int istightnesstestcarried;
        int tightnesstestresult;
        int findingssafetouse;
        /**
         * The due date and type of work are kept as free text, not parsed. They start as empty
         * strings, so their getters return "" rather than null until a caller sets them.
         */
        String nextinspectionduedate = "";
        String typeofwork = "";


        /**
         * Each ac-prefixed int has a matching ac...comments string below, but the code does not
         * link the two, so setting one never changes the other. Several fields share a declaration
         * line, yet each is a separate int that defaults to 0.
         */
        int    aclocation, acstability, acreturnairplenum;
        int    acsealsappliancecase, acgaspipework, acfans;
        int    acfireplaceopening, acflamepicture, acgasconnections;
        int    acburnerinjectors, acheatexchanger, acignition;
        int    accontrols, acelectrics, acgaswaterleaks;
        /**
         * The ar-prefixed readings are strings, so a value such as "20.5" keeps whatever format
         * the caller gave. Pressure units have fields of their own, and nothing here converts or
         * compares any of these values as numbers.
         */
        String armeterworkingpressure = "";
        String arworkpressuremeterunit = "";
        String arapplianceworkingpressure = "";
        String arworkappliancepressureunit = "";
        String arcoppm = "";
        String arco2percentage = "";
        String aroxygenpercentage = "";
        String arcoco2ratio = "";
        String arfluegastemperature = "";
        String argasrate = "";
        /**
         * One comment string for each ac check, all starting empty. The set includes
         * acclosureplatecomments, even though its int is declared further down.
         */
        String acburnerinjectorscomments = "";
        String acheatexchangercomments = "";
        String acignitioncomments = "";
        String acelectricscomments = "";
        String accontrolscomments = "";
        String acgaswaterleakscomments = "";
        String acgasconnectionscomments = "";
        String acsealsappliancecasecomments = "";
        String acgaspipeworkcomments = "";
        String acfanscomments = "";
        String acfireplaceopeningcomments = "";
        String acclosureplatecomments = "";
        String acflamepicturecomments = "";
        String aclocationcomments = "";
        String acstabilitycomments = "";
        String acreturnairplenumcomments = "";

        /**
         * Declared apart from the other ac ints but behaves the same way: it defaults to 0 and has
         * its own getter and setter.
         */
        int acclosureplate;


        /**
         * The sc-prefixed ints follow the same scheme as the ac group. Each has a matching
         * sc...comments string, and each defaults to 0 until set.
         */
        int scflueflowtest, scfluetermination, scventilation;
        int scspillagetest, scworkingpressure, scsafetydevice;
        int scclearances, sccombustionanalyzerreading, sccondensate;
        /**
         * The sc comment strings start empty and are stored exactly as given; their declaration
         * order differs from the int order above, which has no effect.
         */
        String scventilationcomments = "";
        String scflueterminationcomments = "";
        String scflueflowtestcomments = "";
        String scspillagetestcomments = "";
        String scworkingpressurecomments = "";
        String scsafetydevicecomments = "";
        String sccombustionanalyzerreadingcomments = "";
        String sccondensatecomments = "";
        String scclearancescomments = "";

        //general
        String remedialworkrequired="";
        /**
         * Free-text remarks for the whole record. The value starts empty, and setComments may
         * replace it with null, since no setter in this class rejects null.
         */
        String comments="";


        /**
         * The explicit super() calls Object's constructor. The field initializers above run right
         * after it, which is what leaves every string empty rather than null on a new object.
         */
        public CertificateCP6Keys()
        {
            super();

        }

        public int getAclocation ()
        {
            return aclocation;
        }


        /**
         * Stores the value as given. Like every setter in this file, it neither validates nor
         * notifies anything, so out-of-range codes are accepted unchanged.
         */
        public void setAclocation ( int aclocation )
        {
            this.aclocation = aclocation;
        }

        public int getAcstability ()
        {
            return acstability;
        }

        public void setAcstability ( int acstability )
        {
            this.acstability = acstability;
        }

        public int getAcreturnairplenum ()
        {
            return acreturnairplenum;
        }

        public void setAcreturnairplenum ( int acreturnairplenum )
        {
            this.acreturnairplenum = acreturnairplenum;
        }

        public int getAcsealsappliancecase ()
        {
            return acsealsappliancecase;
        }

        public void setAcsealsappliancecase ( int acsealsappliancecase )
        {
            this.acsealsappliancecase = acsealsappliancecase;
        }

        public int getAcgaspipework ()
        {
            return acgaspipework;
        }

        public void setAcgaspipework ( int acgaspipework )
        {
            this.acgaspipework = acgaspipework;
        }

        public int getAcfans ()
        {
            return acfans;
        }

        public void setAcfans ( int acfans )
        {
            this.acfans = acfans;
        }

        public int getAcfireplaceopening ()
        {
            return acfireplaceopening;
        }

        public void setAcfireplaceopening ( int acfireplaceopening )
        {
            this.acfireplaceopening = acfireplaceopening;
        }

        public int getAcflamepicture ()
        {
            return acflamepicture;
        }

        /**
         * The acclosureplate accessors sit between the acflamepicture getter and setter.
         * Declaration order has no effect in Java, so they can be moved without changing
         * behaviour.
         */
        public int getAcclosureplate ()
        {
            return acclosureplate;
        }

        public void setAcclosureplate ( int acclosureplate )
        {
            this.acclosureplate = acclosureplate;
        }

        public void setAcflamepicture ( int acflamepicture )
        {
            this.acflamepicture = acflamepicture;
        }

        public int getAcgasconnections ()
        {
            return acgasconnections;
        }

        public void setAcgasconnections ( int acgasconnections )
        {
            this.acgasconnections = acgasconnections;
        }

        public int getAcburnerinjectors ()
        {
            return acburnerinjectors;
        }

        public void setAcburnerinjectors ( int acburnerinjectors )
        {
            this.acburnerinjectors = acburnerinjectors;
        }

        public int getAcheatexchanger ()
        {
            return acheatexchanger;
        }

        public void setAcheatexchanger ( int acheatexchanger )
        {
            this.acheatexchanger = acheatexchanger;
        }

        public int getAcignition ()
        {
            return acignition;
        }

        public void setAcignition ( int acignition )
        {
            this.acignition = acignition;
        }

        public int getAccontrols ()
        {
            return accontrols;
        }

        public void setAccontrols ( int accontrols )
        {
            this.accontrols = accontrols;
        }

        public int getAcelectrics ()
        {
            return acelectrics;
        }

        public void setAcelectrics ( int acelectrics )
        {
            this.acelectrics = acelectrics;
        }

        public int getAcgaswaterleaks ()
        {
            return acgaswaterleaks;
        }

        public void setAcgaswaterleaks ( int acgaswaterleaks )
        {
            this.acgaswaterleaks = acgaswaterleaks;
        }

        /**
         * Returns the stored text unchanged. A caller that needs a number must parse it and handle
         * the empty string, which is the starting value.
         */
        public String getArmeterworkingpressure ()
        {
            return armeterworkingpressure;
        }

        /**
         * Accepts any string, including one with units or stray spaces; the unit is meant to go in
         * arworkpressuremeterunit, but nothing here separates or checks the two.
         */
        public void setArmeterworkingpressure ( String armeterworkingpressure )
        {
            this.armeterworkingpressure = armeterworkingpressure;
        }

        public String getArworkpressuremeterunit ()
        {
            return arworkpressuremeterunit;
        }

        public void setArworkpressuremeterunit ( String arworkpressuremeterunit )
        {
            this.arworkpressuremeterunit = arworkpressuremeterunit;
        }

        public String getArapplianceworkingpressure ()
        {
            return arapplianceworkingpressure;
        }

        public void setArapplianceworkingpressure ( String arapplianceworkingpressure )
        {
            this.arapplianceworkingpressure = arapplianceworkingpressure;
        }

        /**
         * istightnesstestcarried and tightnesstestresult are stored independently, so nothing
         * stops a result from being set while the carried value is still 0.
         */
        public int getIstightnesstestcarried ()
        {
            return istightnesstestcarried;
        }

        public void setIstightnesstestcarried ( int istightnesstestcarried )
        {
            this.istightnesstestcarried = istightnesstestcarried;
        }

        public int getTightnesstestresult ()
        {
            return tightnesstestresult;
        }

        public void setTightnesstestresult ( int tightnesstestresult )
        {
            this.tightnesstestresult = tightnesstestresult;
        }

        public String getArworkappliancepressureunit ()
        {
            return arworkappliancepressureunit;
        }

        public void setArworkappliancepressureunit ( String arworkappliancepressureunit )
        {
            this.arworkappliancepressureunit = arworkappliancepressureunit;
        }

        public String getArcoppm ()
        {
            return arcoppm;
        }

        public void setArcoppm ( String arcoppm )
        {
            this.arcoppm = arcoppm;
        }

        public String getArco2percentage ()
        {
            return arco2percentage;
        }

        public void setArco2percentage ( String arco2percentage )
        {
            this.arco2percentage = arco2percentage;
        }

        public String getAroxygenpercentage ()
        {
            return aroxygenpercentage;
        }

        public void setAroxygenpercentage ( String aroxygenpercentage )
        {
            this.aroxygenpercentage = aroxygenpercentage;
        }

        public String getArcoco2ratio ()
        {
            return arcoco2ratio;
        }

        public void setArcoco2ratio ( String arcoco2ratio )
        {
            this.arcoco2ratio = arcoco2ratio;
        }

        public String getArfluegastemperature ()
        {
            return arfluegastemperature;
        }

        public void setArfluegastemperature ( String arfluegastemperature )
        {
            this.arfluegastemperature = arfluegastemperature;
        }

        public String getArgasrate ()
        {
            return argasrate;
        }

        public void setArgasrate ( String argasrate )
        {
            this.argasrate = argasrate;
        }

        /**
         * Returns the due date exactly as stored text. No date format is enforced, so ordering or
         * comparing these values requires the caller to parse them first.
         */
        public String getNextinspectionduedate ()
        {
            return nextinspectionduedate;
        }

        public void setNextinspectionduedate ( String nextinspectionduedate )
        {
            this.nextinspectionduedate = nextinspectionduedate;
        }

        public String getTypeofwork ()
        {
            return typeofwork;
        }

        public void setTypeofwork ( String typeofwork )
        {
            this.typeofwork = typeofwork;
        }

        /**
         * Returns the stored int as is; a fresh holder gives 0.
         */
        public int getFindingssafetouse ()
        {
            return findingssafetouse;
        }

        public void setFindingssafetouse ( int findingssafetouse )
        {
            this.findingssafetouse = findingssafetouse;
        }

        /**
         * Returns the propertyrented code, 0 until setPropertyrented runs; no other field depends
         * on it.
         */
        public int getPropertyrented ()
        {
            return propertyrented;
        }

        public void setPropertyrented ( int propertyrented )
        {
            this.propertyrented = propertyrented;
        }

        /**
         * Like the other comment getters, this returns "" on a fresh holder and returns null only
         * if null was explicitly set.
         */
        public String getAcburnerinjectorscomments ()
        {
            return acburnerinjectorscomments;
        }

        public void setAcburnerinjectorscomments ( String acburnerinjectorscomments )
        {
            this.acburnerinjectorscomments = acburnerinjectorscomments;
        }

        public String getAcheatexchangercomments ()
        {
            return acheatexchangercomments;
        }

        public void setAcheatexchangercomments ( String acheatexchangercomments )
        {
            this.acheatexchangercomments = acheatexchangercomments;
        }

        public String getAcignitioncomments ()
        {
            return acignitioncomments;
        }

        public void setAcignitioncomments ( String acignitioncomments )
        {
            this.acignitioncomments = acignitioncomments;
        }

        public String getAcelectricscomments ()
        {
            return acelectricscomments;
        }

        public void setAcelectricscomments ( String acelectricscomments )
        {
            this.acelectricscomments = acelectricscomments;
        }

        public String getAccontrolscomments ()
        {
            return accontrolscomments;
        }

        public void setAccontrolscomments ( String accontrolscomments )
        {
            this.accontrolscomments = accontrolscomments;
        }

        public String getAcgaswaterleakscomments ()
        {
            return acgaswaterleakscomments;
        }

        public void setAcgaswaterleakscomments ( String acgaswaterleakscomments )
        {
            this.acgaswaterleakscomments = acgaswaterleakscomments;
        }

        public String getAcgasconnectionscomments ()
        {
            return acgasconnectionscomments;
        }

        public void setAcgasconnectionscomments ( String acgasconnectionscomments )
        {
            this.acgasconnectionscomments = acgasconnectionscomments;
        }

        public String getAcsealsappliancecasecomments ()
        {
            return acsealsappliancecasecomments;
        }

        public void setAcsealsappliancecasecomments ( String acsealsappliancecasecomments )
        {
            this.acsealsappliancecasecomments = acsealsappliancecasecomments;
        }

        public String getAcgaspipeworkcomments ()
        {
            return acgaspipeworkcomments;
        }

        public void setAcgaspipeworkcomments ( String acgaspipeworkcomments )
        {
            this.acgaspipeworkcomments = acgaspipeworkcomments;
        }

        public String getAcfanscomments ()
        {
            return acfanscomments;
        }

        public void setAcfanscomments ( String acfanscomments )
        {
            this.acfanscomments = acfanscomments;
        }

        public String getAcfireplaceopeningcomments ()
        {
            return acfireplaceopeningcomments;
        }

        public void setAcfireplaceopeningcomments ( String acfireplaceopeningcomments )
        {
            this.acfireplaceopeningcomments = acfireplaceopeningcomments;
        }

        public String getAcclosureplatecomments ()
        {
            return acclosureplatecomments;
        }

        public void setAcclosureplatecomments ( String acclosureplatecomments )
        {
            this.acclosureplatecomments = acclosureplatecomments;
        }

        public String getAcflamepicturecomments ()
        {
            return acflamepicturecomments;
        }

        public void setAcflamepicturecomments ( String acflamepicturecomments )
        {
            this.acflamepicturecomments = acflamepicturecomments;
        }

        public String getAclocationcomments ()
        {
            return aclocationcomments;
        }

        public void setAclocationcomments ( String aclocationcomments )
        {
            this.aclocationcomments = aclocationcomments;
        }

        public String getAcstabilitycomments ()
        {
            return acstabilitycomments;
        }

        public void setAcstabilitycomments ( String acstabilitycomments )
        {
            this.acstabilitycomments = acstabilitycomments;
        }

        public String getAcreturnairplenumcomments ()
        {
            return acreturnairplenumcomments;
        }

        public void setAcreturnairplenumcomments ( String acreturnairplenumcomments )
        {
            this.acreturnairplenumcomments = acreturnairplenumcomments;
        }

        /**
         * The sc accessors are declared in a different order from the sc fields, which has no
         * effect on behaviour.
         */
        public int getScventilation ()
        {
            return scventilation;
        }

        public void setScventilation ( int scventilation )
        {
            this.scventilation = scventilation;
        }

        public int getScfluetermination ()
        {
            return scfluetermination;
        }

        public void setScfluetermination ( int scfluetermination )
        {
            this.scfluetermination = scfluetermination;
        }

        public int getScflueflowtest ()
        {
            return scflueflowtest;
        }

        public void setScflueflowtest ( int scflueflowtest )
        {
            this.scflueflowtest = scflueflowtest;
        }

        public int getScspillagetest ()
        {
            return scspillagetest;
        }

        public void setScspillagetest ( int scspillagetest )
        {
            this.scspillagetest = scspillagetest;
        }

        public int getScworkingpressure ()
        {
            return scworkingpressure;
        }

        public void setScworkingpressure ( int scworkingpressure )
        {
            this.scworkingpressure = scworkingpressure;
        }

        public int getScsafetydevice ()
        {
            return scsafetydevice;
        }

        public void setScsafetydevice ( int scsafetydevice )
        {
            this.scsafetydevice = scsafetydevice;
        }

        public int getScclearances ()
        {
            return scclearances;
        }

        public void setScclearances ( int scclearances )
        {
            this.scclearances = scclearances;
        }

        /**
         * sccombustionanalyzerreading is an int code, separate from the ar-prefixed reading
         * strings, so setting one does not fill in the other.
         */
        public int getSccombustionanalyzerreading ()
        {
            return sccombustionanalyzerreading;
        }

        public void setSccombustionanalyzerreading ( int sccombustionanalyzerreading )
        {
            this.sccombustionanalyzerreading = sccombustionanalyzerreading;
        }

        public int getSccondensate ()
        {
            return sccondensate;
        }

        public void setSccondensate ( int sccondensate )
        {
            this.sccondensate = sccondensate;
        }

        public String getScventilationcomments ()
        {
            return scventilationcomments;
        }

        public void setScventilationcomments ( String scventilationcomments )
        {
            this.scventilationcomments = scventilationcomments;
        }

        public String getScflueterminationcomments ()
        {
            return scflueterminationcomments;
        }

        public void setScflueterminationcomments ( String scflueterminationcomments )
        {
            this.scflueterminationcomments = scflueterminationcomments;
        }

        public String getScflueflowtestcomments ()
        {
            return scflueflowtestcomments;
        }

        public void setScflueflowtestcomments ( String scflueflowtestcomments )
        {
            this.scflueflowtestcomments = scflueflowtestcomments;
        }

        public String getScspillagetestcomments ()
        {
            return scspillagetestcomments;
        }

        public void setScspillagetestcomments ( String scspillagetestcomments )
        {
            this.scspillagetestcomments = scspillagetestcomments;
        }

        public String getScworkingpressurecomments ()
        {
            return scworkingpressurecomments;
        }

        public void setScworkingpressurecomments ( String scworkingpressurecomments )
        {
            this.scworkingpressurecomments = scworkingpressurecomments;
        }

        public String getScsafetydevicecomments ()
        {
            return scsafetydevicecomments;
        }

        public void setScsafetydevicecomments ( String scsafetydevicecomments )
        {
            this.scsafetydevicecomments = scsafetydevicecomments;
        }

        public String getSccombustionanalyzerreadingcomments ()
        {
            return sccombustionanalyzerreadingcomments;
        }

        public void setSccombustionanalyzerreadingcomments ( String sccombustionanalyzerreadingcomments )
        {
            this.sccombustionanalyzerreadingcomments = sccombustionanalyzerreadingcomments;
        }

        public String getSccondensatecomments ()
        {
            return sccondensatecomments;
        }

        public void setSccondensatecomments ( String sccondensatecomments )
        {
            this.sccondensatecomments = sccondensatecomments;
        }

        public String getScclearancescomments ()
        {
            return scclearancescomments;
        }

        public void setScclearancescomments ( String scclearancescomments )
        {
            this.scclearancescomments = scclearancescomments;
        }

        /**
         * Remedial-work text for the whole record; it stays empty until set.
         */
        public String getRemedialworkrequired ()
        {
            return remedialworkrequired;
        }

        public void setRemedialworkrequired ( String remedialworkrequired )
        {
            this.remedialworkrequired = remedialworkrequired;
        }

        public String getComments ()
        {
            return comments;
        }

        /**
         * Last accessor of the CP6 holder. CertificateCP12Keys has a getComments/setComments pair
         * with the same names, but each class writes only its own field.
         */
        public void setComments ( String comments )
        {
            this.comments = comments;
        }
    }

    /**
     * Holds one LPG record. It mixes four int check codes, two Double pressures, free-text details
     * and three Boolean flags initialised to false. As a result, an unset field can show up in
     * three ways: 0 for the ints, null for the Doubles, and false or "" for the rest.
     */
    public class CertificateLPGKeys implements Serializable
    {
        /**
         * The next service date is stored as text and starts empty. Because of the underscore in
         * the field name, its accessors are getNext_service_due and setNext_service_due, and
         * callers must use those exact names.
         */
        String next_service_due = "";
        /**
         * Both pressures are boxed Doubles with no initializer, so they are null on a new holder.
         * Unboxing either one into a double before its setter has run throws a
         * NullPointerException.
         */
        Double lpglockuppressure, pfgoperationpressure;
        String detailsofworkcarriedout = "";
        String detailsofremedialworkrequired = "";
        String gassafetydeclaration = "";
        /**
         * Four int check codes, each defaulting to 0 and accepting any int.
         */
        int cylinderlavboatsatisfactory, ecvaccessibleoperable, gasvisualinspectionsatisfactory, gastightnesssatisfactory;

        /**
         * Boxed Booleans initialised to false, so a fresh holder reports false rather than null. A
         * setter can still store null, and after that, unboxing the value in a condition would
         * throw.
         */
        Boolean warningnoticeraised = false, warninglabelsattached = false, responsiblepersonadvised = false;

        /**
         * Explicit super() runs before the field initializers, so the three Boolean flags are
         * false and the strings are empty once construction finishes.
         */
        public CertificateLPGKeys ()
        {
            super();
        }

        public int getCylinderlavboatsatisfactory ()
        {
            return cylinderlavboatsatisfactory;
        }

        public void setCylinderlavboatsatisfactory ( int cylinderlavboatsatisfactory )
        {
            this.cylinderlavboatsatisfactory = cylinderlavboatsatisfactory;
        }

        public int getEcvaccessibleoperable ()
        {
            return ecvaccessibleoperable;
        }

        public void setEcvaccessibleoperable ( int ecvaccessibleoperable )
        {
            this.ecvaccessibleoperable = ecvaccessibleoperable;
        }

        public int getGasvisualinspectionsatisfactory ()
        {
            return gasvisualinspectionsatisfactory;
        }

        public void setGasvisualinspectionsatisfactory ( int gasvisualinspectionsatisfactory )
        {
            this.gasvisualinspectionsatisfactory = gasvisualinspectionsatisfactory;
        }

        public int getGastightnesssatisfactory ()
        {
            return gastightnesssatisfactory;
        }

        public void setGastightnesssatisfactory ( int gastightnesssatisfactory )
        {
            this.gastightnesssatisfactory = gastightnesssatisfactory;
        }

        public String getDetailsofworkcarriedout ()
        {
            return detailsofworkcarriedout;
        }

        public void setDetailsofworkcarriedout ( String detailsofworkcarriedout )
        {
            this.detailsofworkcarriedout = detailsofworkcarriedout;
        }

        public String getDetailsofremedialworkrequired ()
        {
            return detailsofremedialworkrequired;
        }

        public void setDetailsofremedialworkrequired ( String detailsofremedialworkrequired )
        {
            this.detailsofremedialworkrequired = detailsofremedialworkrequired;
        }

        public String getGassafetydeclaration ()
        {
            return gassafetydeclaration;
        }

        public void setGassafetydeclaration ( String gassafetydeclaration )
        {
            this.gassafetydeclaration = gassafetydeclaration;
        }

        public String getNext_service_due ()
        {
            return next_service_due;
        }

        public void setNext_service_due ( String next_service_due )
        {
            this.next_service_due = next_service_due;
        }

        /**
         * Returns the boxed flag: false until set, or null if null was set.
         */
        public Boolean getWarningnoticeraised ()
        {
            return warningnoticeraised;
        }

        /**
         * Accepts null as well as true and false; nothing restores the false default afterwards.
         */
        public void setWarningnoticeraised ( Boolean warningnoticeraised )
        {
            this.warningnoticeraised = warningnoticeraised;
        }

        public Boolean getWarninglabelsattached ()
        {
            return warninglabelsattached;
        }

        public void setWarninglabelsattached ( Boolean warninglabelsattached )
        {
            this.warninglabelsattached = warninglabelsattached;
        }

        public Boolean getResponsiblepersonadvised ()
        {
            return responsiblepersonadvised;
        }

        public void setResponsiblepersonadvised ( Boolean responsiblepersonadvised )
        {
            this.responsiblepersonadvised = responsiblepersonadvised;
        }

        /**
         * Null on a fresh holder, so a caller that formats or compares this reading must handle
         * the null case first.
         */
        public Double getLpglockuppressure ()
        {
            return lpglockuppressure;
        }

        public void setLpglockuppressure ( Double lpglockuppressure )
        {
            this.lpglockuppressure = lpglockuppressure;
        }

        /**
         * Behaves like getLpglockuppressure: a boxed Double that is null until
         * setPfgoperationpressure stores a value.
         */
        public Double getPfgoperationpressure ()
        {
            return pfgoperationpressure;
        }

        public void setPfgoperationpressure ( Double pfgoperationpressure )
        {
            this.pfgoperationpressure = pfgoperationpressure;
        }
    }


    /**
     * Holds one CP14 record: danger findings with matching comment strings, a disconnected flag,
     * and a notice text plus an appliance identifier string. Its Boolean fields have no
     * initializer, so each is null, not false, until set. atriskattached is the only int here and
     * starts at 0.
     */
    public class CertificateCP14Keys implements Serializable
    {
        String nextservicedue = "";
        /**
         * Three Boolean findings, each paired with a comment string. A flag and its comment are
         * set independently, so either may be filled while the other is still null or empty.
         */
        Boolean immediatelydangerous;
        String immediatelydangerouscomments = "";
        Boolean atrisk;
        String atriskcomments = "";
        Boolean gasescapedetected;
        String gasescapecomments = "";
        Boolean warninglabelattached;
        /**
         * The only int among the flags in this class. It defaults to 0, while its Boolean
         * neighbours default to null.
         */
        int atriskattached;
        Boolean disconnected;
        /**
         * The notice text starts empty and is stored exactly as given.
         */
        String warningnoticeapplies = "";
        /**
         * Holds an appliance identifier as plain text. Nothing checks its format, and it starts as
         * an empty string.
         */
        String warningappliance_uuid = "";

        public CertificateCP14Keys ()
        {
            super();
        }

        /**
         * Returns null until setImmediatelydangerous runs. Writing if
         * (holder.getImmediatelydangerous()) on a fresh holder therefore throws a
         * NullPointerException during unboxing, whereas Boolean.TRUE.equals(...) returns false
         * instead.
         */
        public Boolean getImmediatelydangerous ()
        {
            return immediatelydangerous;
        }

        public void setImmediatelydangerous ( Boolean immediatelydangerous )
        {
            this.immediatelydangerous = immediatelydangerous;
        }

        public Boolean getAtrisk ()
        {
            return atrisk;
        }

        public void setAtrisk ( Boolean atrisk )
        {
            this.atrisk = atrisk;
        }

        /**
         * gasescapedetected and gasescapecomments are separate fields, so a comment may be set
         * while the flag is still null.
         */
        public Boolean getGasescapedetected ()
        {
            return gasescapedetected;

        }

        public void setGasescapedetected ( Boolean gasescapedetected )
        {
            this.gasescapedetected = gasescapedetected;
        }

        public Boolean getWarninglabelattached ()
        {
            return warninglabelattached;
        }

        public void setWarninglabelattached ( Boolean warninglabelattached )
        {
            this.warninglabelattached = warninglabelattached;
        }

        /**
         * Returns the int code, 0 when never set; no conversion to or from the Boolean fields
         * takes place.
         */
        public int getAtriskattached ()
        {
            return atriskattached;
        }

        public void setAtriskattached ( int atriskattached )
        {
            this.atriskattached = atriskattached;
        }

        /**
         * Like the other CP14 Booleans, this is null on a fresh holder, so the same unboxing care
         * applies.
         */
        public Boolean getDisconnected ()
        {
            return disconnected;
        }

        public void setDisconnected ( Boolean disconnected )
        {
            this.disconnected = disconnected;
        }

        /**
         * Returns the identifier text unchanged, or "" on a fresh holder.
         */
        public String getWarningappliance_uuid ()
        {
            return warningappliance_uuid;
        }

        public void setWarningappliance_uuid ( String warningappliance_uuid )
        {
            this.warningappliance_uuid = warningappliance_uuid;
        }

        /**
         * Same name and starting value as the nextservicedue fields in the CP12 and CP17 holders,
         * but each class keeps its own copy, and setting one does not touch the others.
         */
        public String getNextservicedue ()
        {
            return nextservicedue;
        }

        public void setNextservicedue ( String nextservicedue )
        {
            this.nextservicedue = nextservicedue;
        }

        public String getImmediatelydangerouscomments ()
        {
            return immediatelydangerouscomments;
        }

        public void setImmediatelydangerouscomments ( String immediatelydangerouscomments )
        {
            this.immediatelydangerouscomments = immediatelydangerouscomments;
        }

        public String getAtriskcomments ()
        {
            return atriskcomments;
        }

        public void setAtriskcomments ( String atriskcomments )
        {
            this.atriskcomments = atriskcomments;
        }

        public String getGasescapecomments ()
        {
            return gasescapecomments;
        }

        public void setGasescapecomments ( String gasescapecomments )
        {
            this.gasescapecomments = gasescapecomments;
        }

        public String getWarningnoticeapplies ()
        {
            return warningnoticeapplies;
        }

        public void setWarningnoticeapplies ( String warningnoticeapplies )
        {
            this.warningnoticeapplies = warningnoticeapplies;
        }
    }


    /**
     * Holds one CP17 record: int answers for tests, warnings, and meter-room and pipework checks,
     * plus free-text details, a declaration, a due date and an engineer id. Every answer is an int
     * defaulting to 0, including the warning fields that are Booleans in the LPG holder, so values
     * need converting when moved between the two holders.
     */
    public class CertificateCP17Keys implements Serializable
    {
        String nextservicedue = "";
        /**
         * Strength and tightness tests are stored as separate int codes, each 0 until set.
         */
        int gasstrengthcarriedout;
        int gastightnesscarriedout;
        /**
         * Warning notice and labels are ints here, unlike the Boolean fields with similar names in
         * CertificateLPGKeys.
         */
        int warningnoticeraised;
        int warninglabelsattached;

        /**
         * The free-text sections start empty and are stored verbatim.
         */
        String detailsofworkcarriedout = "";
        String detailsofremedialworkrequired = "";
        String gassafetydeclaration = "";

        /**
         * Twelve independent int check codes, each defaulting to 0. No total or overall result is
         * computed from them anywhere in this class.
         */
        int meterroomaccessible;
        int meterroomcombustiblefree;
        int meterroomventilated;
        int meterroomsecured;
        int gasinstllationelectriccrossbonded;
        int gldnearprimarymeter;
        int gldcurrentone;
        int pipeworkcolorcoded;
        int valvehandlesplacedlabelled;
        int pipeworksleevedsealed;
        int adequateemergencyvalvefitted;
        int meterroomlockkeylabelled;

        /**
         * Kept as an int of its own, defaulting to 0 and unaffected by the warning fields above.
         */
        int advicedresponsibleperson;

        /**
         * The engineer id is stored as text, empty until set, and is not validated.
         */
        String engineergassafetyid = "";

        public CertificateCP17Keys ()
        {
            super();
        }

        public int getGasstrengthcarriedout ()
        {
            return gasstrengthcarriedout;
        }

        public void setGasstrengthcarriedout ( int gasstrengthcarriedout )
        {
            this.gasstrengthcarriedout = gasstrengthcarriedout;
        }

        public int getGastightnesscarriedout ()
        {
            return gastightnesscarriedout;
        }

        public void setGastightnesscarriedout ( int gastightnesscarriedout )
        {
            this.gastightnesscarriedout = gastightnesscarriedout;
        }

        /**
         * Returns the int code, not a Boolean; a fresh holder gives 0.
         */
        public int getWarningnoticeraised ()
        {
            return warningnoticeraised;
        }

        public void setWarningnoticeraised ( int warningnoticeraised )
        {
            this.warningnoticeraised = warningnoticeraised;
        }

        public int getWarninglabelsattached ()
        {
            return warninglabelsattached;
        }

        public void setWarninglabelsattached ( int warninglabelsattached )
        {
            this.warninglabelsattached = warninglabelsattached;
        }

        public String getNextservicedue ()
        {
            return nextservicedue;
        }

        public void setNextservicedue ( String nextservicedue )
        {
            this.nextservicedue = nextservicedue;
        }

        public int getMeterroomaccessible ()
        {
            return meterroomaccessible;
        }

        public void setMeterroomaccessible ( int meterroomaccessible )
        {
            this.meterroomaccessible = meterroomaccessible;
        }

        public int getMeterroomcombustiblefree ()
        {
            return meterroomcombustiblefree;
        }

        public void setMeterroomcombustiblefree ( int meterroomcombustiblefree )
        {
            this.meterroomcombustiblefree = meterroomcombustiblefree;
        }

        public int getMeterroomventilated ()
        {
            return meterroomventilated;
        }

        public void setMeterroomventilated ( int meterroomventilated )
        {
            this.meterroomventilated = meterroomventilated;
        }

        public int getMeterroomsecured ()
        {
            return meterroomsecured;
        }

        public void setMeterroomsecured ( int meterroomsecured )
        {
            this.meterroomsecured = meterroomsecured;
        }

        /**
         * The accessors repeat the field name letter for letter, so callers must use this exact
         * spelling. Renaming it means changing the field, getter, setter and every caller
         * together.
         */
        public int getGasinstllationelectriccrossbonded ()
        {
            return gasinstllationelectriccrossbonded;
        }

        public void setGasinstllationelectriccrossbonded ( int gasinstllationelectriccrossbonded )
        {
            this.gasinstllationelectriccrossbonded = gasinstllationelectriccrossbonded;
        }

        public int getGldnearprimarymeter ()
        {
            return gldnearprimarymeter;
        }

        public void setGldnearprimarymeter ( int gldnearprimarymeter )
        {
            this.gldnearprimarymeter = gldnearprimarymeter;
        }

        public int getGldcurrentone ()
        {
            return gldcurrentone;
        }

        public void setGldcurrentone ( int gldcurrentone )
        {
            this.gldcurrentone = gldcurrentone;
        }

        public int getPipeworkcolorcoded ()
        {
            return pipeworkcolorcoded;
        }

        public void setPipeworkcolorcoded ( int pipeworkcolorcoded )
        {
            this.pipeworkcolorcoded = pipeworkcolorcoded;
        }

        public int getValvehandlesplacedlabelled ()
        {
            return valvehandlesplacedlabelled;
        }

        public void setValvehandlesplacedlabelled ( int valvehandlesplacedlabelled )
        {
            this.valvehandlesplacedlabelled = valvehandlesplacedlabelled;
        }

        public int getPipeworksleevedsealed ()
        {
            return pipeworksleevedsealed;
        }

        public void setPipeworksleevedsealed ( int pipeworksleevedsealed )
        {
            this.pipeworksleevedsealed = pipeworksleevedsealed;
        }

        public int getAdequateemergencyvalvefitted ()
        {
            return adequateemergencyvalvefitted;
        }

        public void setAdequateemergencyvalvefitted ( int adequateemergencyvalvefitted )
        {
            this.adequateemergencyvalvefitted = adequateemergencyvalvefitted;
        }

        public int getMeterroomlockkeylabelled ()
        {
            return meterroomlockkeylabelled;
        }

        public void setMeterroomlockkeylabelled ( int meterroomlockkeylabelled )
        {
            this.meterroomlockkeylabelled = meterroomlockkeylabelled;
        }

        public int getAdvicedresponsibleperson ()
        {
            return advicedresponsibleperson;
        }

        public void setAdvicedresponsibleperson ( int advicedresponsibleperson )
        {
            this.advicedresponsibleperson = advicedresponsibleperson;
        }

        public String getDetailsofworkcarriedout ()
        {
            return detailsofworkcarriedout;
        }

        public void setDetailsofworkcarriedout ( String detailsofworkcarriedout )
        {
            this.detailsofworkcarriedout = detailsofworkcarriedout;
        }

        public String getDetailsofremedialworkrequired ()
        {
            return detailsofremedialworkrequired;
        }

        public void setDetailsofremedialworkrequired ( String detailsofremedialworkrequired )
        {
            this.detailsofremedialworkrequired = detailsofremedialworkrequired;
        }

        public String getGassafetydeclaration ()
        {
            return gassafetydeclaration;
        }

        public void setGassafetydeclaration ( String gassafetydeclaration )
        {
            this.gassafetydeclaration = gassafetydeclaration;
        }

        /**
         * Last CP17 accessor; it returns "" until set.
         */
        public String getEngineergassafetyid ()
        {
            return engineergassafetyid;
        }

        public void setEngineergassafetyid ( String engineergassafetyid )
        {
            this.engineergassafetyid = engineergassafetyid;
        }
    }

    /**
     * Holds one CP12 record: five int check codes, a comment and a due date. Unlike the other
     * holders, its fields are public, so any code can assign them directly without the setters,
     * and both routes reach the same fields.
     */
    public class CertificateCP12Keys implements Serializable
    {
        /**
         * Public and initialised to "", so a reader sees an empty string, not null, until
         * something assigns it.
         */
        public String comments = "";
        /**
         * The check codes are public ints defaulting to 0; direct assignment and the setters store
         * values exactly the same way.
         */
        public int emergencycontrolaccessible;
        public int equipotentialbonding;
        public int audiblecmoalarmfitted;
        public int gaspipeworkvisualinspection;
        public int tightnesstest;

        /**
         * The due date is free text, starting empty, with no format enforced.
         */
        public String nextservicedue = "";

        /**
         * Field initializers run after this super() call, leaving comments and nextservicedue
         * empty and every int at 0.
         */
        public CertificateCP12Keys ()
        {
            super();
        }

        /**
         * Returns the public comments field. Because the field is public, its value may have been
         * assigned directly rather than through setComments.
         */
        public String getComments ()
        {
            return comments;
        }

        public void setComments ( String comments )
        {
            this.comments = comments;
        }

        public int getEmergencycontrolaccessible ()
        {
            return emergencycontrolaccessible;
        }

        public void setEmergencycontrolaccessible ( int emergencycontrolaccessible )
        {
            this.emergencycontrolaccessible = emergencycontrolaccessible;
        }

        public int getEquipotentialbonding ()
        {
            return equipotentialbonding;
        }

        public void setEquipotentialbonding ( int equipotentialbonding )
        {
            this.equipotentialbonding = equipotentialbonding;
        }

        public int getAudiblecmoalarmfitted ()
        {
            return audiblecmoalarmfitted;
        }

        public void setAudiblecmoalarmfitted ( int audiblecmoalarmfitted )
        {
            this.audiblecmoalarmfitted = audiblecmoalarmfitted;
        }

        public int getGaspipeworkvisualinspection ()
        {
            return gaspipeworkvisualinspection;
        }

        public void setGaspipeworkvisualinspection ( int gaspipeworkvisualinspection )
        {
            this.gaspipeworkvisualinspection = gaspipeworkvisualinspection;
        }

        public int getTightnesstest ()
        {
            return tightnesstest;
        }

        /**
         * Stores any int; nothing relates tightnesstest to the other four codes.
         */
        public void setTightnesstest ( int tightnesstest )
        {
            this.tightnesstest = tightnesstest;
        }

        public String getNextservicedue ()
        {
            return nextservicedue;
        }

        public void setNextservicedue ( String nextservicedue )
        {
            this.nextservicedue = nextservicedue;
        }
    }


    /**
     * Holds the answers for legionella screen 1 as fifteen int codes, all 0 on creation.
     * getLegionellaMap(1) returns an instance of this class.
     */
    public class CertificateLegionellaKeysScreen1 implements Serializable
    {
        /**
         * Five declaration lines of three ints each. Every field is independent and accepts any
         * int.
         */
        int responsiblepersonappointed, rolesduties, stafftraining;
        int atrisktenants, mainspressurewater, hotcoldwaterstorage;
        int hotwaterstorage, coldwaterstorage, writtencontrolscheme;
        int suitablecontrolmeasures, controlmeasuresimplemented, actionsrecorded;
        int remedialactionimplemented, tenantsadvised, schematicdiagram;

        /**
         * Sets no fields itself, so all fifteen codes keep Java's int default of 0.
         */
        public CertificateLegionellaKeysScreen1 ()
        {
            super();
        }

        /**
         * Returns the stored code, or 0 if setResponsiblepersonappointed has not been called.
         */
        public int getResponsiblepersonappointed ()
        {
            return responsiblepersonappointed;
        }

        public void setResponsiblepersonappointed ( int responsiblepersonappointed )
        {
            this.responsiblepersonappointed = responsiblepersonappointed;
        }

        public int getRolesduties ()
        {
            return rolesduties;
        }

        public void setRolesduties ( int rolesduties )
        {
            this.rolesduties = rolesduties;
        }

        public int getStafftraining ()
        {
            return stafftraining;
        }

        public void setStafftraining ( int stafftraining )
        {
            this.stafftraining = stafftraining;
        }

        public int getAtrisktenants ()
        {
            return atrisktenants;
        }

        public void setAtrisktenants ( int atrisktenants )
        {
            this.atrisktenants = atrisktenants;
        }

        public int getMainspressurewater ()
        {
            return mainspressurewater;
        }

        public void setMainspressurewater ( int mainspressurewater )
        {
            this.mainspressurewater = mainspressurewater;
        }

        public int getHotcoldwaterstorage ()
        {
            return hotcoldwaterstorage;
        }

        public void setHotcoldwaterstorage ( int hotcoldwaterstorage )
        {
            this.hotcoldwaterstorage = hotcoldwaterstorage;
        }

        public int getHotwaterstorage ()
        {
            return hotwaterstorage;
        }

        public void setHotwaterstorage ( int hotwaterstorage )
        {
            this.hotwaterstorage = hotwaterstorage;
        }

        public int getColdwaterstorage ()
        {
            return coldwaterstorage;
        }

        public void setColdwaterstorage ( int coldwaterstorage )
        {
            this.coldwaterstorage = coldwaterstorage;
        }

        public int getWrittencontrolscheme ()
        {
            return writtencontrolscheme;
        }

        public void setWrittencontrolscheme ( int writtencontrolscheme )
        {
            this.writtencontrolscheme = writtencontrolscheme;
        }

        public int getSuitablecontrolmeasures ()
        {
            return suitablecontrolmeasures;
        }

        public void setSuitablecontrolmeasures ( int suitablecontrolmeasures )
        {
            this.suitablecontrolmeasures = suitablecontrolmeasures;
        }

        public int getControlmeasuresimplemented ()
        {
            return controlmeasuresimplemented;
        }

        public void setControlmeasuresimplemented ( int controlmeasuresimplemented )
        {
            this.controlmeasuresimplemented = controlmeasuresimplemented;
        }

        public int getActionsrecorded ()
        {
            return actionsrecorded;
        }

        public void setActionsrecorded ( int actionsrecorded )
        {
            this.actionsrecorded = actionsrecorded;
        }

        /**
         * Like every accessor in this class, it reads one field and involves no other.
         */
        public int getRemedialactionimplemented ()
        {
            return remedialactionimplemented;
        }

        public void setRemedialactionimplemented ( int remedialactionimplemented )
        {
            this.remedialactionimplemented = remedialactionimplemented;
        }

        public int getTenantsadvised ()
        {
            return tenantsadvised;
        }

        public void setTenantsadvised ( int tenantsadvised )
        {
            this.tenantsadvised = tenantsadvised;
        }

        public int getSchematicdiagram ()
        {
            return schematicdiagram;
        }

        public void setSchematicdiagram ( int schematicdiagram )
        {
            this.schematicdiagram = schematicdiagram;
        }
    }

    /**
     * Fifteen int codes for legionella screen 2, one per field name; getLegionellaMap(2) returns
     * an instance.
     */
    public class CertificateLegionellaKeysScreen2 implements Serializable
    {
        /**
         * Each field is an int defaulting to 0. This class does not fix whether a field holds a
         * yes/no code or a count, and nothing checks sign or range.
         */
        int showers;
        int spraytaps;
        int watersofteners;
        int expansionvessels;
        int hwcylinders;
        int combinationheaters;
        int pouwaterheaters;
        int cwstoragetanks;
        int tmv;
        int firehose;
        int nonmainswatersupply;
        int airconditioning;
        int pumps;
        int fountainsfeatures;
        int whirlpoolbathtubs;

        /**
         * No work beyond Object's constructor, so every field stays at 0.
         */
        public CertificateLegionellaKeysScreen2 ()
        {
            super();
        }

        public int getShowers ()
        {
            return showers;
        }

        public void setShowers ( int showers )
        {
            this.showers = showers;
        }

        public int getSpraytaps ()
        {
            return spraytaps;
        }

        public void setSpraytaps ( int spraytaps )
        {
            this.spraytaps = spraytaps;
        }

        public int getWatersofteners ()
        {
            return watersofteners;
        }

        public void setWatersofteners ( int watersofteners )
        {
            this.watersofteners = watersofteners;
        }

        public int getExpansionvessels ()
        {
            return expansionvessels;
        }

        public void setExpansionvessels ( int expansionvessels )
        {
            this.expansionvessels = expansionvessels;
        }

        public int getHwcylinders ()
        {
            return hwcylinders;
        }

        public void setHwcylinders ( int hwcylinders )
        {
            this.hwcylinders = hwcylinders;
        }

        public int getCombinationheaters ()
        {
            return combinationheaters;
        }

        public void setCombinationheaters ( int combinationheaters )
        {
            this.combinationheaters = combinationheaters;
        }

        public int getPouwaterheaters ()
        {
            return pouwaterheaters;
        }

        public void setPouwaterheaters ( int pouwaterheaters )
        {
            this.pouwaterheaters = pouwaterheaters;
        }

        public int getCwstoragetanks ()
        {
            return cwstoragetanks;
        }

        public void setCwstoragetanks ( int cwstoragetanks )
        {
            this.cwstoragetanks = cwstoragetanks;
        }

        /**
         * Returns the tmv code, or 0 until set.
         */
        public int getTmv ()
        {
            return tmv;
        }

        public void setTmv ( int tmv )
        {
            this.tmv = tmv;
        }

        public int getFirehose ()
        {
            return firehose;
        }

        public void setFirehose ( int firehose )
        {
            this.firehose = firehose;
        }

        public int getNonmainswatersupply ()
        {
            return nonmainswatersupply;
        }

        public void setNonmainswatersupply ( int nonmainswatersupply )
        {
            this.nonmainswatersupply = nonmainswatersupply;
        }

        public int getAirconditioning ()
        {
            return airconditioning;
        }

        public void setAirconditioning ( int airconditioning )
        {
            this.airconditioning = airconditioning;
        }

        public int getPumps ()
        {
            return pumps;
        }

        public void setPumps ( int pumps )
        {
            this.pumps = pumps;
        }

        public int getFountainsfeatures ()
        {
            return fountainsfeatures;
        }

        public void setFountainsfeatures ( int fountainsfeatures )
        {
            this.fountainsfeatures = fountainsfeatures;
        }

        public int getWhirlpoolbathtubs ()
        {
            return whirlpoolbathtubs;
        }

        public void setWhirlpoolbathtubs ( int whirlpoolbathtubs )
        {
            this.whirlpoolbathtubs = whirlpoolbathtubs;
        }
    }


    /**
     * Ten int codes for legionella screen 4, returned by getLegionellaMap(4); all start at 0.
     */
    public class CertificateLegionellaKeysScreen4 implements Serializable
    {
        /**
         * Independent ints with no initializer, so each reads as 0 until its setter runs.
         */
        int outdoorpipework;
        int systemfreeexcessively;
        int closerunningpipes;
        int pipeworkfreeareas;
        int systemfreedead;
        int alloutletsappear;
        int tmvsitedclose;
        int tmvoperatingcorrectly;
        int allshowersspraytaps;
        int expansionvesselsmounted;

        /**
         * Leaves every field at its default of 0.
         */
        public CertificateLegionellaKeysScreen4 ()
        {
            super();
        }

        /**
         * Plain read of one field, with no side effects.
         */
        public int getOutdoorpipework ()
        {
            return outdoorpipework;
        }

        public void setOutdoorpipework ( int outdoorpipework )
        {
            this.outdoorpipework = outdoorpipework;
        }

        public int getSystemfreeexcessively ()
        {
            return systemfreeexcessively;
        }

        public void setSystemfreeexcessively ( int systemfreeexcessively )
        {
            this.systemfreeexcessively = systemfreeexcessively;
        }

        public int getCloserunningpipes ()
        {
            return closerunningpipes;
        }

        public void setCloserunningpipes ( int closerunningpipes )
        {
            this.closerunningpipes = closerunningpipes;
        }

        public int getPipeworkfreeareas ()
        {
            return pipeworkfreeareas;
        }

        public void setPipeworkfreeareas ( int pipeworkfreeareas )
        {
            this.pipeworkfreeareas = pipeworkfreeareas;
        }

        public int getSystemfreedead ()
        {
            return systemfreedead;
        }

        public void setSystemfreedead ( int systemfreedead )
        {
            this.systemfreedead = systemfreedead;
        }

        public int getAlloutletsappear ()
        {
            return alloutletsappear;
        }

        public void setAlloutletsappear ( int alloutletsappear )
        {
            this.alloutletsappear = alloutletsappear;
        }

        public int getTmvsitedclose ()
        {
            return tmvsitedclose;
        }

        public void setTmvsitedclose ( int tmvsitedclose )
        {
            this.tmvsitedclose = tmvsitedclose;
        }

        public int getTmvoperatingcorrectly ()
        {
            return tmvoperatingcorrectly;
        }

        public void setTmvoperatingcorrectly ( int tmvoperatingcorrectly )
        {
            this.tmvoperatingcorrectly = tmvoperatingcorrectly;
        }

        public int getAllshowersspraytaps ()
        {
            return allshowersspraytaps;
        }

        public void setAllshowersspraytaps ( int allshowersspraytaps )
        {
            this.allshowersspraytaps = allshowersspraytaps;
        }

        public int getExpansionvesselsmounted ()
        {
            return expansionvesselsmounted;
        }

        public void setExpansionvesselsmounted ( int expansionvesselsmounted )
        {
            this.expansionvesselsmounted = expansionvesselsmounted;
        }
    }


    /**
     * Holds legionella screen 7 as twelve pairs of ints, each item having an annually field and a
     * voids field; getLegionellaMap(7) returns an instance. The two fields of a pair are stored
     * separately, so setting one leaves the other at 0.
     */
    public class CertificateLegionellaKeysScreen7 implements Serializable
    {
        /**
         * Each declaration line holds one pair, annually first and voids second, and both default
         * to 0.
         */
        int thermallydisinfectannually, thermallydisinfectvoids;
        int temperatureofhwcylinderflowannually, temperatureofhwcylinderflowvoids;
        int temperatureofsentineltapsannually, temperatureofsentineltapsvoids;
        int temperatureofpouwaterwheateroutletsannually, temperatureofpouwaterwheateroutletsvoids;
        int temperatureofsupplypipetotmvsannually, temperatureofsupplypipetotmvsvoids;
        int cwstoragetanknearesttoandfurthestfromballvalveannually, cwstoragetanknearesttoandfurthestfromballvalvevoids;
        int interiorofcwstoragetankannually, interiorofcwstoragetankvoids;
        int waterfromhwcylinderdrainvalveannually, waterfromhwcylinderdrainvalvevoids;
        int refillanywatersoftenerswithsaltannually, refillanywatersoftenerswithsaltvoids;
        int descaleanddisinfectshowerheadsannually, descaleanddisinfectshowerheadsvoids;
        int flushthroughinfrequentlyannually, flushthroughinfrequentlyvoids;
        int arrangeforservicingannually, arrangeforservicingvoids;

        /**
         * Adds nothing beyond Object's constructor, so all twenty-four fields start at 0.
         */
        public CertificateLegionellaKeysScreen7 ()
        {
            super();
        }


        /**
         * Reads only the annually half of the pair; the voids half has its own getter below.
         */
        public int getThermallydisinfectannually ()
        {
            return thermallydisinfectannually;
        }

        public void setThermallydisinfectannually ( int thermallydisinfectannually )
        {
            this.thermallydisinfectannually = thermallydisinfectannually;
        }

        /**
         * Reads only the voids half, which is independent of thermallydisinfectannually.
         */
        public int getThermallydisinfectvoids ()
        {
            return thermallydisinfectvoids;
        }

        public void setThermallydisinfectvoids ( int thermallydisinfectvoids )
        {
            this.thermallydisinfectvoids = thermallydisinfectvoids;
        }

        public int getTemperatureofhwcylinderflowannually ()
        {
            return temperatureofhwcylinderflowannually;
        }

        public void setTemperatureofhwcylinderflowannually ( int temperatureofhwcylinderflowannually )
        {
            this.temperatureofhwcylinderflowannually = temperatureofhwcylinderflowannually;
        }

        public int getTemperatureofhwcylinderflowvoids ()
        {
            return temperatureofhwcylinderflowvoids;
        }

        public void setTemperatureofhwcylinderflowvoids ( int temperatureofhwcylinderflowvoids )
        {
            this.temperatureofhwcylinderflowvoids = temperatureofhwcylinderflowvoids;
        }

        public int getTemperatureofsentineltapsannually ()
        {
            return temperatureofsentineltapsannually;
        }

        public void setTemperatureofsentineltapsannually ( int temperatureofsentineltapsannually )
        {
            this.temperatureofsentineltapsannually = temperatureofsentineltapsannually;
        }

        public int getTemperatureofsentineltapsvoids ()
        {
            return temperatureofsentineltapsvoids;
        }

        public void setTemperatureofsentineltapsvoids ( int temperatureofsentineltapsvoids )
        {
            this.temperatureofsentineltapsvoids = temperatureofsentineltapsvoids;
        }

        public int getTemperatureofpouwaterwheateroutletsannually ()
        {
            return temperatureofpouwaterwheateroutletsannually;
        }

        public void setTemperatureofpouwaterwheateroutletsannually ( int temperatureofpouwaterwheateroutletsannually )
        {
            this.temperatureofpouwaterwheateroutletsannually = temperatureofpouwaterwheateroutletsannually;
        }

        public int getTemperatureofpouwaterwheateroutletsvoids ()
        {
            return temperatureofpouwaterwheateroutletsvoids;
        }

        public void setTemperatureofpouwaterwheateroutletsvoids ( int temperatureofpouwaterwheateroutletsvoids )
        {
            this.temperatureofpouwaterwheateroutletsvoids = temperatureofpouwaterwheateroutletsvoids;
        }

        public int getTemperatureofsupplypipetotmvsannually ()
        {
            return temperatureofsupplypipetotmvsannually;
        }

        public void setTemperatureofsupplypipetotmvsannually ( int temperatureofsupplypipetotmvsannually )
        {
            this.temperatureofsupplypipetotmvsannually = temperatureofsupplypipetotmvsannually;
        }

        public int getTemperatureofsupplypipetotmvsvoids ()
        {
            return temperatureofsupplypipetotmvsvoids;
        }

        public void setTemperatureofsupplypipetotmvsvoids ( int temperatureofsupplypipetotmvsvoids )
        {
            this.temperatureofsupplypipetotmvsvoids = temperatureofsupplypipetotmvsvoids;
        }

        /**
         * The accessor name repeats the long field name exactly, and the voids counterpart follows
         * the same spelling with a different suffix.
         */
        public int getCwstoragetanknearesttoandfurthestfromballvalveannually ()
        {
            return cwstoragetanknearesttoandfurthestfromballvalveannually;
        }

        public void setCwstoragetanknearesttoandfurthestfromballvalveannually ( int cwstoragetanknearesttoandfurthestfromballvalveannually )
        {
            this.cwstoragetanknearesttoandfurthestfromballvalveannually = cwstoragetanknearesttoandfurthestfromballvalveannually;
        }

        public int getCwstoragetanknearesttoandfurthestfromballvalvevoids ()
        {
            return cwstoragetanknearesttoandfurthestfromballvalvevoids;
        }

        public void setCwstoragetanknearesttoandfurthestfromballvalvevoids ( int cwstoragetanknearesttoandfurthestfromballvalvevoids )
        {
            this.cwstoragetanknearesttoandfurthestfromballvalvevoids = cwstoragetanknearesttoandfurthestfromballvalvevoids;
        }

        public int getInteriorofcwstoragetankannually ()
        {
            return interiorofcwstoragetankannually;
        }

        public void setInteriorofcwstoragetankannually ( int interiorofcwstoragetankannually )
        {
            this.interiorofcwstoragetankannually = interiorofcwstoragetankannually;
        }

        public int getInteriorofcwstoragetankvoids ()
        {
            return interiorofcwstoragetankvoids;
        }

        public void setInteriorofcwstoragetankvoids ( int interiorofcwstoragetankvoids )
        {
            this.interiorofcwstoragetankvoids = interiorofcwstoragetankvoids;
        }

        public int getWaterfromhwcylinderdrainvalveannually ()
        {
            return waterfromhwcylinderdrainvalveannually;
        }

        public void setWaterfromhwcylinderdrainvalveannually ( int waterfromhwcylinderdrainvalveannually )
        {
            this.waterfromhwcylinderdrainvalveannually = waterfromhwcylinderdrainvalveannually;
        }

        public int getWaterfromhwcylinderdrainvalvevoids ()
        {
            return waterfromhwcylinderdrainvalvevoids;
        }

        public void setWaterfromhwcylinderdrainvalvevoids ( int waterfromhwcylinderdrainvalvevoids )
        {
            this.waterfromhwcylinderdrainvalvevoids = waterfromhwcylinderdrainvalvevoids;
        }

        public int getRefillanywatersoftenerswithsaltannually ()
        {
            return refillanywatersoftenerswithsaltannually;
        }

        public void setRefillanywatersoftenerswithsaltannually ( int refillanywatersoftenerswithsaltannually )
        {
            this.refillanywatersoftenerswithsaltannually = refillanywatersoftenerswithsaltannually;
        }

        public int getRefillanywatersoftenerswithsaltvoids ()
        {
            return refillanywatersoftenerswithsaltvoids;
        }

        public void setRefillanywatersoftenerswithsaltvoids ( int refillanywatersoftenerswithsaltvoids )
        {
            this.refillanywatersoftenerswithsaltvoids = refillanywatersoftenerswithsaltvoids;
        }

        public int getDescaleanddisinfectshowerheadsannually ()
        {
            return descaleanddisinfectshowerheadsannually;
        }

        public void setDescaleanddisinfectshowerheadsannually ( int descaleanddisinfectshowerheadsannually )
        {
            this.descaleanddisinfectshowerheadsannually = descaleanddisinfectshowerheadsannually;
        }

        public int getDescaleanddisinfectshowerheadsvoids ()
        {
            return descaleanddisinfectshowerheadsvoids;
        }

        public void setDescaleanddisinfectshowerheadsvoids ( int descaleanddisinfectshowerheadsvoids )
        {
            this.descaleanddisinfectshowerheadsvoids = descaleanddisinfectshowerheadsvoids;
        }

        public int getFlushthroughinfrequentlyannually ()
        {
            return flushthroughinfrequentlyannually;
        }

        public void setFlushthroughinfrequentlyannually ( int flushthroughinfrequentlyannually )
        {
            this.flushthroughinfrequentlyannually = flushthroughinfrequentlyannually;
        }

        public int getFlushthroughinfrequentlyvoids ()
        {
            return flushthroughinfrequentlyvoids;
        }

        public void setFlushthroughinfrequentlyvoids ( int flushthroughinfrequentlyvoids )
        {
            this.flushthroughinfrequentlyvoids = flushthroughinfrequentlyvoids;
        }

        public int getArrangeforservicingannually ()
        {
            return arrangeforservicingannually;
        }

        public void setArrangeforservicingannually ( int arrangeforservicingannually )
        {
            this.arrangeforservicingannually = arrangeforservicingannually;
        }

        public int getArrangeforservicingvoids ()
        {
            return arrangeforservicingvoids;
        }

        /**
         * Last setter of the screen 7 pairs. Like the others, it stores the int as given and
         * leaves the matching annually field untouched.
         */
        public void setArrangeforservicingvoids ( int arrangeforservicingvoids )
        {
            this.arrangeforservicingvoids = arrangeforservicingvoids;
        }

    }

}
