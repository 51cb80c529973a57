/*
 * Pool entry for tag 11, an interface method reference; everything is inherited.
 */
package com.galrara.tools.java.meta;

public class InterfaceMethodConstant extends ClassMemberReferenceConstant
{
  InterfaceMethodConstant(int iTag)
  {
    super(iTag);
  }
}
