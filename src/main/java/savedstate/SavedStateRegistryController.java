/*
 * Builds a SavedStateRegistry around a SavedStateRegistryImpl for one owner, then forwards attach,
 * restore and save calls to that impl. Controllers are made through the shared Factory. When the
 * impl invokes the Factory's callback, it adds a Recreator observer to the owner's lifecycle. The
 * registry and the impl are both set in the constructor and never replaced, so getRegistry returns
 * the same object for the whole life of the controller.
 */
package savedstate;

import android.os.Bundle;

import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;

import androidx.savedstate.internal.SavedStateRegistryImpl;

/**
 * Pairs a SavedStateRegistry with the SavedStateRegistryImpl that performs attach, restore and save for
 * it.
 */
public final class SavedStateRegistryController {

  /**
   * One shared Factory. attach delegates to it, so both entry points build controllers the same
   * way.
   */
  public static final Factory factory = new Factory();

  private final SavedStateRegistry registry;

  private final SavedStateRegistryImpl stateOwner;

  private SavedStateRegistryController(SavedStateRegistryImpl stateOwner) {
    this.stateOwner = stateOwner;
    // The registry wraps the same impl instance that the perform methods call into.
    this.registry = new SavedStateRegistry(stateOwner);
  }

  public static SavedStateRegistryController attach(SavedStateRegistryOwner owner) {
    return factory.create(owner);
  }

  public final SavedStateRegistry getRegistry() {
    return this.registry;
  }

  public final void performAttach() {
    this.stateOwner.performAttach();
  }

  public final void performRestore(Bundle savedState) {
    // Passes the Bundle to the impl's restore method as it is, without copying or checking it.
    this.stateOwner.performRestore$savedstate_release(savedState);
  }

  public final void performSave(Bundle outBundle) {
    this.stateOwner.performSave$savedstate_release(outBundle);
  }

  /**
   * Public overload that ignores the DefaultConstructorMarker and uses only the impl.
   */
  public SavedStateRegistryController(SavedStateRegistryImpl stateOwner,
                                      DefaultConstructorMarker $constructor_marker) {

    this(stateOwner);
  }

  public static final class Factory {

    /**
     * Ignores the marker and runs the private no-argument constructor.
     */
    public Factory(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    private Factory() {
    }

    public final SavedStateRegistryController create(SavedStateRegistryOwner owner) {
      // SavedStateRegistryImpl decides when this callback runs; the lambda returns Unit.INSTANCE as its
      // required result.
      final SavedStateRegistryImpl stateOwner = new SavedStateRegistryImpl(owner,
          () -> {

            // Recreates the registered components once the owner's lifecycle starts.
            owner.getLifecycle()
                .addObserver(new Recreator(owner));

            return Unit.INSTANCE;
          });

      // Each create call builds a new impl and a new registry, so controllers never share state.
      return new SavedStateRegistryController(stateOwner);
    }
  }
}
