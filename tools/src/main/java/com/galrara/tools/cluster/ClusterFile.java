/*
 * Loads a text file in which each line names a class and its cluster, grouping the classes into
 * Cluster objects keyed by cluster name. The constructor reads the whole file, and getClusters
 * returns the clusters in Hashtable order, not file order.
 */
package com.galrara.tools.cluster;

import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

class ClusterFile {
   ClusterFile(String fileName)
      throws Exception
   {
      load(fileName);
   }
   
   
   /**
    * Field initialisers run before the constructor body, so this map exists by the time load fills
    * it.
    */
   private Hashtable clusterMap = new Hashtable();

   Enumeration getClusters() {
      return clusterMap.elements();
   }

   /**
    * A cluster is created the first time its name appears, and later lines add to it.
    */
   private void addClassToCluster(String className, String clusterName) {
      Cluster cluster = (Cluster) clusterMap.get(clusterName);
      if (cluster == null) {
         cluster = new Cluster(clusterName);
         clusterMap.put(clusterName, cluster);
      }
      
      cluster.addClass(className);
   }
   
   private void load(String fileName) 
      throws IOException
   {
      FileReader fr = new FileReader(fileName);
      try {
         boolean keepReading = true;
         StringBuffer lineBuffer = new StringBuffer();
         while (keepReading) {
            int c;
            c = fr.read();
            switch (c) {
            case -1:
               // Last line may lack a line terminator
               parseLine(lineBuffer);
               keepReading = false;
               break;
            // Both \r and \n end a line, so a CRLF pair also yields an empty line, which parseLine
            // ignores.
            case '\n':
            case '\r':
               parseLine(lineBuffer);
               lineBuffer = new StringBuffer();
               break;
            default:
               lineBuffer.append((char)c);
               break;
            }
         }
      } finally {
         fr.close();
      }
   }
   
   /**
    * Only the first two whitespace-separated words count. A line starting with whitespace gets an
    * empty class name: " Foo Bar" puts class "" into cluster Foo. A one-word line puts its class
    * into a cluster named "".
    */
   private void parseLine(StringBuffer lineBuffer)
   {
      int length = lineBuffer.length();
      if (length == 0) {
         return;
      }

      // First word is class name
      StringBuffer classNameBuffer = new StringBuffer();
      int i = 0;
      while (i < length) {
         char c = lineBuffer.charAt(i);
         if (Character.isWhitespace(c)) {
            break;
         }
         classNameBuffer.append(c);
         i++;
      }
      String className = classNameBuffer.toString();

      // Skip whitespace
      while ((i < length) && Character.isWhitespace(lineBuffer.charAt(i))) {
         i++;
      }
      
      // Second word is cluster name
      StringBuffer clusterNameBuffer = new StringBuffer();
      while (i < length) {
         char c = lineBuffer.charAt(i);
         if (Character.isWhitespace(c)) {
            break;
         }
         clusterNameBuffer.append(c);
         i++;
      }
      String clusterName = clusterNameBuffer.toString();
      
      addClassToCluster(className, clusterName);
   }
}
