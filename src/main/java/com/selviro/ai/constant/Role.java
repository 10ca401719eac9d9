/*
 * Tags each party of a two-sided translation, as ChatListItem does for every row.
 */
package com.selviro.ai.constant;

/** The two sides of a conversation or call translation. */
public enum Role {
    A,
    B
}
