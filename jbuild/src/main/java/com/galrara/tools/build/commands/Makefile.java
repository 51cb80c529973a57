package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Class to implement JBuild's MAKEFILE command, performed over a {@link Product} which runs
 * MAKMAKE for each of its projects.
 */
public final class Makefile extends JBuildCommand
{
   private static final String DESCRIPTION = "Creates makefiles or IDE workspaces";
   
   public Makefile()
   {
      super(DESCRIPTION, "Building:");
   }
   
   /**
    * Over-rides the normal behaviour of JBuildCommand in that when a Product is being processed the
    * TCK batch files are generated first and, if the VM binary must be rebuilt and no IDE workspace
    * is requested, the product's DEF file and makefiles are generated after the parts of MAKEFILE
    * for each project in the product performed by executePart.
    */
   public void execute(Product aProduct, Parameters aParams) throws IOException
   {
      // TCK batch files are generated before any project runs MAKMAKE.
      aProduct.generateTckBatchFiles();
      super.execute(aProduct, aParams);

      // Product-level files are made only after every project's makefile, and never when an IDE
      // workspace is requested.
      if (iMustRebuildVmBinary && !aParams.isFlag("-ide"))
      {
         String platform = aParams.getProperty("platform");
         
         aProduct.genExeDllDefFile(aParams);
         aProduct.genExeDllMakefile(aParams);
         
         // The platform property must be present here; only wins and winscw also get a main C++
         // file and an executable makefile.
         if (platform.equals("wins") || platform.equals("winscw"))
         {
            aProduct.genMainCpp(aParams);
            aProduct.genExeMakefile(aParams);
         }
      }
   }
   
   /**
    * This method will be called for each {@link Project} project in a {@link Product} product and
    * runs MAKMAKE for that project.
    */
   public void executePart(Project aProject, Parameters aParams) throws IOException
   {
      aProject.makmake(aParams);
   }
}
