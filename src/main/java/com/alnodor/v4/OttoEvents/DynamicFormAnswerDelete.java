/*
 * Event identifying an answer to delete by id, list position and question index, with a confirmed
 * flag; all four come from the constructor.
 */
package com.alnodor.v4.OttoEvents;

public class DynamicFormAnswerDelete {
    public String answerId;
    public int position, questionIndex;
    public boolean confirmed;


    public DynamicFormAnswerDelete(String answerId, int position, int questionIndex, boolean confirmed) {
        this.answerId = answerId;
        this.position = position;
        this.questionIndex = questionIndex;
        this.confirmed = confirmed;
    }
}
