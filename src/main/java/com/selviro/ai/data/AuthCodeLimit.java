/*
 * Holds the pair unchanged after construction; it does no matching itself.
 */
package com.selviro.ai.data;

/** A bid/pid pair that a scanned licence code must carry. */
public class AuthCodeLimit {

    private final String bid;
    private final String pid;

    public AuthCodeLimit(String bid, String pid) {
        this.bid = bid;
        this.pid = pid;
    }

    public String getBid() {
        return bid;
    }

    public String getPid() {
        return pid;
    }
}
