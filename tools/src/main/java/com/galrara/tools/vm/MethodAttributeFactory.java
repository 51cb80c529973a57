/*
 * Creates method attributes by name. Only "Code" is accepted and yields a ByteCode; any other name
 * throws an Exception.
 */
package com.galrara.tools.vm;

class MethodAttributeFactory
{
  MethodAttribute makeAttribute(String aName) throws Exception
  {
    MethodAttribute attribute;
    
    if (aName.equals("Code") == true)
    {
      attribute = new ByteCode();
    }
    else
    {
      throw(new Exception("Unexpected method attribute: " + aName));
    }
    
    return(attribute);
  }
}
