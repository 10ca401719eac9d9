/*
 * Shows a dialog that lists devices as tappable rows and reports which one the user picks.
 * showDialog stores the starting marker, the current selection, the device list and the listener,
 * then shows the fragment. onCreateDialog inflates the scroll container through setupView. onStart
 * sizes the window to the bottom half of the screen and builds one row per device with initView.
 * Tapping a row moves the selected state to that row and records the device. It then passes the
 * stored starting marker and the tapped device to the listener and dismisses the dialog.
 */
package com.daltetor.audio.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.daltetor.audio.bean.DeviceMarker;
import com.selviro.ai.util.LogUtil;

import java.util.List;

import app.ui.binding.ItemHeaderBinding;
import app.ui.binding.ScrollContentBinding;

public class SelectDeviceMapDialog extends DialogFragment {
  private ScrollContentBinding binding = null;
  private OnEnterListener enterListener = null;
  /**
   * Returned unchanged as the first callback argument; nothing else in this class reads or changes
   * it.
   */
  private DeviceMarker initialMarker = null;
  /**
   * Rows are matched to this marker by MAC string, not by object identity; a click replaces it
   * with the tapped device.
   */
  private DeviceMarker selectedMarker = null; // 当前选中的设备
  /**
   * Kept as the caller's list reference; rows are built in its order, and the last element gets no
   * divider.
   */
  private List<DeviceMarker> allDevices = null;


  /**
   * 初始化监听器（当前为空）
   */
  private void initListener() {
  }

  /**
   * 初始化设备列表视图
   */
  private void initView() {
    LogUtil.info("ContentValues", "initView started, allDevice size: " + allDevices.size());

    // binding stays null until onCreateDialog has run setupView, so no rows can be added before
    // that.
    if (allDevices == null || binding == null) {
      return;
    }

    // 添加设备项到 LinearLayout; rows of an earlier start are dropped first
    binding.contentLayout.removeAllViews();
    // The index is kept, not a for-each, because it decides which row is last and hides its
    // divider.
    for (int i = 0; i < allDevices.size(); i++) {

      final DeviceMarker marker = allDevices.get(i);

      LogUtil.info("ContentValues", "Processing device " + (i + 1) + ": name=" + marker.getDeviceName() + ", mac=" + marker.getMac());

      // 使用 ViewBinding 填充设备项布局
      ItemHeaderBinding deviceBinding = ItemHeaderBinding.inflate(getLayoutInflater());

      // 设置设备名称
      deviceBinding.titleText.setText(marker.getDeviceName());
      // 设置设备MAC地址
      deviceBinding.subtitleText.setText(marker.getMac());
      // 设置设备图标
      deviceBinding.iconView.setImageResource(marker.getImageResId());

      // The click lambda captures the per-iteration final marker, so each row reports its own
      // device and not the last one in the loop.
      deviceBinding.getRoot().setOnClickListener(v -> {
        onDeviceClicked(marker, v); // 传递当前设备对象
      });

      // 与当前选中设备的 MAC 相同时设置为选中状态
      if (selectedMarker != null && selectedMarker.getMac() != null &&  selectedMarker.getMac().equals(marker.getMac())) {
        // Only a row whose MAC equals the stored selection's MAC starts selected; a selection with
        // a null MAC leaves every row unselected.
        deviceBinding.getRoot().setSelected(true);
      }

      // 设置分割线显示：最后一项无分割线
      if (i == allDevices.size() - 1) {
        // 最后一个Item
        deviceBinding.divider.setVisibility(View.GONE);
      }


      // Each row fills the container's width and takes only the height its own content needs.
      ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

      // 将设备项添加到列表容器中
      if (binding.contentLayout != null) {
        binding.contentLayout.addView(deviceBinding.getRoot(), params);
      } else {
        LogUtil.error("ContentValues", "mBinding.llDeviceList is NULL!");
      }
    }

    LogUtil.info("ContentValues", "initView completed, total children in llDeviceList: " + (binding.contentLayout != null ? binding.contentLayout.getChildCount() : 0));
  }

  /**
   * 清除所有设备的选中状态
   */
  private void clearSelection() {
    // Only rows already attached to the container are reset; the click handler then marks the
    // tapped row.
    if (binding != null && binding.contentLayout != null) {
      for (int i = 0; i < binding.contentLayout.getChildCount(); i++) {
        binding.contentLayout.getChildAt(i).setSelected(false);
      }
    }
  }

