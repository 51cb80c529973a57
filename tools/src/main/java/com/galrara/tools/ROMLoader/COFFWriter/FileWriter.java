/*
 * Produces the object file in a fixed order of calls: init and setTarget, then open, then
 * writeClasses, then close. open asks FileFactory for a file of the target's format and adds one
 * writable and one read-only section. writeClasses defines every symbol first. It then writes each
 * class in the order ClassClass.getClassVector gives and ends with the constant pool. The block
 * counts and byte totals gathered on the way are reported afterwards by printSpaceStats.
 */
package com.galrara.tools.ROMLoader.COFFWriter;

import com.galrara.tools.ROMLoader.Const;
import com.galrara.tools.ROMLoader.components.ClassConstant;
import com.galrara.tools.ROMLoader.components.ClassInfo;
import com.galrara.tools.ROMLoader.components.ConstantObject;
import com.galrara.tools.ROMLoader.components.ConstantPool;
import com.galrara.tools.ROMLoader.components.FieldInfo;
import com.galrara.tools.ROMLoader.components.MemberConstant;
import com.galrara.tools.ROMLoader.components.MethodInfo;
import com.galrara.tools.ROMLoader.components.NameAndTypeConstant;
import com.galrara.tools.ROMLoader.components.StringConstant;
import com.galrara.tools.ROMLoader.components.UnicodeConstant;
import com.galrara.tools.ROMLoader.components.ValueConstant;
import com.galrara.tools.ROMLoader.vm.ClassClass;
import com.galrara.tools.file.COFF.DataSection;
import com.galrara.tools.file.COFF.File;
import com.galrara.tools.file.COFF.FileFactory;
import com.galrara.tools.file.COFF.Symbol;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Writes the prepared classes as a COFF object file (x86 or arm, the target). The writable data
 * section holds the class blocks (global symbols named after their classes) and the static
 * storage; the read-only one holds the field and method blocks, the code, the exception tables,
 * the method and interface tables, and the shared constant pool (two words per entry: the tag,
 * then the value or a pointer to the entry's data, class block, or field or method block) with
 * its strings. A native method's block points at its JNI function, an external symbol.
 */
public class FileWriter implements com.galrara.tools.ROMLoader.FileWriter, Const {
    private boolean verbose;
    private String target;
    private File file;
    private DataSection data;
    private DataSection rdata;
    /**
     * Maps each symbol name to the Symbol the file defined for it. defineSymbols fills it, and
     * symbol() reads it and throws on a name that was never defined.
     */
    private Hashtable symbols = new Hashtable();

    /**
     * Running totals that writeClass and writeConstantPool add to and printSpaceStats reports.
     * Nothing here resets them.
     */
    private int nClasses, nMethods, nFields, codeBytes, tableBytes, staticBytes, poolBytes;

    public FileWriter() {
    }

    /** jcov adds nothing to the image. */
    public void init(boolean jcov, boolean verbose) {
	this.verbose = verbose;
    }

    public void setTarget(String target) {
	this.target = target;
    }

    public boolean open(String fileName) throws Exception {
	Hashtable extra = new Hashtable();
	// target must be set through setTarget before open. When FileFactory returns no file, the
	// target is reported as unknown.
	extra.put("target", target);
	file = FileFactory.makeFile(fileName, extra);
	if (file == null) {
	    throw new IllegalArgumentException("Unknown target " + target);
	}
	// Both sections must exist before defineSymbols binds symbols to them.
	data = file.addDataSection();
	rdata = file.addReadOnlyDataSection();
	return true;
    }

    public boolean writeClasses(ConstantPool cp) {
	try {
	    ClassClass[] classes = ClassClass.getClassVector();
	    defineSymbols(classes, cp);
	    for (int i = 0; i < classes.length; i++) {
		writeClass(classes[i]);
	    }
	    writeConstantPool(cp);
	    return true;
	} catch (RuntimeException e) {
	    throw e;
	} catch (Exception e) {
	    throw new IllegalStateException(e);
	}
    }

    public void close() {
	try {
	    file.write();
	} catch (Exception e) {
	    throw new IllegalStateException(e);
	} finally {
	    // The file is closed even when write fails, and that failure is rethrown wrapped.
	    file.close();
	}
    }

    public void printSpaceStats(PrintStream out, boolean verbose) {
	// Block sizes are a count times a fixed size, so 3 methods report 3 * methodBlockBytes bytes.
	// The verbose argument is not used.
	out.println("Classes:       " + nClasses + ", class blocks " + nClasses * classClassBytes + " bytes");
	out.println("Methods:       " + nMethods + ", method blocks " + nMethods * methodBlockBytes + " bytes");
	out.println("Fields:        " + nFields + ", field blocks " + nFields * fieldBlockBytes + " bytes");
	out.println("Code:          " + codeBytes + " bytes");
	out.println("Tables:        " + tableBytes + " bytes (method, interface and exception tables)");
	out.println("Statics:       " + staticBytes + " bytes");
	out.println("Constant pool: " + poolBytes + " bytes");
    }

    // Every symbol is made before any data is written, so that blocks can point forward.
    private void defineSymbols(ClassClass[] classes, ConstantPool cp) {
	for (int i = 0; i < classes.length; i++) {
	    ClassInfo ci = classes[i].ci;
	    String name = ClassClass.symbol("class", ci);
	    // Class blocks are the only global symbols, each sized classClassBytes. Every other symbol
	    // is defined static with 0 as its size argument.
	    symbols.put(name, file.defineGlobalVariable(name, data, classClassBytes));
	    local("fields", ci, rdata, ci.fields.length);
	    local("methods", ci, rdata, ci.methods.length);
	    local("mtable", ci, rdata, ci.methodtable.length);
	    local("statics", ci, data, ci.staticSize);
	    local("interfaces", ci, rdata, ci.interfaces.length);
	    for (int j = 0; j < ci.methods.length; j++) {
		MethodInfo m = ci.methods[j];
		// The count here is 0 or 1 and only tells local whether the method has bytecode. The
		// symbol name uses the method's index j, the same index writeClass uses for "code" + i.
		local("code" + j, ci, rdata, m.code == null ? 0 : 1);
		local("handlers" + j, ci, rdata, m.exceptionTable.length);
		// Natives sharing one JNI name share one external symbol, because only the first is
		// defined.
		if (m.nativeName != null && symbols.get(m.nativeName) == null) {
		    symbols.put(m.nativeName, file.defineExternalFunction(m.nativeName));
		}
	    }
	}
	// Only UTF8 entries and two-slot entries get their own symbol, since only they have data
	// outside the pool table.
	symbols.put("ROM_constant_pool", file.defineStaticVariable("ROM_constant_pool", rdata, 0));
	for (int i = 1; i < cp.size(); i++) {
	    ConstantObject c = cp.elementAt(i);
	    if (c instanceof UnicodeConstant || c.nSlots() == 2) {
		symbols.put(c.symbol(), file.defineStaticVariable(c.symbol(), rdata, 0));
	    }
	}
    }

    /**
     * No symbol is made when count is zero. writeClass tests the same counts before calling begin,
     * and a mismatch would make symbol() throw.
     */
    private void local(String kind, ClassInfo ci, DataSection section, int count) {
	if (count > 0) {
	    String name = ClassClass.symbol(kind, ci);
	    symbols.put(name, file.defineStaticVariable(name, section, 0));
	}
    }

    private Symbol symbol(String name) {
	Symbol s = (Symbol) symbols.get(name);
	if (s == null) {
	    throw new IllegalStateException("No symbol " + name);
	}
	return s;
    }

    /**
     * A word is null (written as 0), a ClassClass.Ref (symbol address plus ref.bias bytes) or an
     * Integer. Anything else fails the cast.
     */
    private void put(DataSection section, Object word) throws Exception {
	if (word == null) {
	    section.putInt(0);
	} else if (word instanceof ClassClass.Ref) {
	    ClassClass.Ref ref = (ClassClass.Ref) word;
	    section.putVariableReference(symbol(ref.symbol), ref.bias);
	} else {
	    section.putInt(((Integer) word).intValue());
	}
    }

    private ClassClass.Ref ref(String kind, ClassInfo ci) {
	return new ClassClass.Ref(ClassClass.symbol(kind, ci), 0);
    }

    /** A pointer to the entry's two words in the shared pool. */
    private ClassClass.Ref entry(ConstantObject c) {
	// Entries are 8 bytes apart, so entry 5 is at ROM_constant_pool + 40.
	return new ClassClass.Ref("ROM_constant_pool", c.index * 8);
    }

    private void begin(DataSection section, String kind, ClassInfo ci) {
	section.beginVariable(symbol(ClassClass.symbol(kind, ci)), 4);
    }

    private void writeClass(ClassClass cc) throws Exception {
	ClassInfo ci = cc.ci;
	nClasses++;
	if (verbose) {
	    System.out.println("Writing " + ci.className);
	}
	begin(data, "class", ci);
	// cc.words is the class block as ClassClass prepared it, written word by word.
	for (int i = 0; i < cc.words.length; i++) {
	    put(data, cc.words[i]);
	}

	if (ci.staticSize > 0) {
	    begin(data, "statics", ci);
	    staticBytes += ci.staticSize * 4;
	    // Statics are written in declaration order, matching the offsets
	    // allocateFieldsFromFieldtable gave. A static without a ValueConstant gets 0, and a String
	    // constant becomes a pointer to its UTF8 data. Values go low word first, with the high
	    // word next for a two-word field: 0x100000002L writes 2 then 1.
	    for (int i = 0; i < ci.fields.length; i++) {
		FieldInfo f = ci.fields[i];
		if (f.isStatic()) {
		    long v = (f.value instanceof ValueConstant) ? ((ValueConstant) f.value).value : 0;
		    if (f.value instanceof StringConstant) {
			data.putVariableReference(symbol(((StringConstant) f.value).str.symbol()));
		    } else {
			data.putInt((int) v);
		    }
		    if (f.words() == 2) {
			data.putInt((int) (v >>> 32));
		    }
		}
	    }
	}

	if (ci.fields.length > 0) {
	    begin(rdata, "fields", ci);
	}
	for (int i = 0; i < ci.fields.length; i++) {
	    FieldInfo f = ci.fields[i];
	    nFields++;
	    put(rdata, ref("class", ci));
	    put(rdata, new ClassClass.Ref(f.name.symbol(), 0));
	    put(rdata, new ClassClass.Ref(f.type.symbol(), 0));
	    rdata.putInt(f.access);
	    // For a static field this is the address of its slot, so offset 3 gives statics + 12. For
	    // an instance field it is the word offset itself.
	    put(rdata, f.isStatic() ? new ClassClass.Ref(ClassClass.symbol("statics", ci), f.offset * 4)
		: (Object) new Integer(f.offset));
	    put(rdata, f.value == null ? null : entry(f.value));
	}

	if (ci.methods.length > 0) {
	    begin(rdata, "methods", ci);
	}
	for (int i = 0; i < ci.methods.length; i++) {
	    MethodInfo m = ci.methods[i];
	    nMethods++;
	    put(rdata, ref("class", ci));
	    put(rdata, new ClassClass.Ref(m.name.symbol(), 0));
	    put(rdata, new ClassClass.Ref(m.type.symbol(), 0));
	    rdata.putInt(m.access);
	    // A native's code word is its external JNI function, and the length word after it is 0
	    // when it has no bytecode.
	    if (m.nativeName != null) {
		rdata.putFunctionReference(symbol(m.nativeName));
	    } else {
		put(rdata, m.code == null ? null : ref("code" + i, ci));
	    }
	    rdata.putInt(m.code == null ? 0 : m.code.length);
	    rdata.putInt(m.maxStack);
	    rdata.putInt(m.maxLocals);
	    rdata.putInt(m.argsSize());
	    rdata.putInt(m.methodTableIndex);
	    put(rdata, m.exceptionTable.length == 0 ? null : ref("handlers" + i, ci));
	    rdata.putInt(m.exceptionTable.length);
	    // Twelve words are written above, and zeros fill the rest so every block is
	    // methodBlockWords long.
	    for (int j = 12; j < methodBlockWords; j++) {
		rdata.putInt(0);
	    }
	}

	// Code and handler tables follow all the method blocks, so the blocks stay contiguous.
	for (int i = 0; i < ci.methods.length; i++) {
	    MethodInfo m = ci.methods[i];
	    if (m.code != null) {
		begin(rdata, "code" + i, ci);
		rdata.putBytes(m.code);
		codeBytes += m.code.length;
	    }
	    if (m.exceptionTable.length > 0) {
		begin(rdata, "handlers" + i, ci);
		for (int j = 0; j < m.exceptionTable.length; j++) {
		    // Each entry is four ints, 16 bytes. After relocateReferences the fourth holds the
		    // catch type's shared pool index, or 0.
		    for (int k = 0; k < 4; k++) {
			rdata.putInt(m.exceptionTable[j][k]);
		    }
		}
		tableBytes += m.exceptionTable.length * 16;
	    }
	}

	if (ci.methodtable.length > 0) {
	    begin(rdata, "mtable", ci);
	    for (int i = 0; i < ci.methodtable.length; i++) {
		// Each slot points at the method block of the method that fills it, as
		// ClassClass.methodBlock gives it.
		put(rdata, ClassClass.methodBlock(ci.methodtable[i]));
	    }
	    tableBytes += ci.methodtable.length * 4;
	}

	if (ci.interfaces.length > 0) {
	    begin(rdata, "interfaces", ci);
	    for (int i = 0; i < ci.interfaces.length; i++) {
		// Each interface slot points at that interface's class block, so every interface needs a
		// class symbol.
		put(rdata, ref("class", ci.interfaces[i]));
	    }
	    tableBytes += ci.interfaces.length * 4;
	}
    }

    private void writeConstantPool(ConstantPool cp) throws Exception {
	// The table has two words for every index from 0, and a null entry is two zero words.
	rdata.beginVariable(symbol("ROM_constant_pool"), 4);
	for (int i = 0; i < cp.size(); i++) {
	    ConstantObject c = cp.elementAt(i);
	    poolBytes += 8;
	    if (c == null) {
		rdata.putInt(0);
		rdata.putInt(0);
		continue;
	    }
	    rdata.putInt(c.tag);
	    // After the tag comes one word. It is a pointer to data outside the table for UTF8 and
	    // two-slot entries, or the value of any other ValueConstant, or the string's UTF8 data. It
	    // can also be the class block (0 when the class is not found), the field or method block,
	    // or name and type indices packed as name << 16 | type, so 7 and 9 give 0x00070009.
	    if (c instanceof UnicodeConstant || c.nSlots() == 2) {
		put(rdata, new ClassClass.Ref(c.symbol(), 0));
	    } else if (c instanceof ValueConstant) {
		rdata.putInt((int) ((ValueConstant) c).value);
	    } else if (c instanceof StringConstant) {
		put(rdata, new ClassClass.Ref(((StringConstant) c).str.symbol(), 0));
	    } else if (c instanceof ClassConstant) {
		ClassInfo ci = ((ClassConstant) c).find();
		put(rdata, ci == null ? null : ref("class", ci));
	    } else if (c instanceof MemberConstant) {
		Object target = ((MemberConstant) c).target;
		put(rdata, target instanceof FieldInfo ? ClassClass.fieldBlock((FieldInfo) target)
		    : ClassClass.methodBlock((MethodInfo) target));
	    } else {
		NameAndTypeConstant nt = (NameAndTypeConstant) c;
		rdata.putInt((nt.name.index << 16) | nt.type.index);
	    }
	}
	// This data follows the table: UTF-8 bytes with a trailing zero at alignment argument 1, and
	// two-slot values as low word then high word.
	for (int i = 1; i < cp.size(); i++) {
	    ConstantObject c = cp.elementAt(i);
	    if (c instanceof UnicodeConstant) {
		byte[] bytes = ((UnicodeConstant) c).string.getBytes("UTF-8");
		rdata.beginVariable(symbol(c.symbol()), 1);
		rdata.putBytes(bytes);
		rdata.putByte(0);
		poolBytes += bytes.length + 1;
	    } else if (c.nSlots() == 2) {
		long v = ((ValueConstant) c).value;
		rdata.beginVariable(symbol(c.symbol()), 4);
		rdata.putInt((int) v);
		rdata.putInt((int) (v >>> 32));
		poolBytes += 8;
	    }
	}
    }
}
