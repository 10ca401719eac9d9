/*
 * Request built only through setters. Client identity fields sit at the top level, and a list of
 * Record entries follows, each describing one counted usage span. Field names carry underscores,
 * so their names serve as the keys with no annotations.
 */
package com.selviro.ai.data.request;

import java.util.List;

/** A batch of usage records for the usage server (JSON body, snake_case as the setters name it). */
public class UsageReportingRequest {

    private String cid;
    private String bid;
    private String pid;
    private String mac;
    private String license;
    private String package_name;
    /**
     * Ints default to 0 when their setter is not called, so an unset client type reads as 0.
     */
    private int client_type;
    /**
     * Null until setRecords runs; the list passed in is kept by reference, not copied.
     */
    private List<Record> records;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * One usage entry; start_time and end_time are strings, so their format is whatever the caller
     * passes, and nothing checks that the end follows the start.
     */
    public static class Record {
        private String record_uuid;
        private String start_time;
        private String end_time;
        private int counting_type;
        /**
         * count_value and type are longs while counting_type is an int; all three default to 0
         * when unset.
         */
        private long count_value;
        private long type;
        /**
         * An int flag rather than a boolean, defaulting to 0.
         */
        private int is_abnormal_report;

        public void setRecord_uuid(String record_uuid) {
            this.record_uuid = record_uuid;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setCounting_type(int counting_type) {
            this.counting_type = counting_type;
        }

        public void setCount_value(long count_value) {
            this.count_value = count_value;
        }

        public void setType(long type) {
            this.type = type;
        }

        public void setIs_abnormal_report(int is_abnormal_report) {
            this.is_abnormal_report = is_abnormal_report;
        }
    }
}