  /**
   * Must run before builder.create() so the scroll container becomes the dialog content and
   * binding is set for onStart.
   */
  private void setupView(AlertDialog.Builder builder) {
    binding = ScrollContentBinding.inflate(requireActivity().getLayoutInflater());
    builder.setView(binding.getRoot());
    initListener();
  }


  /**
   * Order matters: clear every row, mark the tapped one, store the device, notify, then dismiss.
   * The listener gets initialMarker exactly as showDialog received it, not the previous selection.
   */
  private void onDeviceClicked(DeviceMarker marker, View view) {
    // 清除所有选中状态
    clearSelection();
    // 设置当前项为选中
    view.setSelected(true);
    selectedMarker = marker;
    selectedMarker.getMac();
    // 通知监听器
    if (enterListener != null) {
      enterListener.onDeviceSelected(initialMarker, selectedMarker);
    } else {
      LogUtil.error("ContentValues", "devicefindactivity is null!");
    }

    // 关闭对话框
    dismiss();
  }

  /**
   * 设备选择回调接口
   */

  public interface OnEnterListener {
    /**
     * 当设备被选中时调用
     *
     * @param oldTag 打开对话框时传入的设备
     * @param newTag 新选中的设备
     */
    void onDeviceSelected(DeviceMarker oldTag, DeviceMarker newTag);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

    // 设置视图和监听器
    setupView(builder);
    AlertDialog dialog = builder.create(); // 创建对话框
    dialog.setCanceledOnTouchOutside(false);    // 点击外部不自动关闭对话框，用户必须显式操作
    if (dialog.getWindow() != null) {
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置窗口透明背景
      dialog.getWindow().setDimAmount(0.4f); // 设置窗口变暗程度，0.0f 无变暗，1.0f 完全变暗  ；0.4表示40%的变暗效果
    }

    dialog.setCancelable(true);             // 允许通过返回键取消

    return dialog;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Sets the fragment-level cancelable flag as the view is torn down.
    setCancelable(true);  // 设置弹窗可取消
  }

  /**
   * onStart can run more than once while the dialog lives, so initView clears old rows before
   * adding new ones.
   */
  @Override
  public void onStart() {
    super.onStart();

    LogUtil.info("ContentValues", "onStart called, allDevice=" + (allDevices != null ? "not null, size=" + allDevices.size() : "null") + ", mBinding=" + (binding != null ? "not null" : "null"));

    // 设置对话框底部透明背景
    if (getDialog() != null && getDialog().getWindow() != null) {
      getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
      params.gravity = Gravity.BOTTOM;  //底部
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      // Example: on a 2400 px tall display the window becomes 1200 px high, pinned to the bottom
      // at full width.
      params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.5); // 50%屏幕高度
      getDialog().getWindow().setAttributes(params);
    }

    // 内容高度固定为 400dp
    if (binding != null && binding.getRoot() != null) {
      // 400 dp converted to pixels; at density 2.75 this is 1100 px, applied to the content root
      // and not to the window.
      int maxHeight = (int) (getResources().getDisplayMetrics().density * 400);
      binding.getRoot().getLayoutParams().height = maxHeight;
      binding.getRoot().requestLayout();
    }

    // With an empty or null list no rows are built and the dialog shows an empty container.
    if (allDevices == null || allDevices.isEmpty()) {
      LogUtil.error("ContentValues", "allDevice is null or empty, cannot init view");
      return;
    }

    LogUtil.info("ContentValues", "Calling initView with " + allDevices.size() + " devices");

    initView();
  }

  /**
   * 显示设备选择对话框
   *
   * @param recordedMarker  回调时作为第一个参数传回的设备
   * @param selectedMarker  当前选中设备
   * @param allDevices      设备列表
   * @param listener        设备选择监听器
   * @param fragmentManager FragmentManager
   * @param tag             对话框 TAG
   */

  public void showDialog(DeviceMarker recordedMarker, DeviceMarker selectedMarker, List<DeviceMarker> allDevices, OnEnterListener listener, FragmentManager fragmentManager, String tag) {
    // Fields are assigned before show so onStart finds them. Any exception thrown by show is only
    // logged, and the caller gets no signal that the dialog did not appear.
    this.initialMarker = recordedMarker;
    this.selectedMarker = selectedMarker; // 当前选中设备
    this.allDevices = allDevices;
    this.enterListener = listener; // 监听器
    try {
      show(fragmentManager, tag); // 显示弹窗
    } catch (Exception e) {
      LogUtil.error("ContentValues", "Failed to show dialog: " + e.getMessage());
    }
  }
}
