/*
 * A named group of class names; getClasses returns them in the order they were added, duplicates
 * included.
 */
package com.galrara.tools.cluster;

import java.util.Enumeration;
import java.util.Vector;

class Cluster {
  private String name;
  private Vector classes;
  
  Cluster(String n) {
      name = n;
      classes = new Vector();
  }

   void addClass(Object className) {
      classes.addElement(className);
  }

   Enumeration getClasses() {
      return classes.elements();
  }

   String getName() {
      return name;
  }
}
