/*
 * Holds an int option id with two strings, an answer uuid and an option value, and carries them
 * through an Android Parcel. writeToParcel and the protected Parcel constructor, reached through
 * CREATOR, form the round trip, and the setters change fields in place.
 */
package com.alnodor.v4.Jobs.Common.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ArriveQuestionsDetailsItem implements Parcelable {
    private int optionId;
    String optionValue;
    String answerUuid;
    /**
     * Parameters run id, answer uuid, value, which puts the answer uuid before the value even
     * though the fields are declared the other way round.
     */
    public ArriveQuestionsDetailsItem(int option_Id,String answer_Uuid,String option_Value) {
        optionId = option_Id;
        answerUuid = answer_Uuid;
        optionValue = option_Value;
    }

    public String getAnswer_uuid() {
        return answerUuid;
    }

    public int getOptionId() {
        return optionId;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setAnswer_uuid(String answer_uuid) {
        this.answerUuid = answer_uuid;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is optionId, answerUuid, then optionValue, and the Parcel constructor
        // must read in that same order.
        dest.writeInt(optionId);
        dest.writeString(answerUuid);
        dest.writeString(optionValue);
    }

    /**
     * Parcelable needs this public static CREATOR; it rebuilds items through the protected Parcel
     * constructor and sizes arrays for typed unparcelling.
     */
    public static final Parcelable.Creator<ArriveQuestionsDetailsItem> CREATOR = new Parcelable.Creator<ArriveQuestionsDetailsItem>() {
        @Override
        public ArriveQuestionsDetailsItem createFromParcel(Parcel source) {
            return new ArriveQuestionsDetailsItem(source);
        }

        @Override
        public ArriveQuestionsDetailsItem[] newArray(int size) {
            return new ArriveQuestionsDetailsItem[size];
        }
    };

    /**
     * Both trailing values are strings, so swapping these two reads would compile and silently
     * exchange the uuid and the value.
     */
    protected ArriveQuestionsDetailsItem(Parcel in) {
        this.optionId = in.readInt();
        this.answerUuid = in.readString();
        this.optionValue = in.readString();
    }

}
