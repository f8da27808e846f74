/*
 * Base activity that fills annotated fields by reflection and publishes its lifecycle as an RxJava
 * stream. onCreate runs resource injection, then super.onCreate, then emits CREATE and sets the
 * layout from the concrete class's @ContentView. The onContentChanged callback that follows each
 * setContentView then fills the view fields. Each lifecycle override pushes its event into one
 * BehaviorSubject, which lifecycle(), bindUntilEvent and bindToLifecycle all read, so subclasses
 * must keep calling super.
 */
package com.alnodor.v4;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import java.lang.reflect.Field;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * Base activity of the app's screens. It does the RoboGuice-style injection its subclasses rely
 * on, by reflection and without the Guice runtime:
 * - fields marked @InjectResource are filled before super.onCreate,
 * - the layout named by @ContentView on the concrete class is set right after super.onCreate,
 * - fields marked @InjectView (declared anywhere in the class chain below this one) are filled
 *   every time the content changes, i.e. after each setContentView, so they are ready as soon as
 *   super.onCreate (or the subclass's own setContentView) returns.
 * It is also an RxLifecycle provider of ActivityEvents, so subclasses can end their streams with
 * compose(bindUntilEvent(ActivityEvent.STOP)) or bindToLifecycle().
 */
public class TopActivity extends AppCompatActivity implements LifecycleProvider<ActivityEvent> {

    private static final String TAG = "TopActivity";

    /**
     * BehaviorSubject replays the latest event to late subscribers, so a stream bound in onResume
     * still sees RESUME as the current state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    @NonNull
    public final Observable<ActivityEvent> lifecycle() {
        // hide() hands out the stream without exposing the subject, so callers can't push events
        // into it.
        return lifecycleSubject.hide();
    }

    @Override
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends the stream at the event that pairs with the latest one: subscribed after START it
        // ends on STOP, after RESUME on PAUSE, after CREATE on DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so resource fields are set before anything super.onCreate
        // calls back into. getResources is usable here because the base context is attached before
        // onCreate.
        injectResources();
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        // Without @ContentView no layout is set here and the subclass calls setContentView itself;
        // its view fields are still filled through onContentChanged.
        if (contentView != null) {
            setContentView(contentView.value());
        }
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        // Closing events are pushed before super, so streams bound to PAUSE, STOP or DESTROY end
        // while the activity is still in its prior state.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onContentChanged() {
        // The framework calls this after every setContentView, so the view fields are refilled
        // whenever the layout is replaced.
        super.onContentChanged();
        injectViews();
    }

    /**
     * Fills every @InjectView field of this activity's class chain from the current content.
     */
    private void injectViews() {
        // getDeclaredFields gives only one class's own fields, so the loop climbs the superclass
        // chain. It stops at TopActivity, leaving this class and the framework classes above it
        // unscanned.
        for (Class<?> c = getClass(); c != null && c != TopActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectView annotation = field.getAnnotation(InjectView.class);
                if (annotation == null) {
                    continue;
                }
                View view;
                // A value of -1 marks the annotation as tag-based. The tag is looked up from the
                // decor view, so the whole window is searched.
                if (annotation.value() != -1) {
                    view = findViewById(annotation.value());
                } else {
                    view = getWindow().getDecorView().findViewWithTag(annotation.tag());
                }
                // A missing view is only logged. The field is still set to null, which clears any
                // view left from an earlier layout.
                if (view == null) {
                    Log.w(TAG, "No view for @InjectView field " + c.getSimpleName() + "." + field.getName());
                }
                if (view != null && !field.getType().isInstance(view)) {
                    throw new ClassCastException("Can't inject " + view.getClass().getName() + " into field "
                            + c.getSimpleName() + "." + field.getName() + " of type " + field.getType().getName());
                }
                setField(field, view);
            }
        }
    }

    /**
     * Fills every @InjectResource field of this activity's class chain.
     */
    private void injectResources() {
        Resources resources = getResources();
        for (Class<?> c = getClass(); c != null && c != TopActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectResource annotation = field.getAnnotation(InjectResource.class);
                if (annotation == null) {
                    continue;
                }
                // For a lookup by name, getIdentifier is given no type, so the name must carry it,
                // as in "string/title"; it is resolved in this package.
                int id = annotation.value() != -1 ? annotation.value()
                        : resources.getIdentifier(annotation.name(), null, getPackageName());
                setField(field, resourceValue(resources, field.getType(), id));
            }
        }
    }

    /**
     * Picks the getter from the field's declared type. Exact-type checks come first, while
     * Drawable and Animation accept any subclass field type. Any other type throws, and because
     * this runs before super.onCreate the activity then fails to start.
     */
    private Object resourceValue(Resources resources, Class<?> type, int id) {
        if (type == String.class) {
            return resources.getString(id);
        } else if (type == boolean.class || type == Boolean.class) {
            return resources.getBoolean(id);
        } else if (type == int.class || type == Integer.class) {
            return resources.getInteger(id);
        } else if (type == String[].class) {
            return resources.getStringArray(id);
        } else if (type == int[].class) {
            return resources.getIntArray(id);
        } else if (type == android.content.res.ColorStateList.class) {
            return resources.getColorStateList(id, getTheme());
        } else if (android.graphics.drawable.Drawable.class.isAssignableFrom(type)) {
            return resources.getDrawable(id, getTheme());
        } else if (android.view.animation.Animation.class.isAssignableFrom(type)) {
            return AnimationUtils.loadAnimation(this, id);
        } else if (type == CharSequence.class) {
            return resources.getText(id);
        }
        throw new IllegalArgumentException("Unsupported @InjectResource type " + type.getName());
    }

    private void setField(Field field, Object value) {
        try {
            // setAccessible lets private fields be set. An access failure is rethrown unchecked,
            // so onCreate needs no throws clause.
            field.setAccessible(true);
            field.set(this, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Can't inject field " + field.getName(), e);
        }
    }
}
