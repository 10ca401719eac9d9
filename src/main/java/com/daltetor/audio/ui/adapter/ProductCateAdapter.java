/*
 * Shows product categories in a RecyclerView, with a name and an indicator that is visible only
 * for the selected category. Selection lives in the isSelected flag of the ProductCateData objects
 * in the list passed to setCates, so the adapter changes the caller's objects. A tap runs
 * onCateClick, which marks the tapped category through selectCate, refreshes the old and new rows,
 * and then notifies the optional OnCateSelectedListener.
 */
package com.daltetor.audio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.shape.view.ShapeView;
import com.daltetor.audio.bean.ProductCateData;

import res.IdRes;
import res.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class ProductCateAdapter extends RecyclerView.Adapter<ProductCateAdapter.CateViewHolder> {

    static class CateViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ShapeView  indicatorView;

        public CateViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.cateName);
            indicatorView = itemView.findViewById(IdRes.cateIndicator);
        }
    }

    private List<ProductCateData> cates = new ArrayList<ProductCateData>();
    private OnCateSelectedListener cateSelectedListener;

    /**
     * Returns the first selected index, or -1 when nothing is selected or the list is empty.
     */
    private int findSelectedIndex() {
        for (int i = 0; i < cates.size(); i++) {
            if (cates.get(i).isSelected())
                return i;
        }
        return -1;
    }

    private void onCateClick(ProductCateData data, CateViewHolder holder, View v) {
        // The old index must be read before selectCate clears its flag. For example, with row 0
        // selected and row 2 tapped, rows 0 and 2 are refreshed.
        int selectedIdx = findSelectedIndex();
        selectCate(data.getCateId());
        if (selectedIdx >= 0)
            notifyItemChanged(selectedIdx);
        notifyItemChanged(holder.getAdapterPosition());
        if (cateSelectedListener != null) {
            cateSelectedListener.onCateSelected(data);
        }
    }

    public void bindItem(ProductCateAdapter.CateViewHolder holder, int position) {
        ProductCateData data = cates.get(position);
        holder.nameView.setText(data.getName());
        holder.indicatorView.setVisibility(data.isSelected() ? View.VISIBLE : View.INVISIBLE);
        View.OnClickListener listener = (v) -> {
            onCateClick(data, holder, v);
        };
        holder.itemView.setOnClickListener(listener);
    }

    @NonNull
    @Override
    public ProductCateAdapter.CateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemProductCate, parent, false);
        return new ProductCateAdapter.CateViewHolder(itemView);
    }

    public void setCates(List<ProductCateData> cates) {
        // A null list becomes a new empty list, so getItemCount and the loops never see null. A
        // non-null list is kept by reference.
        this.cates = cates == null ? new ArrayList<>() : cates;
        notifyDataSetChanged();
    }

    public void setOnCateSelectedListener(OnCateSelectedListener listener) {
        this.cateSelectedListener = listener;
    }

    @Override
    public int getItemCount() {
        return cates.size();
    }

    public void selectCate(String cateId) {
        for (int i = 0; i < cates.size(); i++) {
            ProductCateData data = cates.get(i);
            boolean beforeSelected = data.isSelected();
            // Sets each flag to whether its id equals cateId, so every other category is cleared
            // and an id that matches none clears them all. Only rows whose flag flips are
            // refreshed. For example, with A, B and C and A selected, selecting C's id refreshes
            // rows 0 and 2 and leaves row 1 alone.
            data.setSelected(data.getCateId().equals(cateId));
            if (beforeSelected != data.isSelected())
                notifyItemChanged(i);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ProductCateAdapter.CateViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public static interface OnCateSelectedListener {
        public void onCateSelected(ProductCateData data);
    }
}
