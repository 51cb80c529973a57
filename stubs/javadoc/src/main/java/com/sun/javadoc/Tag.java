/*
 * STAND-IN for the old javadoc API (com.sun.javadoc): only the members the project's doclets call.
 */
package com.sun.javadoc;

/** A block tag of a documentation comment. */
public interface Tag {
    /** The tag's text, after its name. */
    String text();
}
