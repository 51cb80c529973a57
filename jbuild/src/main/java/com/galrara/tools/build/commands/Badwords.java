package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Find words to be avoided. These words may be 'legal' computer jargon or
 * 'illegal' words like fuck.
 */
public final class Badwords extends JBuildCommand
{
	private final static String DESCRIPTION = "Finds bad words";
	
	public Badwords()
	{
		super(DESCRIPTION, "Code checking:");
	}
	
	public void executePart(Project aProject, Parameters aParams) throws IOException
	{
		sCommand.initialise("perl");
		sCommand.appendArg(aProject.toJ2mePath("\\tools\\perl\\badwords\\badwords.pl"));
		sCommand.appendArg(aProject.getProjectRoot());
		
		sCommand.execute(false); // the exit code is not tested: do not abort if the command
		// fails
	}
}
