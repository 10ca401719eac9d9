/*
 * Empty abstract type with no fields or methods for subclasses.
 */
package com.selviro.ai.model;

public abstract class BaseModel {
}
