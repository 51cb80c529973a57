package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Class to implement JBuild's Magicnumbers command, which detects magic numbers in the java code
 * that isn't allowed.
 */
public final class Magicnumbers extends JBuildCommand
{
   private static final String DESCRIPTION =
      "Find magic numbers in code";
   
   public Magicnumbers()
   {
      super(DESCRIPTION, "Code checking:");
   }
 
   /**
    * Runs the checkstyle magic number check over the project's Java source.
    */
   public void executePart(Project aProject, Parameters aParams) throws IOException
   {
      if(aProject.hasJavaSource()) // no point running otherwise
      {
         int total;
         
         sCommand.initialise("java");
         // add jars separated by ;
         sCommand.appendArg("-cp");
         // The three jars form one classpath separated by ';', e.g. "a.jar;b.jar;c.jar"; the
         // separator sits inside the first two paths.
         sCommand.appendArg(
            aProject.toJ2mePath("\\tools\\java\\checkstyle\\checkstyle-all-3.2.jar;") +
            aProject.toJ2mePath("\\tools\\java\\xerces\\xml-apis.jar;") + 
            aProject.toJ2mePath("\\tools\\java\\xerces\\xercesImpl.jar")
         );
             
         sCommand.appendArg("com.puppycrawl.tools.checkstyle.Main");
         sCommand.appendArg("-c");
         sCommand.appendArg(aProject.toJ2mePath("\\tools\\java\\checkstyle\\magicnumbers.xml"));
         
         // add paths for search
         String paths[] = aProject.getPreprocessedJavaSourceDirectoryPaths();
         
         // Each source directory needs its own -r flag.
         for (int p = 0 ; p < paths.length ; p++)
         {
            sCommand.appendArg("-r");
            sCommand.appendArg(paths[p]);
         }
         
         // The value returned by execute is treated as the warning count; zero or less prints
         // nothing.
         total = sCommand.execute(false);
         
         if (total > 0)         
         {
            // number of total warnings
            
            System.out.println("magicnumber tool: warning total = " + total);
         }
      }
   }
}
