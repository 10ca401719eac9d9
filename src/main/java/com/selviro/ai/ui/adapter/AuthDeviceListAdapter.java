/*
 * Lists authorized devices with each one's name, MAC, activation status and validity, and passes a
 * row tap to an optional listener. Each line is filled from a format string resource. The status
 * word is colored according to whether the device is activated.
 */
package com.selviro.ai.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.data.AuthDeviceInfoListItem;
import com.selviro.ai.databinding.AiItemDeviceAuthInfoBinding;
import com.selviro.ai.util.SpanColorUtil;

public class AuthDeviceListAdapter extends ListAdapter<AuthDeviceInfoListItem, RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public AuthDeviceListAdapter() {
        super(new DiffUtil.ItemCallback<AuthDeviceInfoListItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull AuthDeviceInfoListItem oldItem, @NonNull AuthDeviceInfoListItem newItem) {
                // This is false for every pair, so no old row is ever matched to a new one. Each
                // submitted list is applied by removing every old row and inserting every new one,
                // instead of moving or updating rows.
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull AuthDeviceInfoListItem oldItem, @NonNull AuthDeviceInfoListItem newItem) {
                return false;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemDeviceAuthInfoBinding binding = AiItemDeviceAuthInfoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        AuthDeviceInfoListItem item = getItem(position);
        AiItemDeviceAuthInfoBinding binding = itemViewHolder.binding;
        Context context = binding.getRoot().getContext();
        binding.tvDeviceName.setText(item.getName());
        // The MAC is the single argument passed to the format resource.
        binding.tvDeviceMac.setText(String.format(context.getString(R.string.ysai_mac_format), item.getMac()));
        // The same activated-or-expired string fills the status text and is passed again on the
        // next line as the keyword to color, so the colored span lines up with the word shown. An
        // activated device uses the activated color and any other device the expired color.
        String activationStatus = String.format(context.getString(R.string.ysai_activation_format), context.getString(item.isActivation() ? R.string.ysai_activated : R.string.ysai_expired));
        SpannableStringBuilder spannableBuilder = SpanColorUtil.colorizeKeyword(activationStatus, context.getString(item.isActivation() ? R.string.ysai_activated : R.string.ysai_expired), context.getColor(item.isActivation() ? R.color.ai_color_activated : R.color.ai_color_expired));
        binding.tvActivationStatus.setText(spannableBuilder);
        // A permanent device shows the permanent string in place of its validity value, and
        // getValidity is then not read.
        binding.tvValidity.setText(String.format(context.getString(R.string.ysai_validity_format), item.isPermanent() ? context.getString(R.string.ysai_permanent) : item.getValidity()));

        // The holder helper sets this on the row root. The listener field is read at tap time, so
        // taps do nothing while it is null.
        itemViewHolder.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onClick(item);
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(AuthDeviceInfoListItem item);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        AiItemDeviceAuthInfoBinding binding;

        public ItemViewHolder(@NonNull AiItemDeviceAuthInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }
}
