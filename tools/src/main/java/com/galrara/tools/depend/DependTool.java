package com.galrara.tools.depend;

import com.galrara.tools.util.Args;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base of the dependency tools: parses the command line against the tool's argument descriptor,
 * then runs the tool.
 */
public abstract class DependTool
{
   /**
    * Prints the usage and ends with status 1 when a mandatory argument is missing.
    */
   public void run(String[] argv)
      throws Exception
   {
      Args args;
      try {
         args = new Args(argv, getArgsDescriptor());
      } catch (IllegalArgumentException e) {
         System.err.println(e.getMessage());
         System.err.println("usage: " + getUsage());
         System.exit(1);
         return;
      }
      run(args);
   }

   protected abstract void run(Args args) throws Exception;

   protected abstract String getArgsDescriptor() throws Exception;

   protected abstract String getUsage() throws Exception;

   /**
    * @return each object mapped to the Enumeration of its dependencies
    */
   protected Hashtable computeDependencies(Enumeration objects, DependencyGenerator g)
      throws Exception
   {
      Hashtable result = new Hashtable();
      while (objects.hasMoreElements()) {
         Object o = objects.nextElement();
         result.put(o, g.getDependencies(o));
      }
      return result;
   }
}
