/*
 * Copies readings from a parsed FGA_Message into form fields and builds the XML acknowledgement
 * sent back to the instrument. populateFields writes working and operating pressure from the
 * pressure log, and CO, O2, CO/CO2 ratio, CO2 and flue temperature from the flue log's readings.
 * buildAckResponse stands alone and needs only the serial number.
 */
package com.alnodor.v4.utilities;

import android.widget.EditText;

import com.alnodor.v4.Integrations.Anton.FGA_Message;
import com.alnodor.v4.Integrations.Anton.Reading;

public class AntonMethods {

    /**
     * msg must be non-null. Each log section and sub-section is null-checked before use, so a
     * message lacking a section leaves that section's fields as they were. Values go to setText
     * exactly as the message holds them, with no unit conversion or formatting.
     */
    public static void populateFields(FGA_Message msg, EditText operatingPressureEditText, EditText workingPressureEditText, EditText cOEditText, EditText o2EditText, EditText cO_CO2RatioEditText, EditText cO2EditText, EditText flueTemperatureEditText) {

        // received an FGA_Message

        // check it's not null
        if (msg.getPressure_log()!=null) {

            // The working-pressure field is filled only when that sub-log is present, and only its
            // pressure value is shown.
            if (msg.getPressure_log().getWorking_Press()!=null) {
                //Working pressure
                String workingPressDuration = msg.getPressure_log().getWorking_Press().getDuration();
                String workingPressPressure = msg.getPressure_log().getWorking_Press().getPressure();

                workingPressureEditText.setText(workingPressPressure);
            }

            // The operating-pressure field follows the same rule, independently of the
            // working-pressure block.
            if(msg.getPressure_log().getOperating_Press()!=null){
                //Operating pres
                String operatingPressDuration = msg.getPressure_log().getOperating_Press().getDuration();
                String operatingPressPressure = msg.getPressure_log().getOperating_Press().getPressure();

                operatingPressureEditText.setText(operatingPressPressure);
            }

            // The stabilisation and tightness blocks are reached only when the let-by section
            // exists.
            if (msg.getPressure_log().getLetby()!=null) {

                String logId = msg.getPressure_log().getLog_id();
                String resultPres = msg.getPressure_log().getResult();
                String datePres = msg.getPressure_log().getDate();
                String timePres = msg.getPressure_log().getTime();

                String duration_leakby = msg.getPressure_log().getLetby().getDuration();
                String pressure_start_leakby = msg.getPressure_log().getLetby().getPressure_start();
                String pressure_end_leakby = msg.getPressure_log().getLetby().getPressure_end();

                if(msg.getPressure_log().getStabilisation()!=null){
                    String stabilisation_duration = msg.getPressure_log().getStabilisation().getDuration();
                    String pressure_start_stabilisation = msg.getPressure_log().getStabilisation().getPressure_start();
                    String pressure_end_stabilisation = msg.getPressure_log().getStabilisation().getPressure_end();
                }


                if(msg.getPressure_log().getTightness()!=null){
                    String tightness_duration = msg.getPressure_log().getTightness().getDuration();
                    String pressure_tightness_start = msg.getPressure_log().getTightness().getPressure_start();
                    String pressure_tightness_end = msg.getPressure_log().getTightness().getPressure_end();
                }
            }
        }

        if (msg.getRoom_log()!=null){

            //Room CO
            String room_Log_Duration =msg.getRoom_log().getDuration();
            String room_Log_Date = msg.getRoom_log().getDate();
            String room_log_media = msg.getRoom_log().getResult();
            String room_log_appliance = msg.getRoom_log().getAppliance();
            String room_log_id = msg.getRoom_log().getLog_id();

            if (msg.getRoom_log().getRoom_CO()!=null) {

                String room_log_peak = msg.getRoom_log().getRoom_CO().getPeak();
                String room_log_allowed_peak = msg.getRoom_log().getRoom_CO().getAllowed_peak();
                String room_log_peak_duration = msg.getRoom_log().getRoom_CO().getPeak_duration();
                Reading[] readings_ = msg.getRoom_log().getRoom_CO().getReading();
                if (readings_!=null) {
                    for (int f = 0; f < readings_.length; f++) {
                        String room_log_CO = readings_[f].getCO();
                    }
                }
            }
        }

        if (msg.getTemperature_log()!=null) {

            String date = msg.getTemperature_log().getDate();
            String logId = msg.getTemperature_log().getLog_id();

            String temp_difference = msg.getTemperature_log().getTemperature_difference();
            String temp_flow = msg.getTemperature_log().getTemperature_flow();
            String temp_return = msg.getTemperature_log().getTemperature_return();

            String time = msg.getTemperature_log().getTime();

        }

        if (msg.getFlue_log_i200()!=null) {

            String enumeric_fueltype = msg.getFlue_log_i200().getFuel_type();
            String date = msg.getFlue_log_i200().getDate();
            String time = msg.getFlue_log_i200().getTime();
            String log_id = msg.getFlue_log_i200().getLog_id();

            // The five flue fields are written together, and only when the V3 readings block
            // exists. A flue log without it changes no field.
            if (msg.getFlue_log_i200().getV3_Readings()!=null) {

                String cO = msg.getFlue_log_i200().getV3_Readings().getCO();
                String o2 = msg.getFlue_log_i200().getV3_Readings().getO2();
                String cO_CO2_ratio = msg.getFlue_log_i200().getV3_Readings().getCO_CO2_ratio();
                String cO2 = msg.getFlue_log_i200().getV3_Readings().getCO2();
                String temperature_flue = msg.getFlue_log_i200().getV3_Readings().getTemperature_flue();
                String efficiency = msg.getFlue_log_i200().getV3_Readings().getEfficiency();
                String efficiency_units = msg.getFlue_log_i200().getV3_Readings().getEfficiency_units();
                String excess_air = msg.getFlue_log_i200().getV3_Readings().getExcess_air();
                String pressure_pres = msg.getFlue_log_i200().getV3_Readings().getPressure();
                String temperature_net = msg.getFlue_log_i200().getV3_Readings().getTemperature_net();

                cOEditText.setText(cO);
                o2EditText.setText(o2);
                cO_CO2RatioEditText.setText(cO_CO2_ratio);
                cO2EditText.setText(cO2);
                flueTemperatureEditText.setText(temperature_flue);
            }
        }
    }

