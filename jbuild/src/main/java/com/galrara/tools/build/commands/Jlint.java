package com.galrara.tools.build.commands;

import com.galrara.tools.build.Def;
import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;
import com.galrara.tools.build.TreeFinder;

import java.io.File;
import java.io.IOException;

/**
 * Class to implement JBuild's JLINT command, which performs static checks over the Java class
 * files of each {@link Project}.
 *
 * @see    TreeFinder
 */
public final class Jlint extends JBuildCommand
{
   private static final String DESCRIPTION = "Analyses Java code for synchronization and threading problems";

   public Jlint()
   {
      super(DESCRIPTION, "Code checking:");
   }

   /**
    * Runs jlint over each class file found in the build root of the given project.
    */
   public void executePart(Project aProject, Parameters aParams) throws IOException
   {
      // jlint runs once per class file; if there is no build root, or it holds no class files,
      // nothing runs.
      if (!aProject.getBuildRoot().isDirectory())
      {
         return;
      }
      // Source paths are read once and repeated as -source pairs on every run below.
      String[] srcPath = aProject.getPreprocessedJavaSourceDirectoryPaths();
      File[] files = new TreeFinder().find(aProject.getBuildRoot(), Def.JAVA_CLASS_TYPES);

      for (int c = 0; c < files.length; c++)
      {         
         // Run JLINT over the project.
         sCommand.initialise(aProject.toJ2mePath("\\tools\\ms\\bin\\jlint"));
         sCommand.appendArg("-verbose");
         sCommand.appendArg("-synchronization");
         sCommand.appendArg("-redundant");  
         sCommand.appendArg("-done"); 
         sCommand.appendArg("-not_overridden"); 
         // Each directory needs its own -source flag; the class file path is always the last
         // argument.
         for (int i = 0; i < srcPath.length; i++)
         {
            sCommand.appendArg("-source");
            sCommand.appendArg(srcPath[i]);
         }
         sCommand.appendArg(files[c].getAbsolutePath());
         sCommand.execAndTest(false);      
      }
   }
}
