/*
 * Connects the app's DeviceModel interface to a headset over the RCSP link held in the inherited
 * rcspController. Requests go out either as controller calls with their own one-shot
 * OnRcspActionCallback, or as raw custom packets through sendCustomCmd. Replies come back through
 * those callbacks or through onDataReceived, which routes each packet by its first byte. Every
 * result reaches the app through one stored IDataCallback per kind of data: the get… methods store
 * it, and a matching notify… method reads it. The constructor registers three listeners and
 * onClean removes the same three.
 */
package com.daltetor.audio.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.Toast;

import androidx.room.Room;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.daltetor.audio.bean.BatteryInfo;
import com.daltetor.audio.bean.DeviceInfo;
import com.daltetor.audio.bean.ParsedResult;
import com.daltetor.audio.bean.enums.AncMode;
import com.daltetor.audio.bean.enums.BatteryType;
import com.daltetor.audio.bean.enums.ChipType;
import com.daltetor.audio.bean.enums.CommonSwitch;
import com.daltetor.audio.bean.enums.DeviceInfoType;
import com.daltetor.audio.bean.enums.Product;
import com.daltetor.audio.bean.enums.WorkMode;
import com.daltetor.audio.database.AppDatabase;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.List;

import base.BaseSettingsModel;
import device.BluetoothDeviceInfo;
import app.manager.DeviceManager2;
import resources.R;

/**
 * 杰理公版命令
 */
public class RcspDeviceModel extends BaseSettingsModel implements DeviceModel {

    /**
     * Each field holds at most one listener for one kind of result, and storing a new one replaces
     * the old one. While a field is null, its notify method returns without doing anything, so
     * results that arrive before registration are dropped.
     */
    private RcspDeviceModel.IDataCallback stateCallback;
    private RcspDeviceModel.IDataCallback toggleCallback;
    private RcspDeviceModel.IDataCallback connectionCallback;
    private RcspDeviceModel.IDataCallback batteryCallback;
    private RcspDeviceModel.IDataCallback workModeCallback;
    private RcspDeviceModel.IDataCallback parsedResultCallback;
    private RcspDeviceModel.IDataCallback countCallback;
    private RcspDeviceModel.IDataCallback levelCallback;
    private RcspDeviceModel.IDataCallback ancSwitchCallback;
    private RcspDeviceModel.IDataCallback ambientSwitchCallback;
    private RcspDeviceModel.IDataCallback intValueCallback;
    /**
     * Time in milliseconds of the last custom command that passed the rate limit. It is 0 until
     * the first one, so the first command always passes.
     */
    private long lastCustomCmdTime = 0;
    private RcspDeviceModel.IDataCallback infoCallback;
    /**
     * Background thread that only runs work posted through handler. At present that is the
     * database lookup.
     */
    private final HandlerThread workThread = new HandlerThread("DeviceModelJLImpl");
    private final Handler handler;
    private RcspDeviceModel.IDataCallback secondaryIntCallback;
    private RcspDeviceModel.IDataCallback ancModeCallback;
    /**
     * Set asynchronously by initDatabase on workThread, so it stays null until that posted task
     * has run.
     */
    private AppDatabase database;

    public RcspDeviceModel() {
        //监听设备连接状态
        DeviceManager2.getInstance().addListener(deviceStateListener);
        //监听rcsp协议回调
        rcspController.addBTRcspEventCallback(rcspEventCallback);
        // HandlerThread.getLooper returns null for a thread that has not started, so start must
        // come before the Handler is built.
        workThread.start();
        handler = new Handler(workThread.getLooper());
        // The Room instance is fetched on the worker thread instead of the caller's thread.
        handler.post(this::initDatabase);
        rcspController.getBtOperation().registerBluetoothCallback(bluetoothCallback);
    }

