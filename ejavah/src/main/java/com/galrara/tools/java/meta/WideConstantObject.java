/*
 * Base for eight-byte pool entries: load reads the high four-byte half, then the low half, and
 * nSlots reports two pool slots.
 */
package com.galrara.tools.java.meta;

import java.io.DataInput;

abstract class WideConstantObject extends ConstantObject {

    int hi;

    int lo;

    public void load(DataInput in) throws Exception {
        hi = in.readInt();
        lo = in.readInt();
    }

    public int nSlots() {
        return 2;
    }

    protected WideConstantObject(int index) {
        super(index);
    }
}
