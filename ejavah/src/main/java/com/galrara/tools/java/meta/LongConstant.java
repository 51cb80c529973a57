package com.galrara.tools.java.meta;

/**
 * Tag 5 entry, which takes two pool slots in the class file format.
 */
public class LongConstant extends WideConstantObject
{
    public LongConstant(int iTag)
    {
        super(iTag);
    }

    /**
     * Gets the value held in this long constant entry.
     */
    public long getValue()
    {
        return ((long) hi << 32) + (lo & 0xffffffffL);
    }
}