    /**
     * Returns the acknowledgement as a single XML string with no whitespace between tags. For
     * example, serial 123 gives <?xml version="1.0" encoding="UTF-8"?><!DOCTYPE FT_Message SYSTEM
     * "FT_Message.dtd"><FT_Message><Response result="ACK" instrument="FGA"
     * serial_number="123"/></FT_Message>.
     */
    public static StringBuilder buildAckResponse(String serialNumber) {

        //check that the serial number is okay
        if (serialNumber==null || serialNumber.isEmpty()) {
            // A null or empty serial throws an IllegalArgumentException with no message.
            throw new IllegalArgumentException();
        }

        String FGA = "FGA";

        StringBuilder strBuilder = new StringBuilder();

        // The serial number is inserted as is, so it must not contain quotes, ampersands or angle
        // brackets if the XML is to stay well formed.
        strBuilder
                .append("<?xml version=\"").append("1.0\"")
                .append(" encoding=\"").append("UTF-8\"")
                .append("?>")
                .append("<!DOCTYPE FT_Message SYSTEM \"").append("FT_Message.dtd\"")
                .append('>')
                .append("<FT_Message>")
                .append("<Response")
                .append(" result=\"").append("ACK\"")
                .append(" instrument=\"").append(FGA + "\"")
                .append(" serial_number=\"").append(serialNumber).append('\"')
                .append("/>")
                .append("</FT_Message>");

        // Returns the builder itself rather than a String, so callers can still append to it or
        // call toString.
        return strBuilder;
    }
}
