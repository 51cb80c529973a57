package com.galrara.tools.ROMLoader.vm;

import com.galrara.tools.ROMLoader.Const;
import com.galrara.tools.ROMLoader.components.ClassInfo;
import com.galrara.tools.ROMLoader.components.ConstantPool;
import com.galrara.tools.ROMLoader.components.FieldInfo;
import com.galrara.tools.ROMLoader.components.MethodInfo;
import com.galrara.tools.ROMLoader.components.UnicodeConstant;

import java.util.Vector;

/**
 * The class block the image holds for a class or an array class: Const.classClassWords words,
 * each a value (Integer), a pointer (Ref, relocated by the writer) or 0 (null). In order:
 * <ol start="0">
 * <li>flags, Const.classFlags</li>
 * <li>access flags</li>
 * <li>the class name (the UTF8 entry of the shared pool)</li>
 * <li>the superclass's class block, 0 for java/lang/Object</li>
 * <li>an array class's element class block, 0 for a primitive element or a class</li>
 * <li>the array depth, 0 for a class</li>
 * <li>the element type, T_* (T_CLASS for a reference), 0 for a class</li>
 * <li>the instance size in words</li>
 * <li>the field blocks (Const.fieldBlockWords words each)</li>
 * <li>the number of declared fields</li>
 * <li>the method blocks (Const.methodBlockWords words each)</li>
 * <li>the number of declared methods</li>
 * <li>the method table (a method block pointer per slot)</li>
 * <li>the method table length</li>
 * <li>the static storage</li>
 * <li>the static storage size in words</li>
 * <li>the interface table (a class block pointer per interface)</li>
 * <li>the number of interfaces</li>
 * <li>the shared constant pool (two words per entry)</li>
 * <li>the shared constant pool size in entries</li>
 * <li>the method block of &lt;clinit&gt;, 0 if none</li>
 * <li>the number of instance fields, inherited ones included</li>
 * <li>0, for the VM's use</li>
 * </ol>
 * Pointers to blocks that would be empty are 0.
 */
public class ClassClass implements Const {
    /** A pointer: the symbol the word points at, plus a byte offset. */
    public static class Ref {
	public String symbol;
	public int bias;

	public Ref(String symbol, int bias) {
	    this.symbol = symbol;
	    this.bias = bias;
	}
    }

    public ClassInfo ci;
    /** The class block, once adjustSymbolicConstants has run. */
    public Object[] words = new Object[classClassWords];

    private static Vector all = new Vector();

    public ClassClass(ClassInfo ci) {
	this.ci = ci;
	all.addElement(this);
    }

    /** @return every class block, array classes included, in the order made */
    public static ClassClass[] getClassVector() {
	ClassClass[] v = new ClassClass[all.size()];
	all.copyInto(v);
	return v;
    }

    /**
     * @return the name of the symbol of a block of the class: kind is "class", "fields",
     * "methods", "mtable", "statics", "interfaces", or "code" or "handlers" with a method number
     */
    public static String symbol(String kind, ClassInfo ci) {
	StringBuffer s = new StringBuffer("ROM_" + kind + "_");
	String name = ci.className;
	for (int i = 0; i < name.length(); i++) {
	    char c = name.charAt(i);
	    if (c == '/') {
		s.append('_');
	    } else if (c == '_') {
		s.append("_1");
	    } else if (c < 128 && Character.isLetterOrDigit(c)) {
		s.append(c);
	    } else {
		s.append("_0").append(Integer.toHexString(0x10000 | c).substring(1));
	    }
	}
	return s.toString();
    }

    public static Ref methodBlock(MethodInfo m) {
	return new Ref(symbol("methods", m.parent), indexOf(m.parent.methods, m) * methodBlockBytes);
    }

    public static Ref fieldBlock(FieldInfo f) {
	return new Ref(symbol("fields", f.parent), indexOf(f.parent.fields, f) * fieldBlockBytes);
    }

    private static int indexOf(Object[] list, Object o) {
	int i = 0;
	while (list[i] != o) {
	    i++;
	}
	return i;
    }

    private static Object block(String kind, ClassInfo ci, int count) {
	return count == 0 ? null : new Ref(symbol(kind, ci), 0);
    }

    /**
     * Fills the class block with its final values, once every class's fields are allocated.
     */
    public void adjustSymbolicConstants(ConstantPool cp) {
	words[0] = new Integer(classFlags);
	words[1] = new Integer(ci.access);
	words[2] = new Ref(cp.add(new UnicodeConstant(ci.className)).symbol(), 0);
	words[3] = ci.superClass == null ? null : new Ref(symbol("class", ci.superClass), 0);
	if (ci instanceof ArrayClassInfo) {
	    ArrayClassInfo a = (ArrayClassInfo) ci;
	    words[4] = a.elementClass == null ? null : new Ref(symbol("class", a.elementClass), 0);
	    words[5] = new Integer(a.depth);
	    words[6] = new Integer(a.elementType);
	} else {
	    words[5] = words[6] = new Integer(0);
	}
	words[7] = new Integer(ci.instanceSize);
	words[8] = block("fields", ci, ci.fields.length);
	words[9] = new Integer(ci.fields.length);
	words[10] = block("methods", ci, ci.methods.length);
	words[11] = new Integer(ci.methods.length);
	words[12] = block("mtable", ci, ci.methodtable.length);
	words[13] = new Integer(ci.methodtable.length);
	words[14] = block("statics", ci, ci.staticSize);
	words[15] = new Integer(ci.staticSize);
	words[16] = block("interfaces", ci, ci.interfaces.length);
	words[17] = new Integer(ci.interfaces.length);
	words[18] = new Ref("ROM_constant_pool", 0);
	words[19] = new Integer(cp.size());
	for (int i = 0; i < ci.methods.length; i++) {
	    if (ci.methods[i].name.string.equals("<clinit>")) {
		words[20] = methodBlock(ci.methods[i]);
	    }
	}
	words[21] = new Integer(ci.fieldtable.length);
	words[22] = new Integer(0);
    }
}
