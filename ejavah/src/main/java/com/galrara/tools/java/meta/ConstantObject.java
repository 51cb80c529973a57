/*
 * Base for constant pool entries. It keeps the tag and a resolved flag, and by default an entry
 * takes one slot and resolves to nothing.
 */
package com.galrara.tools.java.meta;

import java.io.DataInput;

public abstract class ConstantObject {
    
    /** @return The tag of this constant. */
    public int getTag() {
        return tag;
    }
    
    public boolean isResolved() {
        return resolved;
    }
    
    /**
     * ConstantPool's loops advance by this value, so any entry that takes two slots has to return
     * 2.
     */
    public int nSlots() {
        return 1;
    }
    
    abstract void load(DataInput input) throws Exception;
    
    void resolve(ConstantPool pool) throws Exception {
    }
    
    protected ConstantObject(int tag) {
        this.tag = tag;
    }
    
    int tag;
    boolean resolved= false;
}
