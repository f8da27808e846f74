/*
 * Answer holder with two construction paths. The first fills type and choices. The second fills
 * choiceList, leaving choices null and type zero.
 */
package com.alnodor.v4.OttoEvents;

import java.util.ArrayList;
import java.util.List;

public class Answer {

    public String text;
    public String id;
    public List<String> choiceList;
    public int type;
    public ArrayList<String> choices;

    public Answer(String id, String text, int type, ArrayList<String> choiceList) {
        this.text = text;
        this.id = id;
        this.type = type;
        this.choices = choiceList;
    }

    public Answer(String id, String text, List<String> choiceList) {
        this.text = text;
        this.id = id;
        this.choiceList = choiceList;
    }
}
