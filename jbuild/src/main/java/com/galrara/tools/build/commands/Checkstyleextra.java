package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Do extra check style testing of the java source code.
 * 
 * This checks are the extra
 * checks may catch problems with unused code which may or may not
 * cause issues, and indeed if the team are following good practice 
 * will be false alarms.
 */
public final class Checkstyleextra extends JBuildCommand
{
	private final static String DESCRIPTION = "Some really pedantic Checkstyle checks";
	
	public Checkstyleextra()
	{
		super(DESCRIPTION, "Code checking:");
	}
	
	public void executePart(Project aProject, Parameters aParams) throws IOException
	{
		// Projects without Java source produce no command and no output.
		if(aProject.hasJavaSource())
		{
			sCommand.initialise("java");
			
			sCommand.appendArg("-cp");
			
			sCommand.appendArg(	aProject.toJ2mePath(
								"\\tools\\java\\checkstyle\\checkstyle-all-3.2.jar;") + 
								aProject.toJ2mePath("\\tools\\java\\xerces\\xml-apis.jar;") + 
								aProject.toJ2mePath("\\tools\\java\\xerces\\xercesImpl.jar"));
			
			sCommand.appendArg("com.puppycrawl.tools.checkstyle.Main");
			
			sCommand.appendArg("-c");
			
			sCommand.appendArg(aProject.toJ2mePath("\\tools\\java\\checkstyle\\symbian_extra_checks.xml"));
			
			String[] lSrcPaths = aProject.getPreprocessedJavaSourceDirectoryPaths();
			
			for(int i=0;i<lSrcPaths.length;i++)
			{
				sCommand.appendArg("-r");
				sCommand.appendArg(lSrcPaths[i]);
			}
			
			// The return value of execute(false) is used as the warning count. The total is
			// printed only when it is positive.
			int lWarnCount = sCommand.execute(false);
			if(lWarnCount > 0)
			{
				System.out.println("checkstyleextra tool: warning total = " + lWarnCount);
			}
		}
	}
}
