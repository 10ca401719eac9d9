/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.daltetor.audio.ui.adapter;

public interface EqPageAdapter$OnEqUnitBindListener {}
