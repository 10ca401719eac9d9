/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.selviro.ai.ui.dialog;

public abstract class DialogStyleHolder {
}
