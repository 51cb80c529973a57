package com.galrara.tools.build;

import java.io.File;
import java.io.IOException;

/**
 * Handles the construction and execution of commands
 */
public final class CommandHandler implements Def {
    /**
     * Every static execute method uses this shared instance. Each one calls initialise, which
     * discards whatever was built on it before.
     */
    public final static CommandHandler sCommand = new CommandHandler();
    /**
     * These are the values for theBuildInEpoc32: true adds makmake's -D flag, and false adds
     * nothing.
     */
    public static final boolean MAKMAKE_BUILD_LOCALLY = false;
    public static final boolean MAKMAKE_BUILD_IN_EPOC32 = true;

    private StringBuffer iBuffer = new StringBuffer(500);
  
    /**
     * Public constructor.
     */
    public CommandHandler() {
        this("");
    }

    /**
     * Public constructor.
     * @param thePrefix initial command prefix.
     */
    public CommandHandler(String thePrefix) {
        iBuffer.append(thePrefix);
    }

    public void append(String theOther) {
        iBuffer.append(theOther);
    }

    public void appendArg(String theArg) {
        // Each argument gets one leading space and no quoting.
        iBuffer.append(" ");
        iBuffer.append(theArg);
    }
    public void initialise(String theCommand) {
        // Clears the whole buffer so the new command does not inherit text from an earlier one.
        iBuffer.delete(0, iBuffer.length());
        iBuffer.append(theCommand);
    }
    
    /**
     * Executes a command ensuring the process returns a zero to indicate success.
     * @throws IOException if anything goes wrong.
     */
    public void execAndTest() throws IOException {
        Util.execAndTest(iBuffer);
    }
    
    /**
     * Executes a command ensuring the process returns a zero to indicate success.
     * @throws IOException if anything goes wrong.
     */
    public void execAndTest(boolean theEcho) throws IOException {
        Util.execAndTest(iBuffer, theEcho);
    }
    
    /**
     * Executes a command.
     * @param theEcho true if to print executed command to output.
     * @return return code returned by the operation.
     * @throws IOException if anything goes wrong.
     */
    public int execute(boolean theEcho) throws IOException {
        return Util.execute(iBuffer.toString(), theEcho);
    }

    public String toString() {
        return iBuffer.toString();
    }
    /**
     * Executes makmake on theMMPfile.
     * @param theMMPfile the file to makmake.
     * @throws IOException if anything goes wrong. 
     */
    public static void executeMakmake(File theMMPfile, String theMmpSuffix, boolean theBuildInEpoc32, File theOutputPath) throws IOException {
        String command = Util.toEpoc32Path(MAKMAKE_COMMAND);
        if (theOutputPath != null) {
            // Created first so the cd in the command below has a directory to enter.
            theOutputPath.mkdirs();
            // The cd only lasts inside this cmd /c call. The quote opened here is closed after the
            // last argument.
            sCommand.initialise("cmd /c \"cd " + Util.dropDrive(theOutputPath.getCanonicalPath()) + "&&" + command);
        } else {
            sCommand.initialise(command);
        }
        if (theBuildInEpoc32) {
            sCommand.appendArg("-D");
        }
        sCommand.appendArg(Util.dropDrive(theMMPfile.getCanonicalPath()));
        sCommand.appendArg(theMmpSuffix);
        if (theOutputPath != null) {
            sCommand.append("\"");
        }
        sCommand.execAndTest();
    }

    public static void executeMakmake(File theMMPfile, String theMmpSuffix, boolean theBuildInEpoc32) throws IOException {
        executeMakmake(theMMPfile, theMmpSuffix, theBuildInEpoc32, null);
    }
    public static void executeMakmake(File theMMPfile, String theMmpSuffix) throws IOException {
        executeMakmake(theMMPfile, theMmpSuffix, MAKMAKE_BUILD_LOCALLY);
    }

    /**
     * Executes the make command on theMakefile.
     * @param theProject the database.
     * @param theMakefile the make file to execute.
     * @throws IOException if anything goes wrong.
     */
    public static void executeMake(Project theProject, File theMakefile, String theOptions) throws IOException {
        // A missing makefile is silently skipped: nothing runs and no exception is raised.
        if (theMakefile.exists()) {
            // Only the wins platform, matched case-insensitively, uses the cmd/cd form. All other
            // platforms use make -C.
            final boolean ide = "wins".equalsIgnoreCase(JBuild.getPlatform());
            if (ide) {
                String path = Util.dropDrive(theMakefile.getParentFile().getCanonicalPath());
                // Run make from within the makefile's directory.
                sCommand.initialise("cmd /c \"cd " +  path + "&&" + theProject.getMake());
                sCommand.appendArg("-f");
                sCommand.appendArg(theMakefile.getCanonicalPath());
                sCommand.appendArg(theOptions);
                sCommand.append("\"");
            } else {
                String path = Util.dropDrive(theMakefile.getParentFile().getCanonicalPath());
                sCommand.initialise(theProject.getMake());
                // -C makes make switch to the makefile's directory, matching the cd in the wins
                // branch.
                sCommand.appendArg("-C");
                sCommand.appendArg(path);
                sCommand.appendArg("-f");
                sCommand.appendArg(theMakefile.getCanonicalPath());
                sCommand.appendArg(theOptions);
            }
            sCommand.execAndTest();
        }
    }
    /**
     * Executes the javah program on class file theClassFile and generates j2me compliant stubs.
     * @param theProject the database.
     * @param theJniHeaderPath the path where to generate headers.
     * @param theStubPath the path where to generate stubs.
     * @param theClassFile the class file to process.
     * @throws IOException if anything goes wrong.
     */
    public static void executeJavah(Project theProject, File theJniHeaderPath, File theStubPath, File theClassFile) throws IOException {
    	sCommand.initialise(JAVA_COMMAND);
    	
    	// Add the classpath with com.galrara.tools.kvm.Main class
    	sCommand.appendArg(CLASSPATH_ARG);
    	// Concatenated directly, so any separator before the jar name must come from j2meToolPath.
    	sCommand.appendArg(Util.j2meToolPath() + "ejavah.jar");
    	
		sCommand.appendArg("com.galrara.tools.kvm.Main");
    	sCommand.appendArg("-target");
    	sCommand.appendArg(theProject.getProduct().getVm().getName());
        sCommand.appendArg("-d");
        sCommand.appendArg(theJniHeaderPath.getPath());
        sCommand.appendArg("-stubs");
        sCommand.appendArg(theStubPath.getPath());
        sCommand.appendArg(theClassFile.getPath());
        sCommand.execAndTest();
    }

    /**
     * Executes the whatCheck program.
     * @param theProject the project to check.
     * @param theBuildParameters the parameters to use.
     * @throws IOException if anything goes wrong.
     */
    public static void executeWhatCheck(Project theProject, Parameters theBuildParameters, String theCommand) throws IOException {
        sCommand.initialise(Util.j2meToolPath() + WHATCHECK_COMMAND);
        sCommand.appendArg(theProject.getMake());
        sCommand.appendArg("-f");
        sCommand.appendArg(theCommand);
        // The operation and variant are joined without a space, so "what" + "udeb" gives
        // "whatudeb".
        sCommand.appendArg(WHAT_OP + theBuildParameters.getProperty(VARIANT_PARAM));
        // Runs without echoing the command line.
        sCommand.execAndTest(false);
    }

}
