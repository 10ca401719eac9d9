package com.selviro.ai.openinterface;

/** What the host app does for the AI part. */
public interface IClient {

    /** The user withdraws consent to the privacy terms; the host ends its use of the app. */
    void cancelAgree();
}
