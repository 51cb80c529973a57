package com.galrara.tools.ROMLoader.components;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The image's one shared constant pool: each entry once, numbered from 1 in the order added.
 */
public class ConstantPool {
    private Vector entries = new Vector();
    private Hashtable table = new Hashtable();

    public ConstantPool() {
	entries.addElement(null);
    }

    /**
     * Adds the entry, with the entries it refers to, unless an equal one is there.
     *
     * @return the pool's entry equal to c
     */
    public ConstantObject add(ConstantObject c) {
	ConstantObject old = (ConstantObject) table.get(c);
	if (old != null) {
	    return old;
	}
	c.externalize(this);
	c.index = entries.size();
	entries.addElement(c);
	table.put(c, c);
	return c;
    }

    /** @return the number of slots, slot 0 (always null) included */
    public int size() {
	return entries.size();
    }

    /** @return the entry at index i, null for 0 */
    public ConstantObject elementAt(int i) {
	return (ConstantObject) entries.elementAt(i);
    }
}
