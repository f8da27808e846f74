package androidx.databinding;

/**
 * The app's own data-binding component (normally written by the data-binding compiler for each app).
 * None of the app's layouts use instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
