package com.galrara.tools.depend;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps each class name to the names of the classes it depends on.
 */
public class DependencyGraph
{
   protected Hashtable dependencies = new Hashtable();

   /**
    * @return the class names, or an empty enumeration for a class not in the graph
    */
   public Enumeration getDependencies(String className)
   {
      Vector v = (Vector) dependencies.get(className);
      return (v == null) ? new Vector().elements() : v.elements();
   }
}
