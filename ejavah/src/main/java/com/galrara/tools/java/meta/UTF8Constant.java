/*
 * Pool entry holding text read by DataInput.readUTF, which reads a two-byte length followed by
 * modified UTF-8 bytes.
 */
package com.galrara.tools.java.meta;

import java.io.DataInput;

public class UTF8Constant extends ConstantObject {

    String value;

    public String getValue() {
        return value;
    }

    UTF8Constant(int index) {
        super(index);
    }

    void load(DataInput in) throws Exception {
        value = in.readUTF();
    }
}
