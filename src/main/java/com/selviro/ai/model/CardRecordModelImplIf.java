/*
 * Bridges a record-card device to the CardRecordModel interface. Device commands and UI calls both
 * send start or stop to the device, and the device's state reports (stateListener) set the
 * recording and pause flags, open and close the PCM file, and run the duration timer. Encoded data
 * chunks go to a receive thread, are decoded in 40-byte frames into 320-sample PCM blocks, passed
 * to the PCM callback and queued for writing to a cache file. File open, write, close and path
 * lookups are funneled through the single-thread executorService, so they run in submission order.
 * onClean detaches the listeners, shuts the executors down and destroys the decoder.
 */
package com.selviro.ai.model;

import android.content.Context;

import com.galvozo.abaudiotool.AudioTool;
import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.openinterface.IRecordCardDevice;
import com.selviro.ai.util.AudioDataUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 录音卡录音Model
 */
public class CardRecordModelImplIf implements CardRecordModel {

  private static final String TAG = "CardRecordModelImpl";
  /**
   * 临时录音文件名称
   */
  private static final String TEMP_AUDIO_PCM_NAME = "temp_card_record_audio.pcm";
  /**
   * Zero means no decoder: it is never created when no device exists, and onClean resets it. Reads
   * and writes happen under decoderLock so decoding and destruction cannot overlap.
   */
  private long decoderId = 0;
  private final Object decoderLock = new Object();
  private final IRecordCardDevice recordCardDevice;
  /**
   * Starting path only; each fresh recording replaces it with a timestamped name in
   * initPcmOutputStream(false), and a resume keeps appending to the current one.
   */
  private String tempPcmFilePath = ContextUtil.getAppContext().getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME;
  private FileOutputStream tempPcmOutputStream;
  private volatile boolean isRecording = false;
  private volatile boolean isPaused = false;             // 是否处于暂停状态
  private volatile long recordDuration = 0;             // 录音时长
  /**
   * Holds the time of finished segments, so paused gaps are excluded from recordDuration.
   */
  private long lastRecordDuration = 0;        // 上次录音时长，用于暂停后恢复录音后累加录音时长
  /**
   * Zero means no segment is currently being timed; pause and STOPPED add the open segment and
   * clear it.
   */
  private long startTime = 0;                 // 开始录音时间
  private ExecutorService receiveExecutor;           // 接收录音数据线程池
  private ScheduledExecutorService scheduledExecutorService;       // 录音时长定时任务
  private IDataCallback<Long> recordDurationCallback;
  private IPcmDataCallback pcmDataCallback;
  /**
   * Serializes all access to tempPcmOutputStream and tempPcmFilePath so a close or path lookup
   * runs after the writes queued before it.
   */
  private final ExecutorService executorService = Executors.newSingleThreadExecutor();
  private IRecordStateCallback recordStateCallback;

  public CardRecordModelImplIf() {
    recordCardDevice = AiOpenInterface.getInstance().getRecordCardDeviceImpl();
    // Without a device the model stays inert: no listeners are registered and no decoder is
    // created.
    if (recordCardDevice == null) {
      return;
    }
    recordCardDevice.setStateListener(stateListener);               // 添加录音卡录音状态监听
    recordCardDevice.setRecordDataListener(dataListener);           // 添加录音卡录音数据监听
    recordCardDevice.setDeviceCmdListener(deviceCmdListener);       // 添加录音卡录音指令监听

    decoderId = AudioTool.createDecoder(16000, 1);       // 创建解码器
  }

  // 设备指令：1 开始录音，2 停止录音
  private final IRecordCardDevice.IDeviceCmd deviceCmdListener = cmd -> {
    // Device-side commands go through the same start/stop paths as the UI, so all state changes
    // still arrive via stateListener.
    if (cmd == 1) {
      startRecord();
    } else if (cmd == 2) {
      stopRecord();
    }
  };

  @Override
  public void uiEnter() {
    if (recordCardDevice != null) {
      recordCardDevice.uiEnter();
    }
  }

  @Override
  public void uiExit() {
    if (recordCardDevice != null) {
      recordCardDevice.uiExit();
    }
  }

  @Override
  public boolean isRecording() {
    return isRecording;
  }

  @Override
  public void startRecord() {
    // Only sends the command; isRecording becomes true when the device reports RUNNING.
    if (recordCardDevice != null) {
      recordCardDevice.startRecord();
    }
  }

