/*
 * Lets the user view and reassign the functions bound to an earbud's click, double-click,
 * triple-hit and long-press gestures, one side at a time. The view model holds the selected side
 * and publishes UiInfo. The left and right tabs set the side, request a refresh, and restyle the
 * tabs and ear image, while each UiInfo emission rewrites the four gesture labels for the current
 * side. Tapping a gesture tile opens a picker of the functions UiInfo allows, with the current one
 * preselected. The choice goes back to the view model together with the side and gesture captured
 * when the picker opened.
 */
package com.daltetor.audio.ui.activity.device;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.bean.UiInfo;
import com.daltetor.audio.bean.enums.DeviceSide;
import com.daltetor.audio.bean.enums.Product;
import com.daltetor.audio.bean.enums.UiAction;
import com.daltetor.audio.bean.enums.UiFunction;
import com.daltetor.audio.ui.dialog.PickerDialogFragment;
import com.selviro.ai.util.LogUtil;

import app.ui.binding.ProfileBinding;

import java.util.ArrayList;
import java.util.List;

import app.manager.DeviceManager2;

import res.ColorRes;
import res.DrawableRes;
import res.StringRes2;

import viewmodel.KeySettingViewModel;

public class KeySettingActivity extends BaseActivity<ProfileBinding> {

    /**
     * One picker serves every gesture; its data, listener and default position are replaced each
     * time it is shown.
     */
    private final PickerDialogFragment picker = new PickerDialogFragment();
    private KeySettingViewModel viewModel;

    private int pickerSelection = 0;

    /**
     * Maps a function to its label string. Null falls through to function_none, and both game mode
     * variants share one label.
     */
    private static int getFunctionNameRes(UiFunction function) {
        if (function != null) {
            switch (function) {
                case PREVIOUS_SONG:
                    return StringRes2.function_previous_song;
                case NEXT_SONG:
                    return StringRes2.function_next_song;
                case ANSWER:
                    return StringRes2.function_answer;
                case HANG_UP:
                    return StringRes2.function_hang_up;
                case CALLBACK:
                    return StringRes2.function_callback;
                case VOICE_ASSISTANT:
                    return StringRes2.function_voice_assistant;
                case INCREASE_VOLUME:
                    return StringRes2.function_increase_volume;
                case DECREASE_VOLUME:
                    return StringRes2.function_decrease_volume;
                case PLAY_OR_PAUSE:
                    return StringRes2.function_play_pause;
                // Because default falls through into case NONE, any value without its own case
                // returns the none label.
                default:
                case NONE:
                    return StringRes2.function_none;
                case GAME_MODE:
                case GAME_MODE_1:
                    return StringRes2.function_game_mode;
                case ANC_SWITCH:
                    return StringRes2.function_anc_switch;

            }
        }
        return StringRes2.function_none;
    }

    @Override
    protected ProfileBinding getViewBinding() {
        return ProfileBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        Product product = DeviceManager2.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }

