/*
 * Turns speech-recognition results for one free-talk session into speaker A or B text and sends
 * each piece for translation into the other language of the pair. Each result is cut down to the
 * transcriptions not yet seen, and its most frequent segment language decides the speaker. The
 * text and later its translation reach listeners through the owning model. State is shared with
 * that model through package accessors: the index of the last transcription seen, the running
 * flag, and the stored start settings used to restart recognition when a session ends.
 */
package com.selviro.ai.model;

import static com.selviro.ai.model.FreeTalkModelImplIf.TAG;

import com.zqc.opencc.android.lib.ConversionType;

import com.iflytek.sparkchain.core.asr.ASR;
import com.iflytek.sparkchain.core.asr.AsrCallbacks;
import com.iflytek.sparkchain.core.asr.Segment;
import com.iflytek.sparkchain.core.asr.Transcription;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.RTASRData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.zqc.opencc.android.lib.ChineseConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The language given at creation is speaker A's side and tranLanguage is speaker B's side; both
 * are fixed for the life of this callback.
 */
class FreeTalkAsrCallbacks implements AsrCallbacks {
    final String language;
    final String tranLanguage;

    /**
     * The model whose running flag, stored settings and transcription index this callback reads
     * and changes.
     */
    final FreeTalkModelImplIf outer;

    FreeTalkAsrCallbacks(FreeTalkModelImplIf outer, String language, String tranLanguage) {
        this.outer = outer;
        this.language = language;
        this.tranLanguage = tranLanguage;
    }

    @Override
    public void onResult(ASR.ASRResult asrResult, Object usrTag) {
        int status = asrResult.getStatus();
        long beginTime = asrResult.getBegin();
        long endTime = asrResult.getEnd();
        LogUtil.debug(TAG, "onASRResult begin = " + beginTime);
        LogUtil.debug(TAG, "onASRResult end = " + endTime);
        LogUtil.debug(TAG, "onASRResult status = " + status);
        LogUtil.debug(TAG, "onASRResult bestMatchText = " + asrResult.getBestMatchText());
        LogUtil.debug(TAG, "onASRResult tag = " + usrTag);

        // Session ended: restart recognition with the same settings
        if (status == 2) {
            outer.setASRRunning(false);
            outer.startRTASR(outer.getTempTag(), outer.getTempLanguage(), outer.getTempTranLanguage());
            return;
        }
        // One id serves both the forwarded entry and the translate request, so listeners can match
        // the translation to the text.
        String dataIndex = TAG + System.currentTimeMillis();
        StringBuilder textSb = new StringBuilder();
        Map<String, Integer> lgCountMap = new HashMap<>();
        List<Transcription> transcriptionList = asrResult.getTranscriptions();
        String resultTextLang = null;
        int maxCount = 0;
        // Starts at the model's index so earlier transcriptions in the list are skipped, and adds
        // one per transcription read, so after the loop the index points past the last one
        // handled.
        for (int i = outer.getLastWordIndex(); i < transcriptionList.size(); i++) {
            outer.setLastWordIndex(outer.getLastWordIndex() + 1);
            Transcription transcription = transcriptionList.get(i);
            List<Segment> segments = transcription.getSegments();
            for (int j = 0; j < segments.size(); j++) {
                Segment segment = segments.get(j);
                String text = segment.getText();
                String lg = segment.getLg();
                textSb.append(text);
                // The first language to reach a new highest count wins, and ties keep the earlier
                // one; for example segments in cn, en, en give cn=1, then en=1 (no change), then
                // en=2, so en is chosen.
                Integer count = lgCountMap.get(lg);
                if (count == null) {
                    count = 1;
                } else {
                    count++;
                }
                lgCountMap.put(lg, count);
                if (count > maxCount) {
                    resultTextLang = lg;
                    maxCount = count;
                }
            }
        }
        // No new segment, so the text has no language to be routed by and is dropped.
        if (resultTextLang == null) {
            return;
        }
        LogUtil.debug(TAG, "onASRResult language = " + language);
        LogUtil.debug(TAG, "onASRResult tranLanguage = " + tranLanguage);
        LogUtil.debug(TAG, "onASRResult resultTextLang = " + resultTextLang);
        LogUtil.debug(TAG, "onASRResult textSb = " + textSb);
        LogUtil.debug(TAG, "onASRResult lgCountMap = " + GsonUtil.toJson(lgCountMap));
        // A language code missing from the free-talk list drops the result.
        LanguageListItem language1Item = IflyLanguageConstant.getLanguageListItem(language, IflyLanguageConstant.getFreeTalkLanguageList());
        if (language1Item == null) {
            return;
        }
        LanguageListItem language2Item = IflyLanguageConstant.getLanguageListItem(tranLanguage, IflyLanguageConstant.getFreeTalkLanguageList());
        if (language2Item == null) {
            return;
        }
        String inLang, outLang, input;
        RTASRData rtasrData;
        String text = textSb.toString();
        // The check against the first language runs first, so if both items share an ASR code the
        // text is always treated as speaker A; text in any third language is dropped.
        if (resultTextLang.equals(language1Item.getAiAsrLang())) {
            // Recognized Chinese comes back in simplified form and is converted to traditional
            // (S2T) or the Taiwan form (S2TW) to match the target code.
            if (outer.getTempLanguage().equals("zh-Hant")) {
                text = ChineseConverter.convert(text, ConversionType.S2T, ContextUtil.getAppContext());
            } else if (outer.getTempLanguage().equals("zh-TW")) {
                text = ChineseConverter.convert(text, ConversionType.S2TW, ContextUtil.getAppContext());
            }
            inLang = language;
            outLang = tranLanguage;
            input = text;
            // The first forward carries the recognized text with an empty translation.
            rtasrData = new RTASRData(Role.A.name(), dataIndex, 2, language, text, 0, outLang, "");
        } else if (resultTextLang.equals(language2Item.getAiAsrLang())) {
            if (tranLanguage.equals("zh-Hant")) {
                text = ChineseConverter.convert(text, ConversionType.S2T, ContextUtil.getAppContext());
            } else if (tranLanguage.equals("zh-TW")) {
                text = ChineseConverter.convert(text, ConversionType.S2TW, ContextUtil.getAppContext());
            }
            inLang = tranLanguage;
            outLang = language;
            input = text;
            rtasrData = new RTASRData(Role.B.name(), dataIndex, 2, tranLanguage, text, 0, outLang, "");
        } else {
            return;
        }
        outer.forwardRTASRData(rtasrData);
        // The callback fills in the same object and forwards it again; a null result leaves only
        // the untranslated entry.
        outer.getMtModel().translate(dataIndex, inLang, outLang, input, data -> {
            if (data != null) {
                rtasrData.setDataState(0);
                rtasrData.setTranState(2);
                rtasrData.setTransData(data.getOutText());
                outer.forwardRTASRData(rtasrData);
            }
        });
    }

    @Override
    public void onError(ASR.ASRError asrError, Object usrTag) {
        LogUtil.debug(TAG, "ASR.ASRError error " + asrError.getCode());
        outer.setASRRunning(false);
        outer.stopRTASR();
    }

    /**
     * Speech begin, end and volume events are ignored here.
     */
    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onRecordVolume(double volume, int bytesRead) {
    }

}
