/*
 * Describes a Java type by an int code. BOOLEAN through VOID and ARRAY are shared instances, while
 * ArrayType and ObjectType instances carry an element type or a class name. Callers such as
 * getDependencies test getType, never instance identity, because many ObjectType and ArrayType
 * objects share one code.
 */
package com.galrara.tools.java.meta;

/**
 * Represents a type
 */
public class JavaType {
    
    /** The basic types */
    public static final JavaType BOOLEAN = new JavaType(JavaType.BOOLEAN_TYPE);
    public static final JavaType BYTE    = new JavaType(JavaType.BYTE_TYPE);
    public static final JavaType CHAR    = new JavaType(JavaType.CHAR_TYPE);
    public static final JavaType DOUBLE  = new JavaType(JavaType.DOUBLE_TYPE);
    public static final JavaType FLOAT   = new JavaType(JavaType.FLOAT_TYPE);
    public static final JavaType INTEGER = new JavaType(JavaType.INTEGER_TYPE);
    public static final JavaType LONG    = new JavaType(JavaType.LONG_TYPE);
    public static final JavaType SHORT   = new JavaType(JavaType.SHORT_TYPE);
    public static final JavaType VOID    = new JavaType(JavaType.VOID_TYPE);
    /**
     * This instance carries no element type. Only ArrayType instances know what they hold.
     */
    public static final JavaType ARRAY   = new JavaType(JavaType.ARRAY_TYPE);
    
    /** @return The type code of this <tt>JavaType</tt> */
    public int getType() {
        return type;
    }
    
    /**
     * Only this class and its subclasses create types, and they pass one of the codes below.
     */
    protected JavaType(int type) {
        this.type = type;
    }
    
    private int type;
    
    /**
     * These are compile-time constants, so the static instances above can use them even though
     * they are declared later.
     */
    public static final int BOOLEAN_TYPE = 1;
    public static final int BYTE_TYPE    = 2;
    public static final int CHAR_TYPE    = 3;
    public static final int DOUBLE_TYPE  = 4;
    public static final int FLOAT_TYPE   = 5;
    public static final int INTEGER_TYPE = 6;
    public static final int LONG_TYPE    = 7;
    /**
     * There is no shared instance for this code. ObjectType sets it for each class name.
     */
    public static final int OBJECT_TYPE  = 8;
    public static final int SHORT_TYPE   = 9;
    public static final int VOID_TYPE    = 10;
    public static final int ARRAY_TYPE   = 11;
}
