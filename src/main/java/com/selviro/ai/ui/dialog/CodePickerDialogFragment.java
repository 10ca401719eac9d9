/*
 * Shows a full-height bottom dialog that lists countries with their phone codes from the bundled
 * phoneCode.json asset and lets the user filter the list and pick one. onCreateDialog inflates the
 * view, then initView sets up the search field, list and adapter, and only after that does
 * initData parse the asset into dataList and show it, because initData needs the adapter.
 * Searching builds a filtered copy of dataList. Tapping a row dismisses the dialog and hands that
 * row's phone code to the ICodeCallBack.
 */
package com.selviro.ai.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.data.CountryCodeAndPhoneCode;
import com.selviro.ai.databinding.AiDialogCountryCodeBinding;
import com.selviro.ai.ui.adapter.CountryCodeListAdapter;
import com.selviro.ai.ui.base.SafeDialogFragment;
import com.selviro.ai.util.AssetUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CodePickerDialogFragment extends SafeDialogFragment {
    private AiDialogCountryCodeBinding binding;

    private CountryCodeListAdapter adapter;

    /**
     * Full parsed list; search filters from it and never changes it.
     */
    private List<CountryCodeAndPhoneCode> dataList;

    private ICodeCallBack callBack;

    private static final String DATA_FILE_NAME = "phoneCode.json";

    private void initData() {
        String json = AssetUtil.getJson(DATA_FILE_NAME, requireContext());
        Type type = new TypeToken<ArrayList<CountryCodeAndPhoneCode>>() {
        }.getType();
        dataList = GsonUtil.fromJson(json, type);
        adapter.submitList(dataList);

    }

    private void initView() {

        // Shows the search field expanded, then drops its focus so the dialog opens with the field
        // unfocused.
        binding.svSearch.onActionViewExpanded();
        binding.svSearch.clearFocus();
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        binding.rvCode.setLayoutManager(layoutManager);

        // The result of MultiLanguageUtil.isChinese is passed to the adapter, which decides how
        // rows use it.
        adapter = new CountryCodeListAdapter(MultiLanguageUtil.isChinese(requireContext()));
        binding.rvCode.setAdapter(adapter);

        binding.svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                search(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone does not filter, and only clearing the field restores the full
                // list; other text is searched on submit, and returning false leaves those changes
                // to the SearchView.
                if (StringUtil.isNullOrEmpty(s)) {
                    search("");
                    return true;
                }
                return false;
            }
        });

        adapter.setOnItemClickListener(item -> {
            // Dismisses first, then passes on only the phone code of the tapped row.
            dismiss();
            if (null != callBack) {
                callBack.onResult(item.getPhoneCode());
            }
        });
    }

    /**
     * Keeps entries whose Chinese name contains the key as typed, whose English name contains it
     * ignoring case, or whose phone code contains it. Example: key "chi" matches the English name
     * "China". An empty key matches every entry, so the final submit shows the whole list.
     */
    private void search(String key) {
        List<CountryCodeAndPhoneCode> items = new ArrayList<>();
        if (StringUtil.isNullOrEmpty(key)) {
            adapter.submitList(dataList);
        }
        for (CountryCodeAndPhoneCode data : dataList) {
            if (data.getChineseName().contains(key) ||
                    data.getEnglishName().toLowerCase().contains(key.toLowerCase()) ||
                    data.getPhoneCode().contains(key)) {
                items.add(data);
            }
        }
        adapter.submitList(items);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        binding = AiDialogCountryCodeBinding.inflate(requireActivity().getLayoutInflater());

        // initView must run before initData, which submits to the adapter that initView creates.
        initView();
        initData();

        binding.ivBack.setOnClickListener(v -> {
            dismiss();
        });

        builder.setView(binding.getRoot());
        Dialog ret = builder.create();
        ret.setCanceledOnTouchOutside(true);
        ret.getWindow().setDimAmount(0.4f);
        return ret;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                DisplayMetrics dm = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams layoutParams = window.getAttributes();

                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Height is MATCH_PARENT, so the picker fills the screen height instead of
                // wrapping its content.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
            }
        }
    }

    public void setCallBack(ICodeCallBack callBack) {
        this.callBack = callBack;
    }

    public interface ICodeCallBack {
        void onResult(String phoneCode);

        void onFail();
    }
}
