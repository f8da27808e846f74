// Stand-in for RxAppState's RxJava 2 adapter (com.jenzz.appstate.adapter.rxjava2, not served by any
// registry): an Observable of the app's foreground/background changes. It counts started activities
// (an activity restarted for a configuration change is not a change) and emits FOREGROUND when the
// first one starts and BACKGROUND when the last one stops or the UI is hidden. Disposing stops it.
package com.jenzz.appstate.adapter.rxjava2;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jenzz.appstate.AppState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

public final class RxAppStateMonitor {

    private RxAppStateMonitor() {
    }

    public static Observable<AppState> monitor(final Application app) {
        return Observable.create(new ObservableOnSubscribe<AppState>() {
            @Override
            public void subscribe(final ObservableEmitter<AppState> emitter) {
                final Recognizer recognizer = new Recognizer(emitter);
                app.registerActivityLifecycleCallbacks(recognizer);
                app.registerComponentCallbacks(recognizer);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        app.unregisterActivityLifecycleCallbacks(recognizer);
                        app.unregisterComponentCallbacks(recognizer);
                    }
                });
            }
        });
    }

    private static final class Recognizer implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
        private final ObservableEmitter<AppState> emitter;
        private int startedActivities;
        private AppState state = AppState.BACKGROUND;

        Recognizer(ObservableEmitter<AppState> emitter) {
            this.emitter = emitter;
        }

        private void moveTo(AppState newState) {
            if (state != newState) {
                state = newState;
                if (!emitter.isDisposed()) {
                    emitter.onNext(newState);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            moveTo(AppState.FOREGROUND);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0) {
                startedActivities--;
            }
            if (startedActivities == 0 && !activity.isChangingConfigurations()) {
                moveTo(AppState.BACKGROUND);
            }
        }

        @Override
        public void onTrimMemory(int level) {
            if (level >= TRIM_MEMORY_UI_HIDDEN && startedActivities == 0) {
                moveTo(AppState.BACKGROUND);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
        }
    }
}
