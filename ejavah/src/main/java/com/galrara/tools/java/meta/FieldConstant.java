/*
 * Pool entry for tag 9, a field reference; everything is inherited.
 */
package com.galrara.tools.java.meta;

public class FieldConstant extends ClassMemberReferenceConstant
{
  FieldConstant(int iTag)
  {
    super(iTag);
  }
}
