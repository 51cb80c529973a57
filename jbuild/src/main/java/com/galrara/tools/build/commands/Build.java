/*
 * Chains five commands over the same products: makefile generation, library, resources, bld and
 * final. Each command is called with all the products before the next one starts. The constructor
 * registers the -jcover and -juncover flags on this command.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;

import java.io.IOException;

/**
 * Runs the makmake, lib, resource, bld and final commands in turn.
 */
public final class Build extends JBuildCommand
{
	private final static String DESCRIPTION = "Combines commands EXPORT,MAKEFILE,LIBRARY,RESOURCE,BLD,FINAL";
	private final static String FLAG_JCOVER_DESCRIPTION = "Inserts JCover Java code coverage checking";
	private final static String FLAG_JUNCOVER_DESCRIPTION = "Removes JCover Java code coverage checking";
	private final static String FLAG_DISABLEINTERACTIVE_DESCRIPTION = "Disables interactive tests in unit test jars";
	
	public Build()
	{
		super(DESCRIPTION, "Building:");
		addFlag("-jcover", FLAG_JCOVER_DESCRIPTION);
		addFlag("-juncover", FLAG_JUNCOVER_DESCRIPTION);
		new Export(); // enforce class load so that the Disable Interactive
		// option can be listed
	}
	
	public void execute(Product[] aProducts, Parameters aParams)
		throws IOException
	{
		// The order of these calls is the build order. Bld returns at once for GCCXML builds, but
		// the steps before and after it still run, and an IOException from any step stops the ones
		// after it.
		new Makmake().execute(aProducts, aParams);
		new Lib().execute(aProducts, aParams);
		new Resource().execute(aProducts, aParams);
		new Bld().execute(aProducts, aParams);
		new Final().execute(aProducts, aParams);
	}
}
