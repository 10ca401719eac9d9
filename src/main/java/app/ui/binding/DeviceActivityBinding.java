/*
 * Binds every control of the earphone dashboard in one pass, so the screen reads and updates them
 * through typed fields. bind looks up each id under the ScrollView root in the order the fields
 * are declared and throws on the first one missing, so the layout must keep all thirty-two ids.
 * The views fall into groups: per-part battery level, three noise-control buttons inside one card,
 * a game-mode row with its switch, and a list of text rows. inflate always inflates detached and
 * attaches afterwards only when asked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.R;
import com.daltetor.audio.ui.weight.BatteryView;
import views.ChildViewFinder;

/**
 * Holds the views of R.layout.activity_device, the earphone dashboard.
 */
public final class DeviceActivityBinding implements ViewBinding {
    /**
     * The root must be a ScrollView; bind casts it and fails with ClassCastException otherwise.
     */
    private final ScrollView rootView;

    public final ImageView backButton;
    public final TextView deviceNameText;
    public final ImageView deviceImage;
    /**
     * Left, right and case each pair a BatteryView with a TextView, so the level graphic and its
     * label are separate views to update together.
     */
    public final BatteryView leftBatteryView;
    public final TextView leftBatteryText;
    public final BatteryView rightBatteryView;
    public final TextView rightBatteryText;
    /**
     * Container around the case battery view and its text, kept as its own field so the whole case
     * section can be reached as one view.
     */
    public final LinearLayout caseBatteryLayout;
    public final BatteryView caseBatteryView;
    public final TextView caseBatteryText;
    /**
     * Card that holds the three noise-control buttons below.
     */
    public final LinearLayout ancCard;
    /**
     * Each noise-control option is a LinearLayout button with its own icon and text (anc here,
     * then pass and off), so a selection touches all three views of an option.
     */
    public final LinearLayout ancButton;
    public final ImageView ancIcon;
    public final TextView ancText;
    public final LinearLayout passButton;
    public final ImageView passIcon;
    public final TextView passText;
    public final LinearLayout offButton;
    public final ImageView offIcon;
    public final TextView offText;
    /**
     * Row for game mode; the switch inside it is modeSwitch.
     */
    public final LinearLayout gameModeItem;
    public final Switch modeSwitch;
    /**
     * From renameItem to moreSettingsItem the rows are plain TextViews, one per entry, in the
     * order listed here.
     */
    public final TextView renameItem;
    public final TextView eqItem;
    public final TextView keySettingItem;
    public final TextView findItem;
    public final TextView cleanItem;
    public final TextView deepCleanItem;
    public final TextView aiItem;
    public final TextView otaItem;
    public final TextView factoryResetItem;
    public final TextView moreSettingsItem;

