/*
 * Runs a voice conversation with an LLM. A bound recording service streams microphone audio into
 * SparkChain real-time speech recognition (RTASR). Each recognized sentence becomes a prompt for
 * the LLM. The streamed reply is spoken through TTSManager in punctuation-bounded chunks and added
 * to a chat list. startAICall starts and binds the service and schedules startASR 500 ms later;
 * stopAICall and onClean shut recognition, the LLM and recording down. The flags isAiCall,
 * isRTASRRunning and isLLMWorking are shared across the callbacks and gate what each step may do.
 * Listeners receive the chat list, state, mute and error updates, and saveAICallList appends the
 * messages to a JSON cache in preferences.
 */
package com.selviro.ai.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.iflytek.sparkchain.core.LLM;
import com.iflytek.sparkchain.core.LLMCallbacks;
import com.iflytek.sparkchain.core.LLMConfig;
import com.iflytek.sparkchain.core.LLMError;
import com.iflytek.sparkchain.core.LLMEvent;
import com.iflytek.sparkchain.core.LLMFactory;
import com.iflytek.sparkchain.core.LLMResult;
import com.iflytek.sparkchain.core.Memory;
import com.iflytek.sparkchain.core.rtasr.RTASR;
import com.iflytek.sparkchain.core.rtasr.RTASRCallbacks;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.constant.Key;
import com.selviro.ai.constant.State;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.StateInfo;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AIChatCallModelImpl implements AIChatCallModel {
  private static final String TAG = "AIChatCallModelImpl";
  private Context appContext;
  /**
   * Set by startAICall and cleared by stopAICall, by the recognition end and error callbacks, and
   * by a failed RTASR start; recognized text starts a reply only while it is true.
   */
  private volatile boolean isAiCall = false; // 是否正在进行ai通话
  private volatile boolean isRTASRRunning = false; // 标记RTASR是否正在运行
  private AiCallRecordService aiCallRecordService;
  /**
   * Holds user messages (type 0) and assistant messages (type 1) in arrival order; nothing here
   * clears it, and the same list instance is handed to the chat listener on every change.
   */
  private final List<AIChatListItem> aiChatList = new ArrayList<>();

  @Override
  public void startAICall() {
    LogUtil.debug(TAG, "startAICall");
    // A second start is ignored until stopAICall or a recognition end or error clears the flag.
    if (isAiCall) {
      LogUtil.error(TAG, "startAICall isAiCall:" + isAiCall);
      return;
    }
    isAiCall = true;
    AudioUtil.stopMusic(appContext);
    // 启动音频录制服务
    startAudioService();
  }

  /**
   * 停止AI通话，包括语音听写、大模型会话和通话录制
   */
  @Override
  public void stopAICall() {
    LogUtil.debug(TAG, "stopAICall");
    // Recognition and the LLM are stopped even if the service never bound; recording is stopped
    // only when the service is connected.
    stopASR();
    stopLLM();
    // 停止音频录制服务
    if (isAudioServiceBound && aiCallRecordService != null) {
      aiCallRecordService.stopRecording();
    }
    isAiCall = false;
  }

  public AIChatCallModelImpl() {
    appContext = ContextUtil.getAppContext();
    // The LLM is built once per instance and reused for every call; its callbacks are registered
    // here, not per request.
    setLLMConfig();
  }

  // #region  --------------------------------RTASR concern----------------------------------------------------------

  private RTASR mRTASR;
  @Override
  public void unMute() {
    if (aiCallRecordService != null) {
      aiCallRecordService.unMuteRecording();
    }
  }

  @Override
  public void mute() {
    if (aiCallRecordService != null) {
      aiCallRecordService.muteRecording();
    }
  }

  /**
   * 开始语音听写
   */
  private void startASR() {
    // The flag becomes true only after start returns 0, so a failed start leaves later starts
    // possible.
    if (isRTASRRunning) return; // 防止重复启动
    // Each start creates a fresh RTASR instance and replaces the reference; stopASR stops only the
    // current one.
    mRTASR = new RTASR(Key.getIflyRtasrKey());
    // 设置回调
    mRTASR.registerCallbacks(new RTASRCallbacks() {
      @Override
      public void onResult(RTASR.RtAsrResult result, Object usrTag) {
        LogUtil.debug(TAG, "-----------------------------------");
        LogUtil.debug(TAG, "data:" + result.getData()); // result string
        LogUtil.debug(TAG, "RawResult:" + result.getRawResult()); // origin string
        LogUtil.debug(TAG, "data status:" + result.getStatus());

        LogUtil.debug(TAG, "src:" + result.getTransResult().getSrc());
        LogUtil.debug(TAG, "dst:" + result.getTransResult().getDst());
        LogUtil.debug(TAG, "transstatus:" + result.getTransResult().getStatus());
        LogUtil.debug(TAG, "sid:" + result.getSid());
        LogUtil.debug(TAG, "tag:" + usrTag);
        LogUtil.debug(TAG, "-----------------------------------");

        int status = result.getStatus();
        String text = result.getData();
        // Only results with status 2 start a reply, and status 3 ends the session; other statuses
        // are just logged.
        if (status == 2) {
          // Empty text, a stopped call or a muted microphone is ignored; otherwise playing speech
          // and any in-flight reply are cut off so the newest utterance gets the answer.
          if (isAiCall && !StringUtil.isNullOrEmpty(text) && !isMuted()) {
            TTSManager.getInstance().stopTTS();
            stopLLM();
            String s = StringUtil.removeLeadingPunctuationAndSpaces(text);
            // stopLLM clears isLLMWorking, so startLLM can run the new request.
            startLLM(s);
            // The user message is added even when startLLM refused or failed, so the list can hold
            // a question with no answer.
            addChatMsg(0, s);
          }
        }
        if (status == 3) {
          // 识别结束
          isAiCall = false;
          isRTASRRunning = false;
          LogUtil.info(TAG, "isEnd");
        }
      }

      @Override
      public void onBeginOfSpeech() {
      }

      @Override
      public void onEndOfSpeech() {
      }

      @Override
      public void onError(RTASR.RtAsrError error, Object usrTag) {
        LogUtil.debug(TAG, "errorcode:" + error.getCode());
        LogUtil.debug(TAG, "errortag:" + usrTag);
        // Resets both flags, stops recording if bound and reports STOPPED, so the caller can start
        // a new call.
        isAiCall = false; // 重置AI通话状态
        isRTASRRunning = false; // 重置ASR运行状态
        if (isAudioServiceBound && aiCallRecordService != null) {
          aiCallRecordService.stopRecording();
        }
        notifyStateInfo(new StateInfo(State.STOPPED));
      }
    });
    // 设置识别语言
    mRTASR.lang(spokenManLanguage);
    mRTASR.vadMdn(2);
    LogUtil.info(TAG, "spokenManLanguage = " + spokenManLanguage);
    int start = mRTASR.start(TAG);
    LogUtil.debug(TAG, "mRTASR.start ret:" + start);
    // A nonzero return leaves recording off, clears both flags and reports STOPPED.
    if(start != 0){
      isRTASRRunning = false;
      isAiCall = false;
      notifyStateInfo(new StateInfo(State.STOPPED));
      return;
    }
    isRTASRRunning = true;
    notifyStateInfo(new StateInfo(State.RUNNING));
    // If the service is not connected yet, onServiceConnected starts recording instead, because
    // isRTASRRunning is already true by then.
    if(isAudioServiceBound && aiCallRecordService != null) {
      aiCallRecordService.startRecording();
    }
  }

  private void stopASR() {
    if (mRTASR != null) {
      mRTASR.stop();
    }
    // The flag is cleared even when no recognizer exists; mRTASR is not nulled, so onAudioData
    // relies on this flag to stop writing.
    isRTASRRunning = false;
  }


  // #endregion --------------------------------RTASR concern----------------------------------------------------------

  // #region  --------------------------------LLM concern----------------------------------------------------------

  private LLM llm;
  /**
   * True only between a successful arun and the final frame, an error or stopLLM; while true,
   * startLLM refuses new requests and microphone audio is not sent to the recognizer.
   */
  private boolean isLLMWorking = false;
  private boolean isEnablePlay = true;

  private void setLLMConfig() {
    LogUtil.debug(TAG, "setLLMConfig");
    llm = LLMFactory.textGeneration(LLMConfig.builder()
            .domain("generalv3.5")
          .url("ws(s)://spark-api.xf-yun.com/v3.5/chat"),
      Memory.windowMemory(5));
    llm.registerLLMCallbacks(llmCallbacks);
  }

  private final LLMCallbacks llmCallbacks = new LLMCallbacks() {

    @Override
    public void onLLMResult(LLMResult llmResult, Object usrContext) {
      llmResult.getSid();
      String content = llmResult.getContent();
      int status = llmResult.getStatus();  // 2表示结束
      LogUtil.debug(TAG, "onLLMResult: "+status+" "+content);
      String s = (String) usrContext;
      // Only frames with content reach the TTS check; a final frame without content plays any
      // text still buffered.
      if (!StringUtil.isNullOrEmpty(content)) {
        // llmTTSTextSb holds reply text not yet spoken, while llmTextSb collects the whole reply
        // for the chat list.
        llmTTSTextSb.append(content);
        llmTextSb.append(content);

        // Example: frame "今天天气很好，" leaves 7 chars, not above 8, so nothing plays; the next frame
        // "适合出去走走。" brings the buffer to 14 and ends with 。, so all 14 chars are spoken and the
        // buffer is emptied.
        if(shouldPlayTTS(content, status)) {
          // 播放语音
          if (isEnablePlay) {
            // When isEnablePlay is false the buffer is not cleared, so text keeps growing in it.
            TTSManager.getInstance().playTTS(TAG, llmTTSTextSb.toString(), spokenManLanguage);
            llmTTSTextSb.setLength(0);
          }
        }
      } else if (status == 2 && llmTTSTextSb.length() > 0 && isEnablePlay) {
        TTSManager.getInstance().playTTS(TAG, llmTTSTextSb.toString(), spokenManLanguage);
        llmTTSTextSb.setLength(0);
      }

      // The final frame adds the full reply as type 1 and frees the session for the next
      // utterance.
      if (status == 2) {
        addChatMsg(1, llmTextSb.toString());
        isLLMWorking = false;
      }
    }

    private boolean shouldPlayTTS(String content, int status) {
      if (status == 2) {
        // 最后一帧，直接返回true，确保最后的内容能被处理
        return true;
      } else {
        // 当llmTTSTextSb长度超过设定阈值，且新内容的最后一个字符是标点符号时，返回true
        return llmTTSTextSb.length() > LLM_WORD_LINE && PUNCTUATION_MARKS.indexOf(content.charAt(content.length() - 1)) != -1;
      }
    }

    @Override
    public void onLLMEvent(LLMEvent llmEvent, Object o) {
      LogUtil.debug(TAG, "onLLMEvent\n");
      Log.w(TAG, "onLLMEvent: " + llmEvent.getEventID() + " " + llmEvent.getEventMsg());
    }

    @Override
    public void onLLMError(LLMError llmError, Object o) {
      LogUtil.debug(TAG, "onLLMError\n");
      LogUtil.debug(TAG, "onLLMError sid:" + llmError.getSid());
      LogUtil.error(TAG, "errCode:" + llmError.getErrCode() + "errDesc:" + llmError.getErrMsg());
      // An error frees the session but adds no chat message; leftover buffer text is dropped when
      // the next request starts.
      isLLMWorking = false;
      notifyErrorMsg(new ErrorMsg(TAG, llmError.getErrCode(), llmError.getErrMsg()));
  }
  };

  private final StringBuilder llmTTSTextSb = new StringBuilder();
  private final StringBuilder llmTextSb = new StringBuilder();

  /**
   * 用于语音合成的最小字符数
   */
  private static final int LLM_WORD_LINE = 8;

  /**
   * Mixes full-width Chinese marks with ASCII ones so that chunking works for both languages.
   */
  private static final String PUNCTUATION_MARKS = "，。！？.!?";

  private void startLLM(String text) {
    if (llm == null) {
      LogUtil.error(TAG, "startLLM failed,please setLLMConfig before!");
      return;
    }
    if (isLLMWorking) {
      LogUtil.error(TAG, "session not finished");
      return;
    }
    // The prompt prefix from Constant is prepended to each utterance, and TAG is passed as the
    // user context that onLLMResult receives.
    int textResult = llm.arun(Constant.getVoiceAssistantPromptTip() + text, TAG);
    if (textResult != 0) {
      LogUtil.error(TAG, "startLLM failed: " + textResult);
      isLLMWorking = false;
    }else {
      // The buffers are reset only after the request is accepted, so a rejected request leaves the
      // previous reply's text in place.
      llmTextSb.setLength(0);
      llmTTSTextSb.setLength(0);
      isLLMWorking = true;
    }
  }

  private void stopLLM() {
    if (llm!=null) {
      llm.stop();
    }
    // The flag is cleared even if stop never produces a final frame, which lets startLLM run right
    // after.
    isLLMWorking = false;
  }


  // #endregion --------------------------------LLM concern----------------------------------------------------------

  // #region  --------------------------------service concern----------------------------------------------------------

  private boolean isAudioServiceBound = false;

  private final ServiceConnection audioServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // The cast requires the service to return its LocalBinder, which only works for a bind in
      // the same process.
      AiCallRecordService.LocalBinder binder = (AiCallRecordService.LocalBinder) service;
      AIChatCallModelImpl.this.aiCallRecordService = binder.getService();
      isAudioServiceBound = true;

      AIChatCallModelImpl.this.aiCallRecordService.setOnAudioServiceListener(new AiCallRecordService.OnAudioServiceListener() {
        @Override
        public void onServiceStateChanged(boolean isRecording, boolean isMuted) {
          LogUtil.debug(TAG, "onServiceStateChanged: isRecording="+isRecording+", isMuted="+isMuted);
          // Every service change forwards the mute state; when recording has stopped, STOPPED is
          // reported and the whole call is stopped.
          notifyMuteState(isMuted);
          if (!isRecording) {
            notifyStateInfo(new StateInfo(State.STOPPED));
            stopAICall();
          }
        }

        @Override
        public void onAudioData(byte[] data, int length) {
          // 处理音频数据
          if(isRTASRRunning && mRTASR != null && !isLLMWorking) {
            mRTASR.write(data); // send audio data to RTASR
          }
        }

        @Override
        public void onDecibelReport(double decibel) {
        }
      });
      // Covers the case where the service connects after startASR already ran.
      if (isRTASRRunning) {
        AIChatCallModelImpl.this.aiCallRecordService.startRecording();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      LogUtil.debug(TAG, "onServiceDisconnected");
      // Recognition keeps its state here; only the bound flag is cleared and STOPPED is reported.
      isAudioServiceBound = false;
      notifyStateInfo(new StateInfo(State.STOPPED));
    }
  };

  /**
   * 启动音频录制服务
   */
  private void startAudioService() {
    Intent intent = new Intent(appContext, AiCallRecordService.class);
    // Starting the service as well as binding it keeps it alive independently of the binding until
    // onClean calls stopService.
    appContext.startService(intent);
    appContext.bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
    // Recognition starts 500 ms after the bind request. Recording is started in startASR only if
    // the service is already connected by then; otherwise recording is started when the service
    // connects.
    HandlerUtil.getInstance().runDelayTaskOnMainThread(this::startASR, 500);
  }


  // #endregion --------------------------------service concern----------------------------------------------------------

  // #region  --------------------------------callback concern----------------------------------------------------------


  private IDataCallback<List<AIChatListItem>> chatListListener;
  private IDataCallback<ErrorMsg> errorListener;
  private IDataCallback<Boolean> muteListener;
  private IDataCallback<StateInfo> stateListener;

  @Override
  public void setMuteStateListener(IDataCallback<Boolean> listener) {
    this.muteListener = listener;
  }

  @Override
  public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
    this.errorListener = errorListener;
  }

  @Override
  public void setChatMsgListener(IDataCallback<List<AIChatListItem>> chatListListener) {
    this.chatListListener = chatListListener;
  }

  @Override
  public void setStateListener(IDataCallback<StateInfo> listener) {
    this.stateListener = listener;
  }


  // #endregion --------------------------------callback concern----------------------------------------------------------

  // #region  --------------------------------tools----------------------------------------------------------

  private void notifyMuteState(boolean isMuted) {
    if (muteListener != null) {
      muteListener.onResult(isMuted);
    }
  }
  private void notifyErrorMsg(ErrorMsg item) {
    if (errorListener != null) {
      errorListener.onResult(item);
    }
  }

  /**
   * 通知聊天列表更新
   *
   * @param chatList 聊天列表
   */
  private void notifyChatList(List<AIChatListItem> chatList) {
    if (chatList != null && chatListListener != null) {
      chatListListener.onResult(chatList);
    }
  }

  private void notifyStateInfo(StateInfo stateInfo) {
    if (stateListener != null) {
      stateListener.onResult(stateInfo);
    }
  }

  /**
   * 添加聊天消息到聊天列表
   *
   * @param type 消息类型
   * @param text 消息内容
   */
  private void addChatMsg(int type, String text) {
    // Each message gets a random UUID as its id, and the whole list is pushed to the listener
    // after each addition.
    AIChatListItem item = new AIChatListItem(UUID.randomUUID().toString(), type, text);
    aiChatList.add(item);
    notifyChatList(aiChatList);
  }

  /**
   * Used both as the recognition language and as the TTS language; no setter in this class changes
   * it from "cn".
   */
  private String spokenManLanguage = "cn"; // 识别与合成语言

  private boolean isMuted() {
    // When the service is not bound the microphone counts as unmuted, so recognized text is still
    // processed.
    if (isAudioServiceBound && aiCallRecordService != null) {
      return aiCallRecordService.isMuted();
    }
    return false;
  }


  // #endregion --------------------------------tools----------------------------------------------------------

  @Override
  public void onClean() {
    // Unbinding happens before stopService, and only if bound; isAiCall is not reset here.
    stopLLM();
    if (isAudioServiceBound) {
      appContext.unbindService(audioServiceConnection);
      isAudioServiceBound = false;
    }
    Intent intent = new Intent(appContext, AiCallRecordService.class);
    appContext.stopService(intent);
    TTSManager.getInstance().stopTTS();
    stopASR();
  }

  // #region --------------------------------db concern----------------------------------------------------------

  @Override
  public void saveAICallList() {
    String json = SpUtil.getInstance().getString("ai_chat_cache", "");
    List<AIChatListItem> itemList = new ArrayList<>();
    // A missing or empty cache starts from an empty list; the session's messages are then appended
    // and the combined list is written back under the same key.
    if (!TextUtils.isEmpty(json)) {
      itemList = (List<AIChatListItem>) GsonUtil.fromJson(json, new TypeToken<List<AIChatListItem>>() {
      }.getType());
    }
    itemList.addAll(aiChatList);
    SpUtil.getInstance().putString("ai_chat_cache", GsonUtil.toJson(itemList,new TypeToken<List<AIChatListItem>>() {}.getType()));
  }

  // #endregion --------------------------------db concern----------------------------------------------------------

}
