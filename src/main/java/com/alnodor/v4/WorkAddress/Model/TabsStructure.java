package com.alnodor.v4.WorkAddress.Model;

import e.e.b.f.a.c_2;

import java.util.List;

/**
 * Pairs the tab list built by TabsViewModel.buildTabsList with the c_2 object that each tab's
 * value is read from by tab type.
 */
public class TabsStructure {
    List<TabsList>compoundstabs_list;
    c_2 map;

    public List<TabsList> getCompoundstabs_list() {
        return compoundstabs_list;
    }

    public c_2 getMap() {
        return map;
    }

    public void setCompoundstabs_list(List<TabsList> compoundstabs_list) {
        this.compoundstabs_list = compoundstabs_list;
    }

    public void setMap(c_2 map) {
        this.map = map;
    }
}
