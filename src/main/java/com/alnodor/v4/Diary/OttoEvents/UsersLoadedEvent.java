package com.alnodor.v4.Diary.OttoEvents;

import com.alnodor.v4.common.User;

import java.util.ArrayList;

/**
 * The diary users were loaded; viewType is the diary view to show them in.
 */
public class UsersLoadedEvent {

    public ArrayList<User> users;
    public int viewType;

    public UsersLoadedEvent(ArrayList<User> users, int viewType) {
        this.users = users;
        this.viewType = viewType;
    }
}
