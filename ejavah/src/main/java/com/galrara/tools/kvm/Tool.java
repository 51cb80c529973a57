package com.galrara.tools.kvm;

import com.galrara.tools.java.meta.ClassDescriptor;
import com.galrara.tools.java.meta.ClassFactory;
import com.galrara.tools.java.meta.ClassMember;
import com.galrara.tools.java.meta.ConstantObject;
import com.galrara.tools.java.meta.IntegerConstant;
import com.galrara.tools.java.meta.JNI;
import com.galrara.tools.java.meta.LongConstant;
import com.galrara.tools.java.meta.MethodDescriptor;
import com.galrara.tools.java.meta.PackageDescriptor;
import com.galrara.tools.java.meta.PackageFactory;
import com.galrara.tools.java.meta.StringConstant;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Generates stubs for Java native methods.
 */
public class Tool
{
  /** Current stub generator. */
  private StubGenerator iStubGenerator;

  /** Collects classes that ahve stubs generated. */
  private Vector iStubClasses;
  
  /** Directory where the header files are put. */
  private File iHeaderDirectory;

  private static final String DEFAULT_STUBS_FILE_NAME = "stubs.cpp";

  public Tool()
  {
  }

  /**
   * Generates stubs for classes found in the specified packages.
   * @param args Options (<tt>-d</tt>, <tt>-target</tt>, <tt>-stubs</tt>)
   * followed by the package locations for which to generate native glue code.
   */
  public void run(String[] args)
    throws Exception
  {
    String headerDirectoryName = ".";
    String target              = "kvm";

    String stubsFileName = DEFAULT_STUBS_FILE_NAME;
        
    int i;
    int len = args.length;

    for (i = 0; i < len; i++)
    {
      String s = args[i];

      // Options end at the first argument not starting with a dash, and every later argument is a
      // package location. Unknown dash options are skipped. An option given last without its value
      // throws ArrayIndexOutOfBoundsException.
      if (!s.startsWith("-")) break;

      if (s.equals("-d"))
      {
        headerDirectoryName = args[++i];
      }
      else if (s.equals("-target"))
      {
        // The value is lower-cased, so KVM or Kvm match the checks below as well.
        target = args[++i].toLowerCase();
      }
      else if (s.equals("-stubs"))
      {
        stubsFileName = args[++i];
      }
    } 

    ClassFactory   classFactory   = new ClassFactory();
    PackageFactory packageFactory = new PackageFactory();
    
    iStubClasses     = new Vector();
    iHeaderDirectory = new File(headerDirectoryName);

    Vector packages;

    Vector excludes = new Vector();

    if (target.equals("kvm"))
    {
      iStubGenerator = new KVMStubGenerator();
    }
    else if (target.equals("monty") || target.equals("cldchi"))
    {
      // The monty and cldchi targets share one generator.
      iStubGenerator = new MontyStubGenerator();
    }
    else
    {
      System.err.println("Target VM not supported: " + target);
      throw new Error("Unsuppored target VM");
    }

    PrintWriter stubOut = new PrintWriter(new FileWriter(stubsFileName));

    try
    {
      // The preamble has to come before every stub written to the same file.
      iStubGenerator.preamble(stubOut);

      for (; i < len; i++)
      {
        packages = packageFactory.loadPackages(args[i], excludes);
      
        Enumeration pkgs = packages.elements();
               
        while (pkgs.hasMoreElements())
        {
          PackageDescriptor p = (PackageDescriptor) pkgs.nextElement();
                
          // Classes must be loaded explicitly
          classFactory.loadClasses(p);
              
          Enumeration classes = p.getClasses().elements();
                
          if (stubOut != null)
          {
            // Stubs from every package location all go into the single stubs file.
            generateStubs(stubOut, p.getClasses().elements());
          }
        }
      }
    }
    finally
    {
      stubOut.close();
    }
  }

  /**
   * Generates stubs for all classes in the enumeration of object returned by
   * <tt>i</tt>. It is assumed that the <tt>i.nextElemet()</tt> calls return
   * instances of {@link ClassDescriptor} objects.
   *
   * @param out Writer to output the generated stub source code to.
   * @param i Enumeration for generating stubs for all classes in it.
   * @exception Exception Thrown if stub generation fails.
   */
  private void generateStubs(PrintWriter out, Enumeration i)
    throws Exception
  {
    while (i.hasMoreElements())
    {
      ClassDescriptor klass = (ClassDescriptor) i.nextElement();
      generateStubs(out, klass);
    }
  }

