/*
 * Lists saved simultaneous-interpretation records: the view model's LiveData feeds the adapter,
 * and onResume refetches so records saved on the interpretation screen appear when returning here.
 * Tapping an item opens SimulInterpShowActivity with that item's id in the "id" extra.
 */
package com.selviro.ai.ui;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.databinding.ActivitySimulInterpListBinding;
import com.selviro.ai.ui.adapter.SimulInterpInfoListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.viewmodel.SimulInterpListViewModel;

/**
 * 同传列表
 */
public class SimulInterpListActivity extends BaseActivity<ActivitySimulInterpListBinding> {

    private SimulInterpListViewModel viewModel;
    private SimulInterpInfoListAdapter adapter;

    @Override
    protected ActivitySimulInterpListBinding getViewBinding() {
        return ActivitySimulInterpListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(SimulInterpListViewModel.class);
        viewModel.getSimulInterpInfoListLiveData().observe(this, simulInterpInfoListItems -> {
            adapter.submitList(simulInterpInfoListItems);
        });
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(view -> finish());
        // The adapter created in initView must already exist when this listener is attached.
        adapter.setOnItemClickListener(item -> {
            Intent intent = new Intent(this, SimulInterpShowActivity.class);
            intent.putExtra("id", item.getId());
            startActivity(intent);
        });
    }

    @Override
    protected void initView() {
        adapter = new SimulInterpInfoListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(adapter);
        // Fixed size lets the RecyclerView skip re-measuring itself when list contents change.
        binding.rvContent.setHasFixedSize(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume, so the list is current after returning from the detail
        // screen.
        viewModel.fetchSimulInterpInfoList();
    }
}
