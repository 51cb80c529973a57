package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Add a copyright header to a source file.
 */
public final class Copyright extends JBuildCommand
{
	private final static String DESCRIPTION = "Add copyright header to Java code";
	
	public Copyright()
	{
		super(DESCRIPTION, "Code checking:");
	}
	
	public void executePart(Project aProject, Parameters aParams) throws IOException
	{
		String lPath = aParams.getPath();
		
		sCommand.initialise("perl");
		sCommand.appendArg(aProject.toJ2mePath("\\tools\\perl\\copyrighttool\\CopyrightTool.pl"));
		// With no path given, the tool runs over the whole project root.
		if(lPath == null)
		{
			sCommand.appendArg(aProject.getProjectRoot());
		}
		else
		{
			sCommand.appendArg(lPath);
		}
		
		sCommand.execAndTest(false);
	}
}
