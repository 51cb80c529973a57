package com.galrara.tools.ROMLoader.vm;

import com.galrara.tools.ROMLoader.DataFormatException;
import com.galrara.tools.ROMLoader.components.ClassConstant;
import com.galrara.tools.ROMLoader.components.ClassInfo;
import com.galrara.tools.ROMLoader.components.ConstantObject;
import com.galrara.tools.ROMLoader.components.ConstantPool;
import com.galrara.tools.ROMLoader.components.UnicodeConstant;

/**
 * An array class of the image, such as "[I" or "[[Ljava/lang/String;". Its superclass is
 * java/lang/Object; an element class must be loaded. Its pool holds the class constant of its
 * element type when that is a class or an array, so that the array class of each dimension is
 * built in turn.
 */
public class ArrayClassInfo extends ClassInfo {
    public int depth;
    /** T_* of the element type, T_CLASS for a class or an array. */
    public int elementType;
    /** The element class, null for a primitive or array element. */
    public ClassInfo elementClass;

    private static final String PRIMITIVES = "ZCFDBSIJ";
    private static final int[] TYPES = { T_BOOLEAN, T_CHAR, T_FLOAT, T_DOUBLE, T_BYTE, T_SHORT, T_INT, T_LONG };

    public ArrayClassInfo(boolean verbose, String name) throws DataFormatException {
	super(checkName(name));
	access = ACC_PUBLIC | ACC_FINAL | ACC_ABSTRACT;
	superClassName = "java/lang/Object";
	superClass = mustFind(superClassName, name);
	while (name.charAt(depth) == '[') {
	    depth++;
	}
	String element = name.substring(1);
	elementType = element.length() == 1 ? TYPES[PRIMITIVES.indexOf(element.charAt(0))] : T_CLASS;
	if (elementType == T_CLASS) {
	    if (element.charAt(0) == 'L') {
		element = element.substring(1, element.length() - 1);
		elementClass = mustFind(element, name);
	    }
	    constants = new ConstantObject[] { null, new ClassConstant(new UnicodeConstant(element)) };
	}
	if (verbose) {
	    System.out.println("Array class " + name);
	}
    }

    private static ClassInfo mustFind(String className, String arrayName) {
	ClassInfo found = lookup(className);
	if (found == null) {
	    throw new IllegalStateException(className + " of array class " + arrayName
					    + " is not in the class list");
	}
	return found;
    }

    private static String checkName(String name) throws DataFormatException {
	int i = 0;
	while (i < name.length() && name.charAt(i) == '[') {
	    i++;
	}
	String element = name.substring(i);
	if (i == 0 || !((element.length() == 1 && PRIMITIVES.indexOf(element.charAt(0)) >= 0)
			|| (element.length() > 2 && element.charAt(0) == 'L' && element.indexOf(';') == element.length() - 1))) {
	    throw new DataFormatException("Malformed array class name " + name);
	}
	return name;
    }

    /** Takes the field and method tables of java/lang/Object. */
    public void externalize(ConstantPool cp) {
	this.cp = cp;
	fieldtable = superClass.fieldtable;
	instanceSize = superClass.instanceSize;
	methodtable = superClass.methodtable;
    }

    public void countReferences() {
	countReferences(true);
    }
}
