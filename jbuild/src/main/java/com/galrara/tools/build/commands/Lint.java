package com.galrara.tools.build.commands;

import com.galrara.tools.build.Def;
import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Project;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class to implement JBuild's LINT command, which performs static checks over
 * the native source code of each {@link Project} in a Product.
 */
public final class Lint extends JBuildCommand
{
    private static final String DESCRIPTION =
        "Runs Lint over native code";
    private static final String FILTER_FLAG_DESCRIPTION =
        "If the path and filename contain the given filter after the '=', the file will be scanned";
    
    /**
     * Filled for the product by execute(Product), or by executePart when Lint runs as part of
     * another command, and read by executePart.
     */
    private ArrayList iIncludePaths;
    private String[]  iDefinitions;
 
    public Lint()
    {
        super(DESCRIPTION, "Code checking:");

        addFlag("-f=", FILTER_FLAG_DESCRIPTION);
    }

    /**
     * Gathers up all the include directories required by all projects
     * within the product first and stores them in an ArrayList. We then
     * call the standard execute method allowing executePart to be called
     * for each of the product's projects.
     */
    public void execute(Product aProduct, Parameters aParams) throws IOException
	{
        gatherProductSetup(aProduct);
        super.execute(aProduct, aParams);
    }

    private void gatherProductSetup(Product aProduct) throws IOException
    {
        Iterator itor = aProduct.getSubProjects();
        
        // Loop through all sub-projects and add their include paths
        // to one list for use with LINT.
        iIncludePaths = new ArrayList(100);
        // Paths are gathered from every sub-project, not only the one being linted, and duplicates
        // are kept.
        while(itor.hasNext())
        {
            Project project = (Project)itor.next();
            File[] includes = project.getIncludePaths();
            for(int c=0;c<includes.length;c++)
            {
                iIncludePaths.add(includes[c].toString());                
            }
        }
        
        // All definitions of the product, passed to lint as -d options
        iDefinitions = aProduct.getAllDefs();
    }
    
    /**
     * Run lint program with key automatically detected platform/build
     * parameters (e.g. -d definitions etc.) */
    public void executePart(Project aProject, Parameters aParams) throws IOException
    {
        // Projects with no native source are skipped and lint is never started for them.
        if(aProject.hasNativeSource())
        {
            if (iIncludePaths == null)
            {
                gatherProductSetup(aProject.getProduct());
            }
            // Run Lint over the project.
            File[] sourcepath = aProject.getSourceFiles(Def.C_PLUS_PLUS);
            String filter = super.getFilter(aParams);
            
            sCommand.initialise("lint-nt.exe");
            
            // Verbose output
            sCommand.appendArg("-v");            
            // The project's own header path comes before the include paths of the whole product.
            sCommand.appendArg("-i" + aProject.getHeaderpath().toString());
            for(int c = 0;c < iIncludePaths.size();c++)
            {
                sCommand.appendArg("-i" + iIncludePaths.get(c));
            }
            
            for (int i = 0 ; i < iDefinitions.length ; i++)
            {
               String d = iDefinitions[i];
               sCommand.appendArg("-d" + d);
            }

            // Symbian lint configuration file
            sCommand.appendArg(aProject.toJ2mePath("\\tools\\ms\\lint\\symbian-lint-config.lnt"));
            
            for(int c = 0;c < sourcepath.length;c++)
            {
                String sourcePaths = sourcepath[c].toString();
                
                if( (filter == null) || (sourcePaths.toLowerCase().indexOf(filter) >= 0))
                {
                    sCommand.appendArg(sourcePaths);
                }
            }
            
            try
            {
                sCommand.execute(false);
            }
            catch(IOException e)
            {
                System.err.println("\n\nLint executable could not be found! Please ensure it is on your path.\n");
                // The message only adds a hint; the exception is rethrown so the failure still
                // stops the command.
                throw e;
            }
        }
    }
}
