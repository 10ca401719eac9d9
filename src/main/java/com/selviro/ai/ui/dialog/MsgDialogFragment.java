/*
 * Shows a configurable message dialog. The setters only store fields, and onCreateDialog applies
 * them through initCommonStyle. The confirm and cancel buttons report to OnDialogClick.
 * onDestroyView resets most fields so the same instance can be shown again. show and dismiss catch
 * IllegalStateException and log it instead of letting it propagate.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.selviro.ai.R;
import com.selviro.ai.databinding.AiDialogCommonBinding;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

/**
 * 消息对话框管理类
 * 用于显示各种类型的消息对话框，包括确认框、警告框等
 *
 */
public class MsgDialogFragment extends DialogFragment {
  
  // 对话框内容相关参数
  private int iconResId;                           // 图标资源ID
  private String title = "";                       // 标题文本
  private String msg = "";                         // 消息内容
  private String confirmText = "";                 // 确认按钮文本
  private String cancelText = "";                  // 取消按钮文本
  
  // 对话框状态控制参数
  private boolean isShowCancel = true;             // 是否显示取消按钮
  private boolean isConfirmDismiss = true;         // 点击确认按钮后是否关闭对话框
  
  // 回调相关
  private OnDialogClick onDialogClick;             // 对话框点击回调接口
  
  /**
   * 初始化通用样式
   * 根据设置的参数初始化对话框的各个UI元素
   * 
   * @param builder 对话框构建器
   */
  private void initCommonStyle(AlertDialog.Builder builder) {
    // 绑定view
    AiDialogCommonBinding binding
        = AiDialogCommonBinding.inflate(requireActivity().getLayoutInflater());
    
    // 设置对话框内容
    builder.setView(binding.getRoot());
    // 设置标题
    binding.tvMsgTitle.setText(title);
    
    // 设置消息内容
    binding.tvMsg.setText(msg);
    
    // 设置确认按钮文本
    if (!StringUtil.isNullOrEmpty(confirmText)) {
      // Empty or null text keeps the button label from the layout.
      binding.tvOk.setText(confirmText);
    }
    
    // 设置取消按钮文本
    if (!StringUtil.isNullOrEmpty(cancelText)) {
      binding.tvCancel.setText(cancelText);
    }
    
    // 设置图标显示状态
    if (iconResId != 0) {
      // Any nonzero icon hides the title, so a title set together with an icon is never shown.
      binding.ivMsgIcon.setVisibility(View.VISIBLE);
      binding.tvMsgTitle.setVisibility(View.GONE);
      binding.ivMsgIcon.setImageResource(iconResId);
    } else {
      binding.ivMsgIcon.setVisibility(View.GONE);
      binding.tvMsgTitle.setVisibility(View.VISIBLE);
    }
    
    // 设置取消按钮显示状态
    if (isShowCancel) {
      binding.tvCancel.setVisibility(View.VISIBLE);
    } else {
      binding.tvCancel.setVisibility(View.GONE);
    }
    
    // 设置确认按钮点击事件
    binding.tvOk.setOnClickListener(v -> {
      // When isConfirmDismiss is false, the dialog stays open and every tap on confirm calls
      // onConfirm again.
      if (isConfirmDismiss) {
        dismiss();
      }
      
      if (onDialogClick == null) return;
      onDialogClick.onConfirm();
    });
    
    // 设置取消按钮点击事件
    binding.tvCancel.setOnClickListener(v -> {
      // Cancel always closes the dialog, whatever isConfirmDismiss is set to.
      dismiss();
      
      if (onDialogClick == null) return;
      onDialogClick.onCancel();
    });
  }
  
  // region 重写父类方法
  /**
   * 关闭对话框
   * 增加异常处理，防止关闭不存在的对话框时应用崩溃
   */
  @Override public void dismiss() {
    
    try {
      // Any IllegalStateException from the fragment transaction is logged and swallowed, so the
      // caller continues normally.
      super.dismiss();
    } catch (IllegalStateException e) {
      // 对话框可能已被关闭或不存在
      LogUtil.error("DialogFragment", "DialogFragment dismiss error: " + e.getMessage());
    }
  }
  
