/*
 * Shows product info from ContentViewModel in a two-column grid, and opens a tapped product's
 * instructions page through AppNavigator.openWebPage, passing the product name. The observer is
 * registered before loadProducts so the loaded list reaches the adapter.
 */
package com.daltetor.audio.ui.activity;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.ui.adapter.ProductInfoListAdapter;
import com.selviro.ai.data.response.ProductInfo;

import java.util.List;

import app.ui.binding.RecyclerBinding;
import app.util.AppNavigator;
import viewmodel.ContentViewModel;

/**
 * @ui 产品资料/说明书列表页面。
 */
public class ProductInfoListActivity extends BaseActivity<RecyclerBinding> {
    private ProductInfoListAdapter adapter;
    private ContentViewModel viewModel;

    @Override
    protected RecyclerBinding getViewBinding() {
        return RecyclerBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        // Registered with this activity as lifecycle owner, so updates arrive only while the page
        // is active.
        viewModel.getProductData().observe(this, this::showProductInfos);
        viewModel.loadProducts();
    }

    @Override
    protected void initListener() {
        binding.backgroundImage.setOnClickListener(this::onBackClicked);
        // Uses the adapter built in initView, so initView must run before initListener.
        adapter.setOnItemClickListener(this::openInstructions);
    }

    @Override
    protected void initView() {
        adapter = new ProductInfoListAdapter();
        // The span count of 2 lays products out in two columns.
        binding.recyclerList.setLayoutManager(new GridLayoutManager(this, 2));
        binding.recyclerList.setAdapter(adapter);
    }

    private void showProductInfos(List<ProductInfo> products) {
        adapter.submitList(products);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void openInstructions(ProductInfo product) {
        AppNavigator.openWebPage(this, product.getName(), product.getInstructionsPage());
    }
}
