/*
 * Publishes known devices as DeviceListItem rows, marking or hiding the device held in
 * previewDevice. getDeviceListData creates the LiveData on its first call, then registers the
 * model callback through loadDevices. Each callback rebuilds the whole list and posts it,
 * replacing the previous one.
 */
package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.DeviceListItem;
import com.daltetor.audio.bean.PreviewDeviceInfo;
import com.daltetor.audio.model.BtDeviceListModelImpl;
import com.daltetor.audio.model.DeviceListModel;

import java.util.ArrayList;
import java.util.List;

public class DeviceListViewModel extends ViewModel {

  private final DeviceListModel deviceListModel = new BtDeviceListModelImpl();

  private PreviewDeviceInfo previewDevice;

  private MutableLiveData<List<DeviceListItem>> deviceListData;

  /**
   * Runs from the model callback. It needs deviceListData to exist, which getDeviceListData
   * ensures by creating the LiveData before it registers the callback.
   */
  private void buildDeviceItems(List devices) {
    List listItems = new ArrayList<>();

    for (DeviceInfo deviceInfo : (List<DeviceInfo>) devices) {
      DeviceListItem item = new DeviceListItem(deviceInfo);

      PreviewDeviceInfo previewDeviceInfo = this.previewDevice;

      if (null != previewDeviceInfo) {
        DeviceListItem connectItem = previewDeviceInfo.getDeviceListItem();

        // Devices are matched by MAC. For example, with devices [X, Y], a disconnected preview of
        // Y gives [X, Y marked last connected], while a connected preview of Y gives [X].
        if (null != connectItem && connectItem.getMac()
            .equals(deviceInfo.getMac())) {

          // The previewed device is left out while it is still connected.
          if (connectItem.isConnected()) {
            continue;
          }

          item.setLastConnect(true);
        }
      }

      listItems.add(item);
    }

    deviceListData.postValue(listItems);
  }

  public void connectDevice(String mac, DeviceListModel.IConnectCallBack callback) {
    deviceListModel.connectDevice(mac, callback);
  }

  public void disconnectDevice(String mac) {
    // Disconnecting is done through the model's removeDevice.
    deviceListModel.removeDevice(mac);
  }

  public void loadDevices() {
    DeviceListViewModel viewModel = this;

    // Calling this again registers the callback again.
    deviceListModel.setDeviceListCallback(devices -> viewModel.buildDeviceItems(devices));
  }

  public MutableLiveData<List<DeviceListItem>> getDeviceListData() {
    if (null == deviceListData) {
      deviceListData = new MutableLiveData<>();

      loadDevices();
    }

    return deviceListData;
  }

  @Override
  protected void onCleared() {
    super.onCleared();

    // Releases the model when the view model is cleared.
    deviceListModel.onClean();
  }
}
