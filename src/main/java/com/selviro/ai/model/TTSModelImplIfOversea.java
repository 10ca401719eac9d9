package com.selviro.ai.model;

/**
 * TTS for the oversea region without the HTTP API. The SDK's OnlineTTS is the same one that
 * TTSModelImpl drives; SDKInitManager has set the SDK up for the oversea region, so the queue,
 * playback and listeners of TTSModelImpl serve as they are. It is a class of its own so that
 * TTSManager makes a new model when the region or engine setting changes.
 */
public class TTSModelImplIfOversea extends TTSModelImpl implements TTSModel {
}
