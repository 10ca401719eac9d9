/*
 * Converts two kinds of result records into the shared TransData form and forwards session start,
 * result and stop events to the listener registered on AiOpenInterface. Each notify method posts
 * its callback onto one static single-thread executor. Callbacks therefore run off the caller's
 * thread, one at a time, in the order they were posted. The listener is read at call time; if none
 * is registered, the event is dropped rather than queued.
 */
package com.selviro.ai.helper;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.data.TransData;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.openinterface.ITransResultListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TransResultDistHelper {
    private static final String TAG = "TransResultDistHelper";

    /**
     * One worker thread shared by every notification keeps a session's start, result and stop
     * callbacks in submission order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Copies an RTASRData record field by field: sid becomes the id, and both text states are
     * passed through unchanged.
     */
    public static TransData getTransData(RTASRData data) {
        TransData transData = new TransData();
        transData.setId(data.getSid());
        transData.setPid(data.getPid());
        transData.setRole(data.getRole());
        transData.setSrcLang(data.getSrcLang());
        transData.setTransLang(data.getTransLang());
        transData.setSrcText(data.getData());
        transData.setTransText(data.getTransData());
        transData.setSrcState(data.getDataState());
        transData.setTransState(data.getTranState());

        return transData;
    }

    /**
     * The tag becomes the id, and the out language and text fill the translation side. No pid or
     * role is set, and both states are fixed at 2 regardless of the input.
     */
    public static TransData getTransData(TranslateData data) {
        TransData transData = new TransData();
        transData.setId(data.getTag());
        transData.setSrcLang(data.getSrcLang());
        transData.setTransLang(data.getOutLang());
        transData.setSrcText(data.getSrcText());
        transData.setTransText(data.getOutText());
        transData.setSrcState(2);
        transData.setTransState(2);

        return transData;
    }

    public static void notifyStart(int session) {
        ITransResultListener transResultListener = AiOpenInterface.getInstance().getTransResultListener();
        if(transResultListener == null) return;
        // The listener captured here is the one registered now; if it is replaced later, this
        // queued event still goes to the old one.
        executor.execute(() -> transResultListener.onStart(session));
    }

    public static void notifyResult(int session, TransData data) {
        ITransResultListener transResultListener = AiOpenInterface.getInstance().getTransResultListener();
        if(transResultListener == null) return;
        executor.execute(() -> transResultListener.onResult(session, data));
    }

    public static void notifyStop(int session) {
        ITransResultListener transResultListener = AiOpenInterface.getInstance().getTransResultListener();
        if(transResultListener == null) return;
        executor.execute(() -> transResultListener.onStop(session));
    }
}
