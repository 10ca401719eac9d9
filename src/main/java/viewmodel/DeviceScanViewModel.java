/*
 * Turns devices reported by a DeviceScanModel into DeviceListItem rows with their product images,
 * and publishes them through LiveData. scanDevices registers the listener, which rebuilds and
 * posts the full list on each report. Because the rebuild posts into scanResultData,
 * getScanResultData must have created it before a report arrives.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.DeviceListItem;
import com.daltetor.audio.model.DeviceScanModel;
import com.daltetor.audio.model.DeviceScanModelImpl;

import java.util.ArrayList;
import java.util.List;

public class DeviceScanViewModel extends ViewModel {

  private final DeviceScanModel scanModel = new DeviceScanModelImpl();

  private MutableLiveData<List<DeviceListItem>> scanResultData;

  /**
   * Each report replaces the whole list; items are not merged with earlier results.
   */
  private void buildScanItems(List devices) {
    List listItems = new ArrayList<>();

    for (DeviceInfo deviceInfo : (List<DeviceInfo>) devices) {
      DeviceListItem item = new DeviceListItem(deviceInfo);

      // Copies the image id from the device record onto the item.
      item.setProductImageResId(deviceInfo.getImageResId());
      listItems.add(item);
    }

    scanResultData.postValue(listItems);
  }

  /**
   * Forwards to the model's pairDevice, so this pairs with the given MAC rather than starting a
   * scan.
   */
  public void startScan(String mac, DeviceScanModel.IResultCallBack callback) {
    scanModel.pairDevice(mac, callback);
  }

  public MutableLiveData<List<DeviceListItem>> getScanResultData() {
    if (null == scanResultData) {
      scanResultData = new MutableLiveData<>();
    }

    return scanResultData;
  }

  public void scanDevices() {
    DeviceScanViewModel viewModel = this;

    scanModel.setDeviceListListener(devices -> viewModel.buildScanItems(devices));
  }

  @Override
  protected void onCleared() {
    super.onCleared();

    // Releases the model when the view model is cleared.
    scanModel.onClean();
  }
}
