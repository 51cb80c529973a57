package com.galrara.tools.ROMLoader.components;

import com.galrara.tools.ROMLoader.Const;

/**
 * A method of a class in the image, with its code as the class file has it until CodeHacker
 * quickens it and relocateReferences rewrites its pool indices.
 */
public class MethodInfo implements Const {
    public ClassInfo parent;
    public UnicodeConstant name;
    public UnicodeConstant type;
    public int access;
    public byte[] code;
    public int maxStack;
    public int maxLocals;
    /** Each entry: start pc, end pc, handler pc, catch type pool index (0 for any). */
    public int[][] exceptionTable = new int[0][];
    /** Its slot in the class's method table; -1 for a static, private or initializer method. */
    public int methodTableIndex = -1;
    /** The JNI function of a native method, else null. */
    public String nativeName;

    MethodInfo(ClassInfo parent, String name, String type, int access) {
	this.parent = parent;
	this.name = new UnicodeConstant(name);
	this.type = new UnicodeConstant(type);
	this.access = access;
    }

    public boolean isStatic() {
	return (access & ACC_STATIC) != 0;
    }

    /** @return the words the arguments take, the receiver included */
    public int argsSize() {
	String sig = type.string;
	int size = isStatic() ? 0 : 1;
	for (int i = 1; sig.charAt(i) != ')'; i++) {
	    char c = sig.charAt(i);
	    size += (c == 'J' || c == 'D') ? 2 : 1;
	    while (c == '[') {
		c = sig.charAt(++i);
	    }
	    if (c == 'L') {
		i = sig.indexOf(';', i);
	    }
	}
	return size;
    }
}
