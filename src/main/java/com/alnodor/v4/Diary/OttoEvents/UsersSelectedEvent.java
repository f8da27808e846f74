package com.alnodor.v4.Diary.OttoEvents;

import com.alnodor.v4.common.User;

import java.util.ArrayList;

/**
 * The diary users chosen in a user list (the whole list with its check states, or only the
 * checked users). changed is true when the choice was made by the user.
 */
public class UsersSelectedEvent {

    public ArrayList<User> users;
    public boolean changed;

    public UsersSelectedEvent(ArrayList<User> users, boolean changed) {
        this.users = users;
        this.changed = changed;
    }
}
