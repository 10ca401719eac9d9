// Stand-in for UnitsManager of AndroidAutoSize (me.jessyan.autosize, served by no registry):
// accepts the design size and the units to scale (see AutoSizeConfig).
package me.jessyan.autosize.unit;

public class UnitsManager {

    public UnitsManager setDesignWidth(float designWidth) {
        return this;
    }

    public UnitsManager setDesignHeight(float designHeight) {
        return this;
    }

    public UnitsManager setDesignSize(float designWidth, float designHeight) {
        return this;
    }

    public UnitsManager setSupportDP(boolean supportDP) {
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        return this;
    }

    public UnitsManager setSupportSubunits(Subunits supportSubunits) {
        return this;
    }
}
