// Stand-in for SparkChain's LLMEvent (com.iflytek.sparkchain, served by no registry): a notice
// about an LLM request; the stand-in has none to give.
package com.iflytek.sparkchain.core;

public class LLMEvent {

    private final String sid;
    private final int eventID;
    private final String eventMsg;

    LLMEvent(String sid, int eventID, String eventMsg) {
        this.sid = sid;
        this.eventID = eventID;
        this.eventMsg = eventMsg;
    }

    public String getSid() {
        return sid;
    }

    public int getEventID() {
        return eventID;
    }

    public String getEventMsg() {
        return eventMsg;
    }
}
