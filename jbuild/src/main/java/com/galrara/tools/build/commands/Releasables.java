package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Project;
import com.galrara.tools.build.Util;

import java.io.IOException;

/**
 * Class to implement JBuild's RELEASABLES command, performed over a {@link Product} and each of
 * its {@link Project}s.
 */
public final class Releasables extends JBuildCommand
{
	
   public Releasables()
   {
      super("", "Null operations:");
   }

   /**
    * Runs the normal behaviour of JBuildCommand over the products and then the Ant
    * releasables target for the same products. */
   public void execute(Product[] aProductlist, Parameters aParams) throws IOException
   {
      // This overload has no GCCXML check, so the Ant releasables target is started for GCCXML
      // builds too.
      super.execute(aProductlist, aParams);
      new Ant("releasables").execute(aProductlist, aParams);
   }
	
   /**
    * Over-rides the normal behaviour of JBuildCommand in that when a Product is being processed the
    * {@link Product#releasables(Parameters)} method of Product will be called in addition to the parts of
    * RELEASABLES for each project in the product performed by executePart.
    */
   public void execute(Product aProduct, Parameters aParams) throws IOException
   {
      // The check skips both the project steps and the product step.
      if(Util.isGccxml(aParams))
      {
         // nothing to do for GCCXML
         return;
      }
      
      // Projects run their releasables step before the product does.
      super.execute(aProduct, aParams);
      aProduct.releasables(aParams);
   }
	
   /**
    * This method will be called for each {@link Project} project in a {@link Product} product and
    * runs the releasables step of that project.
    */
   public void executePart(Project aProject, Parameters aParams) throws IOException
   {
      aProject.releasables(aParams);
   }
}
