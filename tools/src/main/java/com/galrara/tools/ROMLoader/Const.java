package com.galrara.tools.ROMLoader;

import org.glassfish.rmic.tools.java.RuntimeConstants;

/**
 * Global constants used within the loader.
 */
public interface Const extends RuntimeConstants {
    /* 
     * Standard C size of various types
     */

    /**
     * Number of words in a method block
     */
    public static final int methodBlockWords = 20;

    /**
     * Number of bytes in a method block
     */
    public static final int methodBlockBytes = methodBlockWords * 4;


    /**
     * Number of words in a field info block
     */
    public static final int fieldBlockWords = 6;

    /**
     * Total size of a field information block
     */
    public static final int fieldBlockBytes = fieldBlockWords * 4;


    /**
     * Number of words in a classclass
     */
    public static final int classClassWords = 23;

    /**
     * Total size of a classclass
     */
    public static final int classClassBytes = classClassWords * 4;

    /**
     * Flag word to use in class objects.
     */
    public static final int classFlags = 0x00003813;

    /**
     * Flag to mark soft references.
     */
    public static final int softRefFlag = 0x00000008;

    /**
     * Flag to mark a method that cannot be inlined by the JIT.
     */
    public static final int noinlineFlag = 0x01000000;

    /**
     * internal type number for void.
     */
    public static final int T_VOID = 17;

    //
    // Oddbyte, # arg bytes  ; name
    //
    /**
     * Quickened bytecodes
     */
    public static final int
        opc_ldc_quick = 203,             /* 0, 1 ; ldc[_w] */
        opc_ldc_w_quick = 204,           /* 0, 2 ; inadvertent */
        opc_ldc2_w_quick = 205,          /* 0, 2 ; ldc2_w */
        opc_getfield_quick = 206,        /* 1, 2 ; getfield */
        opc_putfield_quick = 207,        /* 1, 2 ; putfield */
        opc_getfield2_quick = 208,       /* 1, 2 ; getfield2 */
        opc_putfield2_quick = 209,       /* 1, 2 ; putfield2 */
        opc_getstatic_quick = 210,       /* 0, 2 ; getstatic */
        opc_putstatic_quick = 211,       /* 0, 2 ; putstatic */
        opc_getstatic2_quick = 212,      /* 0, 2 ; getstatic2 */
        opc_putstatic2_quick = 213,      /* 0, 2 ; putstatic2 */
        opc_invokevirtual_quick = 214,   /* 1, 2 ; invokevirtual */
        opc_invokenonvirtual_quick = 215,/* 1, 2 ; invokenonvirtual */
        opc_invokesuper_quick = 216,     /* 1, 2 ; invokesuper */
        opc_invokestatic_quick = 217,    /* 0, 2 ; invokestatic */
        opc_invokeinterface_quick = 218, /* 3, 2 ; invokeinterface */
        opc_invokevirtualobject_quick = 219, /* 1, 2 ; inadvertent */
        opc_invokeignored_quick = 220,
        opc_new_quick = 221,       	/* 0, 2 ; new */
        opc_anewarray_quick = 222, 	/* 0, 2 ; anewarray */
        opc_multianewarray_quick = 223, /* 3, 2   multianewarray */
        opc_checkcast_quick = 224,   	/* 0, 2   checkcast */
        opc_instanceof_quick = 225,  	/* 0, 2   instanceof */

    /* split escape instructions */

        opc_invokevirtual_quick_w = 226,   /* 1, 2 ; invokevirtual */
        opc_getfield_quick_w = 227,        /* 1, 2 ; getfield */
        opc_putfield_quick_w = 228,        /* 1, 2 ; putfield */
	

    /*
     * Length in bytes of bytecode instructions whose length depends on
     * an extra operand in the instruction stream.
     */
        opcQuickLengths[] = {
            2,      /* opc_ldc_quick            203, ldc[_w] */
            3,      /* opc_ldc_w_quick          204, ldc_w */
            3,      /* opc_ldc2_w_quick         205, ldc2_w */
            3,      /* opc_getfield_quick       206, getfield */
            3,      /* opc_putfield_quick       207, putfield */
            3,      /* opc_getfield2_quick      208, getfield2 */
            3,      /* opc_putfield2_quick      209, putfield2 */
            3,      /* opc_getstatic_quick      210, getstatic */
            3,      /* opc_putstatic_quick      211, putstatic */
            3,      /* opc_getstatic2_quick     212, getstatic2 */
            3,      /* opc_putstatic2_quick     213, putstatic2 */
            3,      /* opc_invokevirtual_quick  214, invokevirtual */
            3,      /* opc_invokenonvirtual_quick 215, invokenonvirtual */
            3,      /* opc_invokesuper_quick    216, invokesuper */
            3,      /* opc_invokestatic_quick   217, invokestatic */
            5,      /* opc_invokeinterface_quick 218, invokeinterface */
            3,      /* opc_invokevirtualobject_quick 219 */
            3,      /* opc_invokeignored_quick  220 */
            3,      /* opc_new_quick            221, new */
            3,      /* opc_anewarray_quick      222, anewarray */
            4,      /* opc_multianewarray_quick 223, multianewarray */
            3,      /* opc_checkcast_quick      224, checkcast */
            3,      /* opc_instanceof_quick     225, instanceof */
            3,      /* opc_invokevirtual_quick_w 226, invokevirtual */
            3,      /* opc_getfield_quick_w     227, getfield */
            3, };   /* opc_putfield_quick_w     228, putfield */

}
