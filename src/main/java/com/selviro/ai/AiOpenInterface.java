/*
 * Process-wide registry where the host hands in its client, recording-device, record-card,
 * call-translation and result-listener implementations, which other code then reads back through
 * the getters. Each slot is null until its setter runs and is simply overwritten by a later call;
 * no locking guards them.
 */
package com.selviro.ai;

import com.selviro.ai.openinterface.ICallTransDevice;
import com.selviro.ai.openinterface.IClient;
import com.selviro.ai.openinterface.IRecordCardDevice;
import com.selviro.ai.openinterface.IRecordingDevice;
import com.selviro.ai.openinterface.ITransResultListener;

public class AiOpenInterface {
    private static final String TAG = "AiOpenInterface";
    private IClient client;
    private IRecordingDevice recordingDevice;
    /**
     * AiService reads this slot: free talk in the background service starts only when it is
     * non-null.
     */
    private IRecordCardDevice recordCardDeviceImpl;
    private ICallTransDevice callTransDeviceImpl;
    private ITransResultListener transResultListener;


    private AiOpenInterface() {

    }

    public static AiOpenInterface getInstance() {
        return AiOpenInterface.Singleton.getInstance2();
    }

    public ICallTransDevice getCallTransDeviceImpl() {
        return callTransDeviceImpl;
    }

    public IClient getClient() {
        return client;
    }

    public IRecordCardDevice getRecordCardDeviceImpl() {
        return recordCardDeviceImpl;
    }

    public IRecordingDevice getRecordingDevice() {
        return recordingDevice;
    }

    public ITransResultListener getTransResultListener() {
        return transResultListener;
    }

    public void setCallTransDeviceImpl(ICallTransDevice callTransDeviceImpl) {
        this.callTransDeviceImpl = callTransDeviceImpl;
    }

    public void setClient(IClient client) {
        this.client = client;
    }

    public void setRecordCardDeviceImpl(IRecordCardDevice recordCardDeviceImpl) {
        this.recordCardDeviceImpl = recordCardDeviceImpl;
    }

    public void setRecordingDevice(IRecordingDevice recordingDevice) {
        this.recordingDevice = recordingDevice;
    }

    public void setTransResultListener(ITransResultListener transResultListener) {
        this.transResultListener = transResultListener;
    }

    /**
     * Holder idiom: the JVM creates the instance when this class is first initialized, on the
     * first getInstance call, and class initialization guarantees that happens once.
     */
    private static final class Singleton {
        private static final AiOpenInterface instance = new AiOpenInterface();

        static AiOpenInterface getInstance2() {
            return instance;
        }
    }
}
