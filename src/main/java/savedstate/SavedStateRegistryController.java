package savedstate;

import android.os.Bundle;

import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

import lang.Unit;

import runtime.AccessTag;

import statestore.SavedStateStore;

/**
 * Pairs a SavedStateRegistry with the SavedStateStore that performs attach, restore and save for
 * it.
 */
public final class SavedStateRegistryController {

  public static final Factory factory = new Factory();

  private final SavedStateRegistry registry;

  private final SavedStateStore stateOwner;

  private SavedStateRegistryController(SavedStateStore stateOwner) {
    this.stateOwner = stateOwner;
    // The registry is built on the same store, so both share one state owner.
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
    this.stateOwner.performRestore(savedState);
  }

  public final void performSave(Bundle outBundle) {
    this.stateOwner.performSave(outBundle);
  }

  /**
   * The marker is unused; it only gives this constructor a distinct signature.
   */
  public SavedStateRegistryController(SavedStateStore stateOwner,
                                      AccessTag $constructor_marker) {

    this(stateOwner);
  }

  public static final class Factory {

    public Factory(AccessTag $constructor_marker) {
      this();
    }

    private Factory() {
    }

    public final SavedStateRegistryController create(SavedStateRegistryOwner owner) {
      // SavedStateStore decides when this callback runs; the lambda returns Unit.INSTANCE as its
      // required result.
      final SavedStateStore stateOwner = new SavedStateStore(owner,
          () -> {

            // Recreates the registered components once the owner's lifecycle starts.
            owner.getLifecycle()
                .a(new Recreator(owner));

            return Unit.INSTANCE;
          });

      return new SavedStateRegistryController(stateOwner);
    }
  }
}
