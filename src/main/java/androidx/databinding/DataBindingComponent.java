package androidx.databinding;

/**
 * The app's data-binding component, which the data-binding compiler writes into each app; the
 * app's bindings use only static binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
