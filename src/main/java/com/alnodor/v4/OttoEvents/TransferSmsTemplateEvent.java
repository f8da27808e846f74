/*
 * Event carrying one template string, supplied at construction.
 */
package com.alnodor.v4.OttoEvents;

public class TransferSmsTemplateEvent {
    public String template;

    public TransferSmsTemplateEvent(String template) {
        this.template = template;
    }
}
