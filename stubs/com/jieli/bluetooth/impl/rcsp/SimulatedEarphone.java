// Stand-in for the earphone itself (no device here): the state of the one simulated earphone that the
// stand-in RCSPController connects to and answers for. The controller reads and changes it as the
// app's requests arrive; what the earphone does on its own (battery change, a frame it sends, going
// out of range) goes through the methods below, which the controller reports to the app.
package com.jieli.bluetooth.impl.rcsp;

import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.response.ADVInfoResponse.KeySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimulatedEarphone {
    private static SimulatedEarphone instance = new SimulatedEarphone();

    /** In range and powered on: connecting succeeds. */
    boolean available = true;
    public String name = "Earphone";
    public String versionName = "1.0.0";
    /** Battery levels in percent. */
    public int leftBattery = 80, rightBattery = 80, caseBattery = 60;
    /** Work mode code: 1 normal, 2 game. */
    public int workMode = 1;
    /** Noise-control mode (0 off, 1 noise cancelling, 2 transparency) and each mode's level and top level. */
    public int voiceMode = 0;
    public final int[] levels = {0, 0, 0};
    public final int[] maxLevels = {0, 3, 3};
    /** Key bindings: key 1 left, 2 right; gesture 1 click, 2 double, 4 long; function codes. */
    public final List<KeySettings> keySettings = new ArrayList<>(Arrays.asList(
            new KeySettings(1, 1, 0x05), new KeySettings(1, 2, 0x03), new KeySettings(1, 4, 0x02),
            new KeySettings(2, 1, 0x05), new KeySettings(2, 2, 0x04), new KeySettings(2, 4, 0x02)));
    /** Custom commands: the last frame of each command code, e.g. 0x06 the connection status. */
    public final Map<Integer, byte[]> customValues = new HashMap<>();
    /** Identity answered to custom command 0x1c: customer, brand and product ids, 16-character licence. */
    public int cid, bid, pid;
    public String license = "0000000000000000";
    public boolean advBroadcast = true;
    /** Percent of the running or last firmware upgrade. */
    public int otaProgress;

    {
        customValues.put(0x06, new byte[]{0x06, 0});
    }

    public static SimulatedEarphone get() {
        return instance;
    }

    /** Back to the state above, e.g. for a fresh start; an open link is left to the controller. */
    public static void reset() {
        instance = new SimulatedEarphone();
    }

    /** Factory settings again (custom command {0x15, 0x01}): work mode, noise control and keys; name, battery and identity stay. */
    void factoryReset() {
        SimulatedEarphone fresh = new SimulatedEarphone();
        workMode = fresh.workMode;
        voiceMode = fresh.voiceMode;
        System.arraycopy(fresh.levels, 0, levels, 0, levels.length);
        keySettings.clear();
        keySettings.addAll(fresh.keySettings);
    }

    VoiceMode currentVoiceMode() {
        return new VoiceMode(voiceMode, levels[voiceMode], maxLevels[voiceMode]);
    }

    /** The earphone's battery changes; a connected app hears a broadcast. */
    public void setBattery(int left, int right, int chargingCase) {
        leftBattery = left;
        rightBattery = right;
        caseBattery = chargingCase;
        RCSPController.getInstance().broadcastBattery();
    }

    /** The earphone sends a custom frame on its own (e.g. a key pressed on it); it keeps it as that command's value. */
    public void sendFrame(byte[] frame) {
        customValues.put(frame[0] & 0xFF, frame.clone());
        RCSPController.getInstance().sendDeviceCommand(frame.clone());
    }

    /** Out of range or powered off drops an open link; back in range, the app may connect again. */
    public void setAvailable(boolean available) {
        this.available = available;
        if (!available) RCSPController.getInstance().dropLink();
    }
}
