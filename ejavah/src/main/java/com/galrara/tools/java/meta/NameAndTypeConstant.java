/*
 * Pool entry pairing a member name with its signature. load reads two UTF8 indices, and resolve
 * looks up both strings. Both getters return null until resolve has run.
 */
package com.galrara.tools.java.meta;

import java.io.DataInput;

public class NameAndTypeConstant extends ConstantObject
{
    public String getName()
    {
        return name;
    }

    /**
     * Get the signature of the member.
     */
    public String getType()
    {
        return type;
    }

    NameAndTypeConstant(int tag)
    {
        super(tag);
    }

    void load(DataInput iStream) throws Exception
    {
        nameIndex = iStream.readUnsignedShort();
        typeIndex = iStream.readUnsignedShort();
    }

    /**
     * Throws IllegalStateException if either index names an entry that is not UTF8.
     */
    void resolve(ConstantPool pool)
    {
        name = pool.getUTF8Constant(nameIndex).getValue();
        type = pool.getUTF8Constant(typeIndex).getValue();
    }

    private String name;
    private String type;
    private int nameIndex;
    private int typeIndex;
}
