/*
 * Holds a member's name and descriptor, first as class-pool indices and, after resolve, as the
 * UTF8 entries they name; externalize swaps these for the shared pool's equal entries.
 */
package com.galrara.tools.ROMLoader.components;

/**
 * A member's name and descriptor, both UTF8 entries.
 */
public class NameAndTypeConstant extends ConstantObject {
    public UnicodeConstant name;
    public UnicodeConstant type;
    private int nameIndex;
    private int typeIndex;

    NameAndTypeConstant(int nameIndex, int typeIndex) {
	super(CONSTANT_NAMEANDTYPE);
	this.nameIndex = nameIndex;
	this.typeIndex = typeIndex;
    }

    void resolve(ConstantObject[] pool) {
	name = (UnicodeConstant) pool[nameIndex];
	type = (UnicodeConstant) pool[typeIndex];
    }

    void externalize(ConstantPool cp) {
	name = (UnicodeConstant) cp.add(name);
	type = (UnicodeConstant) cp.add(type);
    }

    /**
     * Two pairs match when both texts match, so equal pairs read from different classes become one
     * shared entry.
     */
    public boolean equals(Object o) {
	return (o instanceof NameAndTypeConstant) && ((NameAndTypeConstant) o).name.equals(name)
	    && ((NameAndTypeConstant) o).type.equals(type);
    }

    public int hashCode() {
	return name.hashCode() * 31 + type.hashCode();
    }
}
