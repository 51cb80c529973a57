/*
 * Generates C++ glue stubs that let a KNI-style native entry point call a JNI-style implementation
 * of the same Java method. preamble writes the file header once; the header's #define/#undef
 * blocks give the JNI type names a "jni" prefix so they can sit beside the KNI types. After that,
 * generate is called once per method. It writes a prototype to a separate header and a KNIEXPORT
 * stub to the main output. The stub declares KNI handles, reads the receiver and each parameter,
 * calls the JNI-prefixed function with a local JNIEnv, and hands the result back through KNI. Each
 * type-indexed table below turns a JavaType code into the text the stub needs.
 */
package com.galrara.tools.kvm;

import com.galrara.tools.java.meta.ArrayType;
import com.galrara.tools.java.meta.JavaType;
import com.galrara.tools.java.meta.MethodDescriptor;
import com.galrara.tools.java.meta.ObjectType;

import java.io.PrintWriter;

public class MontyStubGenerator extends StubGenerator {
    
    /**
     * Prepended to cname to name the JNI implementation that each stub calls; the header's #define
     * routes cname to that prefixed name.
     */
    private static final String JNI_PREFIX = "JNI";
    private static final String CPP_VOID_TYPE = "void";
    
    /**
     * Must be written before any stub. The first #define block renames every JNI type to a
     * "jni"-prefixed name while kjni.h and kjniprivate.h are read. The #undef block then frees the
     * plain names for the KNI types from kni.h. The stubs rely on this pairing by writing "jni"
     * plus a C++ type name for every JNI-side type.
     */
    public void preamble(PrintWriter out) {
        out.println("#include <kni.h>");
        out.println();
        out.println("#define jboolean jnijboolean");
        out.println("#define jbyte jnijbyte");
        out.println("#define jchar jnijchar");
        out.println("#define jshort jnijshort");
        out.println("#define jint jnijint");
        out.println("#define jlong jnijlong");
        out.println("#define jfloat jnijfloat");
        out.println("#define jdouble jnijdouble");
        out.println("#define jobject jnijobject");
        out.println("#define _jobject jni_jobject");
        out.println("#define jclass jnijclass");
        out.println("#define jstring jnijstring");
        out.println("#define jarray jnijarray");
        out.println("#define jobjectArray jnijobjectArray");
        out.println("#define jbooleanArray jnijbooleanArray");
        out.println("#define jbyteArray jnijbyteArray");
        out.println("#define jcharArray jnijcharArray");
        out.println("#define jshortArray jnijshortArray");
        out.println("#define jintArray jnijintArray");
        out.println("#define jlongArray jnijlongArray");
        out.println("#define jfloatArray jnijfloatArray");
        out.println("#define jdoubleArray jnijdoubleArray");
        out.println("#define jthrowable jnijthrowable");
        // Lets "jni" + "void", which generate prints for a void return, form a valid type.
        out.println("#define jnivoid void");
        out.println("#include <kjni.h>");
        out.println("#include <kjniprivate.h>");
        out.println("#undef jboolean");
        out.println("#undef jbyte");
        out.println("#undef jchar");
        out.println("#undef jshort");
        out.println("#undef jint");
        out.println("#undef jlong");
        out.println("#undef jfloat");
        out.println("#undef jdouble");
        out.println("#undef jobject");
        out.println("#undef _jobject");
        out.println("#undef jclass");
        out.println("#undef jstring");
        out.println("#undef jarray");
        out.println("#undef jobjectArray");
        out.println("#undef jbooleanArray");
        out.println("#undef jbyteArray");
        out.println("#undef jcharArray");
        out.println("#undef jshortArray");
        out.println("#undef jintArray");
        out.println("#undef jlongArray");
        out.println("#undef jfloatArray");
        out.println("#undef jdoubleArray");
        out.println("#undef jthrowable");
        out.println("#define NULL (0)");
        out.println("#include <stdio.h>");
        // Both trace macros expand to nothing, so the JNITRACEIN/JNITRACEOUT calls in every stub
        // produce no code.
        out.println("#define JNITRACEIN(x) ");
        out.println("#define JNITRACEOUT(x) ");
        out.println();
    }
   
