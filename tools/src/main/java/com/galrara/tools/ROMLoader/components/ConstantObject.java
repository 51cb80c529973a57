package com.galrara.tools.ROMLoader.components;

import com.galrara.tools.ROMLoader.Const;

import java.io.DataInput;
import java.io.IOException;

/**
 * An entry of a class's constant pool, and, once the class's pool is smashed, of the image's
 * shared constant pool. Equal entries (same tag and content) are kept once in the shared pool.
 */
public abstract class ConstantObject implements Const {
    /** The constant pool tag, CONSTANT_*. */
    public int tag;

    /** Index in the shared constant pool; -1 until the entry is added to it. */
    public int index = -1;

    /** How often the class's code and fields use this entry (countReferences). */
    public int references;

    protected ConstantObject(int tag) {
	this.tag = tag;
    }

    /** Pool slots the entry takes in a class file: 2 for long and double. */
    public int nSlots() {
	return 1;
    }

    /** The name of the symbol the object file gives the entry's data. */
    public String symbol() {
	return "ROM_constant_" + index;
    }

    /** Links the entries this one names by index, once the whole class pool is read. */
    void resolve(ConstantObject[] pool) {
    }

    /** Replaces the entries this one refers to by the shared pool's equal ones. */
    void externalize(ConstantPool cp) {
    }

    /**
     * Reads a class file's constant pool, its count first. Slot 0, and the slot after a long or
     * double, stay null.
     */
    public static ConstantObject[] readPool(DataInput in) throws IOException {
	ConstantObject[] pool = new ConstantObject[in.readUnsignedShort()];
	for (int i = 1; i < pool.length; i += pool[i].nSlots()) {
	    int tag = in.readUnsignedByte();
	    switch (tag) {
	    case CONSTANT_UTF8:
		pool[i] = new UnicodeConstant(in.readUTF());
		break;
	    case CONSTANT_INTEGER:
	    case CONSTANT_FLOAT:
		pool[i] = new ValueConstant(tag, in.readInt());
		break;
	    case CONSTANT_LONG:
	    case CONSTANT_DOUBLE:
		pool[i] = new ValueConstant(tag, in.readLong());
		break;
	    case CONSTANT_CLASS:
		pool[i] = new ClassConstant(in.readUnsignedShort());
		break;
	    case CONSTANT_STRING:
		pool[i] = new StringConstant(in.readUnsignedShort());
		break;
	    case CONSTANT_FIELD:
	    case CONSTANT_METHOD:
	    case CONSTANT_INTERFACEMETHOD:
		pool[i] = new MemberConstant(tag, in.readUnsignedShort(), in.readUnsignedShort());
		break;
	    case CONSTANT_NAMEANDTYPE:
		pool[i] = new NameAndTypeConstant(in.readUnsignedShort(), in.readUnsignedShort());
		break;
	    default:
		throw new IOException("Unsupported constant pool tag " + tag);
	    }
	}
	for (int i = 1; i < pool.length; i++) {
	    if (pool[i] != null) {
		pool[i].resolve(pool);
	    }
	}
	return pool;
    }
}
