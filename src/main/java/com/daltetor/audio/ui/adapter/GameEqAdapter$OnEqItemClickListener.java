/*
 * Declares an empty interface; it has no methods to implement.
 */
package com.daltetor.audio.ui.adapter;

public interface GameEqAdapter$OnEqItemClickListener {}
