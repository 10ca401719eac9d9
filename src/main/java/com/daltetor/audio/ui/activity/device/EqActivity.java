/*
 * Shows and edits the equalizer of the current device. It observes the view model's connection
 * state and EQ info, draws the gains on the equalizer view, marks the selected preset button, and
 * sends button taps to preset or custom-slot selection. Indexes at or above customIndex are
 * editable custom slots: dragging the curve writes new gains to the view model, and the reset
 * button restores default gains after a confirmation dialog. For products where is5656() is true,
 * gains are shifted into a narrower signed range before display, and the y-axis labels change to
 * match.
 */
package com.daltetor.audio.ui.activity.device;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.daltetor.audio.base.BaseActivity;
import com.daltetor.audio.bean.CommonEqInfo;
import com.daltetor.audio.bean.enums.EqPreset;
import com.daltetor.audio.bean.enums.Product;
import com.daltetor.audio.ui.dialog.MsgDialogFragment;
import com.daltetor.audio.ui.weight.YsEqualizerView;

import app.ui.binding.EqualizerPlayerBinding;

import constant.DefaultEqGains;

import java.util.Arrays;

import app.manager.DeviceManager2;

import res.StringRes2;

import viewmodel.EqViewModel;

public class EqActivity extends BaseActivity<EqualizerPlayerBinding> {

    /**
     * A single dialog instance is reused; showResetConfirm checks isAdded() so repeated taps
     * cannot show it twice.
     */
    private final MsgDialogFragment dialog = new MsgDialogFragment();
    /**
     * Both fields are read once, when the activity object is constructed, so customIndex reflects
     * the product current at that moment.
     */
    Product product = DeviceManager2.getInstance().getCurrentProduct();
    /**
     * A value of -1 means the product has no custom slots; this disables touch editing and makes
     * the curve listener return early.
     */
    int customIndex = Product.getCustomIndex(product);
    /**
     * Null until initData creates it through ViewModelProvider.
     */
    private EqViewModel viewModel;

    @Override
    protected EqualizerPlayerBinding getViewBinding() {
        return EqualizerPlayerBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        int[] yAxisValues;
        Product product = DeviceManager2.getInstance().getCurrentProduct();
        // The 5656 labels span +7 to -8, the same range convertGains clamps to; other products use
        // a symmetric ±9 scale.
        if (product.is5656()) {
            yAxisValues = new int[]{+7, +4, 0, -4, -8};
        } else {
            yAxisValues = new int[]{+9, +3, 0, -3, -9};
        }
        binding.equalizerView.setYAxisValues(yAxisValues);
        binding.equalizerView.setDisplayOptions(true, true, false);
    }

    @Override
    protected void initListener() {
        binding.rightImage.setOnClickListener(this::onBackClick);
        binding.captionView.setOnClickListener(this::onDefaultPresetClick);
        binding.titleView.setOnClickListener(this::onBasePresetClick);
        binding.labelView.setOnClickListener(this::onLoudnessPresetClick);
        binding.durationView.setOnClickListener(this::onPodcastPresetClick);
        binding.subtitleView.setOnClickListener(this::onGamingPresetClick);
        binding.timeView.setOnClickListener(this::onMoviesPresetClick);
        binding.valueView.setOnClickListener(this::onCustomPresetClick);
        binding.unitView.setOnClickListener(this::onCustomNextPresetClick);
        binding.leftImage.setOnClickListener(this::onResetClick);
        // Runs after the user redraws the curve. New values are stored only when EQ info exists
        // and the shown index is a custom slot, so edits on built-in presets are dropped.
        binding.equalizerView.setOnControlPointsDrawnListener(new YsEqualizerView.OnControlPointsDrawnListener() {
            @Override
            public void onControlPointsDrawn(int[] yValues) {
                CommonEqInfo value = viewModel.getEqInfo().getValue();
                if (value == null) {
                    return;
                }
                if (customIndex == -1) {
                    return;
                }
                if (value.getIndex() >= customIndex) {
                    viewModel.setCustomGains(value.getIndex(), yValues);
                    viewModel.saveCustomGains(value.getIndex(), yValues);
                }
            }
        });

    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(EqViewModel.class);

        // A false value from getConnected closes the screen through onFinishRequested.
        viewModel.getConnected().observe(this, this::onFinishRequested);
        viewModel.getEqInfo().observe(this, this::updateEqUi);
    }

