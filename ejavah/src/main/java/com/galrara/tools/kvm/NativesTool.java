/*
 * Writes a C++ source file of native-method tables for the classes found under each directory
 * named on the command line. run parses options, then makes five passes over the output: preamble,
 * externs, natives, entries and all. Except for preamble, each pass walks the directory again with
 * its own NativesAdapter subclass. ENTRIES and BOTH are flat triples of class, method and entry
 * symbol. A method in ENTRIES gets only an ENTRY row; a method in BOTH gets an ENTRY row and a
 * NATIVE row; every other method gets only a NATIVE row. The pass order matters because
 * native_tables refers to the per-class arrays written before it.
 */
package com.galrara.tools.kvm;

import com.galrara.tools.java.meta.ClassDescriptor;
import com.galrara.tools.java.meta.MethodDescriptor;

import java.io.FileWriter;
import java.io.PrintWriter;

class NativesTool {

    // [CLASSNAME,METHODNAME,ENTRYPOINT]
    private static String[] ENTRIES = {
        "java/lang/Math", "sin", "native_math_sin_entry",
        "java/lang/Math", "cos", "native_math_cos_entry",
        "java/lang/Math", "sqrt", "native_math_sqrt_entry",
        "java/lang/Math", "exp", "native_math_exp_entry",
        "java/lang/Math", "log", "native_math_log_entry",
        "java/lang/Math", "pow", "native_math_pow_entry",
        "java/lang/Math", "ceil", "native_math_ceil_entry",
        "java/lang/Math", "floor", "native_math_floor_entry",
        "java/lang/Math", "abs", "native_math_abs_entry",
        "java/lang/String", "indexOf", "native_string_indexof_entry",
        "java/lang/String", "compareTo", "native_string_compareTo_entry",
    };
    
    // Methods listed both in the natives table and in the entries table
    private static String[] BOTH = {
        "java/lang/System", "arraycopy", "native_system_arraycopy_entry"
    };

