/*
 * Shows a list of roles, each row showing a title from a string resource and an image from a
 * drawable resource. Both diff callbacks return false, so no old row is ever matched to a new one
 * and each submission replaces every row. A tap passes the role the row was bound with to the
 * listener if one is set.
 */
package com.selviro.ai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.selviro.ai.data.response.AIRole;
import com.selviro.ai.databinding.ItemAiRoleBinding;

public class RoleListAdapter extends ListAdapter<AIRole, RecyclerView.ViewHolder> {

    /**
     * Read inside the click handler at tap time, so it can be set or replaced at any point.
     */
    private OnItemClickListener onItemClickListener;

    public RoleListAdapter() {
        super(new DiffUtil.ItemCallback<AIRole>() {
            @Override
            public boolean areItemsTheSame(@NonNull AIRole oldItem, @NonNull AIRole newItem) {
                // Because items never match, updates show up as removals plus insertions rather
                // than in-place changes.
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull AIRole oldItem, @NonNull AIRole newItem) {
                // Never consulted, because DiffUtil asks this only for pairs that areItemsTheSame
                // matched.
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final AIRole data = getItem(position);
        final ItemAiRoleBinding binding = viewHolder.binding;

        // Title and image both come from resource ids held by the role.
        binding.tvTitle.setText(data.getTitleResId());
        binding.ivImage.setImageResource(data.getImageResId());

        // The row root takes the tap and delivers the role captured at bind time, and a null
        // listener makes the tap do nothing.
        viewHolder.setOnClickListener(view -> {
                    if (onItemClickListener == null) {
                        return;
                    }

                    onItemClickListener.onClick(data);
                }
        );
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching because RecyclerView adds the view itself.
        final ItemAiRoleBinding binding = ItemAiRoleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new ItemViewHolder(binding);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemAiRoleBinding binding;

        public ItemViewHolder(@NonNull ItemAiRoleBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

    public interface OnItemClickListener {
        void onClick(AIRole item);
    }

}
