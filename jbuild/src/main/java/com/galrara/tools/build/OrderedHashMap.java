package com.galrara.tools.build;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

/** 
 * Grabs the values of the map in the same order which they
 * were put (ie: as if it was a list).
 *
 */
public class OrderedHashMap extends HashMap
{
  Vector iOrdering = new Vector();
  /**
   * Adds pair to end of list.
   * @see java.util.Map#put(java.lang.Object, java.lang.Object)
   */
  public Object put(Object aKey, Object aValue)
  {
    // Values are kept in put order; values() returns this vector itself, not a copy. A key
    // already present keeps its place.
    if ( containsKey( aKey ) )
      iOrdering.set( iOrdering.indexOf( get( aKey ) ), aValue );
    else
      iOrdering.add( aValue );
    return super.put(aKey, aValue);
  }

  /**
   * Override of values which returns them in insertion order.
   * @see java.util.Map#values()
   */
  public Collection values()
  {
    return iOrdering;
  }
}
