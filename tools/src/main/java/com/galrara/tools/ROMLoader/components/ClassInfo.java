package com.galrara.tools.ROMLoader.components;

import com.galrara.tools.ROMLoader.Const;
import com.galrara.tools.ROMLoader.vm.ClassClass;
import com.galrara.tools.vm.ByteCode;
import com.galrara.tools.vm.ClassDescriptor;
import com.galrara.tools.vm.FieldDescriptor;
import com.galrara.tools.vm.JNI;
import com.galrara.tools.vm.MethodDescriptor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A class of the image and the passes that prepare it. Every ClassInfo made, array classes
 * included, is registered by its name.
 */
public class ClassInfo implements Const {
    public String className;
    public String superClassName;
    public ClassInfo superClass;
    public String[] interfaceNames = new String[0];
    public ClassInfo[] interfaces = new ClassInfo[0];
    public int access;
    /** The class's own constant pool, as its class file has it; null allowed. */
    public ConstantObject[] constants;
    /** The shared pool's entry for each index of constants, once the pool is smashed. */
    public ConstantObject[] externals;
    public FieldInfo[] fields = new FieldInfo[0];
    public MethodInfo[] methods = new MethodInfo[0];
    /** The instance fields, the superclass's first; built by buildReferenceFieldtable. */
    public FieldInfo[] fieldtable;
    /** Words an instance's fields take. */
    public int instanceSize;
    /** The virtual methods, the superclass's first; built by buildReferenceMethodtable. */
    public MethodInfo[] methodtable;
    /** Words the static fields take. */
    public int staticSize;
    public ClassClass classClass;
    /** The image's shared pool, as buildReferenceFieldtable is given it. */
    protected ConstantPool cp;

    private static Vector classes = new Vector();
    private static Hashtable byName = new Hashtable();

    protected ClassInfo(String className) {
	this.className = className;
	classes.addElement(this);
	byName.put(className, this);
	classClass = new ClassClass(this);
    }

    /**
     * A class read from its class file: its descriptor and its constant pool.
     */
    public ClassInfo(ClassDescriptor d, ConstantObject[] pool, JNI jni) {
	this(d.getName());
	access = d.getAccess();
	superClassName = d.getSuperName();
	interfaceNames = d.getInterfaceNames();
	constants = pool;

	FieldDescriptor[] f = d.getFields();
	fields = new FieldInfo[f.length];
	for (int i = 0; i < f.length; i++) {
	    fields[i] = new FieldInfo(this, f[i].getName(), f[i].getSignature(), f[i].getAccess(),
				      f[i].getConstantValue() == null ? null
				      : pool[f[i].getConstantValue().getValueIndex()]);
	}

	MethodDescriptor[] m = d.getMethods();
	methods = new MethodInfo[m.length];
	for (int i = 0; i < m.length; i++) {
	    MethodInfo mi = new MethodInfo(this, m[i].getName(), m[i].getSignature(), m[i].getAccess());
	    ByteCode code = m[i].getByteCode();
	    if (code != null) {
		mi.code = (byte[]) code.getCode().clone();
		mi.maxStack = code.getMaxStack();
		mi.maxLocals = code.getMaxLocals();
		mi.exceptionTable = code.getExceptionTable();
	    }
	    if ((mi.access & ACC_NATIVE) != 0) {
		// Overloaded natives take the long JNI name, as javah names them.
		int sameName = 0;
		for (int j = 0; j < m.length; j++) {
		    if ((m[j].getAccess() & ACC_NATIVE) != 0 && m[j].getName().equals(m[i].getName())) {
			sameName++;
		    }
		}
		mi.nativeName = jni.getFunctionName(m[i], sameName > 1);
	    }
	    methods[i] = mi;
	}
    }

    /** @return the class of that internal name, or null */
    public static ClassInfo lookup(String name) {
	return (ClassInfo) byName.get(name);
    }

    /** @return every ClassInfo, array classes included, in the order made */
    public static Enumeration allClasses() {
	return classes.elements();
    }