    private void initDatabase() {
        database = AppDatabase.getInstance(ContextUtil.getAppContext());
    }
    /**
     * Only two of these events do anything: info changes are forwarded to infoCallback, and state
     * changes may report a disconnect.
     */
    private final DeviceManager2.DeviceListener deviceStateListener = new DeviceManager2.DeviceListener() {
        @Override
        public void onDeviceListChanged(List<DeviceInfo> devices) {

        }

        @Override
        public void onConnectionChanged(BluetoothDeviceInfo device, int state) {

        }

        @Override
        public void onDeviceInfoChanged(DeviceInfoType infoType, DeviceInfo deviceInfo) {
            notifyDeviceInfo(deviceInfo);
        }

        @Override
        public void onCurrentDeviceChanged(DeviceInfo bluetoothDevice) {

        }

        @Override
        public void onDeviceStateChanged(DeviceInfo bluetoothDevice, int gattStatus) {
            // A disconnect is reported only when all three hold: the event is for the current
            // device, the current product uses a JL chip, and the state is STATE_DISCONNECTED.
            // Connects are reported by bluetoothCallback instead.
            String currentAddress = DeviceManager2.getInstance().getCurrentAddress();
            if (bluetoothDevice.getMac().equals(currentAddress)) {
                Product product = DeviceManager2.getInstance().getCurrentProduct();
                if (product != null && product.getChipType() == ChipType.JL) {
                    if (gattStatus == BluetoothProfile.STATE_DISCONNECTED) {
                        notifyConnection(false);
                    }
                }
            }
        }
    };

    /**
     * BLE连接状态回调
     */
    BluetoothCallbackImpl bluetoothCallback = new BluetoothCallbackImpl() {
        // Any status other than STATE_CONNECTED is reported as false. For example,
        // STATE_CONNECTING (1) reaches connectionCallback as false.
        @Override
        public void onBleConnection(BluetoothDevice device, int status) {
            super.onBleConnection(device, status);
            Log.i("DeviceModelJLImpl", "onBleConnection: " + status);
            notifyConnection(status == BluetoothProfile.STATE_CONNECTED);
        }
    };

