/*
 * STAND-IN for the old javadoc API (com.sun.javadoc), which this JDK no longer has: only the
 * members the project's doclets call. stubs.javadoc.OldDoclet implements it on this JDK's javadoc.
 */
package com.sun.javadoc;

/** A documented program element. */
public interface Doc {
    /** The element's simple name. */
    String name();

    /** The block tags of that name ("profiles" or "@profiles"), in source order. */
    Tag[] tags(String tagname);
}