    /**
     * Links each class to its superclass and interfaces. The classes must be a closed world: a
     * superclass or interface that is not loaded is an error.
     */
    public static void resolveSupers() {
	for (Enumeration e = allClasses(); e.hasMoreElements();) {
	    ClassInfo ci = (ClassInfo) e.nextElement();
	    if (ci.superClassName != null) {
		ci.superClass = mustFind(ci.superClassName, "superclass", ci);
	    }
	    ci.interfaces = new ClassInfo[ci.interfaceNames.length];
	    for (int i = 0; i < ci.interfaces.length; i++) {
		ci.interfaces[i] = mustFind(ci.interfaceNames[i], "interface", ci);
	    }
	}
    }

    private static ClassInfo mustFind(String name, String what, ClassInfo user) {
	ClassInfo found = lookup(name);
	if (found == null) {
	    throw new IllegalStateException(what + " " + name + " of " + user.className
					    + " is not in the class list");
	}
	return found;
    }

    /** Adds the constants that the class's ldc instructions name to the shared pool. */
    public void addLdcConstants(ConstantPool cp) {
	for (int i = 0; i < methods.length; i++) {
	    byte[] code = methods[i].code;
	    for (int pc = 0; code != null && pc < code.length; pc += instructionLength(code, pc)) {
		if ((code[pc] & 0xff) == opc_ldc) {
		    cp.add(constants[code[pc + 1] & 0xff]);
		}
	    }
	}
    }

    /**
     * Lays out the instance fields: the superclass's first, then this class's, each at a word
     * offset, long and double taking two words. Static fields are laid out apart, by
     * allocateFieldsFromFieldtable. Field names and types go into the shared pool.
     */
    public void buildReferenceFieldtable(ConstantPool cp) {
	if (fieldtable != null) {
	    return;
	}
	this.cp = cp;
	Vector table = new Vector();
	if (superClass != null) {
	    superClass.buildReferenceFieldtable(cp);
	    for (int i = 0; i < superClass.fieldtable.length; i++) {
		table.addElement(superClass.fieldtable[i]);
	    }
	    instanceSize = superClass.instanceSize;
	}
	for (int i = 0; i < fields.length; i++) {
	    FieldInfo f = fields[i];
	    f.name = (UnicodeConstant) cp.add(f.name);
	    f.type = (UnicodeConstant) cp.add(f.type);
	    if (!f.isStatic()) {
		f.offset = instanceSize;
		instanceSize += f.words();
		table.addElement(f);
	    }
	}
	fieldtable = new FieldInfo[table.size()];
	table.copyInto(fieldtable);
    }

    /**
     * Builds the method table: the superclass's, a method of the same name and descriptor taking
     * over its slot, new virtual methods appended. Method names and types go into the shared pool.
     */
    public void buildReferenceMethodtable(ConstantPool cp) {
	if (methodtable != null) {
	    return;
	}
	Vector table = new Vector();
	if (superClass != null) {
	    superClass.buildReferenceMethodtable(cp);
	    for (int i = 0; i < superClass.methodtable.length; i++) {
		table.addElement(superClass.methodtable[i]);
	    }
	}
	for (int i = 0; i < methods.length; i++) {
	    MethodInfo m = methods[i];
	    m.name = (UnicodeConstant) cp.add(m.name);
	    m.type = (UnicodeConstant) cp.add(m.type);
	    if (m.isStatic() || (m.access & ACC_PRIVATE) != 0 || m.name.string.startsWith("<")) {
		continue;
	    }
	    m.methodTableIndex = table.size();
	    for (int j = 0; j < table.size(); j++) {
		MethodInfo old = (MethodInfo) table.elementAt(j);
		if (old.name.equals(m.name) && old.type.equals(m.type)) {
		    m.methodTableIndex = j;
		}
	    }
	    if (m.methodTableIndex == table.size()) {
		table.addElement(m);
	    } else {
		table.setElementAt(m, m.methodTableIndex);
	    }
	}
	methodtable = new MethodInfo[table.size()];
	table.copyInto(methodtable);
    }