    /**
     * Writes two things for one method. To header it writes the renaming #define and a prototype.
     * To out it writes a comment block, an extern "C" declaration of the JNI function, and the KNI
     * stub named cname. Example: a static method returning int with parameters (long, String) and
     * cname Foo gives "#define Foo JNIFoo" and "jint Foo(JNIEnv*, jclass, jlong, jstring);".
     * Because of the #define, that prototype actually declares JNIFoo.
     */
    public void generate(PrintWriter out, PrintWriter header, String cname, MethodDescriptor md) 
            throws Exception {
        JavaType[] params = md.getParameters();
        int pn = params.length;
        JavaType ret = md.getReturnType();
        // Any return type but void makes the stub store and return a value.
        boolean emitted = (ret.getType() != JavaType.VOID_TYPE);
        header.println("#define " + cname + " " + JNI_PREFIX + cname);
        header.print(getCPPType(md.getReturnType()));
        if (md.isStatic()) {
            header.print(" " + cname + "(" + ENV_TYPE + "*, jclass");
        } else {
            header.print(" " + cname + "(" + ENV_TYPE + "*, jobject");
        }
        for (int i = 0; i < pn; i++)  {
            JavaType type = params[i];
            header.print(", ");
            header.print(getCPPType(type));
        }
        header.println(");");
        header.println();
        // The comment block goes ahead of the declarations so each stub is labelled with its owner
        // class, method name and signature.
        prologue(out, md);
        
        // The receiver is always typed jnijobject here, even for static methods, because the stub
        // passes the address of its thisOrClassHandle in either case.
        out.print("extern \"C\" jni");
        out.print(getCPPType(md.getReturnType()));
        out.print(" " + JNI_PREFIX + cname + "(JNIEnv*, jnijobject");
        for (int i = 0; i < pn; i++)  {
            JavaType type = params[i];
            out.print(", jni");
            out.print(getCPPType(type));
        }
        out.println(");");

        // The KNI stub takes no C parameters. It reads its arguments through the
        // KNI_GetParameterAs* calls emitted below, using the return-type macro from
        // KNI_RETURNTYPES.
        out.print("KNIEXPORT");
        out.print(" ");
        out.print(getJNIReturnType(md.getReturnType()));
        out.print(" ");
        out.print(cname);
        out.println("()");
        out.println("\t{");
        out.println("\tJNITRACEIN(printf(\"Calling: " + cname + "\\n\"));");
        // A JNIEnv value local to the stub; its address is the first argument of the JNI call.
        out.print("\t");
            out.print(ENV_TYPE);
        out.println("\tenv;");
        // The temporary handles plus thisOrClassHandle
        int tempHandleCount = TEMP_HANDLES + 1;
        for (int i = 0; i < pn; i++) 
        {
            if (isPointerType(params[i]))
            {
                tempHandleCount++;      // One more for each pointer type arg
            }
        }
        if (isPointerType(md.getReturnType()))
        {
            tempHandleCount++;          // One more for a pointer type return value
        }
        // A primitive result goes in a KNI-typed local declared before KNI_StartHandles. An object
        // result is instead declared after the handles, as a jnijobject paired with nullHandle.
        if (emitted && !isPointerType(md.getReturnType()))
        {
            out.print("\t");
            out.print(getKNIType(md.getReturnType()));
            out.print(" returnValue");
            out.println(";");
        }
        out.print("\tKNI_StartHandles(");
        out.print(tempHandleCount);
        out.print(")");
        out.println(";");
        // Each temporary handle is declared and its address registered with env through
        // AddLocalHandle. The count in KNI_StartHandles must cover these as well as the handles
        // declared further down.
        for (int i = 0; i < TEMP_HANDLES; i++)
        {
            out.print("\tKNI_DeclareHandle(temp");
            out.print(i);
            out.print("); env.AddLocalHandle((jnijobject)&temp");
            out.print(i);
            out.print(");");
            out.println();
        }
        if (emitted && isPointerType(md.getReturnType()))
        {
            out.println("\tKNI_DeclareHandle(nullHandle);");
            out.println("\tjnijobject returnValue;");
        }
        out.println("\tKNI_DeclareHandle(thisOrClassHandle);");
        // Object and array parameters each get a KNI handle; every other parameter gets a local of
        // its KNI type, named argN after its position.
        for (int i = 0; i < pn; i++) 
        {
            JavaType type = params[i];
            if (isPointerType(type))
            {
                out.print("\t");
                out.print("KNI_DeclareHandle(");
                out.print("arg");
                out.print(i);
                out.println(");");
            } else {
                out.print("\t");
                out.print(getKNIType(type));
                out.print(" arg");
                out.print(i);
                out.println(";");
            }
        }
        out.println();
        // thisOrClassHandle holds the class for static methods and the receiver otherwise, so one
        // call form serves both.
        if (md.isStatic()) {
            out.println("\tKNI_GetClassPointer(thisOrClassHandle);");
        } else {
            out.println("\tKNI_GetThisPointer(thisOrClassHandle);");
        }
        // KNI parameter slots start at 1, and long and double take two slots. For (long, int,
        // String), arg0 is read from slot 1, arg1 from slot 3 and arg2 from slot 4.
        int argIndex = 1;
        for (int i = 0; i < pn; i++) 
        {
            JavaType type = params[i];
            if (isPointerType(type))
            {
                out.print("\tKNI_GetParameterAsObject(");
                out.print(argIndex);
                out.print(", arg");
                out.print(i);
                out.print(")");
                out.println(";");
            } else {
                out.print("\targ");
                out.print(i);
                out.print(" = ");
                out.print(getKNIArgFunction(type));
                out.print("(");
                out.print(argIndex);
                out.print(")");
                out.println(";");
            }
            argIndex += getKNIArgSize(type);
        }
        out.print("\t");
        if (emitted)
        {
            out.print("returnValue = ");
        }
        
        out.print(JNI_PREFIX + cname);
        out.print("(&env");
        int dst = 0;
        // The receiver is passed as the address of its handle, cast to the JNI object type.
        out.print(", (jnijobject)&thisOrClassHandle");
        for (int i = 0; i < pn; i++) 
        {
            JavaType type = params[i];
            // An empty object or array handle becomes NULL. Otherwise the handle's address is
            // passed, cast to the prefixed JNI type; a String arg0 becomes (jnijstring)&arg0.
            if (type.getType() == JavaType.ARRAY_TYPE || type.getType() == JavaType.OBJECT_TYPE)
            {
                out.print(", (KNI_IsNullHandle(arg");
                out.print(i);
                out.print(") ? NULL : (jni");
                out.print(getCPPType(type));
                out.print(")&arg");
                out.print(i);
                out.print(")");
            } else {
                out.print(", arg");
                out.print(i);
            }
        }
        out.println(");");
        out.println("\tJNITRACEOUT(printf(\"Returning from: " + cname + "\\n\"));");
        // An object result is converted into nullHandle by JniIntoKni and returned as the handle
        // block closes. Any other result closes the handles first and then calls the KNI return
        // function for its type, passing returnValue unless the method is void.
        if (isPointerType(ret))
        {
            out.println("\tJniIntoKni(returnValue, nullHandle);");
            out.println("\tKNI_EndHandlesAndReturnObject(nullHandle);");
        } else {
            out.println("\tKNI_EndHandles()");
            out.print("\t");
            out.print(getKNIReturnFunction(ret));
            if (emitted) {
                out.print("(returnValue)");
            } else {
                out.print("()");
            }
            out.println(";");
        }
        out.println("}");
        out.println();
        // Flushed after every stub, so everything written for this method reaches the writer
        // before generate returns.
        out.flush();
    }

