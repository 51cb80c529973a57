package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Class to implement JBuild's JLINT4J command, which performs coding checks over the Java
 * code of each {@link Project}.
 */
public final class Jlint4j extends JBuildCommand
{
   private static final String DESCRIPTION = "Coding checks for Java code";
 
   public Jlint4j()
   {
      super(DESCRIPTION, "Code checking:");
   }

   /**
    * Runs jlint4j over the java source directory for the given project.
    */
   public void executePart(Project aProject, Parameters aParams) throws IOException
   {
      // Unlike JLINT, only run when the project has Java source.
      if (aProject.hasJavaSource())
      {
         // Only the first preprocessed source directory is passed, so this array must hold at
         // least one entry whenever the project has Java source.
         String srcPath = aProject.getPreprocessedJavaSourceDirectoryPaths()[0];
         // For build root "R" and product "qs" this gives "R\qs.jar".
         String jarPath = aProject.getProduct().getVariantBuildRoot().toString() + "\\" +
                          aProject.getProduct().getName() + ".jar";

         // Run JLINT4J over the output JAR.
         sCommand.initialise(aProject.toJ2mePath(
            "\\tools\\perl\\jlint4j\\jlint4j.bat " + srcPath + " " + jarPath));
         sCommand.execute(false);

         // Runs after the batch file, and the script gets no arguments.
         sCommand.initialise("perl");
         sCommand.appendArg(aProject.toJ2mePath("\\tools\\perl\\jlint4j\\jlint4j.pl"));
         sCommand.execute(false);
      }
   }
}
