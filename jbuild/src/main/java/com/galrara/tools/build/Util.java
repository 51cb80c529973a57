package com.galrara.tools.build;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
	Global utility and convenience routines
*/

public final class Util implements Def {

	// DON'T INSTANTIATE ME
	private Util() {
    
	}

	/**
	 * Used for debugging the build system itself
	 */ 
	public static void assertTrue(boolean predicate) {
		assertTrue(predicate,"");
	}
    
	/**
	 * Used for defensive programming inside the build system itself
	 */ 
	public static void assertTrue(boolean predicate, String msg) {
		if (!predicate)
			throw new Error(
				"Assert failed! " + msg + "\n\t Ensure you have done a complete rebuild of all JBuild classes.");
	}

	/**
	 * Used for checking the success/failure of an operation
	 */ 
	public static void check(boolean predicate, String msg) throws IOException {
		if (!predicate)
			throw new IOException(msg);
	}

	/**
	 * Drops everything up to and including the drive letter:
	 */ 
	public static String dropDrive(String aPath) {
		String instPath;
		// A path without ':' gives index -1, so the whole string is returned unchanged.
		int driveIndex = aPath.indexOf(":");
		int driveLength = driveIndex + 1;
		instPath= aPath.substring(driveLength);
		return instPath;
	}

	/**
	 * Drops everything from and including the last . in the filename
	 */ 
	public static String dropSuffix(String filename) {
		// A name without '.' makes lastIndexOf return -1, and substring then throws.
		return filename.substring(0,filename.lastIndexOf("."));
	}
    
	/**
	 * Gets just the file extension <name>.<extension>
	 */ 
	public static String getSuffix(String filename) {
		// A name without '.' returns the whole name.
		return filename.substring(filename.lastIndexOf(".")+1);
	}

	/**
	 * Gets a timestamp objects
	 */ 
	public static File getTimestampFile(File aFile) {
		return new File(aFile.getPath()+".timestamp");
	}

	/**
	 * Ensures a directory structure exists
	 */ 
	public static void ensureDirectoryExists(File aDirectory) throws IOException {
		if (!aDirectory.exists())
			check(aDirectory.mkdirs(),"Could not create directories: "+aDirectory);
	}

	/**
	 * Move the supplied file to the supplied directory
	 * Supplied directory must exist
	 * Supplied must file exists.
	 * Any file in target directory with same name as the file to be moved will be deleted
	 */ 
	public static void moveToDirectory(File aFile, File aDirectory) throws IOException{
		log("Moving file '"+aFile.getCanonicalPath()+"' to directory '"+aDirectory.getCanonicalPath()+"'");
		assertTrue(aFile.isFile() && aFile.exists(),"Invalid file");
		File anewfile = new File(aDirectory,aFile.getName());
		// Any existing file of the same name is removed before the rename.
		anewfile.delete();
		check(aFile.renameTo(anewfile),"Could not rename file being moved");
	}

	public static void moveToDirectory(String aFilePath, File aDirectory) throws IOException{
		moveToDirectory(new File(aFilePath), aDirectory);
	}
	
	/**
	 * Delete all from a directory that ends with the supplied String
	 */ 
	public static void deleteFromTree(File aDirectory, String[] aEndings) throws IOException{
		/* Get a list of all files in the subtree */
		if (!aDirectory.isDirectory()) {
			// A missing or non-directory root deletes nothing and reports nothing.
			return;  // TODO: ERROR!
		}
		String endings = "";
		for (int i=0;i<aEndings.length;i++){
			endings=endings+aEndings[i]+" ";
		}
		log("Deleting files with suffixes '"+endings+"' from directory root '"+aDirectory.getCanonicalPath()+"'");
		TreeFinder treefinder = new TreeFinder();
		File[] iFiles = treefinder.find(aDirectory,aEndings);
		for (int i=0;i<iFiles.length;i++){
			File theFile = iFiles[i];
			if (theFile != null){
				// Only matches whose path contains "j2me\jbuild", ignoring case and using
				// backslashes, are deleted. Other files with the suffix are kept.
				if (theFile.getPath().toLowerCase().indexOf("j2me\\jbuild")>=0)
					theFile.delete();
			}
		}
	}

