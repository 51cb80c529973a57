package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Project;

import java.io.File;
import java.io.IOException;

/**
 * Generic handling for running Ant targets. Ant build files can be specified
 * in a Kit Def file.
 */
public final class Ant extends JBuildCommand
{
	private final static String DESCRIPTION = "Runs Ant XML Scripts";
	
	private final String iOperation;

	public Ant() {
		// With no operation given, the command runs the bld target.
		this("bld");
	}
	
	public Ant(String aOperation) {
		super(DESCRIPTION, "Building:");
		iOperation = aOperation;
	}
	
	public void executePart(Project aProject, Parameters aParams)
		throws IOException {
			runAnt(iOperation, aProject);
		}
	/**
	 * Runs an Ant target.
	 */
	public static void runAnt(String aOperation, Project aProject)
		throws IOException
	{
		String lAntFile = aProject.getAntScript();
		// A project without an Ant script is skipped silently, with no error.
		if (lAntFile == null)
			return; // no Ant build file
		
		// specify additional properties to pass to Ant scripts
		String lPlatform = aProject.getPlatform();
		String lVariant = aProject.getVariant();
		Product lProduct = aProject.getProduct();
		String lProductName = lProduct.getName();
		String lTestProductName = lProduct.getGeneratedFileBaseName();
		
		String lTarget = aOperation;
		// For a test build the target gets a test prefix, e.g. bld becomes testbld.
		if (lProduct.isTestBuild())
		{
			// Run Ant test buildxxx etc.
			lTarget = "test" + lTarget; 
		}
		
		// Working directory must be the drive letter
		File lJunk = new File("a");
		// The first two characters of an absolute path are taken as the drive, e.g. C: from
		// C:\work\a. This assumes a drive-letter path, and the drive is then prefixed to
		// epoc.root.
		String lWd = lJunk.getAbsolutePath().substring(0, 2);
		// prefix epoc.root with the current drive
		String lEpocDrivesRoot = lWd + System.getProperty("epoc.root");
		
		// Create Ant command line 
		// java -classpath {ant}/lib/ant.jar:...           
		sCommand.initialise("java");
		sCommand.appendArg("-classpath");
		sCommand.appendArg(System.getProperty("ant.jars"));
		sCommand.appendArg("org.apache.tools.ant.Main");
		// This checks the operation, not the prefixed target, so the releasables form and the
		// testreleasables form both get the quiet custom logger.
		if (aOperation.equals("releasables") || aOperation.equals("testreleasables"))
		{
			// Use the custom logger and don't echo the java command to the log output
			sCommand.appendArg("-quiet");
			sCommand.appendArg("-logger");
			sCommand.appendArg("com.galrara.tools.build.ReleasablesLogger");
		}
		sCommand.appendArg("-buildfile " + lAntFile);
		sCommand.appendArg("-Dplatform=" + lPlatform);
		sCommand.appendArg("-Dvariant=" + lVariant);
		sCommand.appendArg("-Dproduct=" + lProductName);
		sCommand.appendArg("-Dtproduct=" + lTestProductName);
		sCommand.appendArg("-Depocroot=" + lEpocDrivesRoot);
		// The target goes last, after all the options and -D properties.
		sCommand.appendArg(lTarget);
		sCommand.execAndTest();
	}
		
}
