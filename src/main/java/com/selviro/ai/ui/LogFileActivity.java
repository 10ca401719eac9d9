/*
 * Lists the files from LogUtil's log directory, newest first, shows the directory path, and lets
 * the user share one file or delete every listed file. initData submits to the adapter created in
 * initView, so initView must run first. Tapping a row shares that file as text/plain. The clear
 * button deletes the shown files, then calls initData again to reload from disk.
 */
package com.selviro.ai.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selviro.ai.databinding.ActivityLogFileBinding;
import com.selviro.ai.ui.adapter.LogListAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.FileUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.ShareUtil;
import com.selviro.ai.util.ThemeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class LogFileActivity extends BaseActivity<ActivityLogFileBinding> {
    private LogListAdapter mLogFileAdapter;

    @Override
    protected ActivityLogFileBinding getViewBinding() {
        return ActivityLogFileBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        // A null result is treated as an empty list.
        List<File> logFiles = LogUtil.getLogFiles();
        binding.tvPath.setText("Dir：" + LogUtil.getLogDir());
        List<File> dataList = (logFiles != null) ? logFiles : new ArrayList<>();
        List<File> list = new ArrayList<>();
        for (File dataFile : dataList) {
            // Any file whose name contains "remote" is left out of the list. Because clear deletes
            // only listed files, such files are also never cleared.
            if (!dataFile.getName().contains("remote")) {
                list.add(dataFile);
            }
        }
        // Comparing o2 against o1 sorts by modification time in descending order. For example,
        // times 200 and 100 put the 200 file first.
        list.sort((o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));
        mLogFileAdapter.submitList(list);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.ivClear.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                // Only the adapter's current list is deleted. The reload in initData then shows
                // any file that is still on disk.
                for (File filePath : mLogFileAdapter.getCurrentList()) {
                    FileUtil.deleteFile(filePath.getPath());
                }
                initData();
            }
        });
    }

    @Override
    protected void initView() {
        ThemeUtil.setStatusBarTransparent(getWindow());
        // Created here because initData submits to it.
        mLogFileAdapter = new LogListAdapter();
        mLogFileAdapter.setOnItemClickListener(new LogListAdapter.OnItemClickListener() {
            @Override
            public void onClick(File file) {
                // Both callbacks are empty, so a failed share gives the user no feedback.
                ShareUtil.shareFile(LogFileActivity.this, file.getAbsolutePath(), "text/plain", "", new ShareUtil.ShareCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(String e) {
                    }
                });
            }
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(mLogFileAdapter);
    }
}
