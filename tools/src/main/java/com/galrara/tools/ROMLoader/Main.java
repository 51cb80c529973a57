package com.galrara.tools.ROMLoader;

public class Main  {

    /**
     * Catch any untoward exceptions in our processing, and 
     * report the error.
     */
    public static void main(String[] args) {
	try {
	    Tool tool = new Tool();
	    tool.load(args);
	} catch (Throwable t) {
	    // Any Throwable, including Errors, ends the process with a non-zero status.
	    t.printStackTrace();
	    System.exit(-1);
	}	
    }
}
