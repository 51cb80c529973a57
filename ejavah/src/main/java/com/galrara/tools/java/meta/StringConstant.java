/*
 * Pool entry for a string: load reads only the two-byte index of its UTF-8 entry, and resolve
 * looks that entry up once, so getString returns null before then.
 */
package com.galrara.tools.java.meta;

import java.io.DataInput;

public class StringConstant extends ConstantObject {

    int utf8Index;

    String string;

    public  void load(DataInput in) throws Exception {
        utf8Index = in.readUnsignedShort();
    }

    public String getString() {
        return string;
    }

    StringConstant(int index) {
        super(index);
    }

    void resolve(ConstantPool pool) {
        if(!resolved) {
            string = pool.getUTF8Constant(utf8Index).getValue();
            resolved = true;
        }
    }
}