    private void endTemporaryRoots(PrintWriter out) {
        out.println("\tEND_TEMPORARY_ROOTS");
    }

    private void startTemporaryRoots(PrintWriter out) {
        out.println("\tSTART_TEMPORARY_ROOTS");
    }

    /**
     * Writes a pop of an INSTANCE-typed value from the stack, with no trailing semicolon, so the
     * text can be placed inside an expression.
     */
    private void popObject(PrintWriter out) {
        out.print("popStackAsType(INSTANCE)");
    }

    private void popObject(PrintWriter out, Object tmp) {
    }

    /**
     * Writes a full statement that pushes expr onto the stack as an INSTANCE reference.
     */
    private void pushObject(PrintWriter out, String expr) {
        out.println("pushStackAsType(INSTANCE, RefTo(INSTANCE, " + expr + "));");
    }

    /**
     * Writes a C++ comment block giving the owner class name, method name and signature, followed
     * by a blank line.
     */
    private void prologue(PrintWriter out, MethodDescriptor md) {
        out.println("//");
        out.print("// Class: "); 
        out.print(md.getOwner().getName());
        out.println();
        out.println("//");
        out.print("// Method: "); 
        out.print(md.getName());
        out.println();
        out.println("//");
        out.print("// Signature: ");
        out.print(md.getSignature());
        out.println();
        out.println("//");
        out.println();
    }

    // Array or object types
    private boolean isPointerType(JavaType type) {
        int tc = type.getType();
        return tc == JavaType.ARRAY_TYPE || tc == JavaType.OBJECT_TYPE;
    }

