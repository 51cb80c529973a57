package com.galrara.tools.vm;

/**
 * A field of a loaded class.
 */
public class FieldDescriptor extends MemberDescriptor
{
  public FieldDescriptor(ClassDescriptor aDefinedIn)
  {
    super(aDefinedIn);
  }

  /**
   * @return the ConstantValue attribute, or null when the field has none
   */
  public FieldAttribute getConstantValue()
  {
    return(constantValue);
  }

  protected FieldAttribute constantValue;
}
