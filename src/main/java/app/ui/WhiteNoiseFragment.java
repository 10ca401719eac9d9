/*
 * Plays a white-noise playlist through the shared ExoPlayerManager and runs a sleep timer for it.
 * initData loads the list through WhiteNoiseViewModel and hands it to the player; initView sets up
 * the player callbacks and restores the timer from PrefsManager. Player callbacks update the
 * title, play icon, time labels and seek bar on the UI thread. Timer state is held in the
 * timerMinutes field, the "timer_minutes" and "timer_enabled" prefs and the player, kept in step
 * by the switch listener, the time picker, onPause and onResume. While the switch is on, the timer
 * row is dimmed and does not open the picker.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;

import com.daltetor.audio.bean.WhiteNoiseListItem;
import com.daltetor.audio.manager.ExoPlayerManager;
import com.daltetor.audio.ui.dialog.AudioListDialogFragment;
import com.daltetor.audio.ui.dialog.TimePickerDialogFragment;

import java.util.List;

import app.ui.binding.SettingsBinding2;
import app.util.PrefsManager;

import res.DrawableRes;

import base.BaseFragment;

import viewmodel.WhiteNoiseViewModel;

public class WhiteNoiseFragment extends BaseFragment<SettingsBinding2> {

    /**
     * One picker instance is reused for every show; showTimePicker skips showing while it is still
     * added.
     */
    private final TimePickerDialogFragment timerDialog = new TimePickerDialogFragment();

    private ExoPlayerManager player;
    private PrefsManager prefs;
    private List playlist;

    private final int[] timerPresets = new int[] {30, 60, 90, 120, 180};
    private int selectedPresetIndex = 1;
    private int selectedTrackIndex = 0;

    /**
     * Sleep-timer length in minutes; 0 means none picked, and enabling the switch then falls back
     * to the saved "timer_minutes".
     */
    private int timerMinutes = 0;

    private WhiteNoiseViewModel viewModel;

    /**
     * Seconds to mm:ss, e.g. 125 gives "02:05"; minutes are not wrapped into hours, so 6000 gives
     * "100:00".
     */
    private String formatClock(int totalSeconds) {
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Minutes to a timer label: 90 gives "1:30" with the hour unpadded, 45 gives "00:45", 0 gives
     * "00:00".
     */
    private String formatDuration(int totalMinutes) {
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        if (hours > 0) {
            return String.format("%d:%02d", hours, minutes);
        }
        return String.format("00:%02d", minutes);
    }

    /**
     * The callbacks post their work to the UI thread through the host activity; while the fragment
     * is detached getActivity() is null and that update is dropped.
     */
    private void setupPlayer() {
        player = ExoPlayerManager.getInstance(requireContext());
        player.setPlaybackListener(
                new ExoPlayerManager.OnPlaybackListener() {
                    @Override
                    public void onTrackChanged(WhiteNoiseListItem item) {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> showTrackName(item));
                    }

                    @Override
                    public void onPlayStateChanged(boolean isPlaying) {
                        if (getActivity() != null)
                            getActivity()
                                    .runOnUiThread(() -> updatePlayIcon(isPlaying));
                    }

                    @Override
                    public void onProgress(long position, long duration) {
                        // Positions arrive in milliseconds and are cut to whole seconds, e.g.
                        // 65400 becomes 65, shown as "01:05".
                        if (getActivity() != null)
                            getActivity()
                                    .runOnUiThread(
                                            () ->
                                                    updateProgress(
                                                            (int) (position / 1000),
                                                            (int) (duration / 1000)));
                    }
                });

        player.setTimerListener(
                new ExoPlayerManager.OnTimerListener() {
                    @Override
                    public void onTimerFinished() {
                        if (getActivity() != null)
                            getActivity()
                                    .runOnUiThread(
                                            () -> {
                                                // Unchecking the switch also runs
                                                // onTimerSwitchChanged(false), which sets the player
                                                // timer to 0 and saves it as off.
                                                binding.enableSwitch.setChecked(false);
                                                setTimerLocked(false);
                                            });
                    }

                    @Override
                    public void onTimerTick(int remainingMinutes) {
                        if (getActivity() != null)
                            getActivity()
                                    .runOnUiThread(() -> showTimerText(remainingMinutes));
                    }
                });
    }

    /**
     * Runs whenever the view model publishes a list and needs player already set, since the list
     * is passed on even when null or empty; only a non-empty list shows its first track name.
     */
    private void onPlaylistLoaded(List list) {
        playlist = list;
        player.setPlaylist(list);
        if (list != null && !list.isEmpty()) {
            showTrackName((WhiteNoiseListItem) list.get(0));
        }
    }

    private void onPlaylistClick(View view) {
        showPlaylistDialog();
    }

    private void onPlayClick(View view) {
        player.togglePlayPause();
    }

    private void onNextClick(View view) {
        player.playNext();
    }

    private void onPreviousClick(View view) {
        player.playPrevious();
    }

    /**
     * With no minutes and none saved, setting the switch back off re-enters this method with
     * false, clearing the timer, and the picker opens instead.
     */
    private void onTimerSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (timerMinutes <= 0) {
                timerMinutes = prefs.getInt("timer_minutes", 0);
                if (timerMinutes <= 0) {
                    binding.enableSwitch.setChecked(false);
                    showTimePicker();
                    return;
                }
                showTimerText(timerMinutes);
            }
            player.setTimer(timerMinutes);
            saveTimerState(timerMinutes, true);
            setTimerLocked(true);
        } else {
            player.setTimer(0);
            saveTimerState(0, false);
            setTimerLocked(false);
        }
    }

    /**
     * Checking the switch keeps the picker closed while a timer is on, whatever the row's
     * clickable state.
     */
    private void onTimerClick(View view) {
        if (binding.enableSwitch.isChecked()) {
            return;
        }
        showTimePicker();
    }

    /**
     * The stored index preselects this track the next time the playlist dialog opens.
     */
    private void onTrackSelected(int index, WhiteNoiseListItem item) {
        selectedTrackIndex = index;
        player.playIndex(index);
        showTrackName(item);
    }

    /**
     * A saved length above 0 is kept and shown even when the timer was off. If it was on, the
     * switch is set on but the player timer restarts here only while playing; if the switch
     * listener is attached by now, setChecked(true) also runs onTimerSwitchChanged, which sets it
     * regardless.
     */
    private void restoreTimerState() {
        int savedMinutes = prefs.getInt("timer_minutes", 0);
        boolean savedEnabled = prefs.getBoolean("timer_enabled", false);
        if (savedMinutes > 0) {
            timerMinutes = savedMinutes;
            showTimerText(savedMinutes);
            if (savedEnabled && player != null) {
                binding.enableSwitch.setChecked(true);
                if (player.isPlaying()) {
                    player.setTimer(savedMinutes);
                }
                setTimerLocked(true);
            } else {
                setTimerLocked(false);
            }
        } else {
            setTimerLocked(false);
        }
    }

    /**
     * Both keys are written together so restoreTimerState reads back a matching length and flag.
     */
    private void saveTimerState(int minutes, boolean enabled) {
        prefs.putInt2("timer_minutes", minutes);
        prefs.putBoolean2("timer_enabled", enabled);
    }

    private void setupListeners() {
        binding.iconOne.setOnClickListener(view -> onPlaylistClick(view));
        binding.iconThree.setOnClickListener(view -> onPlayClick(view));
        binding.iconFour.setOnClickListener(view -> onNextClick(view));
        binding.iconTwo.setOnClickListener(view -> onPreviousClick(view));
        // The bar holds playback position in seconds, as set by updateProgress; only user drags
        // seek, so its setProgress calls do not feed back into the player.
        binding.volumeSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(
                            SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            player.seekTo(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {}
                });
        binding.enableSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onTimerSwitchChanged(buttonView, isChecked));
        binding.itemLayout.setOnClickListener(view -> onTimerClick(view));
    }

    private void showPlaylistDialog() {
        if (playlist == null || playlist.isEmpty()) {
            return;
        }
        // A new dialog is made for each show, preselecting selectedTrackIndex; a null or empty
        // playlist shows nothing.
        AudioListDialogFragment dialog =
                AudioListDialogFragment.newInstance(playlist, selectedTrackIndex);
        dialog.setOnAudioSelectedListener(
                (index, item) -> onTrackSelected(index, item));
        dialog.show(getChildFragmentManager(), "audio_list_dialog");
    }

    private void showTimePicker() {
        if (timerDialog.isAdded()) {
            return;
        }
        timerDialog.setOnSelectedListener(
                new TimePickerDialogFragment.OnSelectedListener() {
                    @Override
                    public void onTimeSelected(int hours, int minutes, int secondOfMinute) {
                        // Hours and minutes are combined and seconds dropped, e.g. 1 h 30 min
                        // gives 90.
                        timerMinutes = hours * 60 + minutes;
                        // A zero pick clears the label and, if the timer was on, turns the switch
                        // off, which also runs onTimerSwitchChanged(false).
                        if (timerMinutes <= 0) {
                            timerMinutes = 0;
                            showTimerText(0);
                            if (binding.enableSwitch.isChecked()) {
                                binding.enableSwitch.setChecked(false);
                                player.setTimer(0);
                                saveTimerState(0, false);
                            }
                            return;
                        }
                        showTimerText(timerMinutes);
                        prefs.putInt2("timer_minutes", timerMinutes);
                        // Setting the switch on runs onTimerSwitchChanged(true), which starts the
                        // player timer, saves it as enabled and locks the row. With the switch
                        // already on, the new length replaces the running timer.
                        if (!binding.enableSwitch.isChecked()) {
                            binding.enableSwitch.setChecked(true);
                            return;
                        }
                        player.setTimer(timerMinutes);
                        saveTimerState(timerMinutes, true);
                    }

                    @Override
                    public void onCancel() {}
                });
        timerDialog.show(getChildFragmentManager(), "WhiteNoiseFragment");
    }

    private void updatePlayIcon(boolean isPlaying) {
        if (isPlaying) {
            binding.iconThree.setImageResource(DrawableRes.ic_player_playing);
        } else {
            binding.iconThree.setImageResource(DrawableRes.ic_player_paused);
        }
    }

    /**
     * Left label shows elapsed time, right label the total; the bar's max is reset to the total on
     * every update before the position is set.
     */
    private void updateProgress(int currentSeconds, int totalSeconds) {
        binding.subtitleText.setText(formatClock(currentSeconds));

        binding.actionText.setText(formatClock(totalSeconds));
        binding.volumeSeekBar.setMax(totalSeconds);
        binding.volumeSeekBar.setProgress(currentSeconds);
    }

    /**
     * Half opacity and not clickable while a timer runs, so its length is not changed until it
     * stops.
     */
    private void setTimerLocked(boolean locked) {
        if (locked) {
            binding.itemLayout.setClickable(false);
            binding.itemLayout.setAlpha(0.5f);
        } else {
            binding.itemLayout.setClickable(true);
            binding.itemLayout.setAlpha(1.0f);
        }
    }

    private void showTimerText(int minutes) {
        binding.statusText.setText(formatDuration(minutes));
    }

    private void showTrackName(WhiteNoiseListItem item) {
        if (item == null) {
            return;
        }
        binding.titleText.setText(item.getMusicData().getName());
    }

    @Override
    protected SettingsBinding2 getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return SettingsBinding2.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(WhiteNoiseViewModel.class);
        viewModel.getAudioList().observe(this, list -> onPlaylistLoaded(list));
        // The observer uses this fragment as lifecycle owner, so lists are delivered only while it
        // is at least started.
        viewModel.loadAudioList();
    }

    @Override
    protected void initListener() {
        setupListeners();
    }

    @Override
    protected void initView() {
        // prefs and player must exist before restoreTimerState, which reads the one and calls the
        // other.
        prefs = PrefsManager.getInstance(requireContext());
        setupPlayer();
        restoreTimerState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores what the player reports as its timer minutes and enabled flag, so
        // restoreTimerState and the next enable read the player's view.
        if (player != null) {
            int currentTimerMinutes = player.getTimerMinutes();
            boolean currentTimerEnabled = player.isTimerEnabled();
            saveTimerState(currentTimerMinutes, currentTimerEnabled);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            // A timer that kept running while paused is shown again: with minutes left the label,
            // switch and lock are set. If the switch was off, setChecked(true) also runs
            // onTimerSwitchChanged(true), which sets the player timer to timerMinutes.
            boolean isTimerRunning = player.isTimerEnabled();
            if (isTimerRunning) {
                int remainingMinutes = player.getTimerMinutes();
                if (remainingMinutes > 0) {
                    showTimerText(remainingMinutes);
                    binding.enableSwitch.setChecked(true);
                    setTimerLocked(true);
                }
            } else {
                setTimerLocked(false);
            }
        } else {
            setTimerLocked(false);
        }
    }
}
