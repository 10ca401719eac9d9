package com.selviro.ai.auth;

/**
 * Empty abstract class; it holds no state and defines no methods.
 */
public abstract class AuthState {
}
