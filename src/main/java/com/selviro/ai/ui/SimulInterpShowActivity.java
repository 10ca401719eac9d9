/*
 * Shows the records for an id passed in the launching intent as a vertical list, and lets the user
 * delete them after a confirmation dialog. initView builds the adapter, initData reads the id,
 * creates the view model, feeds its list LiveData into the adapter and requests a fetch, and
 * initListener wires the back and clear buttons. The observer needs the adapter to exist before
 * the list arrives.
 */
package com.selviro.ai.ui;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.databinding.ActivitySimulInterpShowBinding;
import com.selviro.ai.ui.adapter.SimulInterpListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.viewmodel.SimulInterpShowViewModel;

import java.util.List;

public class SimulInterpShowActivity extends BaseActivity<ActivitySimulInterpShowBinding> {
    private SimulInterpListAdapter simulInterpListAdapter;
    private SimulInterpShowViewModel viewModel;
    /**
     * One dialog instance is reused for every delete request.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    /**
     * Set only when a valid id arrives; otherwise it keeps the default 0 and no view model is
     * created.
     */
    private long dataId;

    @Override
    protected ActivitySimulInterpShowBinding getViewBinding() {
        return ActivitySimulInterpShowBinding.inflate(getLayoutInflater());
    }

    private void showDeleteDialog() {
        // viewModel is null when no id was passed, so that case gets the same "no record" toast as
        // an empty list.
        List<?> simulInterpListValue = viewModel == null ? null : viewModel.getSimulInterpListLiveData().getValue();
        if (simulInterpListValue == null || simulInterpListValue.isEmpty()) {
            ToastUtil.showToast(SimulInterpShowActivity.this, getString(R.string.ysai_no_record));
            return;
        }
        // Stops a repeated tap from showing the same fragment instance a second time.
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                viewModel.deleteData(dataId);
                // Closes the screen right after requesting the deletion, without waiting for it to
                // finish.
                finish();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void initData() {
        // -1 means no record id was passed in
        long id = getIntent().getLongExtra("id", -1);
        // Returning here means nothing is fetched and the list stays empty.
        if (id == -1) {
            return;
        }
        dataId = id;
        viewModel = new ViewModelProvider(this).get(SimulInterpShowViewModel.class);
        viewModel.getSimulInterpListLiveData().observe(this, simulInterpFullDetailBeans -> {
            simulInterpListAdapter.submitList(simulInterpFullDetailBeans);
        });
        viewModel.fetchData(dataId);

    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.ivClear.setOnClickListener(v -> showDeleteDialog());
    }

    @Override
    protected void initView() {
        simulInterpListAdapter = new SimulInterpListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(simulInterpListAdapter);

    }
}
