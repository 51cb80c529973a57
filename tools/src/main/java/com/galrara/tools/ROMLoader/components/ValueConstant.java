package com.galrara.tools.ROMLoader.components;

/**
 * An integer, float, long or double entry, its value kept as raw bits.
 */
public class ValueConstant extends ConstantObject {
    /** The int or float bits, or the long or double bits. */
    public long value;

    public ValueConstant(int tag, long value) {
	super(tag);
	this.value = value;
    }

    public int nSlots() {
	return (tag == CONSTANT_LONG || tag == CONSTANT_DOUBLE) ? 2 : 1;
    }

    public boolean equals(Object o) {
	return (o instanceof ValueConstant) && ((ValueConstant) o).tag == tag
	    && ((ValueConstant) o).value == value;
    }

    public int hashCode() {
	return tag * 31 + (int) (value ^ (value >>> 32));
    }
}
