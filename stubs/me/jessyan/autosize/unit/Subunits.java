// Stand-in for Subunits of AndroidAutoSize (me.jessyan.autosize, served by no registry).
package me.jessyan.autosize.unit;

public enum Subunits {
    MM
}