  @Override
  public void pauseRecord() {
    // Example: a segment timed from 10,000 ms and paused at 25,000 ms adds 15,000 to
    // lastRecordDuration. The device then reports STOPPED, which, with isPaused set, closes the
    // file but keeps isRecording true.
    if (isRecording && !isPaused) {
      isPaused = true;
      stopRecordingDurationTask();        // 暂停录音时长任务
      // 更新录音时长
      long currentTime = System.currentTimeMillis();
      if (startTime > 0) {
        lastRecordDuration += (currentTime - startTime);
        startTime = 0;
      }
      recordDuration = lastRecordDuration;
      notifyRecordDuration();
      if (recordCardDevice != null) {
        recordCardDevice.stopRecord();
      }
    }
  }

  @Override
  public void resumeRecord() {
    // The RUNNING report that follows clears isPaused, reopens the same file in append mode and
    // restarts the timer.
    if (isRecording && isPaused) {
      // 继续下发开始录音指令,状态回调中会继续录音
      if (recordCardDevice != null) {
        recordCardDevice.startRecord();
      }
    }
  }

  @Override
  public void stopRecord() {
    if (recordCardDevice != null) {
      recordCardDevice.stopRecord();
    }
  }

  @Override
  public void setLang(String lang) {
    // do nothing
  }

  @Override
  public void onClean() {
    // Called on the caller's thread, not through executorService, so writes still queued there
    // find the stream null and are dropped.
    closePcmOutputStream();
    stopRecordingDurationTask();        // 停止录音时长任务
    if (recordCardDevice != null) {
      recordCardDevice.onClean();
      recordCardDevice.setStateListener(null);
      recordCardDevice.setRecordDataListener(null);
      recordCardDevice.setDeviceCmdListener(null);
      recordCardDevice.setCallStateListener(null);
    }

    // 关闭主线程池
    if (executorService != null && !executorService.isShutdown()) {
      executorService.shutdown();
    }

    // 关闭接收录音数据线程池
    if (receiveExecutor != null && !receiveExecutor.isShutdown()) {
      receiveExecutor.shutdown();
      receiveExecutor = null;
    }

    // 销毁解码器
    synchronized (decoderLock) {
      if (decoderId != 0) {
        AudioTool.destroyDecoder(decoderId);
        decoderId = 0;
      }
    }

    // 重置状态
    isRecording = false;
    isPaused = false;
    recordDuration = 0;
    lastRecordDuration = 0;
  }

  @Override
  public long getRecordDuration() {
    return recordDuration;
  }

  @Override
  public String getLang() {
    return "";
  }

  @Override
  public String getOriginText() {
    return "";
  }

  @Override
  public List<RecordPartListItem> getRecordPartList() {
    return new ArrayList<>();
  }

  @Override
  public void setCallStateListener(IDataCallback<Boolean> callStateListener) {
    if (recordCardDevice != null) {
      // The wrapper lets a null listener be passed without the device needing to check it.
      recordCardDevice.setCallStateListener(isCalling -> {
        if (callStateListener != null) {
          callStateListener.onResult(isCalling);
        }
      });
    }
  }

  @Override
  public boolean isCalling() {
    return recordCardDevice != null && recordCardDevice.isCalling();
  }

  @Override
  public void cleanTempFile() {
    // Deletes only the file at the current path; earlier timestamped recordings are left in place.
    if (executorService == null || executorService.isShutdown()) {
      return;
    }
    executorService.execute(() -> {
      if (ContextUtil.getAppContext() == null) {
        // do nothing
      } else {
        File file = new File(tempPcmFilePath);
        if (file.exists()) {
          boolean result = file.delete();
          LogUtil.debug(TAG, "cleanTempFile result " + result);
        }
      }
    });
  }

  @Override
  public void getCurrentPcmFilePath(IDataCallback<String> callback) {
    if (callback == null) {
      return;
    }
    // Does not close the stream, so the returned file may still be growing.
    executorService.execute(() -> {
      if (ContextUtil.getAppContext() == null) {
        callback.onResult(null);
        return;
      }
      File file = new File(tempPcmFilePath);
      if (file.exists()) {
        callback.onResult(tempPcmFilePath);
      } else {
        callback.onResult(null);
      }
    });
  }

