package com.galrara.tools.java.meta;

import java.io.DataInput;

/**
 * Represents a class that was referenced
 */
public class ClassConstant extends ConstantObject {
    
    /**
     * @return The name of the referenced class.
     */
    public UTF8Constant getName() {
        return name;
    }
    
    // package scope constructor
    ClassConstant(int iTag) {
        super(iTag);
    }
    
    /**
     * Only the name index is read here. The name itself is looked up in resolve, once the whole
     * pool is loaded.
     */
    void load(DataInput iStream) throws Exception {
        iNameIndex = iStream.readUnsignedShort();
    }

    /**
     * Runs at most once, and getName returns null until it has run.
     */
    public void resolve(ConstantPool pool) {
        if (!resolved) {
            name = (UTF8Constant)pool.getConstant(iNameIndex);
            resolved = true;
        }
    }
    
    UTF8Constant name;
    int iNameIndex;
}
