package com.galrara.tools.kvm;

import com.galrara.tools.java.meta.ClassDescriptor;
import com.galrara.tools.java.meta.ClassFactory;
import com.galrara.tools.java.meta.JNI;
import com.galrara.tools.java.meta.MethodDescriptor;
import com.galrara.tools.java.meta.PackageDescriptor;
import com.galrara.tools.java.meta.PackageFactory;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Iterates over JNI native declarations.
 */
class NativesWalker
{
  /** Dummy vector used to tell our package factory to ignore nothing.  */
  private static Vector IGNORE = new Vector();

  /**
   * Calls <tt>handler</tt> for each class with native methods found
   * under <tt>dir</tt>.
   */
  static void walkDirectory(String dir, NativesHandler handler)
  throws Exception
  {
    PackageFactory factory = new PackageFactory();
    Enumeration pkgs = factory.loadPackages(dir, IGNORE).elements();
    
    while (pkgs.hasMoreElements())
    {
      PackageDescriptor pkg = (PackageDescriptor) pkgs.nextElement();

      // Classes must be loaded explicitly
      (new ClassFactory()).loadClasses(pkg);
      Enumeration classes = pkg.getClasses().elements();
            
      while (classes.hasMoreElements())
      {
	ClassDescriptor cls = (ClassDescriptor) classes.nextElement();

	// Skip if no native methods
	if (hasNatives(cls) == false) continue;

	// Start and end calls come in pairs, and only for classes with at least one native method.
	// Non-native methods in between produce no handler call.
	handler.handleClassStart(cls, JNI.getClassName(cls));

	MethodDescriptor[] method = cls.getDefinedMethods();
	for (int i = 0; i < method.length; ++i)
	{
	  if (method[i].isNative() == false) continue;

	  // Compilers can complain if a long name is used when the short
	  // name is needed. Be smart.
	  if (isOverloaded(method[i], method) == true)
	  {
	    // Two natives sharing a name, such as foo(int) and foo(String), both get the long name. A
	    // native foo next to a non-native foo keeps the short one.
	    handler.handleMethod(method[i], JNI.getLongFunctionName(method[i]));
	  }
	  else
	  {
	    handler.handleMethod(method[i], JNI.getShortFunctionName(method[i]));
	  }
	}

	handler.handleClassEnd(cls, JNI.getClassName(cls));

      }
    }
  }

  /** Checks if <tt>cls</tt> has methods marked as native. */
  private static boolean hasNatives(ClassDescriptor cls)
  {
    MethodDescriptor[] method = cls.getDefinedMethods();

    for (int i = 0; i < method.length; ++i)
    {
      if (method[i].isNative() == true) return true;
    }

    return false;
  }

  /** 
   * Checks if another native method with the name of <tt>source</tt> exists
   * in <tt>candidate</tt>. Tries to determine whether the fully expanded JNI
   * function name should be used in order to avoid ambiguities with
   * overloaded methods. 
   */
  private static boolean isOverloaded(MethodDescriptor source,
				      MethodDescriptor[] candidate)
  {
    for (int i = 0; i < candidate.length; ++i)
    {
      // The identity check keeps a method from counting as its own overload. Matching is by name
      // only; parameter types are not compared.
      if (candidate[i] == source) continue;
      if (candidate[i].isNative() == false) continue;
      if (candidate[i].getName().equals(source.getName()) == true)
      {
	return true;
      }
    }

    return false;
  }

}
