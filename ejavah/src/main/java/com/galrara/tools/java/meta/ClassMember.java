package com.galrara.tools.java.meta;

import java.io.DataInput;

/**
 * Represents a member of a statically known class.
 */
public class ClassMember {

    /**
     * Gets the access-flags value for this member.
     */
    public int getAccess() {
        return access;
    }
    
    /**
     * @return The simple name of the member.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the class in which this member was defined.
     */
    public ClassDescriptor getOwner() {
        return owner;
    }

    /**
     * Gets the JVM signature of this class member.
     */
    public String getSignature() {
        return signature;
    }

    /**
     * @return The constant pool entry for this member, or null if it is
     *         not initialized to a constant value.
     */
    public ConstantObject getConstantValue() {
        return constant;
    }

    public boolean isPublic() {
        // ACC_PUBLIC
        return ((access & 0x1) != 0);
    }

    public boolean isProtected() {
        // ACC_PROTECTED
        return ((access & 0x4) != 0);
    }

    public boolean isStatic() {
        // ACC_STATIC
        return ((access & 0x8) != 0);
    }

    /**
     * Each member is laid out as a u2 access flags, a u2 name index, a u2 descriptor index, then
     * its attributes. Both names must be UTF8 entries.
     */
    void load(DataInput iStream, ConstantPool iConstantPool) throws Exception {
        access = iStream.readUnsignedShort();
        name = iConstantPool.getUTF8Constant(iStream.readUnsignedShort()).getValue();
        signature = iConstantPool.getUTF8Constant(iStream.readUnsignedShort()).getValue();
        loadAttributes(iStream, iConstantPool);
    }

    protected ClassMember(ClassDescriptor owner) {
        this.owner = owner;
    }

    /**
     * Each attribute is a u2 name index and a u4 length, followed by that many bytes. Only
     * ConstantValue is read, as a 2-byte pool index. Others are skipped by length to keep the
     * stream aligned. If there are several ConstantValue attributes, the last one wins.
     */
    protected void loadAttributes(DataInput iStream, ConstantPool iConstantPool) throws Exception {
        int count = iStream.readUnsignedShort();
        while (count-- > 0) {
            int iNameIndex = iStream.readUnsignedShort();
            String name = iConstantPool.getUTF8Constant(iNameIndex).getValue();
            int iLength = iStream.readInt();
            if (name.equals("ConstantValue")) {
                int iConstantIndex = iStream.readUnsignedShort();
                constant = iConstantPool.getConstant(iConstantIndex);
                // A string constant holds its text only once resolved.
                constant.resolve(iConstantPool);
            } else {
                iStream.skipBytes(iLength);
            }
        }
    }

    protected int access;
    protected String name;
    protected ClassDescriptor owner;
    protected String signature;
    /**
     * Null when the member has no ConstantValue attribute.
     */
    protected ConstantObject constant;
}
