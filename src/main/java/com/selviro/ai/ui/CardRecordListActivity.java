/*
 * Lists stored card records, with an empty-state view when the list is null or empty. Tapping an
 * item opens its summary, deleting asks for confirmation first, and the record button opens the
 * recording screen. The list is fetched again on every onResume and whenever the view model's
 * recording flag is not true, which also swaps the start icon for the recording animation.
 */
package com.selviro.ai.ui;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.R;
import com.selviro.ai.data.CardRecordListItem;
import com.selviro.ai.databinding.AiActivityCardRecordListBinding;
import com.selviro.ai.ui.adapter.CardRecordListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.viewmodel.CardRecordListViewModel;

/**
 * 名片列表页
 */
public class CardRecordListActivity extends BaseActivity<AiActivityCardRecordListBinding> {
    private final static String TAG = "CardRecordListActivity";
    private CardRecordListViewModel viewModel;
    private CardRecordListAdapter cardRecordListAdapter;

    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    @Override
    protected AiActivityCardRecordListBinding getViewBinding() {
        return AiActivityCardRecordListBinding.inflate(getLayoutInflater());
    }

    /**
     * 删除确认弹窗
     */
    private void showDeleteDialog(long id) {
        // Only one delete prompt is shown at a time. A second tap while it is open is ignored.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_delete_confirm_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // The id captured when the prompt opened is the one deleted, even if the list has
                // changed since.
                viewModel.deleteRecord(id);
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(CardRecordListViewModel.class);

        viewModel.getCardRecordListLiveData().observe(this, list -> {
            if (list == null || list.isEmpty()) {
                binding.rvContent.setVisibility(View.INVISIBLE);
                binding.llNoRecord.setVisibility(View.VISIBLE);
            } else {
                binding.rvContent.setVisibility(View.VISIBLE);
                binding.llNoRecord.setVisibility(View.INVISIBLE);
                // A new list replaces the adapter contents and scrolls back to the first item.
                cardRecordListAdapter.submitList(list);
                binding.rvContent.smoothScrollToPosition(0);
            }
        });

        // A null or false flag counts as not recording, so both show the start icon and trigger a
        // refetch.
        viewModel.getIsRecordingLiveData().observe(this, isRecording -> {
            if (Boolean.TRUE.equals(isRecording)) {
                binding.lavRecordEnd.setVisibility(View.VISIBLE);
                binding.ivRecordStart.setVisibility(View.GONE);
            } else {
                binding.ivRecordStart.setVisibility(View.VISIBLE);
                binding.lavRecordEnd.setVisibility(View.GONE);
                // 未在录音时刷新列表
                viewModel.fetchCardRecordList();
            }
        });
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        // cardRecordListAdapter is used here and in the list observer, so it must already have
        // been created by initView.
        cardRecordListAdapter.setOnItemClickListener(new CardRecordListAdapter.OnItemClickListener() {
            @Override
            public void onClick(CardRecordListItem record) {
                CardRecordSummaryActivity.startActivity(CardRecordListActivity.this, record.getId());
            }

            @Override
            public void onDelete(CardRecordListItem record) {
                showDeleteDialog(record.getId());
            }
        });
        binding.flRecord.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                ActivityUtil.jump(CardRecordListActivity.this, CardRecordActivity.class);
            }
        });
    }

    @Override
    protected void initView() {
        // The adapter is created before it is attached to the RecyclerView. setHasFixedSize tells
        // the RecyclerView that content changes do not change its own size.
        cardRecordListAdapter = new CardRecordListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setHasFixedSize(true);
        binding.rvContent.setAdapter(cardRecordListAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching on each resume picks up records added on the recording screen or removed on the
        // summary screen.
        if (viewModel != null) {
            viewModel.fetchCardRecordList();
        }
    }
}
