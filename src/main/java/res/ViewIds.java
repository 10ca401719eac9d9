/*
 * Holds view ids from R as constants, under the names the rest of the code uses for lookups such
 * as findViewById.
 */
package res;

/**
 * Names the app's view ids for the code; each value is the id of the same resource in R.
 */
public final class ViewIds {
    /**
     * Only static constants live here, so the class is never instantiated.
     */
    private ViewIds() {
    }

    /**
     * An id names every view that declares it, in any layout; findViewById returns the first match
     * in the tree it searches, or null when that tree has no such view.
     */
    public static final int arrowView = R.id.arrowView;
    public static final int avatarIcon = R.id.avatarIcon;
    public static final int avatarImage = R.id.avatarImage;
    public static final int avatarView = R.id.avatarView;
    public static final int banner = R.id.banner;
    public static final int banner_remark = R.id.banner_remark;
    public static final int btnCancel = R.id.btnCancel;
    public static final int btnSection = R.id.btnSection;
    public static final int btnSure = R.id.btnSure;
    /**
     * cardImage and cardImage1 are separate ids, as are divider and divider2, so a layout that
     * holds both views needs both ids.
     */
    public static final int cardImage = R.id.cardImage;
    public static final int cardImage1 = R.id.cardImage1;
    public static final int const_layout = R.id.const_layout;
    public static final int containerCard = R.id.containerCard;
    public static final int dateText = R.id.dateText;
    public static final int def_address_icon = R.id.def_address_icon;
    public static final int descText = R.id.descText;
    public static final int dest_lyrics = R.id.dest_lyrics;
    public static final int detailText = R.id.detailText;
    public static final int divider = R.id.divider;
    public static final int divider2 = R.id.divider2;
    public static final int expandImage = R.id.expandImage;
    public static final int faq_list = R.id.faq_list;
    public static final int faq_more = R.id.faq_more;
    public static final int header = R.id.header;
    public static final int headerText = R.id.headerText;
    public static final int hintText = R.id.hintText;
    public static final int icon_default_addr = R.id.icon_default_addr;
    public static final int icon_follow = R.id.icon_follow;
    /**
     * The pay pairs (icon_refresh_pay and pay_text, with their _new partners) are distinct ids, so
     * code that handles one view does not reach the other.
     */
    public static final int icon_refresh_pay = R.id.icon_refresh_pay;
    public static final int icon_refresh_pay_new = R.id.icon_refresh_pay_new;
    public static final int leadingIcon = R.id.leadingIcon;
    public static final int main_layout = R.id.main_layout;
    public static final int name_text = R.id.name_text;
    public static final int nightModeName = R.id.nightModeName;
    public static final int pay_new_text = R.id.pay_new_text;
    public static final int pay_text = R.id.pay_text;
    public static final int pbarwork = R.id.pbarwork;
    public static final int product_more = R.id.product_more;
    public static final int recyclerView = R.id.recyclerView;
    /**
     * Each row_ id names one row; reusing the same id for two rows of one layout would make
     * findViewById return only the first.
     */
    public static final int row_audio_setting = R.id.row_audio_setting;
    public static final int row_bluetooth_volume_delay = R.id.row_bluetooth_volume_delay;
    public static final int row_contact = R.id.row_contact;
    public static final int row_customer = R.id.row_customer;
    public static final int row_first = R.id.row_first;
    public static final int row_manchester = R.id.row_manchester;
    public static final int row_night_mode = R.id.row_night_mode;
    public static final int row_permission = R.id.row_permission;
    public static final int row_second = R.id.row_second;
    public static final int scroll = R.id.scroll;
    public static final int sectionTitle = R.id.sectionTitle;
    public static final int startIcon = R.id.startIcon;
    public static final int statusText = R.id.statusText;
    public static final int subText = R.id.subText;
    public static final int subtitleText = R.id.subtitleText;
    public static final int text_sheet_title = R.id.text_sheet_title;
    /**
     * text_sheet_value_50 and text_sheet_value_100 are two separate ids.
     */
    public static final int text_sheet_value_100 = R.id.text_sheet_value_100;
    public static final int text_sheet_value_50 = R.id.text_sheet_value_50;
    public static final int text_tip = R.id.text_tip;
    public static final int tile_after_sales = R.id.tile_after_sales;
    public static final int tile_coupon = R.id.tile_coupon;
    public static final int tile_fourth = R.id.tile_fourth;
    public static final int tile_third = R.id.tile_third;
    public static final int timeSelector = R.id.timeSelector;
    public static final int timeText = R.id.timeText;
    public static final int titleText = R.id.titleText;
    public static final int user_id_text = R.id.user_id_text;
}
