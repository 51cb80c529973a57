package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuild;
import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Class to implement JBuild's MAKEFINAL command, which makes java variables final
 * if they are never changed!
 */
public final class Makefinal extends JBuildCommand
{
   private static final String DESCRIPTION =
      "Make Java variables final if they can be";
   
   public Makefinal()
   {
      super(DESCRIPTION, "Code checking:");
   }
   
   /**
    * Calls a tool to make Java variables final where they can be.
    */
   public void executePart(Project aProject, Parameters aParams) throws IOException
   {
      // Read before the Java source check, though it is only used inside it.
      String path = aParams.getPath();

      if (aProject.hasJavaSource()) // no point running otherwise
      {
         // extra parameter for test builds
         String isTest = JBuild.isTestBuild() ? "test" : "";
         
         // The arguments go in one space-separated string; for a non-test build, name "ui" and
         // path "p" give "makefinal.bat ui  p", with an empty middle field. Without a -X: path
         // none is passed.
         sCommand.initialise(aProject.toJ2mePath(
            "\\tools\\perl\\makefinal\\makefinal.bat " + aProject.getName() +
            " " + isTest + (path == null ? "" : " " + path))
            );
         sCommand.execute(false);
         
         sCommand.initialise("perl");
         sCommand.appendArg(aProject.toJ2mePath("\\tools\\perl\\makefinal\\makefinal.pl"));
         sCommand.execute(false);
      }
   }
}
