/*
 * STAND-IN for the old javadoc API (com.sun.javadoc): only the members the project's doclets call.
 */
package com.sun.javadoc;

/** What a doclet's start(RootDoc) is given. */
public interface RootDoc {
    /** Each option with its values, in command-line order: {"-name", value, ...}. */
    String[][] options();

    /** The classes javadoc was asked to document. */
    ClassDoc[] classes();
}
