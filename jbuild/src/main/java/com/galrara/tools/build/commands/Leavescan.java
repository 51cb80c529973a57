package com.galrara.tools.build.commands;

import com.galrara.tools.build.Def;
import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.File;
import java.io.IOException;

/**
 * Class to implement JBuild's LEAVESCAN command, this command checks the C++ source of
 * a Symbian application for methods which do not conform to Symbian coding standards
 * (e.g. methods ending in 'L' which do not contain the call 'User::Leave()' etc.)
 */
public final class Leavescan extends JBuildCommand
{
   private static final String DESCRIPTION = "Checks for leaving and Execute{V|Trap}() method errors";

   public Leavescan()
   {
      super(DESCRIPTION, "Code checking:");
   }

   /**
    * When project is passed for execution each C++ file is passed to the command line program
    * leavescan.exe and to the leavescanes.pl script to check the file is compliant with
    * Symbian's rules on using leaves.
    */
   public void executePart(Project aProject, Parameters aParams) throws IOException
   {
      // Every C++ file gets two separate checks; an empty list runs nothing.
      File[] sourcepath = aProject.getSourceFiles(Def.C_PLUS_PLUS);

      for (int c = 0; c < sourcepath.length; c++)
      {
         String file = sourcepath[c].getAbsolutePath();
         // leavescan.exe and leavescanes.pl both get the same absolute path, and the executable
         // always runs first.
         sCommand.initialise(aProject.toJ2mePath("\\tools\\ms\\bin\\leavescan.exe"));
         sCommand.appendArg(file);
         sCommand.execAndTest(false);
         
         // The command is rebuilt for Perl, with the script path placed before the file.
         sCommand.initialise("perl");
         sCommand.appendArg(aProject.toJ2mePath("\\tools\\perl\\leavescanes\\leavescanes.pl"));
         sCommand.appendArg(file);
         sCommand.execAndTest(false);
      }
   }
}
