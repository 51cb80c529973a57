package com.galrara.tools.vm;

class FieldAttributeFactory
{
  /**
   * Only "ConstantValue" is accepted; any other attribute name throws.
   */
  FieldAttribute makeAttribute(String aName) throws Exception
  {
    if (aName.equals("ConstantValue") == false)
    {
      throw(new Exception("Unexpected field attribute: " + aName));
    }

    return(new FieldAttribute());
  }
}
