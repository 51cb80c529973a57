/*
 * STAND-IN for the old javadoc API (com.sun.javadoc): only the members the project's doclets call.
 */
package com.sun.javadoc;

/** A documented class or interface. */
public interface ClassDoc extends Doc {
    /** The class name without its package, e.g. "FooTest". */
    String typeName();

    /** The class name with its package, e.g. "com.foo.FooTest". */
    String qualifiedTypeName();

    /** The class's own methods, constructors left out. */
    MethodDoc[] methods();
}
