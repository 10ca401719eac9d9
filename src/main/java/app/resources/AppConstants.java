/*
 * Holds shared static integers (a counter, four state values and a resource id table) that any
 * code can read or reassign.
 */
package app.resources;

public abstract class AppConstants {

    /**
     * Not final, so every class reading this sees whatever value was last written.
     */
    public static int counter = 0;

    public static int stateOne = 1;

    public static int stateTwo = 2;

    public static int stateFour = 4;

    public static int stateFive = 5;

    // Generated Android resource ids
    public static int resourceIds[] = {
            2130969319,
            2130969320,
            2130969321,
            2130969322,
            2130969323,
            2130969324};
}
