/*
 * Lists products through a ListAdapter. Callers submit lists of ProductInfo, and DiffUtil keys the
 * rows by pid. Each row shows the product name and, through Glide, the first image in the
 * product's image list. A tap passes the bound item to the optional click listener.
 */
package com.daltetor.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selviro.ai.data.response.ProductInfo;

import java.util.List;

import app.ui.binding.ItemProductInfoBinding;

public class ProductInfoListAdapter extends ListAdapter<ProductInfo, ProductInfoListAdapter.ProductInfoViewHolder> {

    private OnItemClickListener itemClickListener;
    public ProductInfoListAdapter() {
        super(new DiffUtil.ItemCallback<ProductInfo>() {
            @Override
            public boolean areItemsTheSame(@NonNull ProductInfo oldItem, @NonNull ProductInfo newItem) {
                // Rows with an equal pid count as the same entry and can move to a new position
                // instead of being removed and reinserted.
                return oldItem.getPid().equals(newItem.getPid());
            }

            @Override
            public boolean areContentsTheSame(@NonNull ProductInfo oldItem, @NonNull ProductInfo newItem) {
                // Content is always reported as unchanged, so a product with the same pid keeps
                // its old row even if its name or images differ in the new list.
                return true;
            }
        });
    }

    private void handleClick(ProductInfo item, View v) {
        if (itemClickListener == null)
            return;
        itemClickListener.onItemClick(item);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductInfoViewHolder holder, int position) {
        ProductInfo item = getItem(position);
        // The listener field is read when tapped, so it can be set after rows are bound. Each bind
        // replaces the previous click handler on the recycled view.
        holder.setOnClickListener((v) -> handleClick(item, v));
        ItemProductInfoBinding binding = holder.binding;
        // Only the first image is used. With a null or empty list the cover view is cleared.
        List<String> imageList = item.getImage();
        if (imageList != null && !imageList.isEmpty()) {
            Glide.with(binding.coverImage)
                    .load(imageList.get(0))
                    .into(binding.coverImage);
        } else {
            Glide.with(binding.coverImage).clear(binding.coverImage);
        }
        // The name is set on every bind, so a reused row shows this product's name rather than the
        // previous one.
        binding.nameText.setText(item.getName());
    }

    @NonNull
    @Override
    public ProductInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemProductInfoBinding binding = ItemProductInfoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ProductInfoViewHolder(binding);
    }

    public static interface OnItemClickListener {
        public void onItemClick(ProductInfo data);
    }

    static class ProductInfoViewHolder extends RecyclerView.ViewHolder {
        ItemProductInfoBinding binding;
        public ProductInfoViewHolder(ItemProductInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            binding.getRoot().setOnClickListener(listener);
        }
    }

}