    /**
     * Returns true when any triple's class field equals the class name. entries uses this to
     * choose between a real array and a NULL pointer.
     */
    private boolean hasEntries(ClassDescriptor cd, String[] entries) {
        String cname = cd.getName();
        for (int i = 0, n = entries.length; i < n; i += 3) {
            if (entries[i].equals(cname)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasEntries(ClassDescriptor cd) {
        return hasEntries(cd, ENTRIES) || hasEntries(cd, BOTH);
    }

    /**
     * The first triple matching both class and method name wins; null means no match. The
     * signature is never compared.
     */
    private String getEntry(ClassDescriptor cd, MethodDescriptor md, String entries[]) {
        String cname = cd.getName();
        String mname = md.getName();
        for (int i = 0, n = entries.length; i < n; i += 3) {
            if (entries[i].equals(cname) && entries[i + 1].equals(mname)) {
                return entries[i + 2];
            }
        }
        return null;
    }

    private String getEntry(ClassDescriptor cd, MethodDescriptor md) {
        return getEntry(cd, md, ENTRIES);
    }

    private String getBoth(ClassDescriptor cd, MethodDescriptor md) {
        return getEntry(cd, md, BOTH);
    }

    void run(String[] args) throws Exception {
        String output = "natives.cpp";
        int start = args.length;
        int i = 0;
        for (int n = args.length; i < n; i++) {
            String arg = args[i];
            if (!arg.startsWith("-")) {
                start = i;
                break;
            }
            if (arg.equals("-o")) {
                output = args[++i];
            } else {
                throw new Error("Unrecognized option: " + arg);
            }
        }

        for (int j = start, n = args.length; j < n; j++) {
            String arg = args[j];
            PrintWriter out = new PrintWriter(new FileWriter(output));
            // The passes run in this order so that every array named in native_tables is defined
            // earlier in the file.
            preamble(out);
            externs(out, arg);
            natives(out, arg);
            entries(out, arg);
            all(out, arg);
            out.close();
        }
    }

    /**
     * Defines jubyte, and juint according to the compiler macro. It then declares the ROM class
     * and includes the blob, constant and variable sources from the debug or release directory.
     */
    private void preamble(PrintWriter out) {
        out.println("#include <kjninatives.h>");
        out.println("typedef unsigned char jubyte;");
        out.println("#if defined(__VC32__)");
        out.println("typedef unsigned __int32 juint;");
        out.println("#elif defined(__CW32__)");
        out.println("typedef unsigned long juint;");
        out.println("#else");
        out.println("typedef unsigned int juint;");
        out.println("#endif");
        out.println("class ROM {");
        out.println("\tpublic:");
        out.println("\tstatic const jubyte* blobs[];");
        out.println("\tstatic const juint blob_tables_index;");
        out.println("\tstatic const juint blob_sizes[];");
        out.println("\tstatic const jubyte* relocations[];");
        out.println("\tstatic const juint constants[];");
        out.println("\tstatic juint variables[];");
        out.println("\tstatic const void* entries[];");
        out.println("\tstatic const int have_linked_image;");
        out.println("};");
        writeIncludeStatement(out, "ROM_blob.cpp");
        writeIncludeStatement(out, "ROM_const.cpp");
        writeIncludeStatement(out, "ROM_var.cpp");
        out.println("const int ROM::have_linked_image = 1;");
        out.println("int sizeof_constants = sizeof(ROM::constants);");
        out.println("int sizeof_variables = sizeof(ROM::variables);");
    }
    
    /**
     * Declares each method with C linkage. A method in ENTRIES gets only its entry symbol; a
     * method in BOTH gets its entry symbol plus the native function cname(TRAPS); every other
     * method gets only the native function.
     */
    private void externs(final PrintWriter out, String dir) throws Exception {
        out.println("extern \"C\" {");
        NativesWalker.walkDirectory(dir, new NativesAdapter() {
            public void handleMethod(MethodDescriptor md, String cname) {
                String entry = getEntry(md.getOwner(), md);
                if (entry != null) {
                    out.println("  void " + entry + "();");
                    // Returning here leaves out the native declaration, matching natives, which
                    // writes no NATIVE row for these methods.
                    return;
                }
                entry = getBoth(md.getOwner(), md);
                if (entry != null) {
                    out.println("  void " + entry + "();");
                }
                out.println("  void " + cname + "(TRAPS);");
            }
        });
        out.println("}");
        out.println();
        // These names are defined as 0 before ROM_entries.cpp is included, so any use of them in
        // that file becomes the constant 0.
        out.println("#define native_string_length_entry 0");
        out.println("#define native_string_compareto_entry 0");
        out.println("#define native_stringbuffer_length_entry 0");
        out.println("#define native_stringbuffer_getvalue_entry 0");
        out.println("#define Java_java_lang_String_indexOf 0");
        writeIncludeStatement(out, "ROM_entries.cpp");
    }

    /**
     * Example: "ROM_var.cpp" becomes #include "udeb/ROM_var.cpp" when _DEBUG is defined, and
     * "urel/ROM_var.cpp" otherwise.
     */
    private void writeIncludeStatement(PrintWriter out, String output) {
        out.println();
        out.println("#ifdef _DEBUG");
        out.println("#include \"udeb/" + output + "\"");
        out.println("#else");
        out.println("#include \"urel/" + output + "\"");
        out.println("#endif");
        out.println();
    }

    /**
     * Writes one cname_natives array per class, even when every method has an entry, in which case
     * it holds only the sentinel. The NATIVE(0, 0, 0) row marks the end.
     */
    private void natives(final PrintWriter out, String dir) throws Exception {
        NativesWalker.walkDirectory(dir, new NativesAdapter() {
            public void handleClassStart(ClassDescriptor cd, String cname) {
                out.println("const static NativeFunction " + cname + "_natives[] = {");
            }
            public void handleMethod(MethodDescriptor md, String cname) {
                if (getEntry(md.getOwner(), md) == null) {
                    out.println("  NATIVE(\"" + md.getName() + "\", \"" + md.getSignature() + "\", " + cname + "),");
                }
            }
            public void handleClassEnd(ClassDescriptor cd, String cname) {
                out.println("  NATIVE(0, 0, 0)");
                out.println("};");
                out.println(); 
            }
        });
    }

    /**
     * A class with no triple in ENTRIES or BOTH still gets a cname_entries symbol, as a NULL
     * pointer, so its row in native_tables can refer to it. Other classes get an array that ends
     * with ENTRY(0, 0, 0).
     */
    private void entries(final PrintWriter out, String dir) throws Exception {
        NativesWalker.walkDirectory(dir, new NativesAdapter() {
            public void handleClassStart(ClassDescriptor cd, String cname) {
                if (!hasEntries(cd)) {
                    out.println("const static NativeFunction* " + cname  + "_entries = NULL;");
                } else {
                    out.println("const static NativeFunction " + cname + "_entries[] = {");
                }
            }
            public void handleMethod(MethodDescriptor md, String cname) {
                // ENTRIES is checked before BOTH, so a method listed in both tables uses the
                // ENTRIES symbol.
                String entry = getEntry(md.getOwner(), md);
                if (entry == null) {
                    entry = getBoth(md.getOwner(), md);
                }
                if (entry != null) {
                    out.println("  ENTRY(\"" + md.getName() + "\", \"" + md.getSignature() + "\", " + entry + "),");
                }
            }
            public void handleClassEnd(ClassDescriptor cd, String cname) {
                if (hasEntries(cd)) {
                    out.println("  ENTRY(0, 0, 0)");
                    out.println("};");
                }
                out.println(); 
            }
        });
    }

    /**
     * Writes one row per class, pairing the class's internal name with its cname_natives and
     * cname_entries arrays, and ends the list with an all-zero row.
     */
    private void all(final PrintWriter out, String dir) throws Exception {
        out.println("const NativeTable native_tables[] = {");
        NativesWalker.walkDirectory(dir, new NativesAdapter() {
            public void handleClassStart(ClassDescriptor cd, String cname) {
                out.println("  {\"" +  cd.getName() + "\", " + cname + "_natives, " + cname + "_entries},");
            }
        });
        out.println("  {0, 0, 0}");
        out.println("};");
        out.println(); 
    }

}
