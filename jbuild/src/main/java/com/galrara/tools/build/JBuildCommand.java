package com.galrara.tools.build;

import java.io.IOException;
import java.net.JarURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.zip.ZipEntry;

/** 
 * Base class for all java jbuild commands.
 *
 */
public abstract class JBuildCommand
  implements Def, Comparable
{
  /** 'Nice' class property */
  public static final String      CATEGORY_BUILD = "Building:";
  public static final String      CATEGORY_CODE  = "Code checking:";
  public static final String      CATEGORY_DOC   = "Documentation:";
  public static final String      CATEGORY_STUB_OP = "Null operations:";

  /**
   * 'Nice' class property which enumerates all available categories. 
   */
  public static final String[] CATEGORIES =
  {
    CATEGORY_BUILD, CATEGORY_CODE, CATEGORY_DOC, CATEGORY_STUB_OP
  };

  /** Prefix for filter flag used by some implementations*/
  protected static final String FILTER_FLAG = "-f=";

  private final String             iDescription;
  private final String             iUsage;
  private final String             iCategory;
  /** 
   * Map of currently supported flags, if any, to their associated part.
   */
  protected final HashMap iFlags;
  /** True iff command requires the vm.dll to be rebuilt */
  protected boolean       iMustRebuildVmBinary;
  /** List of projects already executed during the running of this command */
  protected ArrayList     iExecutedProjects;

  /** Use this instead of raw System.err.println(...) !*/
  public static CommandHandler sCommand = Project.sCommand;

  public JBuildCommand( String aDescription, String aCategory )
  {
    this( aDescription, aCategory, null );
  }

  /**
   * The category must equal one of CATEGORIES, ignoring case, or the assertion fails. JBuild
   * compares categories case-sensitively, so callers should pass the constants themselves.
   */
  public JBuildCommand( String aDescription, String aCategory, String aUsage )
  {
    boolean valid = false;
    for ( int i = 0; i < CATEGORIES.length; i++ )
    {
      if ( CATEGORIES[ i ].equalsIgnoreCase( aCategory ) )
      {
        valid = true;
      }
    }
    Util.assertTrue( valid, "Invalid category '" + aCategory + "' for command: " + getName() );
    iDescription = aDescription;
    iCategory = aCategory;
    iUsage = aUsage;
    iFlags = new HashMap( 10 );
    // Kept for the life of this command instance, across every product it runs on.
    iExecutedProjects = new ArrayList( 30 );
  }

  /**
   * Adds a new flag to this command.
   * @param aFlag Name of flag being added.
   * @param aPart Name of part associated with flag. May be null.
   */
  protected void addFlag( String aFlag, String aPart )
  {
    iFlags.put( aFlag, aPart );
  }

  /**
   * Returns iterator (entry set) over all flags, whether they are currently set
   * or not.
   */
  public Iterator flags()
  {
    return iFlags.entrySet().iterator();
  }

  /**
   * Executes this command with the provided list of products and params.
   * Builds the products in the order specified. Parts are built in the order
   * they are found.
   * @param aProducts List of products on which the actions should be executed.
   * @param aParams   Parameters.
   * @exception IOException if I/O error occurs.
   */
  public void execute( Product[] aProducts, Parameters aParams )
    throws IOException
  {
    // Products run in array order. It is a failure only if no product at all has a matching
    // subproject, which includes an empty array.
    String part = aParams.getProperty( "part", "all" );
    boolean partFound = false;
    for ( int i = 0; i < aProducts.length; i++ )
    {
      if ( aProducts[ i ].containsMatchingSubproject( part ) )
      {
        partFound = true;
        execute( aProducts[ i ], aParams );
      }
    }
    if ( !partFound )
    {
      throw new BuildFailure(
        this + ": No subproject matched part spec: " + part
      );
    }
  }

  /**
   * Executes this command for each listed subproject which has a name
   * matching the "part" parameter
   * @param aProduct Product.
   * @param aParams  Parameters.
   * @exception IOException if I/O error occurs.
   */
  public void execute( Product aProduct, Parameters aParams )
    throws IOException
  {
    // Reset for each product; any matching statically loaded project sets it again below.
    iMustRebuildVmBinary = false;
    String part = aParams.getProperty( "part", "all" );
    for ( Iterator subProjects = aProduct.getSubProjects();
          subProjects.hasNext();
         )
    {
      Project project = (Project)subProjects.next();
      if ( Project.isMatchingPart( part, project.getName() ) )
      {
        // force vm to be made
        if ( !project.isDynamicallyLoaded() && !"tools".equals( project.getPlatform() ) )
        {
          // tool executables must not force VM to be rebuilt
          iMustRebuildVmBinary = true;
        }
        // A project shared by several products runs only once per command instance.
        if ( !iExecutedProjects.contains( project ) )
        {
          // If tools then only execute on the vm and tool projects
          if ( !"tools".equalsIgnoreCase( aProduct.getPlatform() ) || project instanceof Vm
               || project instanceof Tool )
          {
            executePart( project, aParams );
          }
          // Recorded even when skipped for a tools product, so later products will not run it
          // either.
          iExecutedProjects.add( project );
        }
      }
    }
  }

  /**
   * Executes the action associated with this command on the specified
   * project.
   * @param aProject Project on which the action should be executed.
   * @param aParams Parameters.
   * @exception IOException if I/O error occurs.
   */
  public void executePart( Project aProject, Parameters aParams )
    throws IOException
  {
    System.err.println( getName() + " command does nothing" );
  }

  /**
   * Returns name of this command in all lower case.
   */
  public String getName()
  {
    String className = getClass().getName();
    // For example, com.galrara.tools.build.commands.Makmake gives "makmake", the reverse of
    // JBuild's class-name mapping.
    return className.substring( className.lastIndexOf( '.' )+1 ).toLowerCase();
  }

  /**
   * Returns description line for this command. 
   */
  public String getDescription()
  {
    return iDescription;
  }

  /**
   * Returns usage string for this command. 
   */
  public String getUsage()
  {
    return iUsage;
  }

  /**
   * Returns category for this command. 
   */
  public String getCategory()
  {
    return iCategory;
  }

  /**
   * Compares with other JBuildCommand.
   */
  public int compareTo( Object o )
  {
    // Ordering by name keeps the TreeSet in getCommands sorted alphabetically.
    return getName().compareTo( ((JBuildCommand)o).getName() );
  }

  /**
   * Return all commands which are available by inspecting content of the same
   * jar/package where this command is found.
   */
  public Collection getCommands() throws IOException
  {
    // Works only when this class is loaded from a jar, because the resource connection is cast to
    // JarURLConnection.
    String s = "/"
               + getClass().getPackage().getName();
    s = s.replace( '.', '/' );
    JarURLConnection juc =
      (JarURLConnection) this.getClass().getResource( s ).openConnection();
    String parentPath = juc.getEntryName();
    Enumeration zipEntries = juc.getJarFile().entries();
    TreeSet commands = new TreeSet();
    while ( zipEntries.hasMoreElements() )
    {
      String zipName = ((ZipEntry)zipEntries.nextElement()).getName();
      // A '/' after the package prefix marks a sub-package, so only classes directly in this
      // package are taken.
      if ( zipName.startsWith( parentPath )
           && zipName.lastIndexOf( '/' ) <= parentPath.length()
           && zipName.endsWith( ".class" ) )
      {
        String className = zipName.substring( 0, zipName.length()-".class".length() );
        if ( className.startsWith( "/" ) )
        {
          className = className.substring( 1 );
        }
        className = className.replace( '/', '.' );
        try
        {
          // Every class in the package is instantiated, which runs its constructor. Classes that
          // cannot be created are skipped.
          Object cmdObj = Class.forName( className ).newInstance();
          if ( cmdObj instanceof JBuildCommand )
          {
            commands.add( cmdObj );
          }
        }
        catch (ClassNotFoundException e)
        {
          System.err.println( e );
        }
        catch (InstantiationException e)
        {
          // ignore
        }
        catch (IllegalAccessException e)
        {
          // ignore
        }
      }
    }
    return commands;
  }

  /**
   * Retrieves the filter mnemonic from the supplied parameters, if it exists.  
   */
  protected String getFilter( Parameters aParams )
  {
    String filter = null;
    String[] flags = aParams.getFlags();
    for ( int i = 0; i < flags.length; i++ )
    {
      if ( flags[ i ].startsWith( FILTER_FLAG ) )
      {
        // The last "-f=" flag seen wins, and flag order comes from a HashSet. For example,
        // "-f=Arm" yields "arm".
        filter = flags[ i ].substring( FILTER_FLAG.length() ).toLowerCase();
      }
    }
    return filter;
  }

  public String toString()
  {
    return getName() + " command";
  }
}