    private void onFinishRequested(Boolean finishRequested) {
        // Only false finishes the activity; true leaves the screen open.
        if (!finishRequested) {
            finish();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onResetClick(View view) {
        showResetConfirm();
    }

    private void onDefaultPresetClick(View view) {
        viewModel.selectPreset(EqPreset.DEFAULT);
    }

    private void onBasePresetClick(View view) {
        viewModel.selectPreset(EqPreset.base);
    }

    private void onLoudnessPresetClick(View view) {
        viewModel.selectPreset(EqPreset.loudness);
    }

    private void onPodcastPresetClick(View view) {
        viewModel.selectPreset(EqPreset.podcast);
    }

    private void onGamingPresetClick(View view) {
        viewModel.selectPreset(EqPreset.gaming);
    }

    private void onMoviesPresetClick(View view) {
        viewModel.selectPreset(EqPreset.movies);
    }

    private void onCustomPresetClick(View view) {
        // The two custom buttons select customIndex and the slot after it; updateEqUi highlights
        // them using the same offsets.
        viewModel.selectCustom(customIndex);
    }

    private void onCustomNextPresetClick(View view) {
        viewModel.selectCustom(customIndex + 1);
    }

    // Shifts each gain down by 8 and clamps it to [-8, 7].
    private int[] convertGains(int[] from) {
        int[] result = new int[from.length];
        for (int i = 0; i < from.length; i++) {
            // The float bounds make min and max work in float before the cast back to int. For
            // example, 3 becomes -5, 0 becomes -8, and 20 becomes 12, which is clamped to 7.
            result[i] = (int) Math.max(Math.min(from[i] - 8, 7.0F), -8.0F);
        }
        Log.d("EqActivity", "negativeFormula: " + Arrays.toString(result));
        return result;
    }

    private void showResetConfirm() {
        if (dialog.isAdded()) {
            return;
        }
        CommonEqInfo second = viewModel.getEqInfo().getValue();
        if (second == null) {
            return;
        }
        // Reset only applies to custom slots, so a built-in preset never opens the dialog.
        if (second.getIndex() < customIndex) {
            return;
        }
        dialog.setIconResId(0);
        dialog.setTitle(getString(StringRes2.eq_reset_title));
        // The message shows a one-based custom slot number. For example, with customIndex 6 and
        // current index 7, it shows 2.
        dialog.setMsg(String.format(getString(StringRes2.eq_reset_msg), second.getIndex() - customIndex + 1));
        dialog.setShowCancel(true);
        dialog.setOnDialogClickListener(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                reset();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Runs on every EQ info emission. It redraws the gains, toggles editing, and sets each
     * button's selected state by comparing the current index with that button's preset mode or
     * custom slot.
     */
    private void updateEqUi(CommonEqInfo second) {
        Product product = DeviceManager2.getInstance().getCurrentProduct();

        int index = second.getIndex();
        // Touch editing and the reset button are enabled only for custom slots (customIndex and
        // above).
        boolean isCustomized = customIndex != -1 && second.getIndex() >= customIndex;
        binding.equalizerView.setEnableTouchInteraction(isCustomized);
        Log.d(tag, "updateEqUI: " + Arrays.toString(second.getGain()));
        // The view receives converted values for 5656 products and raw device values otherwise.
        if (product.is5656()) {
            binding.equalizerView.setCurrentGains(convertGains(second.getGain()));
        } else {
            binding.equalizerView.setCurrentGains(second.getGain());
        }
        // INVISIBLE, rather than GONE, keeps the reset button's space in the layout when it is
        // hidden.
        binding.leftImage.setVisibility(isCustomized ? View.VISIBLE : View.INVISIBLE);

        binding.captionView.setSelected(index == EqPreset.DEFAULT.getMode());
        binding.titleView.setSelected(index == EqPreset.base.getMode());
        binding.labelView.setSelected(index == EqPreset.loudness.getMode());
        binding.durationView.setSelected(index == EqPreset.podcast.getMode());
        binding.subtitleView.setSelected(index == EqPreset.gaming.getMode());
        binding.timeView.setSelected(index == EqPreset.movies.getMode());
        binding.valueView.setSelected(index == customIndex);
        binding.unitView.setSelected(index == customIndex + 1);
    }

    private void reset() {
        // The index is checked again because the EQ info can change between showing the dialog and
        // confirming it.
        CommonEqInfo second = viewModel.getEqInfo().getValue();
        if (second == null) {
            return;
        }
        if (second.getIndex() < customIndex) {
            return;
        }
        // Restore the default gains for the current custom preset
        viewModel.setCustomGains(second.getIndex(), DefaultEqGains.VALUES.clone());
        // Each call gets its own clone, so neither receiver shares the constant array or the
        // other's copy.
        viewModel.saveCustomGains(second.getIndex(), DefaultEqGains.VALUES.clone());
    }
}
