/*
 * Links the AI layer's call-translation and recording features to the earphone over one RCSP
 * channel. The constructor subscribes to RCSP device commands, and every custom frame is passed to
 * onFrame. onFrame switches on the first byte and hands the frame to whichever listener of either
 * interface is currently set. Outgoing commands go through send to the device the controller is
 * using. Shared state is the listener fields, the calling flag and callMode. Set listeners and the
 * mode before starting. A start or stop shows up as a state only when the earphone echoes the
 * frame back.
 */
package com.daltetor.audio.model;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.TransDeviceConfig;
import com.selviro.ai.openinterface.ICallTransDevice;
import com.selviro.ai.openinterface.IRecordCardDevice;

import java.util.Arrays;

/**
 * The connected earphone as the AI part's call-translation and recording device, over the JL RCSP
 * link's custom frames (byte 0 the frame type): the app switches call translation (0x20: mode, on)
 * and recording (0x24: 1 start, 2 stop, 3 pause, 4 resume), and the earphone confirms each switch by
 * sending the frame back. The earphone streams call audio (0x21, 16 kHz stereo PCM: the wearer left,
 * the other party right) and recorded audio (0x25, PCM), sends its keys (0x23: command) and whether
 * a call is on (0x26: 1 or 0); the app sends speech into the call (0x22: channel, PCM).
 */
public class EarphoneAiDevice implements ICallTransDevice, IRecordCardDevice {
    /**
     * Values of a custom frame's first byte; onFrame dispatches on them and the send paths put
     * them first.
     */
    private static final byte CALL = 0x20, CALL_AUDIO = 0x21, CALL_SPEECH = 0x22, KEY = 0x23, RECORD = 0x24,
            RECORD_AUDIO = 0x25, CALL_STATE = 0x26;

    /**
     * Used only by isCalling, as the phone-side source of call state.
     */
    private final AudioManager audioManager;
    private final RCSPController rcsp = RCSPController.getInstance();
    /**
     * Written from the RCSP callback and read by isCalling, which may run on another thread;
     * volatile makes the earphone's latest call state visible there.
     */
    private volatile boolean calling;
    /**
     * Held until startCallTrans or stopCallTrans sends it; it goes out as one byte, so only the
     * low 8 bits reach the earphone.
     */
    private int callMode;
    /**
     * One listener slot per kind and interface; each setter replaces the previous one, and null
     * silences that kind because onFrame checks before every call.
     */
    private ICallTransDevice.IDataCallback<StateInfo> callStateInfoListener;
    private ICallTransDevice.IDataCallback<byte[]> callDataListener;
    private ICallTransDevice.IDeviceCmd callCmdListener;
    private IRecordCardDevice.IDataCallback<StateInfo> recordStateListener;
    private IRecordCardDevice.IDataCallback<byte[]> recordDataListener;
    private IRecordCardDevice.IDeviceCmd recordCmdListener;
    private IRecordCardDevice.IDataCallback<Boolean> callStateListener;

