/*
 * Pool entry for tag 6, a double, built on WideConstantObject.
 */
package com.galrara.tools.java.meta;

public class DoubleConstant extends WideConstantObject
{
  DoubleConstant(int iTag)
  {
    super(iTag);
  }
}