  /**
   * Generates stubs for native methods in specified class.
   * 
   * @param out Writer to output the generated stub source code to.
   * @param klass Descriptor to the class to generate the stubs for.
   * @exception Exception Thrown if stub generation fails.
   */
  private void generateStubs(PrintWriter out, ClassDescriptor klass)
  throws Exception
  {
    Hashtable
      overloads = new Hashtable();
  
    MethodDescriptor[] methods = klass.getDefinedMethods(); 
    boolean generateHeader = false;
  
    for (int i = 0; i < methods.length; i++)
    {
      MethodDescriptor method = methods[i];
      if (method.isNative()) {
        String name = method.getName();
      
        // Native methods are grouped by bare name. A group of two or more later selects the long
        // JNI name for each of its members.
        Vector list = (Vector) overloads.get(name);  
        if (list == null) 
        {
          list = new Vector(); 
          list.addElement(method); 
          overloads.put(name, list);
        } 
        else 
        {
          list.addElement(method);
        }

        generateHeader = true;
      } 
    }

    Vector defs = new Vector();
    ClassMember[] fields = klass.getDefinedFields();
      
    for (int i = 0; i < fields.length; i++)
    {
      ClassMember field = fields[i];
      
      ConstantObject value = field.getConstantValue();

      if (value == null) continue;

      String v = getConstantDefinition(field, value);
      
      if (v != null)
      {
        defs.add(v);
        generateHeader = true;
      } 
    }
    
    // A header is written only when the class has a native method or at least one supported
    // constant. Otherwise no file is created and the class is not added to iStubClasses.
    if (generateHeader == false) return;
  
    //
    // Time to write the header file with glue function prototypes
    //
    String className  = klass.getName().replace('/', '_');
    // For example, the class name java/lang/Foo gives java_lang_Foo.h and the include guard
    // _Included_java_lang_Foo.
    String headerFileName = className + ".h";

    iHeaderDirectory.mkdirs();
    File headerFile = new File(iHeaderDirectory, headerFileName);
    PrintWriter headerOut = new PrintWriter(new FileWriter(headerFile));
        
    try
    {
      headerOut.println("#ifndef _Included_" + className);
      headerOut.println("#define _Included_" + className);
      headerOut.println("#include <jni.h>");
      headerOut.println("#ifdef __cplusplus");
      headerOut.println("extern \"C\" {");
      headerOut.println("#endif");

      // Constant macros are written ahead of all prototypes in the header.
      for (Enumeration e = defs.elements(); e.hasMoreElements();)
      {
          headerOut.println((String) e.nextElement()); 
      }

      iStubClasses.addElement(klass);      

      String functionName;

      // Generate stubs for all methods and create appropriate prototypes
      
      for (Enumeration e = overloads.elements(); e.hasMoreElements();)
      {
        // Groups come out in Hashtable order, so stubs do not follow declaration order in the class.
        Vector list = (Vector) e.nextElement();
        int size = list.size();

        // No overloads, just use short form

        if (size == 1)
        {
          MethodDescriptor descriptor = (MethodDescriptor) list.firstElement();
          functionName = JNI.getShortFunctionName(descriptor);      
          iStubGenerator.generate(out, headerOut, functionName, descriptor);
        } 
        else 
        {

          // Overloaded methods, use full form

          for (int i = 0; i < size; i++) 
          {
            MethodDescriptor descriptor = (MethodDescriptor) list.elementAt(i);
            functionName = JNI.getLongFunctionName(descriptor);
            iStubGenerator.generate(out, headerOut, functionName, descriptor);
          } 
        }

      } 
 
      headerOut.println("#ifdef __cplusplus");
      headerOut.println("}");
      headerOut.println("#endif");
      headerOut.println("#endif /* Included_" + className + " */");
    }
    finally
    {
      headerOut.close();
    }
  } 

  /**
   * Returns the JNI C/C++ macro definition for specified constant field.
   *
   * @param field Field descriptor to translate to macro definition.
   * @param value Constant value object associated with the field.
   * @return The macro definition, or <tt>null</tt> for unsupported constants.
   */
  private String getConstantDefinition(ClassMember field, ConstantObject value)
  {
    String v = null;

    // Tags: 5 = long, 3 = integer, 8 = string
    switch (value.getTag())
    {
      case 5:
        // Both long and integer constants get the L suffix; an integer 42 becomes 42L.
        v = "" + ((LongConstant) value).getValue() + "L";
        break;

      case 3:
        v = "" + ((IntegerConstant) value).getValue() + "L";
        break;

      case 8:
        // The string value goes into the macro as a C string literal.
        v = "\"" + ((StringConstant) value).getString().replace("\\", "\\\\").replace("\"", "\\\"")
            .replace("\n", "\\n") + "\"";
        break;
    } 

    if (v == null) 
    { 
      // Any other tag yields no macro, so that field adds nothing to the header.
      return null; 
    }
    String name = JNI.getFieldName(field);

    // Gives something like #define NAME (VALUE)

    return "#define " + name + " (" + v + ")";
  } 

}
