/*
 * Declares the views of the map page for data binding. These are the title bar, the device card,
 * the map with its location button, the reminder and ring rows, and the address panel. The
 * constructor takes every view in a fixed order and passes the binding component, root and local
 * field count on to ViewDataBinding. The static inflate and bind both go through DataBindingUtil's
 * default component and cast the result to this type, so the layout must be the one registered for
 * map_layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baidu.mapapi.map.TextureMapView;

import app.R;

/**
 * Base of the map layout's binding (R.layout.map_layout): the title bar, the device card, the map
 * with its my-location button, the disconnection-reminder row, the ring row and the last-location
 * panel. MapLayoutBindingImpl fills the views from its mapped binding slots.
 */
public abstract class MapLayoutBinding extends ViewDataBinding {

  /**
   * The map widget itself; the page's map calls go through this view.
   */
  @NonNull
  public final TextureMapView mapView;

  /**
   * Nullable, unlike every other view here, so callers must null-check the device card before
   * using its own binding.
   */
  @Nullable
  public final ItemInfoBinding deviceInfo;

  @NonNull
  public final ConstraintLayout locateLayout;

  @NonNull
  public final ConstraintLayout ringLayout;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ImageView navigateIcon;

  @NonNull
  public final ImageView reminderInfoIcon;

  @NonNull
  public final ImageView ringIcon;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView myLocationIcon;

  @NonNull
  public final ConstraintLayout addressPanel;

  @NonNull
  public final ConstraintLayout reminderLayout;

  @NonNull
  public final Switch reminderSwitch;

  @NonNull
  public final TextView ringText;

  @NonNull
  public final TextView reminderText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView titleText;

  /**
   * The order of the arguments must match the order in which the subclass passes them. Two views
   * of the same type swapped here would bind silently to the wrong fields.
   */
  protected MapLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextureMapView mapView, ItemInfoBinding deviceInfo, ConstraintLayout locateLayout,
      ConstraintLayout ringLayout, ConstraintLayout titleBar, ImageView navigateIcon,
      ImageView reminderInfoIcon, ImageView ringIcon, ImageView backIcon, ImageView myLocationIcon,
      ConstraintLayout addressPanel, ConstraintLayout reminderLayout, Switch reminderSwitch,
      TextView ringText, TextView reminderText, TextView addressText, TextView timeText,
      TextView distanceText, TextView hintText, TextView titleText) {
    // _localFieldCount tells ViewDataBinding how many observable slots to reserve, so it must be
    // set before any field is used.
    super(_bindingComponent, _root, _localFieldCount);
    this.mapView = mapView;
    this.deviceInfo = deviceInfo;
    this.locateLayout = locateLayout;
    this.ringLayout = ringLayout;
    this.titleBar = titleBar;
    this.navigateIcon = navigateIcon;
    this.reminderInfoIcon = reminderInfoIcon;
    this.ringIcon = ringIcon;
    this.backIcon = backIcon;
    this.myLocationIcon = myLocationIcon;
    this.addressPanel = addressPanel;
    this.reminderLayout = reminderLayout;
    this.reminderSwitch = reminderSwitch;
    this.ringText = ringText;
    this.reminderText = reminderText;
    this.addressText = addressText;
    this.timeText = timeText;
    this.distanceText = distanceText;
    this.hintText = hintText;
    this.titleText = titleText;
  }

  @NonNull
  public static MapLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflation goes through ViewDataBinding so that the default binding component is attached.
    // The cast holds only while map_layout stays a data-binding layout.
    return (MapLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.map_layout, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MapLayoutBinding bind(@NonNull View view) {
    // The view must be the root of an inflated map_layout; a view from another layout does not map
    // to this binding.
    return (MapLayoutBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.map_layout);
  }
}
