/*
 * Empty marker interface with no methods; implementing it adds only a type.
 */
package com.dorbenex.zen.core;

public interface SmartResource {}
