/*
 * General transfer event built from an id, a name or both, optionally with a count, an items list
 * or an extras map. items and extras start as empty collections, so shapes that do not take them
 * leave those collections empty, not null. No constructor sets isCompleted, so it stays false.
 */
package com.alnodor.v4.OttoEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransferEvent {

    public Boolean isCompleted = false;
    public ArrayList items = new ArrayList<>();
    public Map<String, Object> extras = new HashMap<>();
    public String id;
    public int count;
    public String name;

    public TransferEvent(String id) {
        this.id = id;
    }


    public TransferEvent(String name, Map<String, Object> extras) {
        this.name = name;
        this.extras = extras;
    }


    public TransferEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public TransferEvent(String id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public TransferEvent(String id, ArrayList items) {
        this.id = id;
        this.items = items;
    }
}
