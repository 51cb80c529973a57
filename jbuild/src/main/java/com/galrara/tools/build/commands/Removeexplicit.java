package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Class to implement JBuild's REMOVEEXPLICIT command, which removes explicit initialization of
 * variables to their default values in Java.
 */
public final class Removeexplicit extends JBuildCommand
{
   private static final String DESCRIPTION = 
      "Remove explicit initialization of variables to their default value";
   
   public Removeexplicit()
   {
      super(DESCRIPTION, "Code checking:");
   }
   
   /**
    * Calls a tool to remove declarations of variables which are initiallised to their default value.
    */
   public void executePart(Project aProject, Parameters aParams) throws IOException
   {
      if(aProject.hasJavaSource()) // no point running otherwise
      {
         // The batch file gets only the project name, built into one command string.
         sCommand.initialise(aProject.toJ2mePath(
            "\\tools\\perl\\removeexplicit\\removeexplicit.bat " + aProject.getName())
            );
         sCommand.execute(false);
         
         // Runs after the batch file, with the script path as its only argument.
         sCommand.initialise("perl");
         sCommand.appendArg(aProject.toJ2mePath("\\tools\\perl\\removeexplicit\\removeexplicit.pl"));
         sCommand.execute(false);
      }
   }
}
