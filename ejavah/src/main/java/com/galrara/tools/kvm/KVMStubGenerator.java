/*
 * Writes C++ glue that lets the KVM call JNI-style native functions. preamble emits the shared
 * includes and two helpers that copy a 64-bit value between the KVM long64 and jlong. For each
 * native method, generate writes a prototype to the header. To the source it writes a no-argument
 * wrapper named baseName, which pops the arguments and receiver off the KVM stack into locals,
 * calls JNI plus baseName with an env, and pushes any result back. The lookup tables are indexed
 * directly by JavaType.getType(), so their entries must follow those type codes in the same order.
 */
package com.galrara.tools.kvm;

import com.galrara.tools.java.meta.ArrayType;
import com.galrara.tools.java.meta.JavaType;
import com.galrara.tools.java.meta.MethodDescriptor;
import com.galrara.tools.java.meta.ObjectType;

import java.io.PrintWriter;

public class KVMStubGenerator  extends StubGenerator {
    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    private static final String JNI_PREFIX = "JNI";

    private static final String ENV_TYPE = "JNIEnv";

    private static final String CPP_VOID_TYPE = "void";

    /**
     * Index 0 is unused; all five tables here share one layout, so a new type code needs an entry
     * at the same position in each of them.
     */
    private static final String[] CPP_TYPES =
     {
            "", "jboolean", "jbyte", "jchar", "jdouble", "jfloat", "jint", "jlong", "jobject", "jshort", "void", "jobject"
     };
    private static final String[] CPP_ARRAY_TYPES =
     {
            "", "jbooleanArray", "jbyteArray", "jcharArray", "jdoubleArray", "jfloatArray", "jintArray", "jlongArray", "jobjectArray", "jshortArray", "jarray", "jobjectArray"
     };
    /**
     * Types of the wrapper's locals; reference slots hold INSTANCE rather than the JNI handle type
     * used in CPP_TYPES.
     */
    private static final String[] KVM_TYPES =
     {
            "", "jboolean", "jbyte", "jchar", "jdouble", "jfloat", "jint", "jlong", "INSTANCE", "jshort", "void", "INSTANCE"
     };

    private static final String[] POP_FUNCTIONS =
     {
            "", "(jboolean)(popStack())", "(jbyte)(popStack())", "(jchar)(popStack())", "popDouble()", "popStackAsType(KVMFloat)", "popStack()", "popJniLong()", "popStackAsType(INSTANCE)", "popShort()", "??", "popStackAsType(INSTANCE)"
     };
    private static final String[] PUSH_FUNCTIONS =
     {
            "", "pushStack", "pushStack", "pushStack", "pushpDouble", "pushFloat", "pushStack", "pushJniLong", "pushStackAsType", "pushShort", "??", "pushStack"
     };

    //--------------------------------------------------------------------------
    // Stub generation specific
    //--------------------------------------------------------------------------

    public void preamble(PrintWriter out) {
        out.println("#include <e32std.h>");
        out.println("#undef FOREVER");
        out.println("#undef NULL");
        out.println("extern \"C\" {");
        out.println("#include <stdio.h>");
        out.println("#include <string.h>");
        out.println("#include <stdlib.h>");
        // Renames the C++ keyword class while global.h is read as C, then restores it.
        out.println("#define class clazz");
        out.println("#include <global.h>");
        out.println("#undef class");
        out.println("}");
        out.println("#include <kjni.h>");
        out.println("#include <kjniprivate.h>");
        // The trace hooks expand to nothing, so the printf calls written into each wrapper are not
        // compiled in.
        out.println("#define JNITRACEIN(x)");
        out.println("#define JNITRACEOUT(x)");

        // Reinterprets the bits of the popped long64 as a jlong through a pointer cast;
        // pushJniLong below does the reverse.
        out.println("inline static jlong popJniLong()");
        out.println("\t{");
        out.println("\tlong64 result;");
        out.println("\tpopLong(result);");
        out.println("\treturn *((jlong*)&result);");
        out.println("\t}");

        out.println("inline static void pushJniLong(jlong aValue)");
        out.println("\t{");
        out.println("\tlong64 value = *((long64*)&aValue);");
        out.println("\tpushLong(value);");
        out.println("\t}");
    }

