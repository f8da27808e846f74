/*
 * Holds what the tabs observable emits: the built list of tab entries and an AtomicLongMap of row
 * counts per tab type, both assigned through plain setters.
 */
package com.alnodor.v4.WorkAddress.Model;

import com.google.common.util.concurrent.AtomicLongMap;

import java.util.List;

public class TabsStructure {
    List<TabsList>compoundstabs_list;
    AtomicLongMap map;

    public List<TabsList> getCompoundstabs_list() {
        return compoundstabs_list;
    }

    public AtomicLongMap getMap() {
        return map;
    }

    public void setCompoundstabs_list(List<TabsList> compoundstabs_list) {
        this.compoundstabs_list = compoundstabs_list;
    }

    public void setMap(AtomicLongMap map) {
        this.map = map;
    }
}
