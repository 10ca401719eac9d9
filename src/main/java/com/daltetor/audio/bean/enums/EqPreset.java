/*
 * Six equalizer presets. Each constant overrides four methods to give its mode number, a string
 * resource id for its name, its band frequencies and its band gains. Every preset returns the same
 * DefaultEqGains.FREQUENCIES array, and only the gain arrays differ. valueOf(int) finds a preset
 * by mode number, and the implicit valueOf(String) still finds one by constant name.
 */
package com.daltetor.audio.bean.enums;

import res.StringRes2;
import constant.DefaultEqGains;

public enum EqPreset {
    DEFAULT {
        @Override
        public int getMode() {
            // Mode numbers are the values used in lookups; they need not equal ordinal(), as
            // gaming and podcast show below.
            return 0;
        }

        @Override
        public int getNameResId() {
            return StringRes2.text_eqNormal;
        }

        @Override
        public int[] getFreq() {
            // Returns the shared static array itself, so writing into the result changes the
            // frequencies seen by all six presets.
            return DefaultEqGains.FREQUENCIES;
        }

        @Override
        public int[] getGain() {
            // Returns the static gain array by reference; changing its elements changes this
            // preset for every later caller.
            return DefaultEqGains.DEFAULT_GAINS;
        }
    },
    base {
        @Override
        public int getMode() {
            return 1;
        }

        @Override
        public int getNameResId() {
            return StringRes2.text_eqBass;
        }

        @Override
        public int[] getFreq() {
            return DefaultEqGains.FREQUENCIES;
        }

        @Override
        public int[] getGain() {
            return DefaultEqGains.BASS_GAINS;
        }
    },
    loudness {
        @Override
        public int getMode() {
            return 2;
        }

        @Override
        public int getNameResId() {
            return StringRes2.text_eqLoudness;
        }

        @Override
        public int[] getFreq() {
            return DefaultEqGains.FREQUENCIES;
        }

        @Override
        public int[] getGain() {
            return DefaultEqGains.LOUDNESS_GAINS;
        }
    },
    gaming {
        @Override
        public int getMode() {
            // gaming is declared fourth (ordinal 3) but has mode 4, while podcast has ordinal 4
            // and mode 3, so code must use getMode rather than ordinal() to get the mode.
            return 4;
        }

        @Override
        public int getNameResId() {
            return StringRes2.text_eqGame;
        }

        @Override
        public int[] getFreq() {
            return DefaultEqGains.FREQUENCIES;
        }

        @Override
        public int[] getGain() {
            return DefaultEqGains.GAMING_GAINS;
        }
    },
    podcast {
        @Override
        public int getMode() {
            return 3;
        }

        @Override
        public int getNameResId() {
            return StringRes2.text_eqPodcast;
        }

        @Override
        public int[] getFreq() {
            return DefaultEqGains.FREQUENCIES;
        }

        @Override
        public int[] getGain() {
            return DefaultEqGains.PODCAST_GAINS;
        }
    },
    movies {
        @Override
        public int getMode() {
            return 5;
        }

        @Override
        public int getNameResId() {
            return StringRes2.text_eqMovie;
        }

        @Override
        public int[] getFreq() {
            return DefaultEqGains.FREQUENCIES;
        }

        @Override
        public int[] getGain() {
            return DefaultEqGains.MOVIE_GAINS;
        }
    };

    /**
     * Overloads the generated valueOf(String) and calls getMode on each constant; an unknown mode
     * such as 6 returns null, not DEFAULT.
     */
    public static EqPreset valueOf(int mode) {
        for (EqPreset preset : EqPreset.values()) {
            if (preset.getMode() == mode) {
                return preset;
            }
        }
        return null;
    }

    /**
     * Each constant must override all four abstract methods, or the enum fails to compile, so a
     * new preset must give a mode that is not already used.
     */
    public abstract int getMode();

    public abstract int getNameResId();

    public abstract int[] getFreq();

    public abstract int[] getGain();
}
