/*
 * Runs the cluster Tool on the command-line arguments; any exception prints a stack trace and
 * exits with -1.
 */
package com.galrara.tools.cluster;

public class Main {
   public static void main(String[] args) {
      try {
         Tool tool = new Tool();
         tool.run(args);
      } catch (Exception e) {
         e.printStackTrace();
         System.exit(-1);
      }
      
   }
}
