/*
 * Empty abstract class with no members, fields or methods.
 */
package com.selviro.ai.auth;

public abstract class AuthBase {
}