        // The screen starts on the left side, matching the side initData sets on the view model.
        binding.iconSecond.setImageResource(product.getLeftImage());
        updateSideUi(DeviceSide.LEFT);
    }

    @Override
    protected void initListener() {
        binding.iconFirst.setOnClickListener(this::onBackClick);
        binding.tileThird.setOnClickListener(this::onOneClickAction);
        binding.tileFirst.setOnClickListener(this::onDoubleClickAction);
        binding.tileFourth.setOnClickListener(this::onTripleClickAction);
        binding.tileSecond.setOnClickListener(this::onLongPressAction);
        binding.nameText.setOnClickListener(this::onLeftSideClick);
        binding.countText.setOnClickListener(this::onRightSideClick);
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(KeySettingViewModel.class);

        viewModel.getConnected().observe(this, this::onFinishRequested);
        viewModel.getUiInfo().observe(this, this::updateFunctionLabels);

        // updateFunctionLabels and showFunctionPicker read the side from the view model, so they
        // follow whatever side is set here.
        viewModel.setSide(DeviceSide.LEFT);
    }

    private void onFinishRequested(Boolean finishRequested) {
        if (!finishRequested) {
            finish();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onOneClickAction(View view) {
        showFunctionPicker(UiAction.CLICK);
    }

    private void onDoubleClickAction(View view) {
        showFunctionPicker(UiAction.DOUBLE_CLICK);
    }

    private void onTripleClickAction(View view) {
        showFunctionPicker(UiAction.TRIPLE_HIT);
    }

    private void onLongPressAction(View view) {
        showFunctionPicker(UiAction.LONG_PRESS);
    }

    private void onLeftSideClick(View view) {
        viewModel.setSide(DeviceSide.LEFT);
        // The side is stored before the refresh, so any UiInfo emission it causes is labelled for
        // the new side.
        viewModel.refreshUiInfo();
        updateSideUi(DeviceSide.LEFT);
    }

    private void onRightSideClick(View view) {
        viewModel.setSide(DeviceSide.RIGHT);
        viewModel.refreshUiInfo();
        updateSideUi(DeviceSide.RIGHT);
    }

    private void onFunctionSelected(List<UiFunction> uiFunctionList, DeviceSide side, UiAction uiAction, int i, String s) {
        // i indexes the same list the picker labels were built from, so it maps directly to a
        // UiFunction.
        UiFunction selectedFunction = uiFunctionList.get(i);
        viewModel.setUiFunction(side, uiAction, selectedFunction);
    }

    private void showFunctionPicker(UiAction uiAction) {
        if (picker.isAdded()) {
            return;
        }
        // The picker is shown only while the activity is resumed and not destroyed.
        if (!resumed) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        UiInfo uiInfo = viewModel.getUiInfo().getValue();
        DeviceSide side = viewModel.getSide();
        if (uiInfo == null) {
            return;
        }
        if (side == null) {
            return;
        }
        List<UiFunction> uiFunctionList = uiInfo.getUiFunctionList();
        if (uiFunctionList == null) {
            return;
        }
        // An absent or empty function list leaves nothing to pick, so no picker appears.
        if (uiFunctionList.isEmpty()) {
            return;
        }

        // NONE stays the current function if the gesture has no matching case below.
        UiFunction currentFunction = UiFunction.NONE;
        if (side == DeviceSide.LEFT) {
            switch (uiAction) {
                case CLICK:
                    currentFunction = uiInfo.getLeftOneClickFunction();
                    break;
                case DOUBLE_CLICK:
                    currentFunction = uiInfo.getLeftTwoClickFunction();
                    break;
                case TRIPLE_HIT:
                    currentFunction = uiInfo.getLeftThreeClickFunction();
                    break;
                case LONG_PRESS:
                    currentFunction = uiInfo.getLeftLongClickFunction();
                    break;
                case FOUR_HIT:
                    currentFunction = uiInfo.getLeftFourClickFunction();
                    break;
            }
        } else if (side == DeviceSide.RIGHT) {
            switch (uiAction) {
                case CLICK:
                    currentFunction = uiInfo.getRightOneClickFunction();
                    break;
                case DOUBLE_CLICK:
                    currentFunction = uiInfo.getRightTwoClickFunction();
                    break;
                case TRIPLE_HIT:
                    currentFunction = uiInfo.getRightThreeClickFunction();
                    break;
                case LONG_PRESS:
                    currentFunction = uiInfo.getRightLongClickFunction();
                    break;
                case FOUR_HIT:
                    currentFunction = uiInfo.getRightFourClickFunction();
                    break;
            }
        } else {
            return;
        }
        // indexOf returns -1 when the current function is not in the list.
        int position = uiFunctionList.indexOf(currentFunction);
        if (position < 0) {

            // GAME_MODE and GAME_MODE_1 count as one entry. If the device reports either one and
            // it is missing from the list, GAME_MODE is preselected instead. For example, with
            // GAME_MODE_1 current and GAME_MODE at index 3, the position becomes 3; in any other
            // case the position stays -1.
            if (currentFunction == UiFunction.GAME_MODE || currentFunction == UiFunction.GAME_MODE_1) {

                position = uiFunctionList.indexOf(UiFunction.GAME_MODE);
            }
        }
        // Labels are built in list order, so picker index i matches uiFunctionList.get(i).
        List<String> data = new ArrayList<>();
        for (UiFunction functionString : uiFunctionList) {
            data.add(getString(getFunctionNameRes(functionString)));
        }
        picker.setData(data);
        // The lambda captures side and uiAction when the picker opens, so switching sides while it
        // is open does not change where the choice is written.
        picker.setOnSelectedListener((i, s) -> {
            onFunctionSelected(uiFunctionList, side, uiAction, i, s);
        });
        picker.setDefaultPosition(position);
        picker.show(getSupportFragmentManager(), tag);
    }

    private void updateFunctionLabels(UiInfo uiInfo) {
        DeviceSide side = viewModel.getSide();
        if (uiInfo == null) {
            return;
        }
        if (side == null) {
            return;
        }
        // Tiles and labels are paired the same way as in initListener: third is single click,
        // first is double click, fourth is triple hit, and second is long press.
        if (side == DeviceSide.LEFT) {

            binding.textThird.setText(getFunctionNameRes(uiInfo.getLeftOneClickFunction()));
            binding.textFirst.setText(getFunctionNameRes(uiInfo.getLeftTwoClickFunction()));
            binding.textFourth.setText(getFunctionNameRes(uiInfo.getLeftThreeClickFunction()));
            binding.textSecond.setText(getFunctionNameRes(uiInfo.getLeftLongClickFunction()));

        } else if (side == DeviceSide.RIGHT) {
            binding.textThird.setText(getFunctionNameRes(uiInfo.getRightOneClickFunction()));
            binding.textFirst.setText(getFunctionNameRes(uiInfo.getRightTwoClickFunction()));
            binding.textFourth.setText(getFunctionNameRes(uiInfo.getRightThreeClickFunction()));
            binding.textSecond.setText(getFunctionNameRes(uiInfo.getRightLongClickFunction()));

        } else {
            // Any side other than LEFT or RIGHT leaves the labels unchanged and is only logged.
            LogUtil.debug(tag, "NO MATCH SIDE");
        }

    }

    /**
     * Changes only the visuals, the ear image and the tab styling; the side itself is stored by
     * the view model.
     */
    private void updateSideUi(DeviceSide side) {
        Product product = DeviceManager2.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        // update current ear
        ImageView earImage = binding.iconSecond;
        earImage.setImageResource(side == DeviceSide.LEFT ? product.getLeftImage() : product.getRightImage());
        // update side
        binding.nameText.setBackground(getDrawable(side == DeviceSide.LEFT ? DrawableRes.bg_side_selected : DrawableRes.bg_side_unselected));
        binding.nameText.setTextColor(getColor(side == DeviceSide.LEFT ? ColorRes.color_side_selected : ColorRes.color_side_unselected));

        binding.countText.setBackground(getDrawable(side == DeviceSide.RIGHT ? DrawableRes.bg_side_selected : DrawableRes.bg_side_unselected));
        binding.countText.setTextColor(getColor(side == DeviceSide.RIGHT ? ColorRes.color_side_selected : ColorRes.color_side_unselected));
    }
}
