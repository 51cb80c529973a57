package com.galrara.tools.java.meta;

import java.io.DataInput;

/**
 * Method handle, method type, dynamic, invoke dynamic, module and package entries: their bodies
 * are read past, since nothing here refers to them.
 */
class SkippedConstant extends ConstantObject {

    SkippedConstant(int iTag, int iLength) {
        super(iTag);
        length = iLength;
    }

    void load(DataInput iStream) throws Exception {
        iStream.readFully(new byte[length]);
    }

    private int length;
}
