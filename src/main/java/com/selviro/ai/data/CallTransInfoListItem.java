package com.selviro.ai.data;

/** One saved call translation in its list: the same row as a saved recording. */
public class CallTransInfoListItem extends AudioRecordListItem {
}
