/*
 * STAND-IN for the old javadoc API (com.sun.javadoc): only the members the project's doclets call.
 */
package com.sun.javadoc;

/** A documented method. */
public interface MethodDoc extends Doc {
}
