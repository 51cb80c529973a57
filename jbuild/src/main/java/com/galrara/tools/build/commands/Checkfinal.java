package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Returns a list of local variables etc. that could be made final.
 */
public final class Checkfinal extends JBuildCommand
{
	private final static String DESCRIPTION = "Find variables that could be made final";
	
	public Checkfinal()
	{
		super(DESCRIPTION, "Code checking:");
	}
	
	public void executePart(Project aProject, Parameters aParams) throws IOException
	{
		String lPath = aParams.getPath();
		
		if(aProject.hasJavaSource())
		{
			sCommand.initialise("java");
			
			sCommand.appendArg("-cp");
			
			// The classpath is a single argument. The first two pieces end in ';', so joining the
			// three gives a Windows-style "a;b;c" list.
			sCommand.appendArg(	aProject.toJ2mePath(
								"\\tools\\java\\checkstyle\\checkstyle-all-3.2.jar;") + 
								aProject.toJ2mePath("\\tools\\java\\xerces\\xml-apis.jar;") + 
								aProject.toJ2mePath("\\tools\\java\\xerces\\xercesImpl.jar"));
			
			sCommand.appendArg("com.puppycrawl.tools.checkstyle.Main");
			
			sCommand.appendArg("-c");
			sCommand.appendArg(aProject.toJ2mePath("\\tools\\java\\checkstyle\\checkfinal.xml"));
			
			// process source from project root directory by default or
			// optionally process only the specified path
			if(lPath == null)
			{
				// Each directory gets its own -r flag, so two directories give "-r d1 -r d2".
				String[] lSrcPaths = aProject.getPreprocessedJavaSourceDirectoryPaths();
				for(int i=0;i<lSrcPaths.length;i++)
				{
					sCommand.appendArg("-r");
					sCommand.appendArg(lSrcPaths[i]);
				}
			}
			else
			{
				sCommand.appendArg("-r");
				sCommand.appendArg(lPath);	
			}
			
			// The value that execute returns is taken as the warning total. The build is not
			// stopped, and nothing is printed when the value is zero or negative.
			int lWarnCount = sCommand.execute(false);
		
			if(lWarnCount > 0)
				System.out.println("checkfinal tool: warning total = " + lWarnCount);
		}
	}	
}