    /**
     * Binds each field and method reference of the class's pool to the field or method it names,
     * searched in the class, its interfaces and its superclasses (java/lang/Object for an array
     * class). A member that is not found is an error.
     */
    public void findReferences() {
	if (constants == null) {
	    return;
	}
	for (int i = 0; i < constants.length; i++) {
	    if (!(constants[i] instanceof MemberConstant)) {
		continue;
	    }
	    MemberConstant m = (MemberConstant) constants[i];
	    String owner = m.clazz.name.string;
	    ClassInfo c = mustFind(owner.startsWith("[") ? "java/lang/Object" : owner, "class", this);
	    m.target = findMember(c, m.tag == CONSTANT_FIELD, m.sig.name.string, m.sig.type.string);
	    if (m.target == null) {
		throw new IllegalStateException(owner + "." + m.sig.name.string + m.sig.type.string
						+ " used by " + className + " is not found");
	    }
	}
    }

    private static Object findMember(ClassInfo c, boolean field, String name, String type) {
	for (; c != null; c = c.superClass) {
	    if (field) {
		for (int i = 0; i < c.fields.length; i++) {
		    if (c.fields[i].name.string.equals(name) && c.fields[i].type.string.equals(type)) {
			return c.fields[i];
		    }
		}
	    } else {
		for (int i = 0; i < c.methods.length; i++) {
		    if (c.methods[i].name.string.equals(name) && c.methods[i].type.string.equals(type)) {
			return c.methods[i];
		    }
		}
	    }
	    for (int i = 0; i < c.interfaces.length; i++) {
		Object found = findMember(c.interfaces[i], field, name, type);
		if (found != null) {
		    return found;
		}
	    }
	}
	return null;
    }

    /**
     * @return the length of the instruction at pc: tableswitch and lookupswitch with their
     * padding, wide with the instruction it widens, quick instructions by opcQuickLengths
     */
    public static int instructionLength(byte[] code, int pc) {
	int op = code[pc] & 0xff;
	if (op >= opc_ldc_quick) {
	    return opcQuickLengths[op - opc_ldc_quick];
	}
	if (op == opc_wide) {
	    return ((code[pc + 1] & 0xff) == opc_iinc) ? 6 : 4;
	}
	if (op == opc_tableswitch || op == opc_lookupswitch) {
	    int p = (pc + 4) & ~3;
	    if (op == opc_tableswitch) {
		return p + 12 + (getInt(code, p + 8) - getInt(code, p + 4) + 1) * 4 - pc;
	    }
	    return p + 8 + getInt(code, p + 4) * 8 - pc;
	}
	return opcLengths[op];
    }

    /**
     * @return how many bytes after the opcode hold a constant pool index: 1 for ldc, 2 for the
     * other instructions that name a pool entry, 0 for the rest (getfield and putfield quick hold
     * a field offset)
     */
    public static int poolOperandWidth(int op) {
	switch (op) {
	case opc_ldc: case opc_ldc_quick:
	    return 1;
	case opc_ldc_w: case opc_ldc2_w: case opc_getstatic: case opc_putstatic:
	case opc_getfield: case opc_putfield: case opc_invokevirtual: case opc_invokespecial:
	case opc_invokestatic: case opc_invokeinterface: case opc_new: case opc_anewarray:
	case opc_multianewarray: case opc_checkcast: case opc_instanceof:
	case opc_ldc_w_quick: case opc_ldc2_w_quick: case opc_getstatic_quick:
	case opc_putstatic_quick: case opc_getstatic2_quick: case opc_putstatic2_quick:
	case opc_invokevirtual_quick: case opc_invokenonvirtual_quick: case opc_invokesuper_quick:
	case opc_invokestatic_quick: case opc_invokeinterface_quick: case opc_new_quick:
	case opc_anewarray_quick: case opc_multianewarray_quick: case opc_checkcast_quick:
	case opc_instanceof_quick:
	    return 2;
	default:
	    return 0;
	}
    }

