/*
 * View model for the feedback screens that keeps only the Application passed to its constructor,
 * in a package-visible field.
 */
package com.alnodor.v4.Feedback;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class FeedbackViewModel extends AndroidViewModel {
    Application application;

    public FeedbackViewModel(@NonNull Application application) {
        super(application);
        this.application=application;
    }
}
