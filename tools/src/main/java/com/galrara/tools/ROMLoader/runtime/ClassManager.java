package com.galrara.tools.ROMLoader.runtime;

import com.galrara.tools.ROMLoader.components.ClassInfo;
import com.galrara.tools.ROMLoader.components.ConstantObject;
import com.galrara.tools.vm.ClassDescriptor;
import com.galrara.tools.vm.VM;

import java.io.DataInput;
import java.io.File;
import java.util.Vector;

/**
 * Loads the classes of the image from the class path, through the class-file VM library.
 */
public class ClassManager {
    /** The class path entries given so far, joined by File.pathSeparator. */
    private static String classPath;
    private static VM vm;
    private static Vector loaded = new Vector();

    /**
     * Adds entries (folders, jar and zip files, separated by File.pathSeparator) to the class
     * path. Without any, classes are loaded from the current folder.
     */
    public static void addToClassPaths(String path) {
	classPath = (classPath == null) ? path : classPath + File.pathSeparator + path;
	vm = null;
    }

    /**
     * Loads a class, named as a.b.C or a/b/C, once.
     */
    public static ClassInfo loadClass(String name, boolean verbose) throws Exception {
	if (vm == null) {
	    vm = VM.makeVM(classPath == null ? "." : classPath);
	}
	String canonicalName = vm.makeCanonicalClassName(name);
	ClassInfo ci = ClassInfo.lookup(canonicalName);
	if (ci == null) {
	    // loadClass checks the header and reads the members; the pool is read again here
	    // because the image keeps every constant's value.
	    ClassDescriptor d = vm.loadClass(canonicalName);
	    DataInput in = vm.getClassFile(canonicalName).getDataInput();
	    in.skipBytes(8);
	    ci = new ClassInfo(d, ConstantObject.readPool(in), vm.getJNI());
	    loaded.addElement(ci);
	    if (verbose) {
		System.out.println("Loaded " + ci.className);
	    }
	}
	return ci;
    }

    /** @return the classes loaded, in load order */
    public static ClassInfo[] listClasses() {
	ClassInfo[] list = new ClassInfo[loaded.size()];
	loaded.copyInto(list);
	return list;
    }
}
