package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Project;
import com.galrara.tools.build.Util;

import java.io.IOException;

/**
 * Class to implement JBuild's LIB command, performed over a {@link Product} which generates libraries
 * from the frozen export .DEFs specified for a project.
 */
public final class Lib extends JBuildCommand
{
   private static final String DESCRIPTION = "Creates import libraries from the frozen .DEF files";
   
   public Lib()
   {
      super(DESCRIPTION, "Building:");
   }
   
   /**
    * Over-rides the normal behaviour of JBuildCommand in that when a Product is being processed the
    * {@link Product#lib(Parameters)} method of Product will be called in addition to the parts of
    * LIB for each project in the product performed by executePart.
    */
   public void execute(Product aProduct, Parameters aParams) throws IOException
   {
      // The GCCXML check comes before the base behaviour, so neither project nor product libraries
      // are built for it.
      if(Util.isGccxml(aParams))
      {
         // Nothing to do for GCCXML.
         return;
      }
      
      // Project libraries are created first and the product libraries after them; an IOException
      // from a project ends the call before the product step.
      super.execute(aProduct, aParams);
      aProduct.lib(aParams);
   }
   
   /**
    * This method will be called for each {@link Project} project in a {@link Product} product and
    * creates the import libraries of that project.
    */
   public void executePart(Project aProject, Parameters aParams) throws IOException
   {
      aProject.lib(aParams);
   }
}
