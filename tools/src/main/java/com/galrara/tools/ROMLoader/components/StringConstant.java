/*
 * Holds a literal's text, first as a class-pool index, then after resolve as its UTF8 entry, which
 * externalize swaps for the shared pool's equal one.
 */
package com.galrara.tools.ROMLoader.components;

/**
 * A string literal: its text is a UTF8 entry.
 */
public class StringConstant extends ConstantObject {
    public UnicodeConstant str;
    private int strIndex;

    StringConstant(int strIndex) {
	super(CONSTANT_STRING);
	this.strIndex = strIndex;
    }

    void resolve(ConstantObject[] pool) {
	str = (UnicodeConstant) pool[strIndex];
    }

    void externalize(ConstantPool cp) {
	str = (UnicodeConstant) cp.add(str);
    }

    public boolean equals(Object o) {
	return (o instanceof StringConstant) && ((StringConstant) o).str.equals(str);
    }

    /**
     * Adding the tag keeps a literal's hash apart from its text entry's.
     */
    public int hashCode() {
	return str.hashCode() + CONSTANT_STRING;
    }
}
