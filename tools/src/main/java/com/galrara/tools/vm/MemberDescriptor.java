package com.galrara.tools.vm;

/**
 * A field or method of a loaded class: access flags, name and descriptor.
 */
public abstract class MemberDescriptor
{
  protected MemberDescriptor(ClassDescriptor aDefinedIn)
  {
    definedIn = aDefinedIn;
  }

  public ClassDescriptor getDefinedIn()
  {
    return(definedIn);
  }

  public int getAccess()
  {
    return(access);
  }

  public String getName()
  {
    return(name);
  }

  /**
   * @return the descriptor, e.g. "I" for a field or "(ILjava/lang/String;)V" for a method
   */
  public String getSignature()
  {
    return(signature);
  }

  protected ClassDescriptor definedIn;
  protected int access;
  protected String name;
  protected String signature;
}
