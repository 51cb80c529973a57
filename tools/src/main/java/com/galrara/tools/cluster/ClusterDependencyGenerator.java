/*
 * Works out, for each cluster, the other clusters its classes depend on. The constructor builds a
 * VM over the class path, maps every listed class to its cluster, and builds a class-level
 * dependency graph over exactly those classes. getDependencies then turns each class edge into a
 * cluster edge and caches the result per cluster.
 */
package com.galrara.tools.cluster;

import com.galrara.tools.depend.ClassDependencyGraph;
import com.galrara.tools.depend.DependencyGenerator;
import com.galrara.tools.depend.DependencyGraph;
import com.galrara.tools.vm.VM;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ClusterDependencyGenerator
   implements DependencyGenerator
{
   private VM vm;
   private DependencyGraph classDependencyGraph;

   private Hashtable classToClusterMap;
   private Hashtable dependencyMap;
   
   private Vector clusterList;

   public ClusterDependencyGenerator(String classPath,
                                     Vector clusterList)
      throws Exception
   {
      vm = VM.makeVM(classPath);

      this.clusterList = clusterList;

      dependencyMap = new Hashtable();
      // The map must exist before the graph is built, because its keys are the classes the graph
      // covers; a class listed in two clusters maps to whichever cluster was put last.
      computeClassToClusterMap();

      classDependencyGraph = ClassDependencyGraph.makeGraph(vm,
                                                            classToClusterMap.keys());
   }

   /**
    * object must be a Cluster; the first call computes and stores its list, and later calls reuse
    * it.
    */
   public Enumeration getDependencies(Object object)
      throws Exception
   {
      Vector dependency = (Vector) dependencyMap.get(object);
      
      if (dependency == null) {
         Cluster cluster = (Cluster) object;
         dependency = computeDependencies(cluster);
         dependencyMap.put(cluster, dependency);
      }
      
      return dependency.elements();
   }
   
   private Vector computeDependencies(Cluster cluster)
      throws Exception
   {
      Vector dependencyList = new Vector();

      Enumeration classNames = cluster.getClasses();
      while (classNames.hasMoreElements()) {
         String className = (String) classNames.nextElement();
         Enumeration classDependencies = classDependencyGraph.getDependencies(className);
         while (classDependencies.hasMoreElements()) {
            String classDependency = (String) classDependencies.nextElement();
            if (vm.isArrayClass(classDependency)) {
               // Ignore array classes.
            }
            else {
               // Any non-array dependency that no cluster lists aborts the whole computation.
               // Edges back to the same cluster are dropped, and each other cluster appears once,
               // in the order first reached.
               Cluster dependentCluster = (Cluster)classToClusterMap.get(classDependency);
               if (dependentCluster == null) {
                  throw new Exception("class " + classDependency
                                      + " is not associated with a cluster");
               }

               if (dependentCluster != cluster) {
                  if (!dependencyList.contains(dependentCluster)) {
                     dependencyList.addElement(dependentCluster);
                  }
               }
            }
         }
      }

      return dependencyList;
   }

   
   private void computeClassToClusterMap() 
   {
      classToClusterMap = new Hashtable();

      Enumeration clusters = clusterList.elements();
      while (clusters.hasMoreElements()) {
         Cluster cluster = (Cluster) clusters.nextElement();
         Enumeration classNames = cluster.getClasses();
         while (classNames.hasMoreElements()) {
            String className = (String) classNames.nextElement();
            classToClusterMap.put(className, cluster);
         }
      }
   }
   
}
