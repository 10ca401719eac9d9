/*
 * Maps spoken phrases to voice assistant tasks and picks the task that best fits a recognized
 * utterance. init fills the map with phrases from string resources plus one literal phrase. Each
 * phrase is tied either to an activity to open or to a numbered common action. getTask then scans
 * the map for a keyword hit or the closest phrase by similarity. Until init runs the map is empty
 * and getTask returns null for every input.
 */
package com.selviro.ai.manager;

import android.content.Context;

import com.selviro.ai.R;
import com.selviro.ai.constant.VoiceAssistantTaskType;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.ui.ConvTranslationActivity;
import com.selviro.ai.ui.FreeTalkActivity;
import com.selviro.ai.ui.MachineTranslationActivity;
import com.selviro.ai.ui.RecordListActivity;
import com.selviro.ai.ui.SimulInterpActivity;
import com.selviro.ai.ui.VoiceTranslationActivity;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class VoiceAssistantTaskManager {
    private static final String TAG = "VoiceAssistantTaskManager";
    /**
     * Minimum score a phrase must reach in getTask; the bound is inclusive, so a score of exactly
     * 0.5 still qualifies.
     */
    public static final float SIMILARITY_LINE = 0.5f;
    /**
     * Keyed by phrase; HashMap iteration order is unspecified, so which entry wins a tie in
     * getTask is not fixed.
     */
    private final Map<String, VoiceAssistantTask> taskMap = new HashMap<>();

    private VoiceAssistantTaskManager() {
    }

    private static final class SingleTon {
        public static final VoiceAssistantTaskManager instance = new VoiceAssistantTaskManager();
    }

    public static VoiceAssistantTaskManager getInstance() {
        return SingleTon.instance;
    }

    public VoiceAssistantTask getTask(String str) {
        if (StringUtil.isNullOrEmpty(str)) {
            return null;
        }
        // The best match must score strictly above the previous best and at least SIMILARITY_LINE.
        // Scores 0.4, 0.7 and 0.6 select the 0.7 entry, and all scores below 0.5 give null.
        VoiceAssistantTask similar = null;
        float tempSimilarity = 0;
        for (Map.Entry<String, VoiceAssistantTask> entry : taskMap.entrySet()) {
            VoiceAssistantTask task = entry.getValue();
            // Containment short-circuits only for strategy 1 tasks; other keys found inside the
            // input get no priority and are scored by similarity like the rest.
            if (str.contains(entry.getKey()) && task.getStrategy() == 1) {
                // 策略为 1 时包含关键词即直接返回
                return task;
            }
            float curSimilarity = StringUtil.similarity(str, entry.getKey());
            if (curSimilarity > tempSimilarity && curSimilarity >= SIMILARITY_LINE) {
                similar = task;
                tempSimilarity = curSimilarity;
            }
            LogUtil.debug(TAG, "keyStr = " + str + " targetStr " + entry.getKey() + " tempSimilarity " + curSimilarity);
        }
        return similar;
    }

    public void init(Context context) {
        // Keys are resolved through the given Context, so they follow its language. Calling init
        // again under another locale adds new keys beside the old ones, and two resources with the
        // same text overwrite each other.
        taskMap.put(context.getString(R.string.ysai_good_bye), new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 5, 1));
        taskMap.put(context.getString(R.string.ysai_ai_free_talk), new VoiceAssistantTask(VoiceAssistantTaskType.JUMP_ACTIVITY, FreeTalkActivity.class));
        taskMap.put(context.getString(R.string.ysai_record_summary), new VoiceAssistantTask(VoiceAssistantTaskType.JUMP_ACTIVITY, RecordListActivity.class));
        taskMap.put(context.getString(R.string.ysai_text_translation), new VoiceAssistantTask(VoiceAssistantTaskType.JUMP_ACTIVITY, MachineTranslationActivity.class));
        taskMap.put(context.getString(R.string.ysai_conversation_translation), new VoiceAssistantTask(VoiceAssistantTaskType.JUMP_ACTIVITY, ConvTranslationActivity.class));
        taskMap.put(context.getString(R.string.ysai_voice_translation), new VoiceAssistantTask(VoiceAssistantTaskType.JUMP_ACTIVITY, VoiceTranslationActivity.class));
        taskMap.put(context.getString(R.string.ysai_simultaneous_interpretation), new VoiceAssistantTask(VoiceAssistantTaskType.JUMP_ACTIVITY, SimulInterpActivity.class));
        taskMap.put(context.getString(R.string.ysai_ai_chat), new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 1));
        taskMap.put(context.getString(R.string.ysai_ai_paint), new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 3));
        taskMap.put(context.getString(R.string.ysai_text_to_image), new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 4));
        taskMap.put(context.getString(R.string.ysai_previous_song), new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 21));
        taskMap.put(context.getString(R.string.ysai_next_song), new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 22));
        taskMap.put(context.getString(R.string.ysai_play), new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 23));
        taskMap.put(context.getString(R.string.ysai_pause), new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 24));
        taskMap.put(context.getString(R.string.ysai_increase_volume), new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 25));
        taskMap.put(context.getString(R.string.ysai_decrease_volume), new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 26));
        // This key is a literal rather than a resource, so it stays the same whatever the locale.
        taskMap.put("打电话给", new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 27, 1));
    }
}
