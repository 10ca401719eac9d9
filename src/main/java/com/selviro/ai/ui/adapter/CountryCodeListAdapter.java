/*
 * Lists country calling codes as "+" plus the code, next to a country name. The name is Chinese or
 * English, chosen by a flag that is fixed when the adapter is constructed. DiffUtil treats rows
 * with the same phone code as the same item and rebinds a row only when its code or either name
 * changed. Tapping a row passes its item to the single listener's onClick when one is set.
 */
package com.selviro.ai.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.data.CountryCodeAndPhoneCode;
import com.selviro.ai.databinding.AiItemCountryCodeBinding;

public class CountryCodeListAdapter extends ListAdapter<CountryCodeAndPhoneCode, RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    /**
     * Fixed at construction and has no setter, so switching the name language needs a new adapter.
     */
    private boolean isChinese;

    private static class CountryCodeViewHolder extends RecyclerView.ViewHolder {

        public CountryCodeViewHolder(@NonNull AiItemCountryCodeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        AiItemCountryCodeBinding binding;

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    public CountryCodeListAdapter(boolean isChinese) {
        super(new DiffUtil.ItemCallback<CountryCodeAndPhoneCode>() {
            // The phone code is the identity, so two entries with the same code are matched as the
            // same item. getPhoneCode() of the old item must be non-null because equals is called
            // on it.
            @Override
            public boolean areItemsTheSame(@NonNull CountryCodeAndPhoneCode oldItem, @NonNull CountryCodeAndPhoneCode newItem) {
                // 根据item的唯一标识符比较所有不同
                return oldItem.getPhoneCode().equals(newItem.getPhoneCode());
            }

            // All three fields are compared, including the name that is not shown. For example, an
            // item whose code "1" is unchanged but whose English name changed counts as different
            // and is rebound.
            @Override
            public boolean areContentsTheSame(@NonNull CountryCodeAndPhoneCode oldItem, @NonNull CountryCodeAndPhoneCode newItem) {
                // 比较两个item的内容是否相同
                return Objects.equals(oldItem.getPhoneCode(), newItem.getPhoneCode())
                        && Objects.equals(oldItem.getChineseName(), newItem.getChineseName())
                        && Objects.equals(oldItem.getEnglishName(), newItem.getEnglishName());
            }
        });
        // Assigned after super, because the super call must come first; the diff callback does not
        // read this flag.
        this.isChinese = isChinese;
    }

    /**
     * Suppresses the lint warning about setting concatenated text, which the "+" prefix below
     * triggers.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CountryCodeViewHolder viewHolder = (CountryCodeViewHolder) holder;
        CountryCodeAndPhoneCode item = getItem(position);
        // Example: phone code "1" is shown as "+1".
        viewHolder.binding.tvPhoneCode.setText("+" + item.getPhoneCode());
        if (isChinese) {
            viewHolder.binding.tvCountryName.setText(item.getChineseName());
        } else {
            viewHolder.binding.tvCountryName.setText(item.getEnglishName());
        }
        // Sets the handler on the row root through the holder, capturing the item at this position
        // on each bind.
        viewHolder.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onClick(item);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AiItemCountryCodeBinding binding = AiItemCountryCodeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new CountryCodeViewHolder(binding);
    }

    public interface OnItemClickListener {
        void onClick(CountryCodeAndPhoneCode item);
    }

    /**
     * Passing null makes taps on already bound rows do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
