package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Util;

import java.io.IOException;

/**
 * Class to implement JBuild's SAVESPACE command, which builds a product, as for Target, but
 * removes .o and other intermediate files if and only if the build succeeds.
 */
public final class Savespace extends JBuildCommand
{
   private static final String DESCRIPTION = "As TARGET, but deletes intermediate files on success";

   public Savespace()
   {
      super(DESCRIPTION, "Building:");
   }
   
   /**
    * As TARGET but deletes intermediate files on success. Currently only runs TARGET; the
    * intermediate files are not deleted.
    */
   public void execute(Product[] aProductlist, Parameters aParams) throws IOException
   {
      // if GCCXML tool is called it shouldn't try building
      if(Util.isGccxml(aParams))
      {
         return;
      }
      
      // Delegates to a new Target over the whole product list; nothing runs after it, so
      // intermediate files are kept.
      new Target().execute(aProductlist, aParams);
   }
}
