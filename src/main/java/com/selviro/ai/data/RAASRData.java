/*
 * Immutable transcription result with one mutable field, the audio file path, which is set after
 * construction through setAudioFilePath. The nested part type holds each segment's text and time
 * span. The part list is stored as the reference passed in, not as a copy.
 */
package com.selviro.ai.data;

import java.util.List;

/**
 * A file transcription: the order id, the duration (end of the last part, ms), the whole text and
 * the text of each part with its start and end.
 */
public class RAASRData {

    private final String orderId;
    private final long duration;
    private final String textData;
    private final List<RAASRPartData> partDataList;
    /**
     * The only mutable field; it stays null until setAudioFilePath runs, and toString then prints
     * 'null'.
     */
    private String audioFilePath;

    public RAASRData(String orderId, long duration, String textData, List<RAASRPartData> partDataList) {
        this.orderId = orderId;
        this.duration = duration;
        this.textData = textData;
        // The caller's list reference is kept, so later changes to that list show through
        // getPartDataList.
        this.partDataList = partDataList;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getDuration() {
        return duration;
    }

    public String getTextData() {
        return textData;
    }

    public List<RAASRPartData> getPartDataList() {
        return partDataList;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    @Override
    public String toString() {
        // Prints the part count rather than the parts; a null list counts as 0 parts instead of
        // throwing.
        return "RAASRData{orderId='" + orderId + "', duration=" + duration + ", parts="
                + (partDataList == null ? 0 : partDataList.size()) + ", audioFilePath='" + audioFilePath + "'}";
    }

    /** One transcribed part: its text, start and end (ms). */
    public static class RAASRPartData {
        private final String data;
        private final long startTime;
        private final long endTime;

        /**
         * Start and end are separate longs, so a part from 1500 to 4200 spans 2700 ms; nothing
         * checks that the end comes after the start.
         */
        public RAASRPartData(String data, long startTime, long endTime) {
            this.data = data;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public String getData() {
            return data;
        }

        public long getStartTime() {
            return startTime;
        }
    }
}
