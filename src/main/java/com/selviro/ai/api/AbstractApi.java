/*
 * Empty abstract class with no fields, methods or constructors declared.
 */
package com.selviro.ai.api;

public abstract class AbstractApi {
}
