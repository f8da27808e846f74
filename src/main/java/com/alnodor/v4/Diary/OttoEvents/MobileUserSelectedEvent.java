package com.alnodor.v4.Diary.OttoEvents;

import com.alnodor.v4.common.User;

import java.util.ArrayList;

/**
 * On a phone, the diary user to show was chosen (and saved as "selected_user_diary"). users stays
 * null unless a sender sets it.
 */
public class MobileUserSelectedEvent {

    public boolean changed;
    public ArrayList<User> users;

    public MobileUserSelectedEvent(boolean changed) {
        this.changed = changed;
    }

    public MobileUserSelectedEvent(boolean changed, ArrayList<User> users) {
        this.changed = changed;
        this.users = users;
    }
}
