/*
 * Inflates CardItemBinding2 and wires only its back icon to finish(); initData and initView are
 * empty, so the activity loads no data and changes no views after inflation.
 */
package com.daltetor.audio.ui.activity.device;

import android.view.View;

import com.daltetor.audio.base.BaseActivity;

import app.ui.binding.CardItemBinding2;

public class ProductManualActivity extends BaseActivity<CardItemBinding2> {


    private void onBackClick(View view) { finish(); }


    @Override
    protected CardItemBinding2 getViewBinding() {
        return CardItemBinding2.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        binding.iconImage.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void initView() {


    }
}
