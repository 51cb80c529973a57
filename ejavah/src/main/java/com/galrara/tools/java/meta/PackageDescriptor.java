/*
 * Holds one package found by PackageFactory: its dotted name, the directory or archive it came
 * from, its class file names in scan order, and a table of ClassDescriptor objects keyed by class
 * name.
 */
package com.galrara.tools.java.meta;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PackageDescriptor {

    private String name;

    private File location;

    /**
     * Keyed by ClassDescriptor.getName(); adding a second descriptor with the same name replaces
     * the first.
     */
    private Hashtable classTable;

    private Vector classFileNames;

    public Enumeration getClassFileNames() {
        return classFileNames.elements();
    }

    public ClassDescriptor getClass(String name) {
        return (ClassDescriptor)classTable.get(name);
    }

    /**
     * Returns the live table rather than a copy, so changes made by callers show up here.
     */
    public Hashtable getClasses() {
        return classTable;
    }

    public File getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String toString() {
       return new StringBuffer("PackageDescriptor[")
        .append(name).
         append(", ").
         append(location).
         append("]")
          .toString();
    }

    PackageDescriptor(String aName, File aLocation) {
        name = aName;
        location = aLocation;
        classTable = new Hashtable();
        classFileNames = new Vector();
    }

    void addClass(ClassDescriptor descriptor) {
        classTable.put(descriptor.getName(), descriptor);
    }

    void addClassFileName(String className) {
        classFileNames.addElement(className);
    }

 }
