/*
 * Connects device settings to the UI, choosing the settings model once by chip type.
 * getSettingsData creates the LiveData and registers the auto-off callback only on its first call.
 * It then calls fetchSettings on every call, which asks the model to reset settings. Values from
 * the callback are posted as Integers.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.manager.DeviceManager2;
import com.daltetor.audio.bean.enums.ChipType;
import com.daltetor.audio.model.DeviceSettingsModel;
import com.daltetor.audio.model.DeviceSettingsModelBtImpl;
import com.daltetor.audio.model.DeviceSettingsModelJLImpl;

public class DeviceSettingsViewModel extends ViewModel {

  private final DeviceSettingsModel settingsModel;

  private MutableLiveData<Integer> settingsResultData;

  public DeviceSettingsViewModel() {
    if (ChipType.BT == DeviceManager2.getInstance()
        .getCurrentChipType()) {
      settingsModel = new DeviceSettingsModelBtImpl();
    } else {
      settingsModel = new DeviceSettingsModelJLImpl();
    }
  }

  private void postSettingsResult(Integer data) {
    settingsResultData.postValue(data);
  }

  /**
   * Forwards the key and callback to the model's setSettingValue.
   */
  public void loadSetting(String key, DeviceSettingsModel.IDataCallback callback) {
    settingsModel.setSettingValue(key, callback);
  }

  public void fetchSettings() {
    // Calls resetSettings on the model; no result is returned here.
    settingsModel.resetSettings();
  }

  public MutableLiveData<Integer> getSettingsData() {
    if (null == settingsResultData) {
      settingsResultData = new MutableLiveData<>();

      DeviceSettingsViewModel viewModel = this;

      settingsModel.getAutoOff(data -> viewModel.postSettingsResult((Integer) data));
    }

    // Runs on every call, including the first, after the callback is in place.
    fetchSettings();

    return settingsResultData;
  }

  public void addCallback(DeviceSettingsModel.IDataCallback callback) {
    // Passes the callback to the model's getSettings.
    settingsModel.getSettings(callback);
  }

  public void applySetting(Integer value) {
    // Writes the value through the model's setVolumeLevel.
    settingsModel.setVolumeLevel(value);
  }

  @Override
  protected void onCleared() {
    super.onCleared();

    // Releases the model when the view model is cleared.
    settingsModel.onClean();
  }
}