    /**
     * Stores each looked-up view unchanged; only bind calls this, after every view has been found.
     */
    private DeviceActivityBinding(ScrollView rootView, ImageView backButton, TextView deviceNameText, ImageView deviceImage, BatteryView leftBatteryView, TextView leftBatteryText, BatteryView rightBatteryView, TextView rightBatteryText, LinearLayout caseBatteryLayout, BatteryView caseBatteryView, TextView caseBatteryText, LinearLayout ancCard, LinearLayout ancButton, ImageView ancIcon, TextView ancText, LinearLayout passButton, ImageView passIcon, TextView passText, LinearLayout offButton, ImageView offIcon, TextView offText, LinearLayout gameModeItem, Switch modeSwitch, TextView renameItem, TextView eqItem, TextView keySettingItem, TextView findItem, TextView cleanItem, TextView deepCleanItem, TextView aiItem, TextView otaItem, TextView factoryResetItem, TextView moreSettingsItem) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.deviceNameText = deviceNameText;
        this.deviceImage = deviceImage;
        this.leftBatteryView = leftBatteryView;
        this.leftBatteryText = leftBatteryText;
        this.rightBatteryView = rightBatteryView;
        this.rightBatteryText = rightBatteryText;
        this.caseBatteryLayout = caseBatteryLayout;
        this.caseBatteryView = caseBatteryView;
        this.caseBatteryText = caseBatteryText;
        this.ancCard = ancCard;
        this.ancButton = ancButton;
        this.ancIcon = ancIcon;
        this.ancText = ancText;
        this.passButton = passButton;
        this.passIcon = passIcon;
        this.passText = passText;
        this.offButton = offButton;
        this.offIcon = offIcon;
        this.offText = offText;
        this.gameModeItem = gameModeItem;
        this.modeSwitch = modeSwitch;
        this.renameItem = renameItem;
        this.eqItem = eqItem;
        this.keySettingItem = keySettingItem;
        this.findItem = findItem;
        this.cleanItem = cleanItem;
        this.deepCleanItem = deepCleanItem;
        this.aiItem = aiItem;
        this.otaItem = otaItem;
        this.factoryResetItem = factoryResetItem;
        this.moreSettingsItem = moreSettingsItem;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout root's XML layout params are not resolved against a
     * container.
     */
    public static DeviceActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DeviceActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated detached, so bind sees the layout root and not the parent, whatever
        // attachToParent is.
        View root = inflater.inflate(R.layout.activity_device, parent, false);
        // When this is true, parent must be non-null; addView on a null parent throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Any missing id stops the method with an exception before the binding exists, so no field is
     * ever null.
     */
    public static DeviceActivityBinding bind(View rootView) {
        ImageView backButton = require(rootView, R.id.back_button);
        TextView deviceNameText = require(rootView, R.id.device_name_text);
        ImageView deviceImage = require(rootView, R.id.device_image);
        BatteryView leftBatteryView = require(rootView, R.id.left_battery_view);
        TextView leftBatteryText = require(rootView, R.id.left_battery_text);
        BatteryView rightBatteryView = require(rootView, R.id.right_battery_view);
        TextView rightBatteryText = require(rootView, R.id.right_battery_text);
        LinearLayout caseBatteryLayout = require(rootView, R.id.case_battery_layout);
        BatteryView caseBatteryView = require(rootView, R.id.case_battery_view);
        TextView caseBatteryText = require(rootView, R.id.case_battery_text);
        LinearLayout ancCard = require(rootView, R.id.anc_card);
        LinearLayout ancButton = require(rootView, R.id.anc_button);
        ImageView ancIcon = require(rootView, R.id.anc_icon);
        TextView ancText = require(rootView, R.id.anc_text);
        LinearLayout passButton = require(rootView, R.id.pass_button);
        ImageView passIcon = require(rootView, R.id.pass_icon);
        TextView passText = require(rootView, R.id.pass_text);
        LinearLayout offButton = require(rootView, R.id.off_button);
        ImageView offIcon = require(rootView, R.id.off_icon);
        TextView offText = require(rootView, R.id.off_text);
        LinearLayout gameModeItem = require(rootView, R.id.game_mode_item);
        Switch modeSwitch = require(rootView, R.id.mode_switch);
        TextView renameItem = require(rootView, R.id.rename_item);
        TextView eqItem = require(rootView, R.id.eq_item);
        TextView keySettingItem = require(rootView, R.id.key_setting_item);
        TextView findItem = require(rootView, R.id.find_item);
        TextView cleanItem = require(rootView, R.id.clean_item);
        TextView deepCleanItem = require(rootView, R.id.deep_clean_item);
        TextView aiItem = require(rootView, R.id.ai_item);
        TextView otaItem = require(rootView, R.id.ota_item);
        TextView factoryResetItem = require(rootView, R.id.factory_reset_item);
        TextView moreSettingsItem = require(rootView, R.id.more_settings_item);
        // Argument order must match the constructor's parameter order exactly; many neighbours
        // share a type, so a swap would compile but bind the wrong views.
        return new DeviceActivityBinding((ScrollView) rootView, backButton, deviceNameText, deviceImage, leftBatteryView, leftBatteryText, rightBatteryView, rightBatteryText, caseBatteryLayout, caseBatteryView, caseBatteryText, ancCard, ancButton, ancIcon, ancText, passButton, passIcon, passText, offButton, offIcon, offText, gameModeItem, modeSwitch, renameItem, eqItem, keySettingItem, findItem, cleanItem, deepCleanItem, aiItem, otaItem, factoryResetItem, moreSettingsItem);
    }

    /**
     * Looks the id up under rootView through ChildViewFinder; when it is absent, throws
     * NullPointerException naming the resource, so the missing view is clear.
     */
    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
