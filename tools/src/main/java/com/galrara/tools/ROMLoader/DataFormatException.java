package com.galrara.tools.ROMLoader;

import java.io.IOException;

/**
 * Define an exception for signaling data format problems.
 */
public class DataFormatException extends IOException {
    /**
     * Construct a new DataFormatException object.
     */
    public DataFormatException() {
	// Extending IOException lets callers that already handle I/O failures catch this too.
	super();
    }

    /**
     * Construct a new DataFormatException object.
     */
    public DataFormatException(String s) {
	super(s);
    }
}
