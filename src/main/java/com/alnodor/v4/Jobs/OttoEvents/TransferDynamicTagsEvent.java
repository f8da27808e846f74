/*
 * Carries a string-keyed map of tag values; the map reference is stored as given, not copied.
 */
package com.alnodor.v4.Jobs.OttoEvents;

import java.util.Map;

public class TransferDynamicTagsEvent {

    public Map<String, Object> tags;

    public TransferDynamicTagsEvent(Map<String, Object> tags){
        this.tags = tags;

    }
}
