package com.galrara.tools.ROMLoader.components;

import com.galrara.tools.ROMLoader.Const;

/**
 * A field of a class in the image.
 */
public class FieldInfo implements Const {
    public ClassInfo parent;
    public UnicodeConstant name;
    public UnicodeConstant type;
    public int access;
    /** Word offset in an instance (instance fields) or in the class's static storage. */
    public int offset = -1;
    /** The ConstantValue entry of the class pool, or null. */
    public ConstantObject value;

    FieldInfo(ClassInfo parent, String name, String type, int access, ConstantObject value) {
	this.parent = parent;
	this.name = new UnicodeConstant(name);
	this.type = new UnicodeConstant(type);
	this.access = access;
	this.value = value;
    }

    public boolean isStatic() {
	return (access & ACC_STATIC) != 0;
    }

    /** @return 2 for long and double, else 1 */
    public int words() {
	return (type.string.equals("J") || type.string.equals("D")) ? 2 : 1;
    }
}
