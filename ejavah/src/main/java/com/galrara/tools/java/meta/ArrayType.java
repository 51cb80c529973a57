package com.galrara.tools.java.meta;

/**
 * Represents an array
 */
public class ArrayType extends JavaType {
    
    /** The element type */
    private JavaType elementType;
    
    /** Constructs an <tt>ArrayType</tt> */
    public ArrayType(JavaType type) {
        // The type code is always ARRAY_TYPE; only the element type tells one array type from
        // another.
        super(ARRAY_TYPE);
        this.elementType = type;
    }
    
    /** @return The type of the elements held in this array */
    public JavaType getElementType() {
        return elementType;
    }
}
