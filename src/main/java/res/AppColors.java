/*
 * Holds layout resource ids from R as constants, under the names the rest of the code uses.
 */
package res;

/**
 * Names the app's layouts for the code; each value is the id of the same resource in R.
 */
public final class AppColors {
    /**
     * Only static constants live here, so the class is never instantiated.
     */
    private AppColors() {
    }

    public static final int F = R.layout.shape_text_layout;
    public static final int G = R.layout.action_panel;
    public static final int I = R.layout.shape_card;
    public static final int activityAutoPopupSettings = R.layout.activity_auto_popup_settings;
    public static final int activityExampleUsage = R.layout.activity_example_usage;
    public static final int countdown = R.layout.countdown;
    public static final int dialogDevicePop = R.layout.dialog_device_pop;
    public static final int dialogPromptVolume = R.layout.dialog_prompt_volume;
    public static final int e = R.layout.edit_form;
    public static final int f = R.layout.filter_form;
    public static final int g = R.layout.profile_form;
    public static final int item_device_base = R.layout.item_device_base;
    public static final int item_header = R.layout.item_header;
    public static final int list_page = R.layout.list_page;
    /**
     * The name login_form holds the id of the login_form2 layout, so a search for either name
     * alone misses the other.
     */
    public static final int login_form = R.layout.login_form2;
    public static final int register_form = R.layout.register_form;
}
