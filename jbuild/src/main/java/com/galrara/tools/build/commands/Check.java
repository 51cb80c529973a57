/*
 * Runs a fixed set of code checkers against one project. The mandatory group runs on every call,
 * and the optional group runs only when -all is given. Each checker's executePart is called
 * directly with the same project and parameters, so flags such as the path reach every checker.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Runs the code checking tools found in the tools directory.
 * Some take a long time.
 */
public final class Check extends JBuildCommand
{
	private final static String DESCRIPTION = "Runs all code checking tools";
	
	private final static String OPTIONAL_CHECKS_FLAG = "-all";
	private final static String OPTIONAL_CHECKS_FLAG_DESCRIPTION = "Runs optional " +
			"tools for which it is not mandatory to have all their warnings removed, " +
			"but do provide useful code checking anyway";
	
	private ArrayList iMandatoryCommands;
	private ArrayList iOptionalCommands;
	
	public Check()
	{
		super(DESCRIPTION, "Code checking:");
		addFlag(OPTIONAL_CHECKS_FLAG, OPTIONAL_CHECKS_FLAG_DESCRIPTION);
		
		iMandatoryCommands = new ArrayList(10);
		iMandatoryCommands.add(new Checkstyle());
		iMandatoryCommands.add(new Imports());		
		iMandatoryCommands.add(new Leavescan());
		iMandatoryCommands.add(new Whitespace());
				
		iOptionalCommands = new ArrayList(10);
		iOptionalCommands.add(new Jlint());
		iOptionalCommands.add(new Lint());
		iOptionalCommands.add(new Antic());
		iOptionalCommands.add(new Pmd());
	}
	
	public void executePart(Project aProject, Parameters aParams)
		throws IOException
	{	
		for (int i = 0; i < iMandatoryCommands.size(); ++i)
			((JBuildCommand)iMandatoryCommands.get(i))
				.executePart(aProject, aParams);
				
		// Without -all, Jlint, Lint, Antic and Pmd are skipped. If a mandatory checker throws, the
		// optional ones never run.
		if (aParams.isFlag(OPTIONAL_CHECKS_FLAG))
		{
			for (int i = 0; i < iOptionalCommands.size(); ++i)
				((JBuildCommand)iOptionalCommands.get(i))
					.executePart(aProject, aParams);
		}
	
	}
}
