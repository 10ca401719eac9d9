/*
 * Models a server reply made of an integer error code, a message and a list of DataDTO records.
 * Each record holds text fields plus string lists named freq, q, type and sound, and numbers such
 * as gain stay as strings. The outer object and each record are filled only through their setters
 * and read back through matching getters.
 */
package com.daltetor.audio.bean;

import java.util.List;

/**
 * errorCode defaults to 0 when never set, the same value as ResponseCode.SUCCESS, so a reply with
 * no code reads as success.
 */
public class EqResponse {
    /**
     * Stays null until setData is called, so callers must check it before iterating.
     */
    private List<DataDTO> data;
    private int    errorCode;
    private String message;

    public List<DataDTO> getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested, so records can be created without an outer EqResponse; numeric values such as
     * gain come as strings and the caller must parse them.
     */
    public static class DataDTO {
        private String        desc;
        /**
         * freq, q and type are separate lists, and nothing here checks that they have equal
         * length, so pairing them by index depends on the data that filled them.
         */
        private List<String>  freq;
        private String        gain;
        private String        id;
        private String        image;
        private String        lang;
        private String        name;
        private String        note;
        private String        pid;
        private List<String>  q;
        private List<String>  sound;
        /**
         * Declared as Object, so its runtime type depends on whatever set it; read it with an
         * instanceof check rather than a blind cast.
         */
        private Object        sound_id;
        private List<String>  type;
        private String        users;
        /**
         * The only field that PostEqDataBean.DataDTO lacks; it defaults to false and records
         * per-item selection state alongside the other data.
         */
        private boolean selected;

        public String getDesc() {
            return desc;
        }

        public List<String> getFreq() {
            return freq;
        }

        public String getGain() {
            return gain;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getLang() {
            return lang;
        }

        public String getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public String getPid() {
            return pid;
        }

        public List<String> getQ() {
            return q;
        }

        public List<String> getSound() {
            return sound;
        }

        public Object getSound_id() {
            return sound_id;
        }

        public List<String> getType() {
            return type;
        }

        public String getUsers() {
            return users;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setFreq(List<String> freq) {
            this.freq = freq;
        }

        public void setGain(String gain) {
            this.gain = gain;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setQ(List<String> q) {
            this.q = q;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setSound(List<String> sound) {
            this.sound = sound;
        }

        public void setSound_id(Object sound_id) {
            this.sound_id = sound_id;
        }

        public void setType(List<String> type) {
            this.type = type;
        }

        public void setUsers(String users) {
            this.users = users;
        }
    }
}