    /**
     * 重命名设备蓝牙名
     */
    @Override
    public void renameDevice(String newName, IDataCallback callback) {
        // Without a callback the rename is skipped entirely and nothing is sent to the device.
        if(callback == null){
            return;
        }
        if (StringUtil.isNullOrEmpty(newName)) {
            callback.onResult(false);
            return;
        }
        // The limit counts bytes in the platform default charset, which is UTF-8 on Android.
        // Sixteen ASCII letters pass, but six Chinese characters (3 bytes each, 18 in total) are
        // rejected.
        int length = newName.getBytes().length;
        if(length > 16){
            callback.onResult(false);
            return;
        }
        rcspController.configDeviceName(rcspController.getUsingDevice(), newName, new OnRcspActionCallback<Integer>() {
            @Override
            public void onSuccess(BluetoothDevice message, Integer result) {
                LogUtil.info("DeviceModelJLImpl", "configDeviceName onSuccess = " + result);
                // The caller is told of success first. After that, the name stored in
                // DeviceManager2 for the current device is updated to match.
                callback.onResult(true);
                DeviceInfo currentDeviceInfo = DeviceManager2.getInstance().getCurrentDeviceInfo();
                if(currentDeviceInfo != null){
                    DeviceManager2.getInstance().renameDevice(currentDeviceInfo.getMac(), newName);
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                callback.onResult(false);
            }
        });
    }


    /**
     * 获取设备名称、电量、模式列表、工作模式和状态
     */
    @Override
    public void enterPairing() {
        // The five requests are independent, and the asynchronous ones may answer in any order.
        // queryBatteryInfo reports at once from data the controller already holds. requestStatus
        // is exempt from the rate limit because its payload is two bytes.
        fetchDeviceName();
        queryBatteryInfo();
        loadVoiceModes();
        reconnect();
        requestStatus();
    }

    /**
     * 获取设备名称
     */
    private void fetchDeviceName() {
        // This is captured before the request. The success path renames by the responding device's
        // address, then hands this same object to infoCallback.
        DeviceInfo deviceInfo = DeviceManager2.getInstance().getCurrentDeviceInfo();
        if(deviceInfo == null){
            return;
        }

        rcspController.getDeviceSettingsInfo(rcspController.getUsingDevice(), 0x0002, new OnRcspActionCallback<ADVInfoResponse>() {
            @Override
            public void onSuccess(BluetoothDevice message, ADVInfoResponse result) {
                String deviceName = result.getDeviceName();//获取设备的蓝牙名
                LogUtil.info("DeviceModelJLImpl", "get name = " + deviceName);
                // An empty name in the response leaves the stored name alone and sends no info
                // notification.
                if(StringUtil.isNullOrEmpty(deviceName)){
                    return;
                }
                DeviceManager2.getInstance().renameDevice(message.getAddress(), deviceName);
                notifyDeviceInfo(deviceInfo);
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {

            }
        });
    }

    /**
     * 向设备发送自定义命令
     */
    private void sendCustomCmd(byte[] data) {
        // Two-byte payloads, such as the {6, 0xFF} status request, bypass the limit. Any other
        // payload that arrives within 1000 ms of the last accepted one is dropped and a toast is
        // shown. For example, after a send at 10 000 ms, one at 10 600 ms is dropped.
        // lastCustomCmdTime stays at 10 000, so a send at 11 000 ms passes.
        if(data.length != 2){
            //除了请求状态不限制频率外，其余均限制发送频率为1秒1次
            long curTs = System.currentTimeMillis();
            if(curTs - lastCustomCmdTime < 1_000){
                Log.w("sendCustomCmd", "调用过于频繁，每秒只能调用一次！");
                Toast.makeText(ContextUtil.getAppContext(), ContextUtil.getAppContext().getString(R.string.call_too_frequently), Toast.LENGTH_SHORT).show();
                return;
            }
            lastCustomCmdTime = curTs;
        }
        CustomCmd cmd = CommandBuilder.buildCustomCmd(data);
        rcspController.sendRcspCommand(rcspController.getUsingDevice(), cmd, new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase responseCommand) {
                // A non-zero status is wrapped in a BaseError with code 12296 and opcode 255 and
                // passed to onErrCode. No reply is sent back in that case.
                if (responseCommand.getStatus() != 0) {
                    BaseError baseError = new BaseError(12296,
                            "Device response an bad status : " + responseCommand.getStatus());
                    baseError.setOpCode(255);
                    onErrCode(device, baseError);
                    return;
                }
                // On success, the same command object is reused as the reply: its parameter is
                // replaced with an empty payload and its status set to 0, and it is sent back to
                // the device.
                CustomCmd customCmd = (CustomCmd) responseCommand;
                CustomParam params = new CustomParam(new byte[0]);
                customCmd.setParam(params);
                customCmd.setStatus(0);
                rcspController.sendRcspResponse(device, customCmd);
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {

            }
        });
    }

    /**
     * 加载模式列表
     */
    public void loadVoiceModes() {
        Product product = DeviceManager2.getInstance().getCurrentProduct();
        if(product == null){
            return;
        }
        // Level counts are copied from the current product into the inherited ancLevel and
        // passLevel fields. Without a product, neither the counts nor the mode requests happen.
        ancLevel = product.getAncLevelNum();
        passLevel = product.getPassLevelNum();
        // Both success callbacks only log. The mode list that setAncMode later searches in
        // voiceModes is not filled here.
        rcspController.getAllVoiceModes(rcspController.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice message, Boolean result) {
                LogUtil.info("DeviceModelJLImpl", "getAllVoiceModes onSuccess");
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                LogUtil.error("DeviceModelJLImpl", "getAllVoiceModes onError " + error);
            }
        });
        rcspController.getCurrentVoiceMode(rcspController.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice message, Boolean result) {
                LogUtil.info("DeviceModelJLImpl", "getCurrentVoiceMode onSuccess");
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                LogUtil.error("DeviceModelJLImpl", "getCurrentVoiceMode onError " + error);
            }
        });
    }

    /**
     * 查询电量信息
     */
    public void queryBatteryInfo() {
        // This is a synchronous read of advertising info the controller already holds. If none is
        // available, no battery notification is sent.
        ADVInfoResponse advInfoResponse = rcspController.getADVInfo(RCSPController.getInstance().getUsingDevice());
        if(advInfoResponse == null){
            return;
        }
        BatteryInfo batteryInfo = new BatteryInfo();
        batteryInfo.setLeftBattery(advInfoResponse.getLeftDeviceQuantity());
        batteryInfo.setRightBattery(advInfoResponse.getRightDeviceQuantity());
        batteryInfo.setCaseBattery(advInfoResponse.getChargingBinQuantity());
        Product product = DeviceManager2.getInstance().getCurrentProduct();
        // Single-battery products report their one level in the case field, taken from the left
        // quantity. For example, left 80, right 0 and bin 0 give a case value of 80.
        if(product != null && product.getBatteryType() == BatteryType.SINGLE){
            batteryInfo.setCaseBattery(advInfoResponse.getLeftDeviceQuantity());
        }
        notifyBattery(batteryInfo);
    }

    /**
     * 请求状态
     */
    public void requestStatus() {
        // The first byte, 6, is the same tag that onDataReceived parses into a ParsedResult.
        sendCustomCmd(new byte[]{6, (byte) 0xFF});
    }

    /**
     * 通知解析结果
     */
    public void notifyParsedResult(ParsedResult parsedResult){
        RcspDeviceModel.IDataCallback callback = this.parsedResultCallback;
        if(callback != null){
            callback.onResult(parsedResult);
        }
    }


    @Override
    public void setCommonSwitch(CommonSwitch switchEnum){
        // ON maps to GAME. Every other value, including OFF, maps to NORMAL.
        WorkMode workMode;
        if (switchEnum == CommonSwitch.ON) {
            workMode = WorkMode.GAME;
        }else{
            workMode = WorkMode.NORMAL;
        }
        rcspController.modifyDeviceSettingsInfo(rcspController.getUsingDevice(), 0x0005, new byte[]{(byte) workMode.getValue()}, new OnRcspActionCallback<Integer>() {
            @Override
            public void onSuccess(BluetoothDevice message, Integer result) {
                LogUtil.info("DeviceModelJLImpl", "setWorkMode onSuccess");
                // workModeCallback is notified only after the device accepts the change. A failed
                // write is only logged, so the listener keeps the previous state.
                notifyWorkMode(workMode == WorkMode.GAME ? CommonSwitch.ON : CommonSwitch.OFF);
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                LogUtil.info("DeviceModelJLImpl", "setWorkMode onError " + error);
            }
        });
    }

    @Override
    public void getBatteryInfo(IDataCallback  callback) {
        this.batteryCallback = callback;
    }

    @Override
    public void resetDevice() {
        // Nothing is sent to the device. The method checks whether the current address is
        // connected and reports the result through connectionCallback.
        boolean connectStatus = rcspController.isDeviceConnected(BluetoothUtil.getBluetoothDevice(DeviceManager2.getInstance().getCurrentAddress()));
        LogUtil.info("DeviceModelJLImpl", "getConnectStatus = " + connectStatus);
        notifyConnection(connectStatus);
    }

    @Override
    public void getDeviceSettings(IDataCallback callback) {
        // This listener receives AncMode values through notifyAncMode.
        this.ancModeCallback = callback;
    }

    @Override
    public void getDeviceInfo() {
        DeviceInfo deviceInfo = DeviceManager2.getInstance().getCurrentDeviceInfo();
        if(deviceInfo != null){
            notifyDeviceInfo(deviceInfo);
        }
    }

    @Override
    public void reconnect() {
        // Reads settings item 32 and reports the work model as a switch. Only a value that maps to
        // GAME gives ON; every other value gives OFF.
        rcspController.getDeviceSettingsInfo(rcspController.getUsingDevice(), 32, new OnRcspActionCallback<ADVInfoResponse>() {
            @Override
            public void onSuccess(BluetoothDevice message, ADVInfoResponse result) {
                int workModel = result.getWorkModel();//获取设备的工作模式
                LogUtil.info("DeviceModelJLImpl", "getWorkMode = " + workModel);
                notifyWorkMode(WorkMode.valueOf(workModel) == WorkMode.GAME ? CommonSwitch.ON : CommonSwitch.OFF);
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {

            }
        });
    }

    @Override
    public void getEqPreset(IDataCallback callback) {
        // This listener receives the work-mode switch from setCommonSwitch, from reconnect and
        // from tag 0x1 packets.
        this.workModeCallback = callback;
    }

    @Override
    public void setAncMode(AncMode mode) {

        VoiceMode selectedMode = null;
        // If several voice modes share the requested value, the last one found wins. If none
        // match, nothing is sent.
        for (VoiceMode voiceMode : voiceModes) {
            if(voiceMode.getMode() == mode.getValue()){
                selectedMode = voiceMode;
            }
        }
        if (selectedMode == null) return;
        rcspController.setCurrentVoiceMode(rcspController.getUsingDevice(), selectedMode, new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice message, Boolean result) {
                LogUtil.info("DeviceModelJLImpl", "setCurrentVoiceMode onSuccess");
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                LogUtil.error("DeviceModelJLImpl", "setCurrentVoiceMode onError " + error);
            }
        });
    }

    @Override
    public void getAncMode(IDataCallback callback) {
        // The stored listener receives boolean connection states from notifyConnection.
        this.connectionCallback = callback;
    }

    @Override
    public void getVersion(IDataCallback callback) {
        // The stored listener receives DeviceInfo objects from notifyDeviceInfo.
        this.infoCallback = callback;
    }

    @Override
    public void onClean() {
        // Undoes the three registrations made in the constructor.
        DeviceManager2.getInstance().removeListener(deviceStateListener);
        rcspController.getBtOperation().unregisterBluetoothCallback(bluetoothCallback);
        rcspController.removeBTRcspEventCallback(rcspEventCallback);
    }


    /**
     * 接收自定义数据
     */
    @Override
    protected void onDataReceived(byte[] cmdData) {
        // Packets shorter than two bytes are ignored, since every branch below reads at least the
        // second byte.
        if(null == cmdData || cmdData.length < 2){
            return;
        }

        // Every branch compares the same first byte, so at most one branch runs per packet. For
        // example, {0x7, 0x1} reaches only notifyAncSwitch, with CommonSwitch.valueOf(1).
        if(cmdData[0] == (byte) 0x6) {
            ParsedResult result;
            try {
                result = ParsedResult.parse(cmdData);
            } catch (Exception e) {
                // A parse failure is rethrown unchecked to whatever delivered the packet, so no
                // result is notified.
                throw new RuntimeException(e);
            }
            notifyParsedResult(result);
        }

        if(cmdData[0] == (byte) 0x7) {
            notifyAncSwitch(CommonSwitch.valueOf(cmdData[1]));
        }

        if(cmdData[0] == (byte) 0x4) {
            notifyAmbientSwitch(CommonSwitch.valueOf(cmdData[1]));
        }

        if(cmdData[0] == (byte) 0x8) {
            notifyGameSwitch(CommonSwitch.valueOf(cmdData[1]));
            // The tag 0x8 packet also reads a third byte. The byte-to-int cast keeps the sign, so
            // 0xFF arrives as -1.
            notifyValue((int) cmdData[2]);
        }

        if(cmdData[0] == (byte) 0x3) {
            // The value keeps its sign here too: bytes above 0x7F arrive as negative numbers.
            notifyIntValue((int) cmdData[1]);
        }

        if(cmdData[0] == (byte) 0x2) {
            notifySwitch(CommonSwitch.valueOf(cmdData[1]));
        }

        if(cmdData[0] == (byte) 0xB) {
            notifyState(CommonSwitch.valueOf(cmdData[1]));
        }

        if(cmdData[0] == (byte) 0x1) {
            // The second byte is compared with GAME's value. Any other value is reported as OFF.
            notifyWorkMode(WorkMode.GAME.getValue() == cmdData[1] ? CommonSwitch.ON : CommonSwitch.OFF);
        }
    }

    private void notifyValue(Integer value) {
        // The field is read once into a local variable, so the null check and the call always use
        // the same listener even if it is replaced in between. The other notify methods follow the
        // same pattern.
        RcspDeviceModel.IDataCallback callback = this.secondaryIntCallback;
        if (null == callback) {
            return;
        }
        callback.onResult(value);
    }

    private void notifyGameSwitch(CommonSwitch isOpen) {
        RcspDeviceModel.IDataCallback callback = this.gameSwitchCallback;
        if (null == callback) {
            return;
        }
        callback.onResult(isOpen);
    }
    /**
     * Listener for the game switch carried in tag 0x8 packets.
     */
    private IDataCallback gameSwitchCallback;
    private void notifyAncSwitch(CommonSwitch isOpen) {
        RcspDeviceModel.IDataCallback callback = this.ancSwitchCallback;
        if (null == callback) {
            return;
        }
        callback.onResult(isOpen);
    }

    private void notifyAmbientSwitch(CommonSwitch isOpen) {
        RcspDeviceModel.IDataCallback callback = this.ambientSwitchCallback;
        if (null == callback) {
            return;
        }
        callback.onResult(isOpen);
    }

    private void notifyState(CommonSwitch isOpen) {
        RcspDeviceModel.IDataCallback callback = this.stateCallback;
        if(null == callback){
            return;
        }
        callback.onResult(isOpen);
    }

    private void notifySwitch(CommonSwitch isOpen) {
        RcspDeviceModel.IDataCallback callback = this.toggleCallback;
        if(null == callback) {
            return;
        }
        callback.onResult(isOpen);
    }

    private void notifyWorkMode(CommonSwitch workMode) {
        RcspDeviceModel.IDataCallback callback = this.workModeCallback;
        if (null == callback) {
            return;
        }
        callback.onResult(workMode);
    }

    private void notifyIntValue(Integer levelValue) {
        RcspDeviceModel.IDataCallback callback = this.intValueCallback;
        if (null == callback) {
            return;
        }
        callback.onResult(levelValue);
    }

    /**
     * Override of a base-class hook. It forwards the count to countCallback.
     */
    @Override
    protected void notifyCount(int count) {
        RcspDeviceModel.IDataCallback callback = this.countCallback;
        if(null == callback) {
            return;
        }
        callback.onResult(count);
    }

    /**
     * The listener here is the one stored by getDeviceSettings.
     */
    @Override
    protected void notifyAncMode(AncMode mode){
        RcspDeviceModel.IDataCallback callback = this.ancModeCallback;
        if(null == callback) {
            return;
        }
        callback.onResult(mode);
    }

    /**
     * Forwards the level to levelCallback, or drops it if none is stored.
     */
    @Override
    protected void notifyLevel(int level){
        RcspDeviceModel.IDataCallback callback = this.levelCallback;
        if(null == callback) {
            return;
        }
        callback.onResult(level);
    }

    @Override
    protected void notifyBattery(BatteryInfo batteryInfo) {
        // The battery info is logged before the listener check, so it appears in the log even when
        // nobody is registered.
        LogUtil.info("DeviceModelJLImpl", "notifyBattery " + batteryInfo);
        RcspDeviceModel.IDataCallback callback = this.batteryCallback;
        if (null == callback) {
            return;
        }
        callback.onResult(batteryInfo);
    }

    private void notifyConnection(boolean connection) {
        // The state is logged even when no listener is stored.
        LogUtil.info("DeviceModelJLImpl", "notifyConnection = " + connection);
        RcspDeviceModel.IDataCallback callback = this.connectionCallback;
        if(null == callback) {
            return;
        }
        callback.onResult(connection);
    }

    private void notifyDeviceInfo(DeviceInfo deviceInfo) {
        // Reached from the device listener, from getDeviceInfo and after a successful name fetch.
        RcspDeviceModel.IDataCallback callback = this.infoCallback;
        if(null == callback) {
            return;
        }
        callback.onResult(deviceInfo);
    }

    /**
     * 回复自定义命令
     * @param device the remote device
     * @param cmd custom command
     */
    @Override
    protected void sendCustomResponse(BluetoothDevice device, CustomCmd cmd) {
        // Sends the command to the device as given, without changing its status or parameters.
        rcspController.sendRcspResponse(device, cmd);
    }
}
