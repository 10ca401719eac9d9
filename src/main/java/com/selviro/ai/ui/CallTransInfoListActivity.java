/*
 * Lists saved call transcriptions. The view model's LiveData feeds an adapter and switches to an
 * empty-state view when the list is empty. The list is fetched again in every onResume, so it is
 * current after returning from the summary screen. Tapping an item opens the summary with the
 * item's id, and delete asks for confirmation before calling deleteRecord. initListener sets the
 * click listener on the adapter created in initView, so initView must run before initListener.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.data.CallTransInfoListItem;
import com.selviro.ai.databinding.AiActivityCallTransListBinding;
import com.selviro.ai.ui.adapter.CallTransInfoListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.EditDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.viewmodel.CallTransInfoListViewModel;

public class CallTransInfoListActivity extends BaseActivity<AiActivityCallTransListBinding> {

    private CallTransInfoListViewModel viewModel;

    private CallTransInfoListAdapter callTransInfoListAdapter;

    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

    private final EditDialogFragment editDialogFragment = new EditDialogFragment();

    @Override
    protected AiActivityCallTransListBinding getViewBinding() {
        return AiActivityCallTransListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(CallTransInfoListViewModel.class);
        
        // An empty list hides the RecyclerView and shows llNoRecord. submitList still runs, so the
        // adapter's old rows are replaced either way.
        viewModel.getCallTransInfoListLiveData().observe(this, callTransInfoList -> {
            if (callTransInfoList.isEmpty()) {
                binding.rvContent.setVisibility(View.INVISIBLE);
                binding.llNoRecord.setVisibility(View.VISIBLE);
            } else {
                binding.rvContent.setVisibility(View.VISIBLE);
                binding.llNoRecord.setVisibility(View.INVISIBLE);
            }
            callTransInfoListAdapter.submitList(callTransInfoList);
        });
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });

        callTransInfoListAdapter.setOnItemClickListener(new CallTransInfoListAdapter.OnItemClickListener() {
            @Override
            public void onDelete(CallTransInfoListItem callTransInfoListItem) {
                showDeleteRecordDialog(callTransInfoListItem);
            }

            @Override
            public void onClick(CallTransInfoListItem callTransInfoListItem) {
                jumpCallSummaryActivity(callTransInfoListItem.getId());
            }
        });
    }

    @Override
    protected void initView() {
        callTransInfoListAdapter = new CallTransInfoListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        // Declares that item changes do not change the RecyclerView's own size, letting it skip a
        // full relayout on updates.
        binding.rvContent.setHasFixedSize(true);
        binding.rvContent.setAdapter(callTransInfoListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh fetch runs on every resume, including the first, so edits and deletions made on
        // other screens appear on return.
        viewModel.fetchCallTransInfoList();
    }

    private void jumpCallSummaryActivity(long id) {
        Intent intent = new Intent(this, CallTransSummaryActivity.class);
        // Uses the same "id" extra key that the record screen passes to the summary screen.
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void showMsgDialog(String text) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(text);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Skipped when the shared message fragment is already showing. Only confirm acts, passing the
     * item's id to the view model. Cancel changes nothing.
     */
    private void showDeleteRecordDialog(CallTransInfoListItem callTransInfoListItem) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {
                // no-op
            }

            @Override
            public void onConfirm() {
                // The item object is captured by this listener, so it is the row tapped when the
                // dialog opened.
                viewModel.deleteRecord(callTransInfoListItem.getId());
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void setLoadingDialogText(String text) {
        loadingDialogFragment.setLoadingText(text);
    }

    private void showLoadingDialog() {
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hideLoadingDialog() {
        loadingDialogFragment.dismiss();
    }

}
