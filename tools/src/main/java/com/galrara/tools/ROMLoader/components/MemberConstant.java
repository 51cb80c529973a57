package com.galrara.tools.ROMLoader.components;

/**
 * A field, method or interface method reference: the class and the name and type; findReferences
 * binds it to the FieldInfo or MethodInfo it names.
 */
public class MemberConstant extends ConstantObject {
    public ClassConstant clazz;
    public NameAndTypeConstant sig;
    /** The FieldInfo or MethodInfo named, once bound. */
    public Object target;
    private int classIndex;
    private int sigIndex;

    MemberConstant(int tag, int classIndex, int sigIndex) {
	super(tag);
	this.classIndex = classIndex;
	this.sigIndex = sigIndex;
    }

    void resolve(ConstantObject[] pool) {
	clazz = (ClassConstant) pool[classIndex];
	sig = (NameAndTypeConstant) pool[sigIndex];
    }

    void externalize(ConstantPool cp) {
	clazz = (ClassConstant) cp.add(clazz);
	sig = (NameAndTypeConstant) cp.add(sig);
    }

    public boolean equals(Object o) {
	return (o instanceof MemberConstant) && ((MemberConstant) o).tag == tag
	    && ((MemberConstant) o).clazz.equals(clazz) && ((MemberConstant) o).sig.equals(sig);
    }

    public int hashCode() {
	return clazz.hashCode() * 31 + sig.hashCode() + tag;
    }
}