    /**
     * Like the other table getters, indexes the array directly by the type code, so a code past
     * the table's end throws ArrayIndexOutOfBoundsException. KNI_ARG_FUNCTIONS and
     * KNI_RETURN_FUNCTIONS hold only codes 0 to 10; the other tables reach 11.
     */
    private String getJNIReturnType(JavaType type) {
        return KNI_RETURNTYPES[type.getType()];
    }
    
    private String getKNIType( JavaType type) {
        return KNI_TYPES[type.getType()];
    }
    
    private String getKNIArgFunction( JavaType type) {
        return KNI_ARG_FUNCTIONS[type.getType()];
    }
    
    private String getKNIReturnFunction( JavaType type) {
        return KNI_RETURN_FUNCTIONS[type.getType()];
    }
    
    // Double and long take two parameter slots
    private int getKNIArgSize(JavaType argType) {
        switch (argType.getType()) {
        case JavaType.DOUBLE_TYPE:
        case JavaType.LONG_TYPE:
            return 2;
        default:
            return 1;
        }
    }
     
    private String getKVMType(JavaType type) {
        return KVM_TYPES[type.getType()];
    }
    
    /**
     * String and Class objects are matched by their slash-separated internal names and narrowed to
     * jstring and jclass; any other object becomes jobject. An array is looked up by its element's
     * code in CPP_ARRAY_TYPES, so int[] gives jintArray. All other types come from CPP_TYPES.
     */
    private String getCPPType(JavaType type) {
        int tc = type.getType();
        if (tc == JavaType.OBJECT_TYPE) {
            String cname = ((ObjectType)type).getClassName();
            if (cname.equals("java/lang/String"))
            {
                return "jstring";
            } else if (cname.equals("java/lang/Class"))
            {
                return "jclass";
            }
            return "jobject";
        } else if (tc == JavaType.ARRAY_TYPE) {
            JavaType ct = ((ArrayType)type).getElementType();
            int atc = ct.getType();
            return CPP_ARRAY_TYPES[atc];
        } 
        return CPP_TYPES[tc];
    }
    
    private String getPopFunction(JavaType type) {
        return POP_FUNCTIONS[type.getType()];
    }
    
    /**
     * Object types get a literal marker string rather than a table entry; every other type is
     * looked up in PUSH_FUNCTIONS.
     */
    private String getPushFunction( JavaType type) {
        int tc = type.getType();
        if (tc == JavaType.OBJECT_TYPE)
            return "?pushObject?";
        return PUSH_FUNCTIONS[tc];
    }

    /**
     * Each table is indexed by JavaType type code, as its row comments show, so rows must stay in
     * code order.
     */
    private static final String[] KNI_TYPES = {
    /* 0*/  "",
    /* 1*/  "jboolean",
    /* 2*/  "jbyte",
    /* 3*/  "jchar",
    /* 4*/  "jdouble",
    /* 5*/  "jfloat",
    /* 6*/  "jint",
    /* 7*/  "jlong",
    /* 8*/  "jobject",
    /* 9*/  "jshort",
    /*10*/  "void",
    /*11*/  "jobject",
    };
    
    /**
     * Gives the macro used as the KNIEXPORT stub's declared return type.
     */
    private static final String[] KNI_RETURNTYPES = {
	/* 0*/  "",
	/* 1*/  "KNI_RETURNTYPE_BOOLEAN",
	/* 2*/  "KNI_RETURNTYPE_BYTE",
	/* 3*/  "KNI_RETURNTYPE_CHAR",
	/* 4*/  "KNI_RETURNTYPE_DOUBLE",
	/* 5*/  "KNI_RETURNTYPE_FLOAT",
	/* 6*/  "KNI_RETURNTYPE_INT",
	/* 7*/  "KNI_RETURNTYPE_LONG",
	/* 8*/  "KNI_RETURNTYPE_OBJECT",
	/* 9*/  "KNI_RETURNTYPE_SHORT",
	/*10*/  "KNI_RETURNTYPE_VOID",
	/*11*/  "KNI_RETURNTYPE_OBJECT",
	};
    
    private static final String[] CPP_TYPES = {
    /* 0*/  "",
    /* 1*/  "jboolean",
    /* 2*/  "jbyte",
    /* 3*/  "jchar",
    /* 4*/  "jdouble",
    /* 5*/  "jfloat",
    /* 6*/  "jint",
    /* 7*/  "jlong",
    /* 8*/  "jobject",
    /* 9*/  "jshort",
    /*10*/  "void",
    /*11*/  "jobject",
    };
    
