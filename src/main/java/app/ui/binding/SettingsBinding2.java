/*
 * Binds the settings layout: a LinearLayout root holding five icons, a switch, a seek bar, a
 * shaped item layout and five text labels. bind looks up each child in a fixed sequence and throws
 * a NullPointerException carrying the resource name of the first id it cannot find, so a returned
 * binding has every field non-null. The inflate overloads differ only in the parent. Both inflate
 * without attaching, attach when asked, and finish in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.hjq.shape.layout.ShapeLinearLayout;
import views.ChildViewFinder;

public final class SettingsBinding2 implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The icon fields are declared five, four, one, three, two. That is also the order of the
     * constructor parameters and of bind's lookups. Keeping these three in step matters because
     * all five share the ImageView type.
     */
    public final ImageView iconFive;

    public final ImageView iconFour;

    public final ImageView iconOne;

    public final ImageView iconThree;

    public final ImageView iconTwo;

    public final SwitchMaterial enableSwitch;

    public final ShapeLinearLayout itemLayout;

    public final SeekBar volumeSeekBar;

    public final TextView actionText;

    public final TextView statusText;

    public final TextView subtitleText;

    /**
     * titleText is bound to the view with id label_text.
     */
    public final TextView titleText;

    public final TextView valueText;

    /**
     * Arguments are positional, and ten of them are ImageView or TextView. Reordering them here
     * would compile but wire views to the wrong fields without any error.
     */
    private SettingsBinding2(LinearLayout rootView, ImageView iconFive, ImageView iconFour,
            ImageView iconOne, ImageView iconThree, ImageView iconTwo,
            SwitchMaterial enableSwitch, ShapeLinearLayout itemLayout, SeekBar volumeSeekBar,
            TextView actionText, TextView statusText, TextView subtitleText, TextView titleText,
            TextView valueText) {
        this.rootView = rootView;
        this.iconFive = iconFive;
        this.iconFour = iconFour;
        this.iconOne = iconOne;
        this.iconThree = iconThree;
        this.iconTwo = iconTwo;
        this.enableSwitch = enableSwitch;
        this.itemLayout = itemLayout;
        this.volumeSeekBar = volumeSeekBar;
        this.actionText = actionText;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Lookup order is icon_five, icon_four, icon_one, icon_three, icon_two, volume_seek_bar,
     * enable_switch, item_layout, action_text, status_text, subtitle_text, label_text, value_text.
     * Each assignment to id comes before its lookup, so the throw names the one that failed.
     */
    @NonNull
    public static SettingsBinding2 bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.icon_five;
            ImageView iconFive = ChildViewFinder.findChildViewById(rootView, id);
            if (iconFive != null) {
                id = R.id.icon_four;
                ImageView iconFour = ChildViewFinder.findChildViewById(rootView, id);
                if (iconFour != null) {
                    id = R.id.icon_one;
                    ImageView iconOne = ChildViewFinder.findChildViewById(rootView, id);
                    if (iconOne != null) {
                        id = R.id.icon_three;
                        ImageView iconThree = ChildViewFinder.findChildViewById(rootView, id);
                        if (iconThree != null) {
                            id = R.id.icon_two;
                            ImageView iconTwo = ChildViewFinder.findChildViewById(rootView, id);
                            if (iconTwo != null) {
                                id = R.id.volume_seek_bar;
                                // The seek bar is found before the switch, although the
                                // constructor takes the switch first. Lookup order only decides
                                // which missing view is reported first; it does not change the
                                // field values.
                                SeekBar volumeSeekBar = ChildViewFinder.findChildViewById(rootView, id);
                                if (volumeSeekBar != null) {
                                    id = R.id.enable_switch;
                                    SwitchMaterial enableSwitch = ChildViewFinder.findChildViewById(rootView, id);
                                    if (enableSwitch != null) {
                                        id = R.id.item_layout;
                                        ShapeLinearLayout itemLayout = ChildViewFinder.findChildViewById(rootView, id);
                                        if (itemLayout != null) {
                                            id = R.id.action_text;
                                            TextView actionText = ChildViewFinder.findChildViewById(rootView, id);
                                            if (actionText != null) {
                                                id = R.id.status_text;
                                                TextView statusText = ChildViewFinder.findChildViewById(rootView, id);
                                                if (statusText != null) {
                                                    id = R.id.subtitle_text;
                                                    TextView subtitleText = ChildViewFinder.findChildViewById(rootView, id);
                                                    if (subtitleText != null) {
                                                        id = R.id.label_text;
                                                        TextView titleText = ChildViewFinder.findChildViewById(rootView, id);
                                                        if (titleText != null) {
                                                            id = R.id.value_text;
                                                            TextView valueText = ChildViewFinder.findChildViewById(rootView, id);
                                                            if (valueText != null) {
                                                                // rootView is cast to LinearLayout only here, after
                                                                // all thirteen lookups succeed. A root of another
                                                                // type throws ClassCastException instead of the
                                                                // missing-view message.
                                                                return new SettingsBinding2((LinearLayout)rootView, iconFive, iconFour, iconOne, iconThree, iconTwo, enableSwitch, itemLayout, volumeSeekBar, actionText, statusText, subtitleText, titleText, valueText);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, a layout lacking status_text passes the first nine checks and leaves id at
        // R.id.status_text. It then throws with that id's full package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SettingsBinding2 inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params are dropped and the view is left
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the returned view is the settings root that bind
        // expects. attachToParent true then requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
