package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Project;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;

/**
 * Class to implement JBuild's SELFTEST command, which generates a batch file which tests that all
 * the JBuild commands run without error on this project.
 */
public final class Selftest extends JBuildCommand
{
   /**
    * This is a relative name, so the file is written to the current directory and replaces any
    * file already there.
    */
   private static final String BATCH_FILE_NAME = "jbuildtest.bat";
   private static final String DESCRIPTION = "Generates a JBuild test batch file in \\products sub-directory";
   private static final String USAGE = "The file 'jbuildtest.bat' contains a set of valid JBuild " +
      "commands for this component. It can be executed (and will take a long time!) to check that " +
      "all the current JBuild commands work for this product.";
   /**
    * The trailing space separates the variant from the project name that follows.
    */
   private static final String[] BUILD_VARIANTS = {"wins udeb ", "thumb urel "};
   /**
    * Starts at 1 and is never reset, so numbering keeps counting if the same instance handles more
    * than one product.
    */
   private int iCommandNum;

   public Selftest()
   {
      super(DESCRIPTION, "Code checking:", USAGE);
      iCommandNum = 1;
   }
   
   /**
    * Generates a test batch file.
    *
    * @param  aProduct  product structure from XML file
    * @param  aParams   parameters used to invoke JBuild
    */
   public void execute(Product aProduct, Parameters aParams) throws IOException
   {
      FileOutputStream fos    = new FileOutputStream(BATCH_FILE_NAME);
      PrintStream      ps     = new PrintStream(fos);
      boolean          isTest;

      // need to generate ALL the batch files for this test
      ps.println("call bldmake bldfiles");

      // generate TEST and REAL cases
      for (int test = 1 ; test >= 0 ; test--)
      {
         isTest = (test == 1);
         
         printJBuildVariant(aProduct, ps, isTest);
      }
      
      ps.flush();
      ps.close();
   }

   /**
    * Fully print the 'jbld' command variants can be applied, the individual commands have
    * multiple variants, this guarantees each will be tested.
    *
    * @param  aProduct  product structure from XML file
    * @param  ps        print stream to save it to
    * @param  isTest    whether to print the 'jbld test' variants
    */
   private void printJBuildVariant(Product aProduct,
                                   PrintStream ps,
                                   boolean isTest
   ) throws IOException
   {
      String         batchFileName;
      Project        project;
      Iterator       itor;
      Iterator       cmdItor;
      JBuildCommand  command;
      
      // For each command the product-wide line comes first, then one line per sub-project.
      cmdItor = getCommands().iterator();
      
      while (cmdItor.hasNext())
      {
         command = (JBuildCommand)cmdItor.next();
         batchFileName = "call jbld ";
      
         if (isTest) batchFileName += "test ";
         
         // we want this version as a generic case - no project used use ""
         printCommandVersions(ps, command, batchFileName, "");
         
         // now print out versions for each project
         itor = aProduct.getSubProjects();
         
         while (itor.hasNext())
         {
            project = (Project)itor.next();
            printCommandVersions(ps, command, batchFileName, project.getName());
         }
      }
   }
   
   /**
    * Print various forms of the command <command Name> <project Name>
    * e.g. jbld mde qs, jbld makmake ui, etc.
    *
    * @param  ps             print stream to save it to
    * @param  command        used to get the command name
    * @param  batchFileName  command with jbld/jbld test names added
    * @param  projectName    the name of the project to build, or <whole product> if ""
    */
   private void printCommandVersions(PrintStream ps,
                                     JBuildCommand command,
                                     String batchFileName,
                                     String projectName
   ) throws IOException
   {
      String cmdLine;
      
      // Strings are immutable, so this only changes the local copy; the caller's prefix stays
      // "call jbld " or "call jbld test ".
      batchFileName += (command.getName() + " ");

      // Building commands get one line per build variant, others just one. With three projects a
      // Building command yields 2 variants x 4 targets x 2 passes = 16 lines, each preceded by its
      // echo line.
      if (command.getCategory().equals("Building:"))
      {
         // generic command
         for (int variant = 0 ; variant < BUILD_VARIANTS.length ; variant++)
         {
            // With an empty project name the line ends in the variant's trailing space, e.g. "call
            // jbld target wins udeb ".
            cmdLine = batchFileName + BUILD_VARIANTS[variant] + projectName;
            ps.println("call echo JBUILD COMMAND TEST " + iCommandNum + " " + cmdLine);
            ps.println(cmdLine);
            
            iCommandNum++;
         }
      }
      else
      {
         cmdLine = batchFileName + projectName;
         ps.println("call echo JBUILD COMMAND TEST " + iCommandNum + " " + cmdLine);
         ps.println(cmdLine);
         
         iCommandNum++;
      }
   }
}
