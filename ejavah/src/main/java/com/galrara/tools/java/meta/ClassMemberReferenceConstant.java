/*
 * Common base for field, method and interface-method reference entries. load reads two pool
 * indices, and resolve turns them into the class entry and the name-and-type entry once.
 */
package com.galrara.tools.java.meta;

import java.io.DataInput;

class ClassMemberReferenceConstant extends ConstantObject {
    
    /**
     * @return A <tt>ClassConstant</tt> representing the class of the referenced member.
     */
    public ClassConstant getClazz() {
        return clazz;
    }
    
    public NameAndTypeConstant getSignature() {
        return signature;
    }
    
    void load(DataInput iStream) throws Exception {
        classIndex = iStream.readUnsignedShort();
        signatureIndex = iStream.readUnsignedShort();
    }
    
    /**
     * The resolved flag makes repeat calls do nothing. The class entry is only linked here, not
     * resolved, so its getName stays null until the pool's resolve reaches it too.
     */
    void resolve(ConstantPool pool) throws Exception {
        if (!resolved) {
            clazz = (ClassConstant)pool.getConstant(classIndex);
            signature = (NameAndTypeConstant)pool.getConstant(signatureIndex);
            resolved = true;
        }
    }
    
    protected ClassMemberReferenceConstant(int iTag) {
        super(iTag);
    }
    
    ClassConstant clazz;
    NameAndTypeConstant signature;
    int classIndex;
    int signatureIndex;
}
