package com.alnodor.v4.Diary.OttoEvents;

import com.alnodor.v4.Diary.Fragments.UserGroup;

import java.util.ArrayList;

/**
 * The user groups of the diary with their check states, after one was ticked or unticked.
 */
public class UserGroupSelectedEvent {

    public ArrayList<UserGroup> userGroups;
    public boolean changed;

    public UserGroupSelectedEvent(ArrayList<UserGroup> userGroups, boolean changed) {
        this.userGroups = userGroups;
        this.changed = changed;
    }
}
