/*
 * Wraps an SDK image-understanding LLM. The constructor builds it with a 2048-token limit and a
 * window memory of WINDOW_MEMORY, and registers one callback object that forwards results and
 * errors to the caller's IDataCallback. startChat, or startChatByFile after reading the image into
 * bytes, validates its input and starts an asynchronous run tagged with usrTag, which comes back
 * as the usrTag argument of each callback. Sending an image clears the history first, so text-only
 * follow-ups refer to the latest image. release() drops the callback and the LLM; after that, the
 * methods that need the LLM do nothing or report failure.
 */
package com.selviro.ai.model;

import android.text.TextUtils;
import android.util.Pair;

import com.iflytek.sparkchain.core.LLM;
import com.iflytek.sparkchain.core.LLMCallbacks;
import com.iflytek.sparkchain.core.LLMConfig;
import com.iflytek.sparkchain.core.LLMError;
import com.iflytek.sparkchain.core.LLMEvent;
import com.iflytek.sparkchain.core.LLMFactory;
import com.iflytek.sparkchain.core.LLMResult;
import com.iflytek.sparkchain.core.Memory;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * @Description: AI图像识别 model
 */
public class AIImageUnderstandingModel {
    private final static String TAG = AIImageUnderstandingModel.class.getSimpleName();
    private final static int WINDOW_MEMORY = 5;  // 上下文记忆窗口大小
    /**
     * 4 × 1024 × 1024 = 4,194,304 bytes. The checks use a strict greater-than, so exactly 4 MiB is
     * allowed.
     */
    private static final long IMAGE_MAX_SIZE = 1024 * 1024 * 4;  //图片上传的字节不能超过4M
    private IDataCallback mDataCallback;
    private LLM llm;
    private LLMCallbacks mLLMCallbacksListener = new LLMCallbacks() {
        @Override
        public void onLLMResult(LLMResult llmResult, Object usrContext) {
            String content = llmResult.getContent();
            int status = llmResult.getStatus();
            llmResult.getRole();
            String sid  = llmResult.getSid();
            llmResult.getCompletionTokens();
            llmResult.getPromptTokens();
            llmResult.getTotalTokens();
            LogUtil.debug(TAG, "onLLMResult status:" + status + " sid:" + sid + " content:" + content+" usrContext:"+usrContext);
            if (mDataCallback != null){
                // usrContext is the usrTag passed to arun, cast back to String so the caller can
                // match each result to its request.
                mDataCallback.onLLMResult(status,content,sid,(String)usrContext);
            }
        }
        @Override
        public void onLLMEvent(LLMEvent llmEvent, Object usrContext) {
            llmEvent.getEventID();
            llmEvent.getEventMsg();
            llmEvent.getSid();
        }

        @Override
        public void onLLMError(LLMError llmError, Object usrContext) {
            int errCode = llmError.getErrCode();
            String errDesc = llmError.getErrMsg();
            String sid = llmError.getSid();
            LogUtil.debug(TAG, "错误: err:" + errCode + " errDesc:" + errDesc + " sid:" + sid+" usrContext:"+usrContext);
            if (mDataCallback != null){
                mDataCallback.onLLMError(errCode,errDesc,sid,(String)usrContext);
            }
        }
    };

    public AIImageUnderstandingModel() {
        init();
    }

    private void init() {
        setLLMConfig();
    }

    private void setLLMConfig() {
        // 星火输入配置
        LLMConfig config = LLMConfig.builder()
                .maxToken(2048);
        // The LLM is built once per instance, and every other method that uses it checks that llm
        // is non-null.
        llm = LLMFactory.imageUnderstanding(config, Memory.windowMemory(WINDOW_MEMORY));
        // 注册回调
        llm.registerLLMCallbacks(mLLMCallbacksListener);
    }

    /**
     * 清空会话
     */
    public void clearHistory() {
        if (llm != null) {
            llm.clearHistory();
        }
    }

