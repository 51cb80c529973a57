package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Util;

import java.io.IOException;

/**
* Class to implement JBuild's MAKMAKE command, which is merely an alias command which calls Makefile
* to run its own behaviour.
*/
public final class Makmake extends JBuildCommand
{
   /**
    * It has an empty description under the null operations category, as it only forwards to
    * Makefile.
    */
   public Makmake()
   {
      super("", "Null operations:");
   }

   /**
    * Calls the behaviour of the Makefile command for Product iteration.
    */
   public void execute(Product[] aProducts, Parameters aParams) throws IOException
   {
      // nothing to do for GCCXML
      if (Util.isGccxml(aParams))
      {
         return;
      }
	   
      // A fresh Makefile handles the whole product list, except for GCCXML builds.
      Makefile makefile = new Makefile();
      makefile.execute(aProducts, aParams);
   }
}
