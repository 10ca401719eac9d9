/*
 * Supports finding devices. It turns stored device records from DeviceManager2 into markers,
 * tracks one selected device in LiveData, and drives a DeviceFindModel that starts and stops
 * finding. Marker creation and the location getters share parseLocation, which turns a record's
 * latitude and longitude strings into a Pair of doubles, or null. The selected-device getters read
 * the LiveData's current value, so they return empty or null until a device posted by selectDevice
 * has been applied.
 */
package viewmodel;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.manager.DeviceManager2;
import com.daltetor.audio.bean.DeviceFindInfo;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.DeviceMarker;
import com.daltetor.audio.bean.enums.DeviceFindState;
import com.daltetor.audio.bean.enums.DeviceSide;
import com.daltetor.audio.model.DeviceFindModel;
import com.daltetor.audio.model.DeviceFindModelImpl;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceFindViewModel extends ViewModel {

  /**
   * Created once and never reassigned; the find callbacks reach it through findModelOf.
   */
  private final DeviceFindModel findModel = new DeviceFindModelImpl();

  /**
   * Created lazily by getFindResults. postFindResult depends on that call having happened first.
   */
  private MutableLiveData<DeviceFindInfo> findResultData;

  /**
   * Created at construction, unlike findResultData, so selectDevice and the getters can use it at
   * any time.
   */
  private MutableLiveData<DeviceInfo> selectedDeviceData = new MutableLiveData<>();

  /**
   * Returns an empty string when no device is selected. Otherwise it returns the last record time
   * as converted by DateUtil.convertAbsoluteTime.
   */
  private static String formatLastRecord(DeviceInfo info) {
    if (null == info) {
      return "";
    }

    return DateUtil.convertAbsoluteTime(info.getLastRecordTime());
  }

  private void postFindResult(DeviceFindInfo info) {
    findResultData.postValue(info);
  }

  /**
   * Returns null when the record has no usable coordinates, so callers can drop devices that
   * cannot be placed.
   */
  private static DeviceMarker toDeviceMarker(DeviceInfo info) {
    if (null == info) {
      return null;
    }

    DeviceMarker marker = new DeviceMarker();
    Pair location = parseLocation(info);

    if (null == location) {
      return null;
    }

    marker.setDeviceName(info.getDeviceName());
    // The Pair holds boxed Doubles from parseLocation: first the latitude, then the longitude.
    marker.setLatitude((Double) location.first);
    marker.setLongitude((Double) location.second);
    marker.setImageResId(info.getImageResId());
    marker.setMac(info.getMac());

    return marker;
  }

  private static String extractLocation(DeviceInfo info) {
    if (null == info) {
      return "";
    }

    return info.getLocation();
  }

  /**
   * Builds a new list on each call. Devices without valid coordinates are logged and skipped, so
   * the result can be shorter than the stored device list.
   */
  public List getAllDevices() {
    List markers = new ArrayList<>();
    List deviceInfoList = DeviceManager2.getInstance()
        .getDeviceList();

    LogUtil.info("DeviceFindViewModel",
        "getAllDevice: database has " + deviceInfoList.size() + " devices");

    for (DeviceInfo deviceInfo : (List<DeviceInfo>) deviceInfoList) {
      LogUtil.info("DeviceFindViewModel",
          "Processing device: " + deviceInfo.getDeviceName() + ", mac: " + deviceInfo.getMac() + ", lat: " + deviceInfo.getLatitude() + ", lng: " + deviceInfo.getLongitude());

      DeviceMarker marker = toDeviceMarker(deviceInfo);

      if (null == marker) {
        LogUtil.info("DeviceFindViewModel",
            "Device marker is null for: " + deviceInfo.getDeviceName());
      } else {
        markers.add(marker);
      }
    }

    return markers;
  }

  private static Pair parseLocation(DeviceInfo info) {
    if (null == info) {
      return null;
    }

    String latitudeStr = info.getLatitude();
    String longitudeStr = info.getLongitude();

    // A missing or empty coordinate on either axis means no location; both must be present.
    if (StringUtil.isNullOrEmpty(longitudeStr) || StringUtil.isNullOrEmpty(latitudeStr)) {
      return null;
    }

    // For latitude "31.23" and longitude "121.47" this returns Pair(31.23, 121.47). A value such
    // as "abc" throws NumberFormatException, which is logged and turned into null.
    try {
      double latitude = Double.parseDouble(latitudeStr);
      double longitude = Double.parseDouble(longitudeStr);

      return new Pair(latitude,
          longitude);
    } catch (NumberFormatException ex) {
      LogUtil.error("DeviceFindViewModel",
          "parse location error: " + ex.getMessage());

      return null;
    }
  }

  public MutableLiveData<DeviceInfo> getSelectedDeviceData() {
    return this.selectedDeviceData;
  }

  public DeviceMarker createMarker(DeviceInfo info) {
    return toDeviceMarker(info);
  }

  /**
   * The LiveData is created only on the first call. The find-state callback is registered and
   * stopFind is called on every call, so each call also stops any find in progress.
   */
  public MutableLiveData<DeviceFindInfo> getFindResults() {
    if (null == findResultData) {
      findResultData = new MutableLiveData<>();
    }

    DeviceFindModel findModel = this.findModel;

    if (null != findModel) {
      DeviceFindViewModel viewModel = this;

      findModel.getFindState(info -> viewModel.postFindResult((DeviceFindInfo) info));

      findModel.stopFind();
    }

    return findResultData;
  }

  public String getLastRecordText() {
    // getValue shows only posts already applied on the main thread, so right after selectDevice
    // this can still see the previous device.
    return formatLastRecord((DeviceInfo) selectedDeviceData.getValue());
  }

  public Pair getLocationCoordinates() {
    // Returns null when nothing is selected or the coordinates fail to parse.
    return parseLocation((DeviceInfo) selectedDeviceData.getValue());
  }

  public String getLocationText() {
    // Returns an empty string when nothing is selected; otherwise the record's location string as
    // stored.
    return extractLocation((DeviceInfo) selectedDeviceData.getValue());
  }

  /**
   * A MAC with no matching record is ignored, and the previous selection stays.
   */
  public void selectDevice(String mac) {
    DeviceInfo info = DeviceManager2.getInstance()
        .getDeviceInfo(mac);

    if (null != info) {
      selectedDeviceData.postValue(info);
    }
  }

  public void startFind(DeviceFindState state) {
    DeviceFindModel findModel = this.findModel;

    if (null != findModel) {
      // Searches on every side, with the given state. Either outcome, failure or success, stops
      // the find again.
      findModel.startFind(DeviceSide.ALL,
          state,
          new DeviceFindModel.IResultCallback() {

            @Override
            public void onFail() {
              DeviceFindViewModel.findModelOf(DeviceFindViewModel.this)
                  .stopFind();
            }

            @Override
            public void onSuccess() {
              DeviceFindViewModel.findModelOf(DeviceFindViewModel.this)
                  .stopFind();
            }
          });
    }
  }

  static DeviceFindModel findModelOf(DeviceFindViewModel receiver) {
    return receiver.findModel;
  }
}
