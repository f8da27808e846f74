package com.alnodor.v4.OttoEvents;

/**
 * An appliance make or model was added. makeValue is the id of a new make, modelValue the id of a
 * new model (the other one is empty); modelName is the name of the new model.
 */
public class ApplianceListChangeEvent {

    public String makeValue;
    public String modelValue;
    public String modelName;

    public ApplianceListChangeEvent(String makeValue, String modelValue, String modelName) {
        this.makeValue = makeValue;
        this.modelValue = modelValue;
        this.modelName = modelName;
    }
}
