package com.galrara.tools.build;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * Configuration
 *
 * Java runs in a number of configurations, dependent on platform
 * capability.  This class is used to keep record of these configurations.
 */
public class Configuration extends Project {
    /**
     * The set of profile names supported by this configuration.
     */
    private HashSet iSupports;

    public Configuration() {
        super();
    }
    public Configuration(Product theProduct) {
		super(theProduct);
	}
	/**
     * Loads a definition file for this configuration.
     * @param theDirectory the directory to load.
     * @throws IOException if anything goes wrong.
     */
    public void load(File theDirectory) throws IOException {
        super.load(theDirectory);
        String allSupports = iDefinition.getProperty(SUPPORTS);
        // The supports property is split on whitespace. For example, "midp cdc" yields the set
        // {midp, cdc}, and duplicates collapse into one entry.
        StringTokenizer tokenizer = new StringTokenizer(allSupports);
        iSupports = new HashSet(tokenizer.countTokens());
        while (tokenizer.hasMoreTokens()) {
            iSupports.add(tokenizer.nextToken());
        }
    }
    /**
     * Prints the binary module releasable of this Configuration.
     * @param theBuildParameters the parameters to use.
     * @throws IOException if anything goes wrong.
     */
    public void releasables(Parameters theBuildParameters) throws IOException {
        // Prints under the .binconfiguration suffix. Binconfiguration overrides this to print
        // nothing.
        printBinaryModuleReleasable(BINCONFIGURATION_SUFFIX);
    }
    /**
     * Are libraries built from this project dynamically (i.e. runtime) linked?
     * @return true if libraries for this project will be dynamically linked.
     */
    public boolean isDynamicallyLoaded() {
        // Always true. Binconfiguration does not override it.
        return true;
    }
    /**
     * Does the configurtion support the named profile?
     * @param theKey the profile name to check for.
     * @return true if this configuration supports the named profile.
     */
    public boolean supports(String theKey) {
        // A null name counts as supported. Any other name needs load() to have run first, since
        // load() fills iSupports.
        return (theKey == null) ? true : iSupports.contains(theKey);
    }
}
