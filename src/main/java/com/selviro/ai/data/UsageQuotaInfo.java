/*
 * Gson model of a usage quota reply with two scopes, daily and total, which share the same Scope
 * shape. A Scope carries its identifiers, an enabled flag and three Values objects: limit, used
 * and remaining. Each Values holds duration, token and photo counters. Every value is stored as
 * received, and nothing here derives one value from another.
 */
package com.selviro.ai.data;

import com.google.gson.annotations.SerializedName;

public class UsageQuotaInfo {

    /**
     * Either scope is null when its key is absent from the JSON, so callers must null-check it
     * before reading it.
     */
    @SerializedName("daily")
    private Scope daily;

    @SerializedName("total")
    private Scope total;

    public Scope getDaily() {
        return daily;
    }

    public Scope getTotal() {
        return total;
    }

    public void setDaily(Scope daily) {
        this.daily = daily;
    }

    public void setTotal(Scope total) {
        this.total = total;
    }

    /**
     * Nests the Scope and Values toString output, or prints null for a missing scope.
     */
    @Override
    public String toString() {
        return "UsageQuotaInfo{" +
                "daily=" + daily +
                ", total=" + total +
                '}';
    }

    /**
     * Static nested class, so Gson can create it without an enclosing UsageQuotaInfo instance.
     */
    public static class Scope {

        /**
         * Stored as a raw long; its unit is not converted here.
         */
        @SerializedName("stat_date")
        private long statDate;

        @SerializedName("bid")
        private String bid;

        @SerializedName("pid")
        private String pid;

        @SerializedName("rule_pid")
        private String rulePid;

        @SerializedName("match_scope")
        private String matchScope;

        /**
         * Defaults to false when the key is absent, so a missing flag reads the same as a disabled
         * scope.
         */
        @SerializedName("enabled")
        private boolean enabled;

        @SerializedName("limit")
        private Values limit;

        @SerializedName("used")
        private Values used;

        /**
         * Stored separately, not computed as limit minus used: with limit 100 and used 30,
         * getRemaining returns whatever count the JSON held, which need not be 70.
         */
        @SerializedName("remaining")
        private Values remaining;

        public long getStatDate() {
            return statDate;
        }

        public String getBid() {
            return bid;
        }

        public String getPid() {
            return pid;
        }

        public String getRulePid() {
            return rulePid;
        }

        public String getMatchScope() {
            return matchScope;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public Values getLimit() {
            return limit;
        }

        public Values getUsed() {
            return used;
        }

        public Values getRemaining() {
            return remaining;
        }

        public void setStatDate(long statDate) {
            this.statDate = statDate;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setRulePid(String rulePid) {
            this.rulePid = rulePid;
        }

        public void setMatchScope(String matchScope) {
            this.matchScope = matchScope;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setLimit(Values limit) {
            this.limit = limit;
        }

        public void setUsed(Values used) {
            this.used = used;
        }

        public void setRemaining(Values remaining) {
            this.remaining = remaining;
        }

        @Override
        public String toString() {
            return "Scope{" +
                    "statDate=" + statDate +
                    ", bid='" + bid + '\'' +
                    ", pid='" + pid + '\'' +
                    ", rulePid='" + rulePid + '\'' +
                    ", matchScope='" + matchScope + '\'' +
                    ", enabled=" + enabled +
                    ", limit=" + limit +
                    ", used=" + used +
                    ", remaining=" + remaining +
                    '}';
        }
    }

    /**
     * All counters are long, so large totals fit; an absent key leaves 0, which cannot be told
     * apart from a real zero.
     */
    public static class Values {

        @SerializedName("duration")
        private long duration;

        @SerializedName("token")
        private long token;

        @SerializedName("photo")
        private long photo;

        public long getDuration() {
            return duration;
        }

        public long getToken() {
            return token;
        }

        public long getPhoto() {
            return photo;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setToken(long token) {
            this.token = token;
        }

        public void setPhoto(long photo) {
            this.photo = photo;
        }

        /**
         * Prints the three counters on one line.
         */
        @Override
        public String toString() {
            return "Values{" +
                    "duration=" + duration +
                    ", token=" + token +
                    ", photo=" + photo +
                    '}';
        }
    }
}
