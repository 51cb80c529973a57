package com.galrara.tools.DefFileGenerator;

/**
 * Class to construct generators for the required formats.  This just
 * performs a simple mapping of names strings (from the command line)
 * and class names.
 */
class GeneratorFactory {
    private static final String classBase =
	"com.galrara.tools.DefFileGenerator.generators.";

    /**
     * Make a format-specific Generator given a string name.
     * @param format The String name of the format to generate.  Must
     * be a known format, otherwise things won't work.
     * @return A Generator subclass suitable for handling the required
     * format.
     */
    static Generator makeGenerator(String format) throws Exception {
	// The format argument is placed between the package and the "Generator" suffix, so "GCC" loads
	// GCCGenerator. An unknown name throws ClassNotFoundException. The class needs an accessible
	// no-argument constructor.
	return  (Generator)Class.forName(classBase + format +
					 "Generator").newInstance();
    }
}
