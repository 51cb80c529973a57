/*
 * Unchecked exception holding a message; callers need no throws clause for it.
 */
package com.galrara.tools.build;

public class BuildFailure extends RuntimeException {
    public BuildFailure(String theMessage) {
        super(theMessage);
    }
}