    public EarphoneAiDevice(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        rcsp.addBTRcspEventCallback(new BTRcspEventCallback() {
            @Override
            public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
                // Other RCSP commands, and custom commands without a parameter, never reach
                // onFrame.
                if (command instanceof CustomCmd && command.getParam() != null) {
                    onFrame(command.getParam().getParamData());
                }
            }
        });
    }

    private void onFrame(byte[] frame) {
        // Every handled type reads byte 1, so frames of fewer than two bytes are dropped here.
        if (frame == null || frame.length < 2) {
            return;
        }
        // The frame without its type byte; for the two audio types this is the PCM itself.
        byte[] body = Arrays.copyOfRange(frame, 1, frame.length);
        switch (frame[0]) {
            case CALL:
                // The echo of [0x20, mode, on]: [0x20, 3, 1] gives RUNNING, while [0x20, 3, 0] or
                // a two-byte [0x20, 3] gives STOPPED.
                State callState = frame.length > 2 && frame[2] == 1 ? State.RUNNING : State.STOPPED;
                if (callStateInfoListener != null) callStateInfoListener.onResult(new StateInfo(callState));
                break;
            case RECORD:
                // Start (1) and resume (4) count as RUNNING; stop (2) and pause (3) both give
                // STOPPED, so listeners cannot tell a pause from a stop.
                State recordState = frame[1] == 1 || frame[1] == 4 ? State.RUNNING : State.STOPPED;
                if (recordStateListener != null) recordStateListener.onResult(new StateInfo(recordState));
                break;
            case CALL_AUDIO:
                if (callDataListener != null) callDataListener.onResult(body);
                break;
            case RECORD_AUDIO:
                if (recordDataListener != null) recordDataListener.onResult(body);
                break;
            case KEY:
                // The same command byte goes to the call and the recording listener; both fire if
                // both are set.
                if (callCmdListener != null) callCmdListener.onCmd(frame[1]);
                if (recordCmdListener != null) recordCmdListener.onCmd(frame[1]);
                break;
            case CALL_STATE:
                // Stored before the listener runs, so isCalling already agrees with the value the
                // listener receives.
                calling = frame[1] == 1;
                if (callStateListener != null) callStateListener.onResult(calling);
                break;
            default:
                break;
        }
    }

    private void send(byte... frame) {
        // No response callback is given, so the only confirmation of a sent switch is the echoed
        // frame handled in onFrame.
        rcsp.sendRcspCommand(rcsp.getUsingDevice(), CommandBuilder.buildCustomCmd(frame), null);
    }

    /** Type 1: the JL earphone's models. */
    @Override
    public TransDeviceConfig getTransDeviceConfig() {
        return new TransDeviceConfig(1);
    }

    @Override
    public void setStateListener(ICallTransDevice.IDataCallback<StateInfo> listener) {
        callStateInfoListener = listener;
    }

    @Override
    public void setCallDataListener(ICallTransDevice.IDataCallback<byte[]> listener) {
        callDataListener = listener;
    }

    @Override
    public void setDeviceCmdListener(ICallTransDevice.IDeviceCmd listener) {
        callCmdListener = listener;
    }

    @Override
    public void sendCallData(byte[] data, int channel) {
        // Frame is [0x22, channel, PCM…]: 320 bytes of PCM become a 322-byte frame. The channel is
        // cut to one byte.
        byte[] frame = new byte[data.length + 2];
        frame[0] = CALL_SPEECH;
        frame[1] = (byte) channel;
        System.arraycopy(data, 0, frame, 2, data.length);
        send(frame);
    }

    @Override
    public void setCallTransMode(int mode) {
        callMode = mode;
    }

    @Override
    public void startCallTrans() {
        // Sends [0x20, mode, 1], using whatever setCallTransMode last stored (0 if never called);
        // stopCallTrans sends the same mode with 0.
        send(CALL, (byte) callMode, (byte) 1);
    }

    @Override
    public void stopCallTrans() {
        send(CALL, (byte) callMode, (byte) 0);
    }

    /** A call is on when the earphone says so or the phone's audio is in a call. */
    @Override
    public boolean isCalling() {
        // MODE_IN_COMMUNICATION is Android's mode for VoIP and chat calls, so app calls count as
        // well as telephony ones.
        return calling || audioManager.getMode() == AudioManager.MODE_IN_CALL
                || audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }

    @Override
    public void setStateListener(IRecordCardDevice.IDataCallback<StateInfo> listener) {
        recordStateListener = listener;
    }

    @Override
    public void setRecordDataListener(IRecordCardDevice.IDataCallback<byte[]> listener) {
        recordDataListener = listener;
    }

    @Override
    public void setDeviceCmdListener(IRecordCardDevice.IDeviceCmd listener) {
        recordCmdListener = listener;
    }

    @Override
    public void setCallStateListener(IRecordCardDevice.IDataCallback<Boolean> listener) {
        callStateListener = listener;
    }

    @Override
    public void startRecord() {
        // Recording codes are 1 start, 2 stop, 3 pause, 4 resume; onFrame maps the earphone's echo
        // of each to a state.
        send(RECORD, (byte) 1);
    }

    @Override
    public void stopRecord() {
        send(RECORD, (byte) 2);
    }

    @Override
    public void pauseRecord() {
        send(RECORD, (byte) 3);
    }

    @Override
    public void resumeRecord() {
        send(RECORD, (byte) 4);
    }

    /** The earphone needs no notice of the AI screens. */
    @Override
    public void uiEnter() {
    }

    @Override
    public void uiExit() {
    }

    /** A model ends its use of the device; the next one sets its own listeners. */
    @Override
    public void onClean() {
    }
}
