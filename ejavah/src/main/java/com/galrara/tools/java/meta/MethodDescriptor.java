package com.galrara.tools.java.meta;

import java.io.DataInput;

/**
 * Represents a statically known method.
 */
public final class MethodDescriptor extends ClassMember {
    
    /**
     * Returns a String representation of each class that may be thrown by this
     * method. The String contains the concrete class name of any declared exceptions.
     */
    public String[] getExceptions() {
        // Null when the method has no Exceptions attribute. Names use '/' separators.
        return exceptions;
    }
    
    /**
     * Gets the JavaType of each parameter to the method in declaration order.
     * @return A possibly zero-length array describing each formal parameter of
     *         the method.
     */
    public JavaType[] getParameters() {
        // Parsed from the signature on first use, while the field is still null.
        if (parameters == null)
            SignatureParser.parseMethodSignature(this);
        return parameters;
    }
    
    /**
     * Get the JavaType returned by the method.
     * @return The JavaType returned by the method
     */
    public JavaType getReturnType() {
        // Parsed from the signature on first use, while the field is still null.
        if (returnType == null)
            SignatureParser.parseMethodSignature(this);
        return returnType;
    }
    
    public boolean isNative() {
        // ACC_NATIVE
        return ((access & 0x100) != 0);
    }
    
    public MethodDescriptor(ClassDescriptor owner) {
        super(owner);
    }
    
    void setParameters(JavaType[] parameters) {
        this.parameters = parameters;
    }
    
    void setReturnType(JavaType returnType) {
        this.returnType = returnType;
    }
    
    /**
     * Replaces the ClassMember version, so ConstantValue is never read for methods and
     * getConstantValue stays null. Exceptions holds a u2 count, then that many u2 class indices;
     * other attributes are skipped by their u4 length.
     */
    protected void loadAttributes(DataInput iStream, ConstantPool iConstantPool) throws Exception {
        ConstantObject[] constants = iConstantPool.getConstants();
        int iCount = iStream.readUnsignedShort();
        String name;
        int iNameIndex;
        int iLength;
        while (iCount-- > 0) {
            iNameIndex = iStream.readUnsignedShort();
            name = iConstantPool.getUTF8Constant(iNameIndex).getValue();
            iLength = iStream.readInt();
            if (name.equals("Exceptions")) {
                int iExceptionCount = iStream.readUnsignedShort();
                exceptions = new String[iExceptionCount];
                for (int j = 0; j < exceptions.length; ++j) {
                    int iIndex = iStream.readUnsignedShort();
                    ClassConstant constant = (ClassConstant)constants[iIndex];
                    // Resolved here because the pool as a whole is not resolved during loading.
                    constant.resolve(iConstantPool);
                    String className = constant.getName().getValue();
                    exceptions[j] = className;
                }
            } else {
                iStream.skipBytes(iLength);
            }
        }
    }
    
    private JavaType[] parameters;
    
    private JavaType returnType;
    
    private String[] exceptions;
}