    public void generate(PrintWriter cpp,
                         PrintWriter hpp,
                         String baseName,
                         MethodDescriptor descriptor)
        throws Exception {
        JavaType[] parameters = descriptor.getParameters();
        int n = parameters.length;
        JavaType returnType = descriptor.getReturnType();
        boolean returnsValue = returnType.getType() != JavaType.VOID_TYPE;
        // Maps the plain name to the JNI-prefixed one, so code that includes this header and
        // defines baseName really defines JNI plus baseName, which leaves baseName free for the
        // wrapper. For example, baseName Foo_bar gives #define Foo_bar JNIFoo_bar.
        hpp.println("#define " + baseName +  " " + JNI_PREFIX + baseName);
        hpp.print(getCPPType(descriptor.getReturnType()));
        // Static methods receive a jclass and instance methods a jobject; each parameter then
        // follows as its JNI type, for example a String parameter as jstring.
        if (descriptor.isStatic()) {
            hpp.print(" " + baseName + "(JNIEnv*, jclass");
        } else {
            hpp.print(" " + baseName + "(JNIEnv*, jobject");
        }
        for (int i = 0; i < n; i++) {
            JavaType parameter = parameters[i];
            hpp.print(", ");
            hpp.print(getCPPType(parameter));
        }
        hpp.println(");");
        hpp.println();
        prologue(cpp, descriptor);
        // Forward declaration of the JNI function, so the wrapper below can call it.
        cpp.print("extern \"C\" " + getCPPType(descriptor.getReturnType()));
        cpp.print(" " + JNI_PREFIX + baseName + "(JNIEnv*, jobject");
        for (int i = 0; i < n; i++) {
            JavaType parameter = parameters[i];
            cpp.print(", ");
            cpp.print(getCPPType(parameter));
        }
        cpp.println(");");
        // The wrapper takes no arguments and returns nothing; its inputs and its result move
        // through the KVM operand stack.
        cpp.print("extern \"C\" ");
        cpp.print(CPP_VOID_TYPE);
        cpp.print(" ");
        cpp.print(baseName);
        cpp.println("()");
        cpp.println("\t{");
        cpp.println("\tJNITRACEIN(printf(\"Calling: " + baseName + "\\n\"));");
        cpp.print("\t");
        cpp.print(ENV_TYPE);
        cpp.println("\tenv;");
        boolean localRoots = true;
        if (!descriptor.isStatic()) {
            localRoots = true;
            cpp.println("\tINSTANCE\tthisArg;");
        }
        if (!localRoots) {
            for (int i = 0; i < n; i++) {
                JavaType parameter = parameters[i];
                int type = parameter.getType();
                // array and object types are references
                if (type == JavaType.ARRAY_TYPE || type == JavaType.OBJECT_TYPE) {
                    localRoots = true;
                    break;
                }
            }
        }
        // Each parameter gets a local named argN, numbered in declaration order.
        for (int i = 0; i < n; i++) {
            JavaType parameter = parameters[i];
            cpp.print("\t");
            cpp.print(getKVMType(parameter));
            cpp.print("\t");
            cpp.print("arg");
            cpp.print(i);
            cpp.println(";");
        }
        if (returnsValue) {
            cpp.print("\t");
            cpp.print(getCPPType(descriptor.getReturnType()));
            cpp.print("\t");
            // No newline is printed here; the blank lines printed next end this declaration.
            cpp.print("returnValue;");
        }
        cpp.println("\n");
        // START_TEMPORARY_ROOTS must come before any IS_TEMPORARY_ROOT line, and it is closed only
        // after the result push, so the rooted locals stay registered for the whole call.
        if (localRoots) {
            startTemporaryRoots(cpp);
        }
        // params
        for (int i = n - 1; i >= 0; i--) {
            // Pops from the last parameter to the first, because the last argument sits on top of
            // the stack; reference values are registered as temporary roots as they are popped.
            JavaType parameter = parameters[i];
            int type = parameter.getType();
            if (type == JavaType.ARRAY_TYPE || type == JavaType.OBJECT_TYPE) {
                cpp.print("\tIS_TEMPORARY_ROOT(");
                cpp.print("arg");
                cpp.print(i);
                cpp.print(", ");
                cpp.print(getPopFunction(parameter));
                cpp.println(");");
            } else {
                cpp.print("\t");
                cpp.print("arg");
                cpp.print(i);
                cpp.print(" = ");
                cpp.print(getPopFunction(parameter));
                cpp.println(";");
            }
        }
        // thisArg
        if (!descriptor.isStatic()) {
            // The receiver is popped only after every parameter, because it lies beneath them on
            // the stack.
            cpp.print("\tIS_TEMPORARY_ROOT(thisArg, ");
            popObject(cpp);
            cpp.println(");");
        }
        cpp.print("\t");
        if (returnsValue) {
            cpp.print("returnValue = ");
        }
        cpp.print(JNI_PREFIX + baseName);
        cpp.print("(&env");
        int i = 0;
        // Static calls get NULL in the class slot.
        if (!descriptor.isStatic()) {
            cpp.print(", (jobject)&thisArg");
            i = 0;
        } else {
            cpp.print(", NULL");
            i = 0;
        }
        for (; i < n; i++) {
            JavaType parameter = parameters[i];
            int type = parameter.getType();
            // A reference is passed as the address of its rooted local, cast to the JNI type, or
            // as NULL when the popped value is null. For one String parameter of an instance
            // method, the call reads JNIFoo_bar(&env, (jobject)&thisArg, (arg0 ? (jstring)&arg0 :
            // NULL)).
            if (type == JavaType.ARRAY_TYPE || type == JavaType.OBJECT_TYPE) {
                cpp.print(", (arg");
                cpp.print(i);
                cpp.print(" ? (" + getCPPType(parameter) + ")&arg");
                cpp.print(i);
                cpp.print(" : NULL)");
            } else {
                cpp.print(", arg");
                cpp.print(i);
            }
        }
        cpp.println(");");
        if (returnsValue) {
            cpp.print("\t");
            // Object and array results are pushed through pushObject as INSTANCE references; all
            // other results use PUSH_FUNCTIONS.
            if (returnType.getType() == JavaType.OBJECT_TYPE ||
                    returnType.getType() == JavaType.ARRAY_TYPE) {
                pushObject(cpp, "returnValue");
            } else {
                cpp.print(getPushFunction(returnType));
                cpp.println("(returnValue);");
            }
        }
        if (localRoots) {
            endTemporaryRoots(cpp);
        }
        cpp.println("\tJNITRACEOUT(printf(\"Returning from: " + baseName + "\\n\"));");
        cpp.println("\treturn;");
        cpp.println("\t}");
        cpp.println("\n");
        cpp.flush();
    }

//--------------------------------------------------------------------------
// helpers
//--------------------------------------------------------------------------

