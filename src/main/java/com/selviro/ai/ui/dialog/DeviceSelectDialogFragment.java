/*
 * Shows a list of devices in a dialog and reports the one the user taps. The caller sets the list
 * and the OnDialogClick listener before the dialog is created. initCommonStyle wires them into a
 * DeviceListAdapter, and onDestroyView drops both, so a reused instance needs them set again.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.daltetor.audio.bean.DeviceListItem;
import com.selviro.ai.databinding.AiDialogDeviceSelectBinding;
import com.selviro.ai.ui.adapter.DeviceListAdapter;
import com.selviro.ai.ui.base.SafeDialogFragment;

import java.util.List;

public class DeviceSelectDialogFragment extends SafeDialogFragment {

    private List<DeviceListItem> deviceListItemList;

    private OnDialogClick onDialogClick;

    /**
     * 初始化公共样式
     *
     * @param builder
     */
    private void initCommonStyle(AlertDialog.Builder builder) {
        AiDialogDeviceSelectBinding binding = AiDialogDeviceSelectBinding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());

        DeviceListAdapter adapter = new DeviceListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(binding.getRoot().getContext()));
        binding.rvContent.setAdapter(adapter);
        // A tap dismisses first, then passes the tapped item to onConfirm.
        adapter.setOnItemClickListener(item -> {
            dismiss();
            if (null != onDialogClick) {
                onDialogClick.onConfirm(item);
            }
        });
        // A null list leaves the adapter empty; the list appears only if it is set before
        // onCreateDialog runs.
        if (deviceListItemList != null) adapter.submitList(deviceListItemList);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        initCommonStyle(builder);

        Dialog ret = builder.create();
        // Touching outside does not close this dialog.
        ret.setCanceledOnTouchOutside(false);
        ret.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ret.getWindow().setDimAmount(0.4f);
        return ret;
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    public List<DeviceListItem> getDeviceListItemList() {
        return deviceListItemList;
    }

    public void setDeviceListItemList(List<DeviceListItem> deviceListItemList) {
        this.deviceListItemList = deviceListItemList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the listener and the list along with the view, and sets the cancelable flag back
        // to true.
        this.onDialogClick = null;
        this.deviceListItemList = null;
        this.setCancelable(true);
    }

    public interface OnDialogClick {
        void onConfirm(DeviceListItem item);

        void onCancel();
    }
}
