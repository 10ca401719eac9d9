// Stand-in for AutoSizeConfig of AndroidAutoSize (me.jessyan.autosize, served by no registry):
// accepts the settings and rescales no screen. The library itself starts the adaptation when an
// activity is created, and the app's only settings turn dp and sp scaling off, leaving the mm
// unit, which no layout uses.
package me.jessyan.autosize;

import me.jessyan.autosize.unit.UnitsManager;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final UnitsManager unitsManager = new UnitsManager();

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setOnAdaptListener(onAdaptListener onAdaptListener) {
        return this;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        return this;
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }
}
