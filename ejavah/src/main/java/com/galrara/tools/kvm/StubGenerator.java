package com.galrara.tools.kvm;

import com.galrara.tools.java.meta.MethodDescriptor;

import java.io.PrintWriter;

/**
 * Provides a way to generate stubs for JNI native methods. 
 */
public abstract class StubGenerator
{
  /** 
   * Generates the preamble of the stubs file. Specific stub generators
   * implement this method to add generator specific stuff to the
   * stub file. 
   *
   * @param out Print writer used for outputting the stubs file.
   */
  public abstract void preamble(PrintWriter out);

  /**
   * Generates a stub for specified method.
   * 
   * @param out Print writer used for outputting the stubs file.
   * @param headerOut Print writer used for outputting the header file.
   * @param functionName The native C/C++ function name associated
   * with the Java method.
   * @param methodDescriptor Descriptor for the Java method to generate
   * the stub for.
   * @exception Exception Thrown if stub generation fails.
   */
  public abstract void generate(PrintWriter out, PrintWriter headerOut, String functionName, MethodDescriptor methodDescriptor)
    throws Exception;
}