    private static int getInt(byte[] code, int p) {
	return (code[p] << 24) | ((code[p + 1] & 0xff) << 16) | ((code[p + 2] & 0xff) << 8) | (code[p + 3] & 0xff);
    }

    /** @return the unsigned operand of width 1 or 2 bytes after the opcode at pc */
    public static int getOperand(byte[] code, int pc, int width) {
	return width == 1 ? code[pc + 1] & 0xff : ((code[pc + 1] & 0xff) << 8) | (code[pc + 2] & 0xff);
    }

    /**
     * Counts the uses of the class's pool entries: by the code, the exception tables and the
     * fields' constant values.
     *
     * @param all true counts every entry as used
     */
    public void countReferences(boolean all) {
	if (constants == null) {
	    return;
	}
	for (int i = 0; all && i < constants.length; i++) {
	    if (constants[i] != null) {
		constants[i].references++;
	    }
	}
	for (int i = 0; i < methods.length; i++) {
	    byte[] code = methods[i].code;
	    for (int pc = 0; code != null && pc < code.length; pc += instructionLength(code, pc)) {
		int width = poolOperandWidth(code[pc] & 0xff);
		if (width > 0) {
		    constants[getOperand(code, pc, width)].references++;
		}
	    }
	    for (int j = 0; j < methods[i].exceptionTable.length; j++) {
		if (methods[i].exceptionTable[j][3] != 0) {
		    constants[methods[i].exceptionTable[j][3]].references++;
		}
	    }
	}
	for (int i = 0; i < fields.length; i++) {
	    if (fields[i].value != null) {
		fields[i].value.references++;
	    }
	}
    }

    /**
     * Moves the used entries of the class's pool into the shared pool. The ClassConstant entries
     * stay in constants, used or not, for the array classes to be found in them.
     */
    public void smashConstantPool() {
	if (constants == null) {
	    return;
	}
	externals = new ConstantObject[constants.length];
	for (int i = 0; i < constants.length; i++) {
	    ConstantObject c = constants[i];
	    if (c != null && (c.references > 0 || c instanceof ClassConstant)) {
		externals[i] = cp.add(c);
	    }
	}
	for (int i = 0; i < fields.length; i++) {
	    if (fields[i].value != null) {
		fields[i].value = cp.add(fields[i].value);
	    }
	}
    }

    /**
     * Rewrites the pool indices in the code and the exception tables to shared pool indices.
     */
    public void relocateReferences() {
	for (int i = 0; i < methods.length; i++) {
	    byte[] code = methods[i].code;
	    for (int pc = 0; code != null && pc < code.length; pc += instructionLength(code, pc)) {
		int width = poolOperandWidth(code[pc] & 0xff);
		if (width > 0) {
		    int index = externals[getOperand(code, pc, width)].index;
		    if (width == 1 && index > 0xff) {
			throw new IllegalStateException("ldc in " + className + "." + methods[i].name.string
							+ " names shared pool entry " + index + ", over 255");
		    }
		    if (width == 2) {
			code[pc + 1] = (byte) (index >> 8);
		    }
		    code[pc + width] = (byte) index;
		}
	    }
	    for (int j = 0; j < methods[i].exceptionTable.length; j++) {
		int[] entry = methods[i].exceptionTable[j];
		entry[3] = entry[3] == 0 ? 0 : externals[entry[3]].index;
	    }
	}
    }

    /**
     * Lays out the static fields in the class's static storage, each at a word offset, long and
     * double taking two words.
     */
    public void allocateFieldsFromFieldtable() {
	staticSize = 0;
	for (int i = 0; i < fields.length; i++) {
	    if (fields[i].isStatic()) {
		fields[i].offset = staticSize;
		staticSize += fields[i].words();
	    }
	}
    }
}
