/*
 * Gives the UI firmware upgrade information through LiveData. The model implementation is chosen
 * once, from the chip type that DeviceManager2 reports. Results reach observers only after
 * getUpgradeInfo has created the LiveData and registered the model callback that posts into it.
 * onCleared then releases the model.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.manager.DeviceManager2;
import com.daltetor.audio.bean.OtaInfo;
import com.daltetor.audio.bean.enums.ChipType;
import com.daltetor.audio.model.BtUpgradeModel;
import com.daltetor.audio.model.BtUpgradeModelImpl;
import com.daltetor.audio.model.BtUpgradeModelImpl2;
import com.selviro.lib.util.VersionUtil;

public class BtUpgradeViewModel extends ViewModel {

  private MutableLiveData<OtaInfo> resultData;

  private final BtUpgradeModel upgradeModel;

  public BtUpgradeViewModel() {
    // The choice is fixed for the life of the view model; a later change of chip type does not
    // switch models.
    if (ChipType.BT == DeviceManager2.getInstance()
        .getCurrentChipType()) {

      upgradeModel = new BtUpgradeModelImpl();
    } else {
      upgradeModel = new BtUpgradeModelImpl2();
    }
  }

  private void postInfo(OtaInfo info) {
    resultData.postValue(info);
  }

  /**
   * Asks the model to fetch firmware info. The result comes back through the callback that
   * getUpgradeInfo registers.
   */
  public void startUpgrade() {
    upgradeModel.fetchFirmwareInfo();
  }

  public MutableLiveData<OtaInfo> getUpgradeInfo() {
    if (null == resultData) {
      resultData = new MutableLiveData<>();

      BtUpgradeViewModel viewModel = this;

      // The callback is registered only on the first call. postValue lets the model deliver
      // results from any thread.
      upgradeModel.setDataCallback(info -> viewModel.postInfo((OtaInfo) info));
    }

    return resultData;
  }

  public boolean isUpgradable(OtaInfo info) {
    if (null == info) {
      return false;
    }

    String version = info.getVersion();
    String upgradableVersion = info.getUpgradableVersion();

    // Both strings must pass isValidVersion, and the upgradable one must compare strictly higher.
    // Equal versions return false because the comparison must be above 0. A null info returns
    // false before any string is read.
    return VersionUtil.isValidVersion(version) && VersionUtil.isValidVersion(upgradableVersion) && VersionUtil.compareVersions(upgradableVersion, version) > 0;
  }

  public void setUpgradeListener(BtUpgradeModel.IUpgradeListener listener) {
    // Calls the model's startUpgrade with the listener, so calling this method begins the upgrade.
    upgradeModel.startUpgrade(listener);
  }

  @Override
  protected void onCleared() {
    super.onCleared();

    // Releases the model when the view model is cleared.
    upgradeModel.onClean();
  }
}
