/*
 * Declares an empty interface with no methods to implement.
 */
package com.daltetor.audio.ui.dialog;

public interface TimerDialogFragment$OnTimerSelectedListener {
}
