/*
 * Runs the antic checker once per project, passing every C++ source path and then every
 * preprocessed Java source directory as separate arguments to a single command.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.Def;
import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Antic static analysis utility.
 */
public final class Antic extends JBuildCommand
{
	private final static String DESCRIPTION = "Checks for C-style bugs in Java and C++";
	
	public Antic()
	{
		super(DESCRIPTION, "Code checking:");
	}
	
	public void executePart(Project aProject, Parameters aParams) throws IOException
	{
		// The tool path goes through toJ2mePath, and the arguments follow initialise in order, so
		// all C++ paths come before any Java directory.
		sCommand.initialise(aProject.toJ2mePath("\\tools\\ms\\bin\\antic"));		
		String[] lSourceDirs = aProject.getSourcePaths(Def.C_PLUS_PLUS);
		for (int i = 0; i < lSourceDirs.length; ++i)
			sCommand.appendArg(lSourceDirs[i]);		
		
		String[] lPreprocessedJavaSrcDirs = aProject.getPreprocessedJavaSourceDirectoryPaths();
		for (int i = 0; i < lPreprocessedJavaSrcDirs.length; ++ i)
		{
			sCommand.appendArg(lPreprocessedJavaSrcDirs[i]);
		}
		
		// The exit code is not tested, so the build does not abort when antic fails.
		sCommand.execute(false);
	}
}
