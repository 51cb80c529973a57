/*
 * Runs abld cleanexport in the working directory. When abld.bat is missing there, bldmake bldfiles
 * is run first to create it. Test builds get a second run with the test argument, and every run is
 * checked with execAndTest.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;

import java.io.File;
import java.io.IOException;

/**
 * Call 'abld cleanexport' to remove the export files.
 */
public final class Cleanexport extends JBuildCommand
{
	private final static String DESCRIPTION = "Calls 'abld cleanexport'";
	private final static String USAGE = "jbld [test] export";
    private final static String BLDMAKE_BLDFILES_COMMAND = "bldmake.bat bldfiles";
    private final static String ABLD_COMMAND = "abld.bat";
    private final static String CLEANEXPORT = "cleanexport";
	
	public Cleanexport()
	{
		super(DESCRIPTION, "Building:", USAGE);
	}
	
	public void execute(Product aProduct, Parameters aParams)
	throws IOException
	{
	    // run bldmake to create the abld script if required
	    if (!(new File(ABLD_COMMAND).exists()))
	    {
	        sCommand.initialise(BLDMAKE_BLDFILES_COMMAND);
	        sCommand.execAndTest();
	    }
	    
	    // run abld cleanexport 
	    
	    sCommand.initialise(ABLD_COMMAND);
	    
	    sCommand.appendArg(CLEANEXPORT); 
	
	    sCommand.execAndTest();
		
	    // For test builds this adds "abld.bat test cleanexport" after the plain run, so both sets
	    // of exports are removed.
	    if (aProduct.isTestBuild())
		{

		    sCommand.initialise(ABLD_COMMAND);
		    
		    sCommand.appendArg("test"); 
		    
		    sCommand.appendArg(CLEANEXPORT); 
		
		    sCommand.execAndTest();	
		}	    
	}
}
