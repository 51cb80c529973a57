/*
 * Runs a perl whitespace script on a project through the shared sCommand. The arguments go in this
 * order: script path, then target, then an optional checkout switch.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

public final class Whitespace extends JBuildCommand
{
	private static final String DESCRIPTION   = "Converts to tabs for indenting & cleans trailing whitespace";	
	private static final String CHECKOUT_FLAG = "-checkout";
	private static final String CHECKOUT_FLAG_DESCRIPTION = "Opens any affected files for edit and cleans the whitespace";
	public Whitespace()
		{
		super(DESCRIPTION, "Code checking:");
		addFlag(CHECKOUT_FLAG, CHECKOUT_FLAG_DESCRIPTION);
		}
	public void executePart(Project project, Parameters params) throws IOException
		{
		String sPath=params.getPath();
		sCommand.initialise("perl");
		sCommand.appendArg(project.toJ2mePath("\\tools\\perl\\whitespace\\whitespace.pl"));
		// With no path in the parameters the whole project root is processed; otherwise only the
		// given path is.
		if (sPath==null)
			sCommand.appendArg(project.getProjectRoot());
		else
			sCommand.appendArg(sPath);
		// The script gets "-checkout" only when the same flag was given on the jbuild command
		// line.
		if (params.isFlag(CHECKOUT_FLAG))
			sCommand.appendArg("-checkout");
		sCommand.execAndTest(false);
		}
	}
