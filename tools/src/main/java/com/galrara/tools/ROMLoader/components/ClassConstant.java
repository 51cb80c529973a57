package com.galrara.tools.ROMLoader.components;

/**
 * A class entry: its name (internal form, "[I" for an array class) is a UTF8 entry.
 */
public class ClassConstant extends ConstantObject {
    public UnicodeConstant name;
    private int nameIndex;
    private ClassInfo found;

    ClassConstant(int nameIndex) {
	super(CONSTANT_CLASS);
	this.nameIndex = nameIndex;
    }

    public ClassConstant(UnicodeConstant name) {
	super(CONSTANT_CLASS);
	this.name = name;
    }

    void resolve(ConstantObject[] pool) {
	name = (UnicodeConstant) pool[nameIndex];
    }

    void externalize(ConstantPool cp) {
	name = (UnicodeConstant) cp.add(name);
    }

    /**
     * @return the loaded class of this name, or null: an array class is found only once it is
     * built
     */
    public ClassInfo find() {
	if (found == null) {
	    found = ClassInfo.lookup(name.string);
	}
	return found;
    }

    /** Drops what find() found, so the next find() looks the name up again. */
    public void forget() {
	found = null;
    }

    public boolean equals(Object o) {
	return (o instanceof ClassConstant) && ((ClassConstant) o).name.equals(name);
    }

    public int hashCode() {
	return name.hashCode() + CONSTANT_CLASS;
    }
}
