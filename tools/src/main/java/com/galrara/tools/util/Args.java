package com.galrara.tools.util;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Command-line arguments named by a descriptor such as
 * "[(:MANDATORY classpath)(:MANDATORY cluster-file)]": the positional arguments, in order.
 */
public class Args
{
   private static final Pattern ARG = Pattern.compile("\\(:(\\w+)\\s+([^)\\s]+)\\)");

   private Hashtable values = new Hashtable();

   /**
    * @throws IllegalArgumentException when a mandatory argument is missing
    */
   public Args(String[] argv, String descriptor)
   {
      Matcher m = ARG.matcher(descriptor);
      int i = 0;
      while (m.find()) {
         String name = m.group(2);
         if (i < argv.length) {
            values.put(name, argv[i++]);
         } else if (m.group(1).equals("MANDATORY")) {
            throw new IllegalArgumentException("missing argument: " + name);
         }
      }
   }

   /**
    * @return the argument's value, or null when it was not given
    */
   public String getArg(String name)
   {
      return (String) values.get(name);
   }
}
