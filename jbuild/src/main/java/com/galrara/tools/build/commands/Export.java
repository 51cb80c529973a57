/*
 * Runs abld export in the constructor rather than in execute, and only when the process's
 * "command" property is "export" or "build". Before that, it runs bldmake bldfiles if abld.bat is
 * missing, and it adds abld test export for test builds. execute does nothing except check that
 * the constructor's export ran. Merely creating an Export instance under those two commands
 * therefore runs the external tools.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.BuildFailure;
import com.galrara.tools.build.JBuild;
import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;

import java.io.File;
import java.io.IOException;

/**
 * Exports product using "ABLD EXPORT"
 * 
 *
 */
public final class Export extends JBuildCommand
{

    private final static String DESCRIPTION
        = "Calls 'abld export'"; 
   	private final static String USAGE
    	= "jbld [test] export";
    
    // ************************************************************************
    //
    // CONSTANTS
    //
    // ************************************************************************
    
    private final static String ABLD_COMMAND
        = "abld.bat";
    private final static String EXPORT
        = "export";
        
    // ************************************************************************
    //
    // FIELDS
    //
    // ************************************************************************
        
    private boolean exportExecuted
        = false;
    
    
    // ************************************************************************
    //
    // CONSTRUCTORS
    //
    // ************************************************************************
    
    
    public Export()
    {
        super
            ( DESCRIPTION
            , "Building:"
            , USAGE
            );
        
        // Execute 'abld export' only if command is 'export' or 'build'
        String command = JBuild.getParams().getProperty("command");
        // Under any other command, the constructor runs no tools and exportExecuted stays false.
        if (EXPORT.equals(command) || "build".equals(command))
        {
            try 
            {
            	executeExport();
            	exportExecuted = true;
            }
            catch (IOException e) 
            {
                // The IOException is rethrown unchecked, with its text in the message.
                // Construction therefore fails, and no instance with exportExecuted set to true
                // comes into being.
                throw new RuntimeException("Export failed: " + e);
            }
        }
    }


    // ************************************************************************
    //
    // EXECUTION METHODS
    //
    // ************************************************************************


    private void executeExport()
        throws IOException
    {
    	// Does "ABLD export" require running "bldmake bldfiles" first?
        File ablFile = new File(ABLD_COMMAND);
    	// abld.bat is looked for in the current working directory. When it is absent, bldmake
    	// bldfiles runs first so that the abld.bat call below has a script to run.
    	if (!ablFile.exists())
    	{
    		JBuildCommand.sCommand.initialise("bldmake.bat bldfiles");
            JBuildCommand.sCommand.execAndTest();
    	}

    	// Invoke "ABLD export"
        JBuildCommand.sCommand.initialise(ABLD_COMMAND);
        // Each step calls initialise again on the shared static sCommand before adding arguments,
        // so no earlier command line leaks into the next one.
        JBuildCommand.sCommand.appendArg(EXPORT);
        JBuildCommand.sCommand.execAndTest();

        // If test build is in effect, execute "abld test export" too.
        if (JBuild.isTestBuild())
        {
            // The test export runs only after the plain export has passed execAndTest.
            JBuildCommand.sCommand.initialise(ABLD_COMMAND);
            JBuildCommand.sCommand.appendArg("test");
            JBuildCommand.sCommand.appendArg(EXPORT);
            JBuildCommand.sCommand.execAndTest();
        }
    }
    
    
    /*
     * execute()
     * 
     * Since this command is handled in the constructor this method only
     * checks that the export has been executed
     */
    public void execute(final Product parameterProduct, final Parameters parameterParameters) throws IOException
    {
        // False whenever the instance was constructed under a command other than "export" or
        // "build", so execute always fails in that case.
        if (!exportExecuted)
        {
            throw new BuildFailure(
                "Export execution is only valid for 'export' and 'build' operations, " 
                + "and must take place in the operation's constructor.");
        }
    }
}
