/*
 * Shows the user's authorized devices in a list and opens the payment screen for a tapped device.
 * initView creates the adapter that both the LiveData observer set up in initData and the
 * item-click listener set up in initListener use, so those callbacks rely on initView having run
 * first. Each onResume asks the view model to refetch, and the observer pushes every new list into
 * the adapter and toggles the empty-state text.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.databinding.AiActivityAuthDeviceListBinding;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.ui.adapter.AuthDeviceListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.AuthDeviceListViewModel;

/**
 * auth device list
 */
public class AuthDeviceListActivity extends BaseActivity<AiActivityAuthDeviceListBinding> {
    private AuthDeviceListAdapter adapter;
    private AuthDeviceListViewModel viewModel;

    @Override
    protected AiActivityAuthDeviceListBinding getViewBinding() {
        return AiActivityAuthDeviceListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportDeviceActivationEnter();
        viewModel = new ViewModelProvider(this).get(AuthDeviceListViewModel.class);
        viewModel.getAuthDeviceListLiveData().observe(this, authDeviceInfoList -> {
            adapter.submitList(authDeviceInfoList);
            // An empty list shows the no-record text; any non-empty list hides it.
            binding.tvNoRecord.setVisibility(authDeviceInfoList.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(view -> finish());
        adapter.setOnItemClickListener(device -> {
            // Permanently activated devices only get a toast and no screen is opened.
            if (device.isPermanent()) {
                ToastUtil.showToast(this, getString(R.string.ysai_device_permanent_activation));
                return;
            }
            // The receiving activity must read these four extras under the same keys.
            Intent intent = new Intent(this, AuthPayActivity.class);
            intent.putExtra("device_name", device.getName());
            intent.putExtra("device_mac", device.getMac());
            intent.putExtra("device_bid", device.getBid());
            intent.putExtra("device_pid", device.getPid());
            startActivity(intent);
        });
    }

    @Override
    protected void initView() {
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(adapter = new AuthDeviceListAdapter());
        binding.rvContent.setHasFixedSize(true);
        binding.rvContent.setItemAnimator(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume, not only at creation, reloads the list each time the user
        // comes back, for example from the pay screen.
        viewModel.fetchAuthDeviceList();
    }
}
