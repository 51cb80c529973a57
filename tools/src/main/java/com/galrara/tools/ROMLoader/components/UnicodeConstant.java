package com.galrara.tools.ROMLoader.components;

/**
 * A UTF8 entry: a name, a descriptor or the text of a string.
 */
public class UnicodeConstant extends ConstantObject {
    public String string;

    public UnicodeConstant(String string) {
	super(CONSTANT_UTF8);
	this.string = string;
    }

    public boolean equals(Object o) {
	return (o instanceof UnicodeConstant) && ((UnicodeConstant) o).string.equals(string);
    }

    public int hashCode() {
	return string.hashCode();
    }
}
