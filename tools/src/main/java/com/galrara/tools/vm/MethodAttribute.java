package com.galrara.tools.vm;

import java.io.DataInput;

/**
 * An attribute of a method, read from the class file after its name and length.
 */
interface MethodAttribute
{
  void load(DataInput aDataInput) throws Exception;
}
