package com.galrara.tools.build;

/** 
 * Represent a native v2 project in which jbuild just runs makmake and then
 * make.
 *
 */
public class Plugin extends NativeProject 
{
  /**
   * Adds nothing to NativeProject except being a concrete class.
   */
  public Plugin()
  {
  }
  
  public Plugin(Product aProduct)
  {
    super(aProduct);
  }
 
}