  @Override
  public void getRecordFilePath(IDataCallback<String> callback) {
    if (callback == null) {
      return;
    }
    executorService.execute(() -> {
      // Closing first, behind the already queued writes, means the reported file holds all data
      // received so far.
      closePcmOutputStream();
      if (ContextUtil.getAppContext() == null) {
        callback.onResult(null);
        return;
      }
      File file = new File(tempPcmFilePath);
      if (file.exists()) {
        callback.onResult(tempPcmFilePath);
      } else {
        callback.onResult(null);
      }
    });
  }

  @Override
  public void setRecordDurationCallback(IDataCallback<Long> callback) {
    recordDurationCallback = callback;
  }

  @Override
  public void setPcmDataCallback(IPcmDataCallback callback) {
    pcmDataCallback = callback;
  }

  @Override
  public void setRecordStateCallback(IRecordStateCallback callback) {
    recordStateCallback = callback;
  }

  @Override
  public boolean isPaused() {
    return isPaused;
  }

  /**
   * 录音卡录音状态监听器
   */
  private final IRecordCardDevice.IDataCallback<StateInfo> stateListener = stateInfo -> {
    LogUtil.debug(TAG, "stateInfo " + stateInfo.toString());
    State state = stateInfo.getState();
    switch (state) {
      case STOPPED:
        // A STOPPED report after pauseRecord ends only the file segment; the duration and the
        // recording state are kept for the resume.
        if (isPaused) {
          closePcmOutputStreamAfterWrites();
          shutdownReceiveExecutor();
          return;
        }
        isRecording = false;
        isPaused = false;
        // The close is queued behind any decoding still pending so the final frames reach the
        // file.
        closePcmOutputStreamAfterWrites();
        shutdownReceiveExecutor();
        // 更新录音时长
        long stopTime = System.currentTimeMillis();
        if (startTime > 0) {
          lastRecordDuration += (stopTime - startTime);
          startTime = 0;
        }
        recordDuration = lastRecordDuration;
        stopRecordingDurationTask();        // 停止录音时长任务
        notifyRecordDuration();
        // Cleared only after the final total has been published, so the next recording starts from
        // zero.
        lastRecordDuration = 0;
        if (recordStateCallback != null) {
          recordStateCallback.onRecordEnd();
        }
        break;
      case RUNNING:
        // A RUNNING report while already recording and not paused only restarts the duration
        // timer.
        if (isPaused) {
          // 暂停后，继续录音
          isPaused = false;
          executorService.execute(() -> initPcmOutputStream(true));
          initReceiveExecutor();
        } else if (!isRecording) {
          isRecording = true;
          isPaused = false;
          lastRecordDuration = 0;
          executorService.execute(() -> initPcmOutputStream(false));
          initReceiveExecutor();
          if (recordStateCallback != null) {
            recordStateCallback.onRecordStart();
          }
        }
        // Resets startTime, opening a new timed segment on top of lastRecordDuration.
        startRecordingDurationTask();        // 开始录音时长任务
        break;
      case START_FAILED:
      case IDLE:
        // While paused these reports are ignored so the paused session survives; otherwise the
        // recording is treated as not running.
        if (isPaused) {
          // do nothing
        } else {
          isRecording = false;
        }
        break;
    }
  };

  /**
   * 录音卡录音数据监听器
   */
  private final IRecordCardDevice.IDataCallback<byte[]> dataListener = data -> {
    if (data == null || data.length == 0) {
      return;
    }
    // Chunks arriving while paused or before RUNNING are dropped, not buffered.
    if (!isRecording || isPaused) {
      return;
    }
    if (receiveExecutor != null) {
      receiveExecutor.execute(() -> {
        // Chunks shorter than 10 bytes are skipped entirely.
        if (data.length >= 10) {
          synchronized (decoderLock) {
          if (decoderId == 0) {
            LogUtil.error(TAG, "decoderId is invalid");
            return;
          }
          int offset = 0;
          // 按40字节一帧解码
          while (offset < data.length) {
            int end = Math.min(offset + 40, data.length);
            int currentSize = end - offset;

            byte[] frame = new byte[currentSize];
            System.arraycopy(data, offset, frame, 0, currentSize);

            short[] pcm = new short[320];
            AudioTool.decode(decoderId, frame, currentSize, pcm, 320, false);
            // The callback always receives all 320 samples, even for a short final frame.
            if (pcmDataCallback != null) {
              pcmDataCallback.onPcmData(pcm, 320);
            }
            byte[] pcmBytes = AudioDataUtil.shortsToBytesByteBuffer(pcm);
            // Writing is queued on executorService rather than done here, keeping file I/O in one
            // thread and in decode order.
            writePcmData(pcmBytes, 0, pcmBytes.length);

            offset = end;
          }
          }
        }
      });
    }
  };