    /**
     * 通过文件路径获取图片
     */
    public byte[] readFileByBytes(String filePath) {
        // Returns the whole file as bytes, or null if opening or reading fails, for example for a
        // missing path.
        FileInputStream fileInputStream = null;
        byte[] data = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            ByteArrayOutputStream  bos= new ByteArrayOutputStream (1024);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fileInputStream.read(buffer))!=-1){
                bos.write(buffer,0,len);
            }
            fileInputStream.close();
            data = bos.toByteArray();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
    /**
     * 判断图片数据是否超过大小上限
     *
     * @param bytedata 图片的二进制数据
     */
    public boolean isImageMaxSize(byte[] bytedata) {
        if (bytedata == null) {
            return false;
        }
        // null counts as within the limit; an empty array is rejected later by startChat when an
        // image is required.
        return bytedata.length > IMAGE_MAX_SIZE;
    }
    /**
     * 判断图片文件是否超过大小上限
     *
     * @param imagePath 图片的file路径
     */
    public boolean isImageMaxSize(String imagePath) {
        // File.length() returns 0 for a missing file, so a bad path is reported as not too large.
        long size = 0;
        try {
            File file = new File(imagePath);
            size = file.length();
        } catch (Exception e) {
        }
        return size > IMAGE_MAX_SIZE;
    }
    /**
     * 释放资源
     */
    public void release() {
        // The callback is dropped first so that no result reaches the caller after release. llm is
        // then nulled, so a later startChat returns (false, -1).
        mDataCallback = null;
        if (llm != null) {
            llm.stop();
            llm = null;
        }
    }

    /**
     *  设置回调
     */
    public void setDataCallback(IDataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    /**
     * 识别图片
     *
     * @param isUseImage           是否发送图片（发送前清空会话）
     * @param input                传入文字内容
     * @param bytes                图片输入
     * @param usrTag               上下文关联，使用usrTag来区分是否是同一次请求。
     */
    public Pair<Boolean, Integer> startChat(boolean isUseImage, String input, byte[] bytes, String usrTag) {
        // The first value of the Pair is whether the run started; the second is the SDK return
        // code, or -1 when a local check fails.
        if (llm == null) {
            LogUtil.error(TAG, "startChat failed,please setLLMConfig before!");
            return new Pair<>(false, -1);
        }
        boolean checkInput = !TextUtils.isEmpty(input);
        boolean checkBytesParam = true;
        // Image bytes are required only when isUseImage is true, while the text must never be
        // empty.
        if (isUseImage && (bytes == null || bytes.length <= 0)) {
            checkBytesParam = false;
        }
        if (!checkInput || !checkBytesParam) {
            LogUtil.error(TAG, "startChat failed, input is null");
            return new Pair<>(false, -1);
        }

        boolean isSuccess = true;
        int ret;
        LogUtil.debug(TAG, "startChat 用户输入：" + input + " 图片大小：" + (bytes == null ? null : bytes.length));
        // usrTag:用于唯一标识回调的结果
        if (isUseImage) {
            // Clearing history before an image run starts a fresh conversation, so memory keeps
            // only the turns after the latest image.
            this.llm.clearHistory();
            ret = this.llm.arun(input, bytes, usrTag);
        } else {
            ret = this.llm.arun(input, usrTag);
        }
        if (ret != 0) {
            isSuccess = false;
        }
        LogUtil.debug(TAG, "startChat ret:" + ret + " isSuccess:" + isSuccess + "usrTag:" + usrTag);
        // The report reflects whether the run was accepted, not what the model answers.
        if (isSuccess) {
            DataReportManager.getInstance().reportImageRecognitionSuccess();
        } else {
            DataReportManager.getInstance().reportImageRecognitionFailure();
        }
        return new Pair<>(isSuccess, ret);
    }
    /**
     * 识别图片
     *
     * @param isUseImage           是否发送图片（发送前清空会话）
     * @param input                传入文字内容
     * @param filePath             图片FILE 地址
     * @param usrTag               上下文关联，使用usrTag来区分是否是同一次请求。
     */
    public Pair<Boolean, Integer> startChatByFile(boolean isUseImage, String input, String filePath, String usrTag) {
        // An unreadable file gives null bytes, which startChat turns into (false, -1) when
        // isUseImage is set.
        byte[] bytes = readFileByBytes(filePath);
        return startChat(isUseImage, input, bytes, usrTag);
    }
    /**
     * 停止识别
     */
    public void stop() {

        if (llm == null) {
            LogUtil.error(TAG, "startChat failed,please setLLMConfig before!");
            return;
        }
        this.llm.stop();

    }

    /**
     * Both methods are called from the SDK callbacks with the request's usrTag; status is passed
     * on unchanged from LLMResult.
     */
    public interface IDataCallback {

        void onLLMError(int errCode, String errDesc, String sid,String usrTag);
        void onLLMResult(int status, String content, String sid, String usrTag);
    }
}
