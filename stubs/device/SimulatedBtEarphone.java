// Stand-in for the BT-chip earphone itself (no device here): the one simulated earphone at the other
// end of the app's SPP link (device.BluetoothDeviceInfo). It reads the app's requests
// [command, length (2 bytes), payload] from the link, keeps its state and answers in frames
// [kind, code, length (2 bytes), payload]: device info, responses and notifications, as
// com.galvozo.devicemanager.DeviceCommManager reads them. What the earphone does on its own
// (battery change) goes through the methods below.
package device;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class SimulatedBtEarphone {
    private static final byte RESPONSE = 0, INFO = 1;
    private static SimulatedBtEarphone instance = new SimulatedBtEarphone();

    /** In range and powered on, at this address: connecting succeeds. */
    public boolean available = true;
    public String mac = "12:34:56:78:9A:BC";
    public String name = "Earphone";
    /** Identity answered to the auth info request: customer, brand and product ids, 16-character licence. */
    public int cid = 1, bid = 0, pid = 9;
    public String license = "0000000000000000";
    /** Battery levels in percent and whether each charges. */
    public int leftBattery = 80, rightBattery = 80, caseBattery = 60;
    public boolean leftCharging, rightCharging, caseCharging;
    /** Noise control: 0 off, 1 noise cancelling, 2 pass-through; each gain and its step count. */
    public int ancMode, ancGain, ancGainNum = 5, transparencyGain, transparencyGainNum = 5;
    /** Work mode: 0 normal, 1 low-latency game mode. */
    public int workMode;
    /** Equalizer: preset or custom index and one gain per band. */
    public int eqMode;
    public byte[] eqGains = new byte[10];
    /** Key type (odd left, even right) -> function code. */
    public final Map<Integer, Integer> keys = new LinkedHashMap<>();
    public int[] firmwareVersion = {1, 0, 0};
    public int promptLanguage, volumeLimit = 10;
    public boolean listenTip = true, volumeLimitOn, oneDragTwo;
    public int mtu = 512;
    /** The firmware image announced, the bytes of it received, and their percentage. */
    public int otaSize, otaReceived, otaProgress;

    private OutputStream link;

    {
        for (int key = 1; key <= 8; key++) {
            keys.put(key, key <= 2 ? 1 : key <= 4 ? 2 : 3);
        }
    }

    public static SimulatedBtEarphone get() {
        return instance;
    }

    /** Back to the state above, e.g. for a fresh start. */
    public static void reset() {
        instance = new SimulatedBtEarphone();
    }

    /** Serves one open link until the app closes its end. */
    public void serve(InputStream fromApp, OutputStream toApp) {
        link = toApp;
        Thread thread = new Thread(() -> {
            DataInputStream in = new DataInputStream(fromApp);
            try {
                while (true) {
                    int command = in.read();
                    if (command < 0) {
                        break;
                    }
                    byte[] payload = new byte[in.readUnsignedShort()];
                    in.readFully(payload);
                    answer((byte) command, payload);
                }
            } catch (IOException e) {
                // link closed
            }
            try {
                toApp.close();
            } catch (IOException ignored) {
                // already closed
            }
            link = null;
        }, "earphone-" + mac);
        thread.setDaemon(true);
        thread.start();
    }

    /** The battery changes; a connected app hears it as device info. */
    public synchronized void setBattery(int left, int right, int chargingCase) {
        leftBattery = left;
        rightBattery = right;
        caseBattery = chargingCase;
        send(INFO, 2, info(2));
    }

    private synchronized void answer(byte command, byte[] p) {
        byte[] done = {1};
        switch (command) {
            case 0x01:
                for (byte type : p) {
                    byte[] value = info(type);
                    if (value != null) {
                        send(INFO, type, value);
                    }
                }
                break;
            case 0x10:
                ancMode = p[0];
                break;
            case 0x11:
                workMode = p[0];
                break;
            case 0x12:
                name = new String(p, StandardCharsets.UTF_8);
                break;
            case 0x13:
                eqMode = p[0];
                eqGains = Arrays.copyOfRange(p, 1, p.length);
                break;
            case 0x15:
                factoryReset();
                break;
            case 0x22:
                keys.put((int) p[0], (int) p[1]);
                done = new byte[]{p[0], 1};
                break;
            case (byte) 0xA0:
                otaSize = ((p[0] & 0xFF) << 24) | ((p[1] & 0xFF) << 16) | ((p[2] & 0xFF) << 8) | (p[3] & 0xFF);
                otaReceived = 0;
                otaProgress = 0;
                break;
            case (byte) 0xA1:
                otaReceived += p.length;
                otaProgress = otaSize == 0 ? 0 : otaReceived * 100 / otaSize;
                break;
            default:
                done = new byte[]{0};
                break;
        }
        send(RESPONSE, command, done);
    }

    private void factoryReset() {
        SimulatedBtEarphone fresh = new SimulatedBtEarphone();
        name = fresh.name;
        ancMode = fresh.ancMode;
        workMode = fresh.workMode;
        eqMode = fresh.eqMode;
        eqGains = fresh.eqGains;
        keys.clear();
        keys.putAll(fresh.keys);
        promptLanguage = fresh.promptLanguage;
        listenTip = fresh.listenTip;
    }

    /** The value of one kind of device info, or null for a kind this earphone doesn't know. */
    private byte[] info(int type) {
        switch ((byte) type) {
            case 1:
                return new byte[]{(byte) firmwareVersion[0], (byte) firmwareVersion[1], (byte) firmwareVersion[2]};
            case 2:
                return new byte[]{(byte) leftBattery, bit(leftCharging), (byte) rightBattery, bit(rightCharging),
                        (byte) caseBattery, bit(caseCharging)};
            case 3:
                return new byte[]{(byte) ancMode};
            case 4:
                return new byte[]{(byte) workMode};
            case 5:
                byte[] pairs = new byte[keys.size() * 2];
                int i = 0;
                for (Map.Entry<Integer, Integer> key : keys.entrySet()) {
                    pairs[i++] = key.getKey().byteValue();
                    pairs[i++] = key.getValue().byteValue();
                }
                return pairs;
            case 6:
                byte[] eq = new byte[eqGains.length + 1];
                eq[0] = (byte) eqMode;
                System.arraycopy(eqGains, 0, eq, 1, eqGains.length);
                return eq;
            case 7:
                return name.getBytes(StandardCharsets.UTF_8);
            case 8:
                return new byte[]{(byte) promptLanguage};
            case 9:
                return new byte[]{bit(listenTip)};
            case 10:
                return new byte[]{bit(volumeLimitOn), (byte) volumeLimit};
            case 11:
                return new byte[]{bit(oneDragTwo)};
            case 12:
                return new byte[]{(byte) ancGain, (byte) ancGainNum};
            case 13:
                return new byte[]{(byte) transparencyGain, (byte) transparencyGainNum};
            case -1:
                return new byte[]{(byte) (mtu >> 8), (byte) mtu};
            case (byte) 0xFA:
                byte[] auth = Arrays.copyOf(new byte[]{(byte) (cid >> 8), (byte) cid, (byte) (bid >> 8), (byte) bid,
                        (byte) (pid >> 8), (byte) pid}, 22);
                System.arraycopy(license.getBytes(StandardCharsets.US_ASCII), 0, auth, 6, 16);
                return auth;
            default:
                return null;
        }
    }

    private static byte bit(boolean on) {
        return (byte) (on ? 1 : 0);
    }

    private void send(byte kind, int code, byte[] payload) {
        OutputStream out = link;
        if (out == null) {
            return;
        }
        byte[] frame = new byte[payload.length + 4];
        frame[0] = kind;
        frame[1] = (byte) code;
        frame[2] = (byte) (payload.length >> 8);
        frame[3] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        try {
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            link = null;
        }
    }
}