  /**
   * 创建对话框实例
   * 重写父类方法，自定义对话框样式
   * 
   * @param savedInstanceState 保存的实例状态
   * @return 创建的对话框实例
   */
  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
    // 设置自定义样式
    initCommonStyle(builder);
    // 创建AlertDialog，将View交给AlertDialog展示
    Dialog dialog = builder.create();
    // Only the buttons call the callbacks; closing the dialog with the back key does not call
    // onCancel.
    dialog.setCanceledOnTouchOutside(false);
    
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.getWindow().setDimAmount(0.4f);
    
    return dialog;
  }
  
  /**
   * 销毁视图时的回调
   * 重置参数到默认值
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    
    // 重置参数，以便对话框可以重用
    onDialogClick = null;
    // After this reset, callers must set the values again before the next show. confirmText
    // becomes the confirm string resource rather than its initial empty value. cancelText is not
    // reset and carries over to the next show.
    iconResId = 0;
    isShowCancel = true;
    title = "";
    msg = "";
    confirmText = getString(R.string.ysai_confirm);
    isConfirmDismiss = true;
    setCancelable(true);
  }
  
  /**
   * 显示对话框
   * 增加异常处理，防止显示对话框时的异常导致应用崩溃
   */
  @Override public void show(@NonNull FragmentManager manager, @Nullable String tag) {
    
    try {
      // A failed show is logged under the caller's tag, and the dialog simply does not appear.
      super.show(manager, tag);
    } catch (IllegalStateException e) {
      LogUtil.error(tag, "DialogFragment show error: " + e.getMessage());
    }
  }
  // endregion
  
  // region 公共方法
  
  /**
   * 设置取消按钮文本
   * 
   * @param cancelText 取消按钮显示文本 没有设置，未空或null时使用默认的资源字符串
   */
  public void setCancelText(String cancelText) {
    // Each setter only stores its value; it takes effect the next time onCreateDialog runs, so
    // calling it while the dialog is visible changes nothing on screen.
    this.cancelText = cancelText;
  }
  
  /**
   * 设置确认按钮点击后是否关闭对话框
   * 
   * @param confirmDismiss true表示点击后关闭对话框，false则不关闭
   */
  public void setConfirmDismiss(boolean confirmDismiss) {
    isConfirmDismiss = confirmDismiss;
  }
  
  /**
   * 设置确认按钮文本
   * 
   * @param confirmText 确认按钮显示文本 没有设置，未空或null时使用默认的资源字符串
   */
  public void setConfirmText(String confirmText) {
    this.confirmText = confirmText;
  }
  
  /**
   * 设置对话框图标资源
   * 设置后将显示图标，隐藏标题
   * 
   * @param iconResId 图标资源ID
   */
  public void setIconResId(int iconResId) {
    this.iconResId = iconResId;
  }
  
  /**
   * 设置对话框消息内容
   * 
   * @param msg 消息文本
   */
  public void setMsg(String msg) {
    this.msg = msg;
  }
  
  /**
   * 设置对话框点击事件回调
   *
   * @param onDialogClick 点击事件监听器
   */
  public void setOnDialogClick(OnDialogClick onDialogClick) {
    this.onDialogClick = onDialogClick;
  }
  
  /**
   * 设置是否显示取消按钮
   * 
   * @param showCancel true表示显示取消按钮，false表示隐藏
   */
  public void setShowCancel(boolean showCancel) {
    isShowCancel = showCancel;
  }
  
  /**
   * 设置对话框标题
   * 
   * @param title 标题文本
   */
  public void setTitle(String title) {
    this.title = title;
  }
  // endregion
  
  /**
   * 对话框事件回调接口
   * 用于处理对话框按钮点击事件
   */
  public interface OnDialogClick {
    /**
     * 确认按钮点击回调
     */
    void onConfirm();
    
    /**
     * 取消按钮点击回调
     */
    void onCancel();
  }
  
}
