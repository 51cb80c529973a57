package com.galrara.tools.vm;

/**
 * A method of a loaded class.
 */
public class MethodDescriptor extends MemberDescriptor
{
  public MethodDescriptor(ClassDescriptor aDefinedIn)
  {
    super(aDefinedIn);
  }

  /**
   * @return the Code attribute, or null for a native or abstract method
   */
  public ByteCode getByteCode()
  {
    return(byteCode);
  }

  protected ByteCode byteCode;
}
