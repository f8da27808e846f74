/*
 * Event pairing a question id with an answer text, both set at construction.
 */
package com.alnodor.v4.OttoEvents;

public class SelectionAnswer {


    public String answerText;
    public String questionId;


    public SelectionAnswer(String questionId, String answerText) {
        this.answerText = answerText;
        this.questionId = questionId;
    }
}
