package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Class to implement JBuild's STRINGLITERALS command, which prints out the string literals in Java
 * code to enable checking them.
 */
public final class Stringliterals extends JBuildCommand
{
   private static final String DESCRIPTION = "Print out string literals in Java code"; 
   
   public Stringliterals()
   {
      super(DESCRIPTION, "Code checking:");
   }
 
   /**
    * Runs Perl program tool to extract as many translatable strings from java as possible .
    */
   public void executePart(Project aProject, Parameters aParams) throws IOException
   {
      // There is no Java source check, so the script runs for every project, with the project root
      // and -t after the script path.
      sCommand.initialise("perl");
      sCommand.appendArg(aProject.toJ2mePath("\\tools\\perl\\unusedstrings\\unusedStringCheck.pl"));
      sCommand.appendArg(aProject.getProjectRoot());
      sCommand.appendArg("-t");      
      sCommand.execAndTest(false);
   }
}