    /**
     * Indexed by the element type's code, not by the array's own code.
     */
    private static final String[] CPP_ARRAY_TYPES = {
	/* 0*/  "",
	/* 1*/  "jbooleanArray",
	/* 2*/  "jbyteArray",
	/* 3*/  "jcharArray",
	/* 4*/  "jdoubleArray",
	/* 5*/  "jfloatArray",
	/* 6*/  "jintArray",
	/* 7*/  "jlongArray",
	/* 8*/  "jobjectArray",
	/* 9*/  "jshortArray",
	/*10*/  "jarray",
	/*11*/  "jobjectArray",
    };
   
    private static final String[] KVM_TYPES = {
	/* 0*/  "",
	/* 1*/  "jboolean",
	/* 2*/  "jbyte",
	/* 3*/  "jchar",
	/* 4*/  "jdouble",
	/* 5*/  "jfloat",
	/* 6*/  "jint",
	/* 7*/  "jlong",
	/* 8*/  "INSTANCE",
	/* 9*/  "jshort",
	/*10*/  "void",
	/*11*/  "INSTANCE",
    };
    
    /**
     * Used only for non-object parameters; object parameters are read with
     * KNI_GetParameterAsObject directly.
     */
    private static final String[] KNI_ARG_FUNCTIONS = {
	/* 0*/  "",
	/* 1*/  "KNI_GetParameterAsBoolean",
	/* 2*/  "KNI_GetParameterAsByte",
	/* 3*/  "KNI_GetParameterAsChar",
	/* 4*/  "KNI_GetParameterAsDouble",
	/* 5*/  "KNI_GetParameterAsFloat",
	/* 6*/  "KNI_GetParameterAsInt",
	/* 7*/  "KNI_GetParameterAsLong",
	/* 8*/  "KNI_GetParameterAsObject",
	/* 9*/  "KNI_GetParameterAsShort",
	/*10*/  "??",
    };
    
    /**
     * Used only for non-object results; object results return through
     * KNI_EndHandlesAndReturnObject.
     */
    private static final String[] KNI_RETURN_FUNCTIONS = {
	/* 0*/  "",
	/* 1*/  "KNI_ReturnBoolean",
	/* 2*/  "KNI_ReturnByte",
	/* 3*/  "KNI_ReturnChar",
	/* 4*/  "KNI_ReturnDouble",
	/* 5*/  "KNI_ReturnFloat",
	/* 6*/  "KNI_ReturnInt",
	/* 7*/  "KNI_ReturnLong",
	/* 8*/  "KNI_ReturnObject",
	/* 9*/  "KNI_ReturnShort",	
	/*10*/  "KNI_ReturnVoid",
    };
    
    /**
     * Each entry is an expression that pops one value of that type from the stack.
     */
    private static final String[] POP_FUNCTIONS = {
	/* 0*/  "",
	/* 1*/  "(jboolean)(popStack())",
	/* 2*/  "(jbyte)(popStack())",
	/* 3*/  "popStack()",
	/* 4*/  "popDouble()",
	/* 5*/  "popStackAsType(KVMFloat)",
	/* 6*/  "popStack()",
	/* 7*/  "popJniLong()",
	/* 8*/  "popStackAsType(INSTANCE)",
	/* 9*/  "popShort()",
	/*10*/  "??",
	/*11*/  "popStackAsType(INSTANCE)",
    };
    
    /**
     * Each entry names the function that pushes one value of that type onto the stack.
     */
    private static final String[] PUSH_FUNCTIONS = {
	/* 0*/  "",
	/* 1*/  "pushStack",
	/* 2*/  "pushStack",
	/* 3*/  "pushStack",
	/* 4*/  "pushpDouble",
	/* 5*/  "pushFloat",
	/* 6*/  "pushStack",
	/* 7*/  "pushJniLong",
	/* 8*/  "pushStackAsType",
	/* 9*/  "pushShort",
	/*10*/  "??",
	/*11*/  "pushStack",
    };
    
    /**
     * Used both in the header prototypes and for the stub's local env variable.
     */
    private static final String ENV_TYPE = "JNIEnv";
    /**
     * Sets how many spare handles (temp0 onward) every stub declares and registers with env; it
     * also counts toward KNI_StartHandles.
     */
    private static final int TEMP_HANDLES = 5 ;
    
}
