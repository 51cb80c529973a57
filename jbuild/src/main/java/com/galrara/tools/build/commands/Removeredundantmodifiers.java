package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Class to implement JBuild's REMOVEREDUNDANTMODIFIERS command, which removes modifiers in Java
 * which are unusable in code such as 'public final' inside an interface.
 */
public final class Removeredundantmodifiers extends JBuildCommand
{
   private static final String DESCRIPTION =
      "Remove redundant modifiers";
   
   public Removeredundantmodifiers()
   {
      super(DESCRIPTION, "Code checking:");
   }
 
   /**
    * Calls a tool to remove redundant modifiers such as 'public final' inside an interface.
    */
   public void executePart(Project aProject, Parameters aParams) throws IOException
   {
      if(aProject.hasJavaSource()) // no point running otherwise
      {
         // The batch file takes only the project name, as part of one command string.
         sCommand.initialise(aProject.toJ2mePath(
            "\\tools\\perl\\removeredundantmodifier\\removeredundantmodifier.bat " + aProject.getName())
            );
         sCommand.execute(false);
         
         // Runs after the batch file; the script path is the only argument.
         sCommand.initialise("perl");
         sCommand.appendArg(aProject.toJ2mePath("\\tools\\perl\\removeredundantmodifier\\removeredundantmodifier.pl"));
         sCommand.execute(false);
      }
   }
}
