package com.galrara.tools.DefFileGenerator;

/**
 * The main class.  Really, this is just a little stub to get things
 * started.
 */
public class Main {

    /**
     * Reads a file with exports in the appropriate native format, and
     * writes the exports in a .DEF format.
     */
    public static void main(String args[]) {
	// Expects the format name first and the exports file second. A missing argument raises
	// ArrayIndexOutOfBoundsException, which is printed like any other failure.
	try {
	    // get the generator for the given format
	    // do the generation
	    GeneratorFactory.makeGenerator(args[0]).generate(args[1]);
	    
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
