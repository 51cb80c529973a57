/*
 * Defines a project kind for build tools that is compiled with javac, and only when the platform
 * parameter is tools. Its bin root sits under jbuild\tools in the product root, and it reports
 * itself as dynamically loaded and sharable. Its source folders are the Java source tree entries
 * from the project definition, each prefixed with the project root.
 */
package com.galrara.tools.build;

import java.io.File;
import java.io.IOException;

public final class Tool extends Project {
	public Tool(){
		// no op
	}
	
	public Tool(Product aProduct){
		super(aProduct);
	}

	protected File makeBinRoot(){
		return new File(iProduct.getRoot(), "jbuild\\tools\\" + getName());
	}
	
	public boolean isDynamicallyLoaded(){
		return true;
	}
	
	public boolean isSharable(){
		return true;
	}
	
	/**
	 * Each listed tree is joined to the project root, so src becomes root\src; the array from
	 * getPropertyArray is changed in place and returned.
	 */
	public String[] getPreprocessedJavaSourceDirectoryPaths() throws IOException {
		String root = iProjectRoot.getPath();
		
		String[] sourceTrees = iDefinition.getPropertyArray(Def.JAVA.iSourceTreeDef);
		for(int i = 0; i < sourceTrees.length; i++){
			sourceTrees[i] = root + "\\" + sourceTrees[i];
		}
		return sourceTrees;
	}
	
	public void bld(Parameters aParameters) throws IOException {
		// Every other platform returns without compiling anything.
		if(!aParameters.getProperty("platform").equals("tools")){
			return;
		}
		
		File classDirectory = new File(getBuildRoot(), "classes");
		classDirectory.mkdirs();
		
		sCommand.initialise("javac");
		
		sCommand.appendArg("-g");

		sCommand.appendArg("-classpath");
		// tools.jar under the java.location system property is the only classpath entry.
		sCommand.appendArg(System.getProperty("java.location") + "\\lib\\tools.jar");
		
		sCommand.appendArg("-d");
		sCommand.appendArg(classDirectory.getPath());
		
		String[] preprocessedJavaSourceDirectoryPath = getPreprocessedJavaSourceDirectoryPaths();
		File[] preprocessedJavaSourceDirectory = new File[preprocessedJavaSourceDirectoryPath.length];
		for(int cnt=0;cnt<preprocessedJavaSourceDirectoryPath.length;cnt++){
			preprocessedJavaSourceDirectory[cnt] = new File(preprocessedJavaSourceDirectoryPath[cnt]);
		}
		
		// Every file of the Java source types found under those folders is passed to javac by
		// path.
		File[] preprocessedJavaSourceFiles = sTreeFinder.find(preprocessedJavaSourceDirectory, Def.JAVA.iSourceTypes);
		for(int i = 0; i < preprocessedJavaSourceFiles.length; i++) {
			sCommand.appendArg(preprocessedJavaSourceFiles[i].getPath());
		}
		
		//Build the classes
		sCommand.execAndTest();
	}
}
