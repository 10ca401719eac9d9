/*
 * Holds drawable resource ids from R as constants, under the names the rest of the code uses.
 */
package res;

/**
 * Names the app's drawables for the code; each value is the id of the same resource in R.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    /**
     * Several images come in Normal and Selected pairs (anc, off and pass), and each member of a
     * pair is its own drawable.
     */
    public static final int ancNormal = R.drawable.anc_normal;
    public static final int ancSelected = R.drawable.anc_selected;
    public static final int bg_connected = R.drawable.bg_connected;
    public static final int bg_disconnected = R.drawable.bg_disconnected;
    public static final int bg_side_selected = R.drawable.bg_side_selected;
    public static final int bg_side_unselected = R.drawable.bg_side_unselected;
    public static final int defaultCover = R.drawable.default_cover;
    /**
     * Holds the same id as AppImages.defaultDeviceImage, since both read
     * R.drawable.default_device_image.
     */
    public static final int defaultDeviceImage = R.drawable.default_device_image;
    public static final int ic_fail = R.drawable.ic_fail;
    public static final int ic_main_language_icon = R.drawable.ic_main_language_icon;
    public static final int ic_player_paused = R.drawable.ic_player_paused;
    public static final int ic_player_playing = R.drawable.ic_player_playing;
    public static final int ic_setting_about = R.drawable.ic_setting_about;
    public static final int ic_setting_agreement = R.drawable.ic_setting_agreement;
    public static final int ic_setting_feedback = R.drawable.ic_setting_feedback;
    public static final int ic_setting_language = R.drawable.ic_setting_language;
    public static final int ic_setting_version = R.drawable.ic_setting_version;
    public static final int ic_success = R.drawable.ic_success;
    /**
     * iconError, iconSuccess and the other icon names read icon_ drawables, which are separate
     * resources from ic_fail and ic_success above.
     */
    public static final int iconError = R.drawable.icon_error;
    public static final int iconFailure = R.drawable.icon_failure;
    public static final int iconLanguage = R.drawable.icon_language;
    public static final int iconSelected = R.drawable.icon_selected;
    public static final int iconSuccess = R.drawable.icon_success;
    public static final int iconUnselected = R.drawable.icon_unselected;
    public static final int offNormal = R.drawable.off_normal;
    public static final int offSelected = R.drawable.off_selected;
    public static final int otaIcon = R.drawable.ota_icon;
    public static final int passNormal = R.drawable.pass_normal;
    public static final int passSelected = R.drawable.pass_selected;
    public static final int productInfoIcon = R.drawable.product_info_icon;
    public static final int renameIcon = R.drawable.rename_icon;
    public static final int resetIcon = R.drawable.reset_icon;
    public static final int unpairIcon = R.drawable.unpair_icon;
    public static final int volumeIcon = R.drawable.volume_icon;
}
