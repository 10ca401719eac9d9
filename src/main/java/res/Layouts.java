/*
 * Holds layout resource ids from R as constants, under the names the rest of the code uses.
 */
package res;

/**
 * Names the app's layouts for the code; each value is the id of the same resource in R.
 */
public final class Layouts {
    private Layouts() {
    }

    public static final int banner_page = R.layout.banner_page;
    public static final int binding_crystal_card = R.layout.binding_crystal_card;
    public static final int card_item = R.layout.card_item;
    public static final int home_section = R.layout.home_section;
    public static final int progress_item = R.layout.progress_item;
    /**
     * The name settings holds the id of the settings_page layout.
     */
    public static final int settings = R.layout.settings_page;
    public static final int time_picker = R.layout.time_picker;
}