	/**
	 * Change the last modification time of a file or create it if it does not exist
	 */ 
	public static void touch(File aFile) throws IOException {
		log("Touching file '"+aFile.getCanonicalPath()+"'");
		if (aFile.exists()) {
			// A failure to set the time is printed, not thrown. A missing file is created empty
			// instead.
			if (!aFile.setLastModified(System.currentTimeMillis()))
				println ("File '"+aFile.getCanonicalPath()+"' could not be touched!");
		} else
			aFile.createNewFile();
	}    
 
	/**
	 * Copy the source file to the target file
	 * 
	 */ 
	public static void copy(File aSourceFile, File aTargetFile) throws IOException{
		assertTrue(aSourceFile.isFile() && aSourceFile.exists(),"Invalid file");
		// mkdirs creates the target path as a directory and delete removes that last level again.
		// This leaves the parent directories in place and no old file at the target.
		aTargetFile.mkdirs();
		aTargetFile.delete();

		FileInputStream in = new FileInputStream(aSourceFile);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(aTargetFile);
			// The copy buffer is 0x4000 = 16384 bytes.
			byte buffer[] = new byte[0x4000];
			int count;

			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
		} finally {
			in.close();
			if (out != null)
				out.close();
		}
	}

	/**
	 * Gives a canonical version of a string in order to ensure that instances of
	 * the same logical string are unified to the one instance. To be used for
	 * canonicalizing into a Hashtable, for example. 
	 */ 
	public static String canonicalize(String s) {
		
	    // get a lower case version and intern it
	    s = s.toLowerCase().intern();
	    
	    return s;
	}


	public static String canonicalizeFilePath(String aPath) throws IOException {
		File theFile = new File(aPath);
		return theFile.getCanonicalPath(); 
	}

	/**
	 * Capitalizes first letter
	 */ 
	public static String capitalize(String aString) {
			// An empty string throws, since there is no first character.
			return ""+Character.toUpperCase(aString.charAt(0)) + aString.substring(1);
	}

	public static void log(String s) {
		println("jbuild: ".concat(s));
	}

	public static void println(String s) {
		if (!JBuild.isSilentCommand())
		System.out.println(s);
	}

	public static void unrecognisedCommand(String command) {
		System.err.println("Error: Unrecognised JBuild command: " + command );
		throw new BuildFailure("Error: Unrecognised JBuild command: " + command );
	}

	public static boolean isLogging() {
		return true;
	}

	/**
	 * Bothers to check the exit code, additionally...
	 */ 
	public static void execAndTest(StringBuffer aCommand) throws IOException
	{
		execAndTest(aCommand.toString(), true);
	}

	public static void execAndTest(StringBuffer aCommand, boolean echoCommand) throws IOException
	{
		execAndTest(aCommand.toString(), echoCommand);
	}

	public static void execAndTest(String aCommand) throws IOException
	{
		execAndTest(aCommand, true);
	}

	public static void execAndTest(String aCommand, boolean echoCommand) throws IOException
	{
		int lExitCode;
		lExitCode = execAndWait(aCommand, echoCommand);
		int repeats = 1;
		// Exit code 255 is retried, up to MAX_REPEATS runs in all. Any nonzero final code,
		// including -1 from an interrupted wait, throws BuildFailure.
		while (lExitCode == 255 && repeats < MAX_REPEATS) {
			println("REMARK: Repeating command (due to make exit code 255) - " + aCommand);
			lExitCode = execAndWait(aCommand, echoCommand);
			repeats++;
		}

		if (lExitCode != 0)
			throw new BuildFailure("Command failed with error code: " + lExitCode +
				"\nERROR: " + lExitCode + " - Command was: " + aCommand);
	}

	private static final int MAX_REPEATS = 3;

	public static int execute(String aCommand, boolean echoCommand) throws IOException
	{
		int ret = execAndWait(aCommand, echoCommand);
		if (ret != 0) { 
			println("Command return value: "+ret);
		}
		return ret;
	}

	public static int execAndWait(String aCommand, boolean echoCommand) throws IOException
	{
		Process lProcess = null;
		try
		{
			if (echoCommand)
				log("Executing '" + aCommand + "'");
 
			lProcess = Runtime.getRuntime().exec(aCommand);

			// Both output streams are drained on their own threads so the child cannot stall on a
			// full pipe.
			Thread t1 = echoStream(lProcess.getInputStream(), System.out);
			Thread t2 = echoStream(lProcess.getErrorStream(), System.err);
			lProcess.waitFor();
			// Joining after waitFor makes all child output echo before the exit code is returned.
			t1.join();
			t2.join();
			return lProcess.exitValue();
		}
		catch (InterruptedException e) {}  // ignore InterruptedException
		finally
		{
			if (lProcess != null)
				lProcess.destroy();
		}
		// Reached only when the wait is interrupted. The process is destroyed by the finally block
		// first.
		return -1;
	}

	private static Thread echoStream(final InputStream aInStream,
    final OutputStream aOutStream)
	{
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					int read;
					byte data[] = new byte[80];
                
					while ((read = aInStream.read(data)) >= 0)
					{
						aOutStream.write(data, 0, read);
						// Flushing after every chunk of at most 80 bytes keeps child output
						// interleaved promptly with the build log.
						aOutStream.flush();
					}
				}
				catch (IOException e)
				{}
			}
		};
    
		t.start();
		return t;
	}

	/**
	 * Use the CPP program to preprocess the specified group of files, saving the resulting preprocessed files to the specified directory
	 */ 
	public static void preprocessInto(File aFile, File aOutputFile, String aDefines[], boolean productionRun, String aUserIncludeDirs[], File aAutoIncludeFile)
		throws IOException {
		// The drive passed on is the first character of the source file's canonical path.
		String globalMacros = Util.globalMacros(aFile.getCanonicalPath().substring(0,1), productionRun,null);
		preprocessInto(aFile, aOutputFile, aDefines, productionRun, aUserIncludeDirs, aAutoIncludeFile, globalMacros);
	}

	public static void preprocessInto(File aFile, File aOutputFile, String aDefines[], boolean productionRun, String aUserIncludeDirs[], File aAutoIncludeFile, String globalMacros)
		throws IOException {
		File iOutDir = new File(aOutputFile.getParent());
		if (!iOutDir.exists())
			iOutDir.mkdirs();
        	
		// BUILD THE CPP COMMAND
		StringBuffer iArguments = new StringBuffer();
        
		//PASS -P AND -u BUT NO -C UNLESS THIS IS A PRODUCTION RUN
		String afCommand = "cpp -u -P ";
		iArguments.append(afCommand);
		// pass in global macros
		iArguments.append(globalMacros);
	           
		// Comments are kept in the output (-C) only on production runs.
		if (productionRun)
			iArguments.append(" -C");
  	
		for (int j=0;j<aDefines.length;j++) //Passes all the defines preceeded by the appropriate compiler flag (-D)
			iArguments.append(" -D"+aDefines[j]);
			
		//PASS THE USER INFORMATION
		if ((aUserIncludeDirs != null) && !(aUserIncludeDirs.length == 0)) {
			for (int k = 0; k < aUserIncludeDirs.length; k++) {
				iArguments.append(" -I ");
				iArguments.append(aUserIncludeDirs[k]);
			}
		}

        if (aAutoIncludeFile != null) {
            iArguments.append(" -include ");
            iArguments.append(aAutoIncludeFile.getCanonicalPath());
        }

		//PASS THE INPUT AND OUTPUT FILES
		iArguments.append(" "+aFile.getCanonicalPath());
		iArguments.append(" "+aOutputFile.getCanonicalPath());
			
		execAndTest(iArguments, false);
		
	}

	public static String globalMacros(String drive, boolean productionRun, Project project) {
		try {
			BufferedReader in = new BufferedReader(new FileReader(Util.toEpoc32Path("\\tools\\variant\\variant.cfg")));
			String line = null;
			// skip comment and blank lines; the first other line names the global macros file
			while ((line=in.readLine())!=null && (line.length()==0 || line.charAt(0)=='#')){
			}
			in.close();
			if (line==null) return "";
			
			String globalMacros = line;
			String epocRoot = System.getProperty("epoc.root");
			// Example: drive "c" and a config line "x.hrh" give "c:" + epoc.root + "x.hrh". The
			// result is "-lang-c++ -+ -imacros" followed by that path.
			String globalMacrosPath = drive + ":"+epocRoot+globalMacros;
			String imacrosPath = globalMacrosPath;
			// For production runs with a project, the macros are first extracted with -dM into the
			// variant build root, and that extracted file is used instead.
			if ( (productionRun) && (project != null) ) {
				String preprocessedGlobalMacrosPath = project.getVariantBuildRoot().getCanonicalPath()+"\\"+"preprocessed_global_macros.hrh";
				//Ensure that parent directories exist.
				File grandParentDir=new File(preprocessedGlobalMacrosPath).getParentFile();
				grandParentDir.mkdirs();
				imacrosPath = preprocessedGlobalMacrosPath;
				execAndTest("cpp -u -P -lang-c++ -+ -dM "+globalMacrosPath+" "+preprocessedGlobalMacrosPath, false);
			}
			return "-lang-c++ -+ -imacros "+imacrosPath;
		}
		catch (IOException e) {
			return "";
		}
    
	}

	public static String j2meToolPath() {
		return toEpoc32Path("\\tools\\j2me\\");
	}

	public static String binaryModulePath() {
		StringBuffer path = new StringBuffer("\\include\\j2me\\config");
		path.append("\\");
		path.append(JBuild.getPlatform());
		if (JBuild.isTestBuild())
			path.append("\\test");
		return toEpoc32Path(path.toString());
	}

	// Building the EPOC32 path is frequently required, and is inherently dependent on logical
	// EPOCROOT
	public static String toEpoc32Path(String filePath) {
		String epocRoot = System.getProperty("epoc.root");
    	return epocRoot+"epoc32"+filePath;
	}

	public static String epocBuildRoot() {
		String buildPlatform=JBuild.getPlatform();
		String variant=JBuild.getVariant();
		
		String filePath="\\release\\"+buildPlatform+"\\"+variant;
		return toEpoc32Path(filePath);
	}

	/**
	 * Appends the base filepath to each of the supplied filenames
	 *  
	 */ 
	public static File[] absolutify(File aBase, String[] aNames) {
		File[] iFiles = new File[aNames.length];
		for (int i = 0; i < aNames.length; i++)
			iFiles[i] = new File(aBase, aNames[i]);
		return iFiles;
	}
	
	/**
	 * Get a path for the file, relative to the dir. NB dir and file only need the same prefix.
	 * If the prefix is different then relative paths containing dotdot are returned.
	 *
	 */ 
	public static String getRelativePath(File aDir, File aFile) throws IOException{
		assertTrue(aDir.isDirectory());
		String iDirPath=canonicalize(aDir.getCanonicalPath());
		String iFilePath=canonicalize(aFile.getCanonicalPath());
		String iRelPath=null;
		// Both paths are lower-cased first, so the comparison ignores case. When the directory
		// path is a prefix up to a separator, e.g. dir c:\a and file c:\a\x.txt, the result is
		// ".\x.txt"; file c:\ab\x.txt gives "..\ab\x.txt".
		if (iFilePath.indexOf(iDirPath) == 0 && (iDirPath.endsWith(File.separator)
				|| iFilePath.length() == iDirPath.length() || iFilePath.startsWith(File.separator, iDirPath.length()))) {
			iRelPath=("."+iFilePath.substring(iDirPath.length()));
		}
		else {
			int i=0;
			int iLastCommonSeparatorIndex=0;
			// find out how much is the same
			while (i < iFilePath.length() && i < iDirPath.length() && iFilePath.charAt(i) == iDirPath.charAt(i)) {
				if (String.valueOf(iFilePath.charAt(i)).equals(File.separator)) 
					iLastCommonSeparatorIndex = i;
				i++;
			}
			// how many dirs to .. from relpath to get to common
			int j = 1;
			while (i < iDirPath.length()) {
				if (String.valueOf(iDirPath.charAt(i)).equals(File.separator))
					j++;
				i++;
			}

			iRelPath = iFilePath.substring(iLastCommonSeparatorIndex+1);

			for (int k=0;k<j;k++)
				iRelPath = "..\\"+iRelPath;
			
		}
		return iRelPath;
	}

	// Given the source file, determine the absolute path to the makefile
	// The parameters is needed to get the build platform
	public static String getMakefilePath(File aFile, Parameters parameters)
		throws IOException {
		String buildDir = Util.toEpoc32Path("\\build");
		// Example: source c:\src\app\Foo.java with platform winscw gives epoc.root +
		// "epoc32\build\src\app\Foo\winscw\Foo.winscw".
		String parentDir = dropDrive(aFile.getParentFile().getCanonicalPath());
		String buildPlatform = parameters.getProperty("platform");
		String name = dropSuffix(aFile.getName());
		StringBuffer filepath = new StringBuffer(100);

		filepath.append(buildDir);
		filepath.append(parentDir);
		filepath.append('\\');
		filepath.append(name);
		filepath.append('\\');
		filepath.append(buildPlatform);
		filepath.append('\\');
		filepath.append(name);
		filepath.append('.');
		filepath.append(buildPlatform);

		return filepath.toString();
	}

	public static void transferSyntax(PrintWriter pw, ProjectDefinition projDefinition, String thePropertyName) {
		String[] propertyArray = projDefinition.getPropertyArray(thePropertyName);

		if (propertyArray == null || propertyArray.length == 0)
			return;
		for (int i = 0; i < propertyArray.length; i++) {
			String thePropertyValue = propertyArray[i];
			pw.println(thePropertyName + " " + thePropertyValue);
		}
		pw.println();
	}

	public static void replaceInFile(String sourceStr, String replacementStr, File theFile) throws IOException {
		File tempFile = new File(theFile.getPath()+".modified");
		BufferedReader theSourceFile = new BufferedReader(new FileReader(theFile));
		String line;
		PrintWriter theDestFile = new PrintWriter(new FileWriter(tempFile));
		try {
			while((line = theSourceFile.readLine())!=null){
				int sourceIndex=line.indexOf(sourceStr);
				if (sourceIndex>=0){
					// Only the first occurrence on each line is replaced, and case must match exactly.
					line=line.substring(0,sourceIndex)+replacementStr+line.substring(sourceIndex+sourceStr.length());
				}
				theDestFile.println(line);
			}
		} finally {
			theDestFile.close();
			theSourceFile.close();
		}

		// Output goes to a ".modified" file, which then replaces the original.
		theFile.delete();
		tempFile.renameTo(theFile);
	}

	public static String replace(String aSourceStr, String aTargetStr, String aReplacementStr)
	// Replace in string - case insensitive
	{
		String lSource = aSourceStr.toLowerCase();
		// Matching ignores case, but only the first occurrence is replaced. Example:
		// replace("Foo.JAVA", ".java", ".class") gives "Foo.class".
		int index = lSource.indexOf(aTargetStr.toLowerCase());
		if (index<0) return aSourceStr;
		String lResult= aSourceStr.substring(0,index) + aReplacementStr + aSourceStr.substring(index+aTargetStr.length());
		return lResult;
	}

	private static boolean containsOne(String aSource, String[] aTargets)
	{
		String lSource = aSource.toLowerCase();
		for (int i = 0; i < aTargets.length; i++)
		{
			String target = aTargets[i].toLowerCase();
			int index = lSource.indexOf(target);
			if (index >= 0)
				return true;
		}
		return false;
	}

	/**
	 *aFile is in VC project format and aSrcFiles is a list of interesting files.
	 */ 
	public static void addVc6FileGroup(File aFile, String aFileGroup, String aReflectFilters, File aSrcFiles[])
		throws IOException {
		BufferedReader anInputFile = new BufferedReader(new FileReader(aFile ));
		File theOutputFile = new File(aFile.getPath()+".modified");
		PrintWriter theDestFile = new PrintWriter(new FileWriter(theOutputFile));

		String line;
		try {
			while ((line = anInputFile.readLine()) != null) {
				// Lets patch in our own file group...
				if (line.startsWith("# End Target")) {
				} else if (line.startsWith("# End Project")) {
					theDestFile.println("# Begin Group \"" + aFileGroup + "\"");
					theDestFile.println();
					theDestFile.println("PROP Default_Filter \"" + aReflectFilters + "\"");
				    for (int i = 0; i < aSrcFiles.length; i++){
				        File lSrcFile = aSrcFiles[i];
						theDestFile.println("# Begin Source File");
						theDestFile.println();
						theDestFile.println("SOURCE="+lSrcFile.getCanonicalPath());
						theDestFile.println("# End Source File");
				    }
					theDestFile.println("# End Group");
					theDestFile.println("# End Target");
					theDestFile.println("# End Project");
				}
				else
					theDestFile.println(line);
			}
		} finally {
			anInputFile.close();
			theDestFile.close();
		}

		aFile.delete();
		theOutputFile.renameTo(aFile);
	}

	public static String getLatestPlatformVariantPath(String aDirectory, String aFilename){
		String result;
		long    timeStamp     = -1;
		String buildPlatform  = "winscw";
		String buildVariant   = "udeb";
		String[] buildPlatforms = BUILD_PLATFORMS; // from def
		int     numpfs         = buildPlatforms.length;
		String[] variants       = VARIANTS; // from def
		int      numvariants    = variants.length;

		for (int j =0; j<numpfs; j++) {
			for (int i = 0 ; i < numvariants; i++) {
				String possibleBuildPlatform = buildPlatforms[j];
				String possibleBuildVariant  = variants[i];
				String possibleFileName = aDirectory+"\\"+possibleBuildPlatform+"\\"+possibleBuildVariant+"\\"+aFilename+".timestamp";
				File possibleTimeStampFile = new File(possibleFileName);
				if (possibleTimeStampFile.exists()){
					long possibleTimeStamp = possibleTimeStampFile.lastModified();
					if (possibleTimeStamp > timeStamp){
						timeStamp    = possibleTimeStamp;
						buildPlatform = possibleBuildPlatform;
						buildVariant  = possibleBuildVariant;
					}
				} 
			}
		}

		result = aDirectory+"\\"+buildPlatform+"\\"+buildVariant+"\\"+aFilename;
		return result;
	}

	public static boolean isGccxml(Parameters parameters) {
		return (parameters.getProperty("platform").equalsIgnoreCase("gccxml"));
	}

	public static boolean replaceFileIfDifferent(File aFile, String aFileText) throws IOException {
		long diskFileSize = -1;
		if (aFile.exists())
			diskFileSize = aFile.length();
		// The file is read and compared only when the lengths agree. Any length mismatch, or a
		// missing file (-1), goes straight to rewriting. Returns false only when the content is
		// unchanged.
		if (aFileText.length() == diskFileSize) {
			InputStreamReader ir = new FileReader(aFile);
			// fill in a buffer for the file
			int n = (int) diskFileSize;
			char[] fileChars = new char[n];
			int i = 0;
			try {
				while (n > 0) {
					int nr = ir.read(fileChars, i, n);
					// A file that ends before its reported length throws EOFException.
					if (nr < 1)
						throw new EOFException();
					n -= nr;
					i += nr;
				}
			} finally {
				ir.close();
			}
			if (aFileText.equals(new String(fileChars)))
				return false;
		}

		aFile.getParentFile().mkdirs();
		OutputStreamWriter w = new FileWriter(aFile);
		w.write(aFileText,0,aFileText.length());
		w.close();
		return true;
	}


	/** Deletes a directory and all of its contents.
	 *
	 * @param dir The directory to delete
	 */
	public static void deleteTree(File dir) throws IOException {
		
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();

			// Children are removed first because File.delete does not remove a non-empty
			// directory.
			for (int i = 0; files != null && i < files.length; i++) {
				 deleteTree(files[i]);
			}
		}
		dir.delete();
	}

}