    private void endTemporaryRoots(PrintWriter out) {
        out.println("\tEND_TEMPORARY_ROOTS");
    }

    private void startTemporaryRoots(PrintWriter out) {
        out.println("\tSTART_TEMPORARY_ROOTS");
    }

    /**
     * Pops the receiver as an INSTANCE, which matches the pop entry used for reference parameters.
     */
    private void popObject(PrintWriter out) {
        out.print("popStackAsType(INSTANCE)");
    }

    private void popObject(PrintWriter out, Object o) {
    }

    private void pushObject(PrintWriter out, String name) {
        out.println("pushStackAsType(INSTANCE, RefTo(INSTANCE, " + name + "));");
    }

    /**
     * Writes a comment block naming the owning class, the method and its raw signature ahead of
     * each stub.
     */
    private void prologue(PrintWriter out, MethodDescriptor m) {
        out.println("//");
        out.print("// Class: ");
        out.print(m.getOwner().getName());
        out.println();
        out.println("//");
        out.print("// Method: ");
        out.print(m.getName());
        out.println();
        out.println("//");
        out.print("// Signature: ");
        out.print(m.getSignature());
        out.println();
        out.println("//");
        out.println();
    }

    private String getKVMType(JavaType t) {
        return KVM_TYPES[t.getType()];
    }

    /**
     * Maps String to jstring, Class to jclass and every other class to jobject, comparing the
     * slash-separated names that the signature parser stores. Arrays are looked up by their
     * element's code, so an array of arrays takes whatever CPP_ARRAY_TYPES holds at the array
     * code.
     */
    private String getCPPType(JavaType t) {
        int type = t.getType();
        if (type == JavaType.OBJECT_TYPE) {
            String className = ((ObjectType)t).getClassName();
            if (className.equals("java/lang/String")) {
                return "jstring";
            } else if (className.equals("java/lang/Class")) {
                return "jclass";
            } else {
                return "jobject";
            }
        } else  if (type == JavaType.ARRAY_TYPE) {
                JavaType elementType = ((ArrayType)t).getElementType();
                int etype = elementType.getType();
                return CPP_ARRAY_TYPES[etype];
        }
        return CPP_TYPES[t.getType()];
    }

    private String getPopFunction(JavaType t) {
        return POP_FUNCTIONS[t.getType()];
    }

    private String getPushFunction(JavaType t) {
        int type = t.getType();
        if (type == JavaType.OBJECT_TYPE) {
            return  "?pushObject?";
        } else {
            return PUSH_FUNCTIONS[t.getType()];
        }
    }

}
