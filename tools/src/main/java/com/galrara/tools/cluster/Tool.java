/*
 * Command-line tool that reads a cluster file, works out which clusters each cluster depends on
 * for the classes on a class path, and prints the result sorted by cluster name. Tool defines only
 * run(Args), so the run(String[]) that Main calls is inherited from DependTool, as is
 * computeDependencies; this class supplies the argument descriptor, usage text, cluster loading
 * and output format.
 */
package com.galrara.tools.cluster;

import com.galrara.tools.depend.DependTool;
import com.galrara.tools.util.Args;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class Tool extends DependTool
{
   private Vector clusters;

   protected void run(Args args)
      throws Exception
   {
      // Clusters are loaded first because the generator and outputResults must share the same
      // Cluster objects as lookup keys.
      clusters = loadClusters(args.getArg("cluster-file"));
      Hashtable dependencies
         = computeDependencies(clusters.elements(),
                               new ClusterDependencyGenerator(args.getArg("classpath"),
                                                              clusters));
      outputResults(dependencies);
   }

   protected String getArgsDescriptor()
      throws Exception
   {
      return argsDescriptor;
   }

   protected String getUsage()
      throws Exception
   {
      return usage;
   }

   private Vector loadClusters(String fileName)
      throws Exception
   {
      ClusterFile clusterFile = new ClusterFile(fileName);
      
      Enumeration e = clusterFile.getClusters();
      Vector clusters = new Vector();
      while (e.hasMoreElements()) {
         clusters.addElement(e.nextElement());
      }

      return clusters;
   }
      
   /**
    * Each cluster name is followed by a blank line, then one tab-indented line per dependency,
    * then two blank lines as a separator.
    */
   private void outputResults(Hashtable results)
      throws Exception
   {
      Enumeration clusters = sortClusters(this.clusters.elements());
      while (clusters.hasMoreElements()) {
         Cluster cluster = (Cluster)clusters.nextElement();
         Enumeration dependencies = (Enumeration)results.get(cluster);
         System.out.println(cluster.getName() + "\n");
         while (dependencies.hasMoreElements()) {
            Cluster d = (Cluster)dependencies.nextElement();
            System.out.println("\t" + d.getName());
         }
         System.out.println("\n");
      }
   }
   
   /**
    * Insertion sort by String.compareTo: each cluster goes before the first strictly greater name,
    * or else at the end, so equal names keep their input order. Inserting b into [a, c] stops at c
    * and gives [a, b, c].
    */
   private Enumeration sortClusters(Enumeration clusters)
   {
      Vector sortedClusters = new Vector();
      while (clusters.hasMoreElements()) {
         Cluster cluster = (Cluster)clusters.nextElement();
         String clusterName = cluster.getName();
         int i = 0;
         while (i < sortedClusters.size()) {
            Cluster testCluster = (Cluster)sortedClusters.elementAt(i);
            String testClusterName = testCluster.getName();
            if (clusterName.compareTo(testClusterName) < 0) {
               // Insert THIS at i in list
               sortedClusters.insertElementAt(cluster, i);
               break;
            }
            i++;
         }
         if (i == sortedClusters.size()) {
            // Insert at end of list
            sortedClusters.addElement(cluster);
         }
      }
      
      return sortedClusters.elements();
   }
   
   /**
    * Both arguments are mandatory; the descriptor's syntax is interpreted by Args.
    */
   private static final String argsDescriptor
      = "[(:MANDATORY classpath)(:MANDATORY cluster-file)]";

   private static final String usage
      = "JClusterTool classpath cluster-file";
   
}