  private void closePcmOutputStream() {
    if (tempPcmOutputStream != null) {
      try {
        tempPcmOutputStream.close();
        tempPcmOutputStream = null;
        LogUtil.debug(TAG, "closePcmOutputStream");
      } catch (IOException e) {
        LogUtil.error(TAG, "closePcmOutputStream error " + e.getMessage());
      }
    }
  }

  private void closePcmOutputStreamAfterWrites() {
    // Copied locally because shutdownReceiveExecutor nulls the field right after. The close hops
    // through the receive thread so decode tasks already submitted (which queue their writes) run
    // first; shutdown still lets those submitted tasks finish.
    ExecutorService receive = receiveExecutor;
    if (receive != null && !receive.isShutdown()) {
      receive.execute(() -> executorService.execute(this::closePcmOutputStream));
    } else {
      executorService.execute(this::closePcmOutputStream);
    }
  }

  private void initPcmOutputStream(boolean append) {
    Context context = ContextUtil.getAppContext();
    if (context == null) {
      return;
    }
    // append is true only when resuming after a pause.
    if (!append) {
      // 录音路径使用一个新的
      tempPcmFilePath = context.getCacheDir() + File.separator + TEMP_AUDIO_PCM_NAME.replace(".pcm", "_" + System.currentTimeMillis() + ".pcm");
    }
    File pcmFile = new File(tempPcmFilePath);
    try {
      if (!append && pcmFile.exists()) {
        pcmFile.delete();
      }
      // 创建pcm输出流
      tempPcmOutputStream = new FileOutputStream(pcmFile, append);
      LogUtil.debug(TAG, "initPcmOutputStream append = " + append);
    } catch (IOException e) {
      LogUtil.error(TAG, "initPcmOutputStream error " + e.getMessage());
    }
  }

  private void initReceiveExecutor() {
    // A new thread is created after each STOPPED, since that shutdown nulls the field.
    if (receiveExecutor == null || receiveExecutor.isShutdown()) {
      receiveExecutor = Executors.newSingleThreadExecutor();
    }
  }

  // 通知录音时长
  private void notifyRecordDuration() {
    if (recordDurationCallback != null) {
      recordDurationCallback.onResult(recordDuration);
    }
  }

  // 关闭接收录音数据线程池
  private void shutdownReceiveExecutor() {
    if (receiveExecutor != null && !receiveExecutor.isShutdown()) {
      receiveExecutor.shutdown();
      receiveExecutor = null;
    }
  }

  // 开始录音时长任务
  private void startRecordingDurationTask() {
    // 停止之前的录音时长任务
    if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
      scheduledExecutorService.shutdown();
    }
    // A fresh single-thread scheduler per segment; the previous one was shut down above.
    scheduledExecutorService = Executors.newScheduledThreadPool(1);
    startTime = System.currentTimeMillis();
    // First tick runs at once, then every second. Example: lastRecordDuration 15,000 and 3,200 ms
    // into the segment reports 18,200.
    scheduledExecutorService.scheduleWithFixedDelay(() -> {
      if (isRecording && !isPaused) {
        long currentTime = System.currentTimeMillis();
        recordDuration = lastRecordDuration + (currentTime - startTime);
        notifyRecordDuration();
      }
    }, 0, 1, TimeUnit.SECONDS);
  }

  // 停止录音时长任务
  private void stopRecordingDurationTask() {
    if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
      scheduledExecutorService.shutdown();
      scheduledExecutorService = null;
    }
  }

  private void writePcmData(byte[] data, int offset, int length) {
    if (executorService == null) {
      return;
    }
    executorService.execute(() -> {
      // Null between close and the next open, so writes queued in that gap are discarded.
      if (tempPcmOutputStream != null) {
        try {
          tempPcmOutputStream.write(data, offset, length);
        } catch (IOException e) {
          LogUtil.error(TAG, "writePcmData error " + e.getMessage());
        }
      }
    });
  }
}
