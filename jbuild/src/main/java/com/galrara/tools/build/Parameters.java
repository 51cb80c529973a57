package com.galrara.tools.build;

import java.util.HashSet;
import java.util.Properties;

/** 
 * Represents list of parameters passed to commands.
 * "Flags" are not boolean-valued properties, and are inserted into a
 * separate set.
 */
public class Parameters extends Properties
  implements Def
{
  /**
   * Set of flags, from command-line, including the leading '-'.
   */
  private HashSet iFlags;

  public Parameters()
  {
    iFlags = new HashSet();
  }


  /**
   * Properties fall back to the defaults, but flags start empty and are not inherited.
   */
  public Parameters( Parameters defaults, String aInitialProperty, String aInitialValue )
  {
    super( defaults );
    iFlags = new HashSet();
    this.setProperty( aInitialProperty, aInitialValue );
  }

  /**
   * Adds flag with canonicalized case. Flags are typically used to modify the
   * behaviour of commands.
   * @param aParam Flag word of the form -[prefix:]flag, eg: -f:ignore-missing
   */
  public void addFlag( String aParam )
  {
    // isFlag applies the same canonicalisation, so stored and queried forms always match.
    iFlags.add( Util.canonicalize( aParam ) );
  }


  /**
   * Returns true iff parameter set contains the specified flag.
   * The flag is canonicalized before comparison.
   */
  public boolean isFlag( String aParam )
  {
    return iFlags.contains( Util.canonicalize( aParam ) );
  }


  /**
   * Returns array of supplied flags, if any.
   */
  public String[] getFlags()
  {
    String[] flags = new String[ iFlags.size() ];
    iFlags.toArray( flags );
    return flags;
  }

  /**
   * Return path to install to supplied as part of the command line. Typically
   * of the form: -E: on the command-line.
   */
  public String getPath()
  {
    String[] flags = getFlags();
    for ( int i = 0; i < flags.length; i++ )
    {
      String flag = flags[ i ];
      // For example, "-E:\epoc32" returns "E:\epoc32". With several such flags, the one returned
      // depends on HashSet order.
      if (    flag.length() > 3     // -C:
           && (flag.charAt( 2 ) == ':')
         )
      {
        return flag.substring( 1, flag.length() );
      }
    }
    return null;
  }
  
  public boolean isVerboseFlag()
  {
    if ( iFlags.contains( "-v" ) || iFlags.contains( "-verbose" ) )
    {
      return true;
    }
    return false;
  }
}
