/*
 * Names which side of a language pair a setting or a value applies to.
 */
package com.selviro.ai.constant;

/** Which language of a pair: the one spoken or typed (SRC), or the one translated into (OUT). */
public enum LanguageSide {
    SRC,
    OUT
}
