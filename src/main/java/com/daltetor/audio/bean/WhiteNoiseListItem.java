/*
 * Pairs a MusicData entry with a flag saying whether it is playing, so a list can keep each item's
 * play state beside its data.
 */
package com.daltetor.audio.bean;

import com.selviro.ai.data.response.MusicData;

public class WhiteNoiseListItem {
    private boolean   isPlay;
    private MusicData musicData;

    public WhiteNoiseListItem(boolean isPlay, MusicData musicData) {
        this.isPlay = isPlay;
        this.musicData = musicData;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }
}
