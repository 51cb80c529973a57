package com.galrara.tools.build;

import com.galrara.tools.build.commands.Help;
import com.galrara.tools.build.commands.Makefile;
import com.galrara.tools.build.commands.Makmake;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/** 
 * Main external entry class for the build tool.
 *
 */
public class JBuild
  implements Def
{
  /** Directories under \j2me to search for files which have been modified */
  private static final String[] J2ME_DIRS =
  {
    "\\components", "\\configurations", "\\group", "\\jbuild",
    "\\midp2security", "\\misc", "\\plugins", "\\products", "\\profiles",
    "\\systemams", "\\systemamsref", "\\tools", "\\utils", "\\vms"
  };

  /** True iff the 'test' prefix has been used on the command-line */
  private static boolean sTestBuild;
  /** Name of platform that is to be built. Eg: armi, winscw, ... */
  private static String  sPlatform;
  /** Name of variant that is to be built. Eg: udeb, urel, ... */
  private static String  sVariant;
  /** List of products under current directory, populated only if this build
   *  is targeted for multiple products
   */
  private static ArrayList sProducts;
  /** Contains command-line flags. (Not actual command name or its arguments). */
  private static Parameters sParams;
  /** Full commandline used to invoke this tool */
  private static String sCommandLine;
  /** j2me folder to be used as a starting point for locating products */
  private File iHome;

  /**
   * Every new JBuild replaces the shared static product list, so getProducts only reflects the
   * most recent instance.
   */
  public JBuild()
  {
    sProducts = new ArrayList(4);
  }

  /** 
   * Returns true iff the 'test' prefix was supplied on the command-line.
   * This prefix indicates that the command is only being run 'for-test', and
   * hence may skip important steps (for speed), or is testing some code which
   * has not yet been approved for use.
   */
  public static boolean isTestBuild()
  {
    return sTestBuild;
  }

  /**
   * Returns name of platform that is to be built. Eg: epoc32, winscw, ...
   */
  public static String getPlatform()
  {
    return sPlatform;
  }

  /**
   * Returns name of variant currently being built. Eg: udeb, urel, ...
   */
  public static String getVariant()
  {
    return sVariant;
  }

  /**
   * Returns list of Products which will be built.
   */
  public static List getProducts()
  {
    return sProducts;
  }

  /**
   * Returns command-line parameters (not including actual command name).
   */
  public static Parameters getParams()
  {
    return sParams;
  }

  /**
   * Returns the global definition file
   */
  public static File getGlobalDefinitionFile()
  {
    return new File(Util.toEpoc32Path("\\include\\j2me\\config"), "\\global_macros.mmh");
  }

  /**
   * Returns true if the command we're about to execute is silent
   */
  public static boolean isSilentCommand()
  {
    // Only valid once run has stored the "command" property; before that sParams is null.
    String cmdName = sParams.getProperty( "command" );
    return     cmdName.equals( "what" )
            || cmdName.equals( "releasables" )
            || cmdName.equals( "testreleasables" )
            || cmdName.equals( "check" )
            || cmdName.equals( "describe" );
  }

  /**
   * Main public/external entry-point for this build tool.
   * @param aArgs Command-line arguments passed to the build tool.
   */
  public void run( String[] aArgs )
  {
    // Logging for diagnostics or performance assesment
    long startTime = System.currentTimeMillis();

    // Flags from the jbuild.config property go into the same set as command-line flags, so a flag
    // given both ways is kept once.
    sParams = new Parameters();
    // inject flags from the jbuild.config system property into the command line
    String flags = System.getProperty( "jbuild.config" );
    if ( flags != null && flags.length() > 0 )
    {
      StringTokenizer st = new StringTokenizer( flags, " " );
      while ( st.hasMoreTokens() )
      {
        String flag = st.nextToken();
        sParams.addFlag( flag );
      }

    }
    // Flags may appear anywhere and are removed by shifting later elements left. The loop bound
    // shrinks with each removal so the stale tail copies are never read. For example,
    // {"build","-v","armi"} becomes {"build","armi","armi"} with flagsRemoved 1, and is trimmed
    // below to {"build","armi"}.
    int flagsRemoved = 0;
    for ( int i = 0; i < aArgs.length - flagsRemoved; i++ )
    {
      String element = Util.canonicalize( aArgs[ i ] );
      if ( element.startsWith( "-" ) )
      {
        sParams.addFlag( element );
        flagsRemoved++;
        if ( i < aArgs.length-1 )
        {
          // This shifts the caller's own array in place.
          System.arraycopy( aArgs, i+1, aArgs, i, aArgs.length-i-1 );
        }
        // re-examine the element shifted into this position
        i--;
      }
    }
    if ( flagsRemoved > 0 )
    {
      String[] aArgsTemp = new String[ aArgs.length-flagsRemoved ];
      System.arraycopy( aArgs, 0, aArgsTemp, 0, aArgsTemp.length );
      aArgs = aArgsTemp;
    }

    // Must follow flag extraction, since getCommandLine also lists the flags now held in sParams.
    sCommandLine = getCommandLine( aArgs );
    if ( aArgs.length < 1 )
    {
      usage();
      return;
    }
    int iArg = 0;
    String command = Util.canonicalize( aArgs[ iArg++ ] );

    // Look for 'test' sub-command, eg: jbuild test sign...
    if ( command.equalsIgnoreCase( "test" ) )
    {
      // "test" on its own names no command, so usage is shown.
      if ( iArg == aArgs.length )
      {
        usage();
        return;
      }
      command = Util.canonicalize( aArgs[ iArg++ ] );
      sTestBuild = true;
    }

    // isSilentCommand and the commands themselves read this property.
    sParams.setProperty( "command", command );
    if ( sParams.isFlag ( "-logcalls" ) )
    {
      Util.println(sCommandLine);
    }

    // convert name => class name and instantiate...
    char[] cArray = command.toCharArray();
    // The command word becomes a class name by upper-casing its first letter. For example,
    // "makmake" becomes com.galrara.tools.build.commands.Makmake.
    cArray[0] = Character.toUpperCase( cArray[ 0 ] );
    String className = "com.galrara.tools.build.commands." + new String( cArray );
    try
    {
      // The class needs an accessible no-arg constructor. A missing, abstract or inaccessible
      // class is reported as an unrecognised command below.
      JBuildCommand cmd = (JBuildCommand)Class.forName( className ).newInstance();
      String cmdCategory = cmd.getCategory();
      // Positional arguments come in a fixed order: platform, then variant (for building and
      // null-operation commands only), then part. Makmake and Makefile take a platform only.
      if ( cmd instanceof Makmake || cmd instanceof Makefile )
      {
        // iArg always advances, even when the default is used. For example, "jbuild build armi"
        // gives platform armi, variant udeb and part all.
        sPlatform = elementDefaulting( aArgs, iArg++, "winscw" );
        // variant is irrelevant to 'makmake'
        sVariant = "udeb";
      }
      else if ( cmdCategory.equals( "Building:" )
                || cmdCategory.equals( "Null operations:" ) )
      {
        sPlatform = elementDefaulting( aArgs, iArg++, "winscw" );
        sVariant  = elementDefaulting( aArgs, iArg++, "udeb" );
      }
      else
      {
        sPlatform = "winscw";
        sVariant = "udeb";
      }

      // vc6 and cw_ide are capable of making wins and winscw MMPs respectively
      if ( sPlatform.equals( "vc6" ) || sPlatform.equals( "cw_ide" ) )
      {
        sParams.addFlag( "-ide" );
        sPlatform = sPlatform.equals( "vc6" ) ? "wins" : "winscw";
      }
      sParams.setProperty( "platform", sPlatform );
      sParams.setProperty( "variant", sVariant );
      String part = elementDefaulting( aArgs, iArg++, "all" );
      // Sets the name of the part which is being executed in the build process
      sParams.setProperty( "part", part );

      try
      {
        // The canonical current directory is the root of the product search.
        iHome = new File( "." ).getCanonicalFile();
        File[] unsurelyCanonicalProducts = findProducts();
        if ( unsurelyCanonicalProducts.length == 0 )
        {
          // This returns without an error status and skips the -time and -changedfiles output.
          System.err.println( "No product descriptions found" );
          return;
        }

        for ( int i = 0; i < unsurelyCanonicalProducts.length; i++ )
        {
          // Each opened project must be a Product; anything else throws and is caught below as a
          // failed build.
          Product product = (Product)Project.open( unsurelyCanonicalProducts[ i ] );
          sProducts.add( product );
        }
        Product[] products = new Product[sProducts.size()];
        sProducts.toArray( products );
        cmd.execute( products, sParams );
      }
      catch ( Throwable ex )
      {
        // Any failure ends the JVM with status 1, so the timing and changed-file reports are never
        // printed.
        System.err.println( "Build failed!" );
        ex.printStackTrace();
        System.exit( 1 );
      }
    }
    catch (ClassNotFoundException e)
    {
      // Unknown commands do not stop the timing and changed-file reports below.
      Util.unrecognisedCommand(command);
    }
    catch (InstantiationException e)
    {
      Util.unrecognisedCommand(command);
    }
    catch (IllegalAccessException e)
    {
      Util.unrecognisedCommand(command);
    }

    // Print out time in ms taken to build everything...
    if ( sParams.isFlag( "-time" ) )
    {
      printTime( startTime );
    }
    if ( sParams.isFlag( "-changedfiles" ) )
    {
      // Reports files written since the run began.
      printChangedFiles( startTime );
    }
  } // run()


  /**
   * Returns any products under the current directory. If more than one is
   * return, this tool will loop through each and try to build them.
   */
  private File[] findProducts() throws IOException
  {
    // More than one .j2me file is an error. Exactly one means its "products" list is used. With
    // none, every .product file under iHome is used.
    TreeFinder finder = new TreeFinder();
    // Search for .j2me file
    File[] unsurelyCanonicalJ2meFiles = finder.find( iHome, ".j2me" );
    if ( unsurelyCanonicalJ2meFiles.length > 1 )
    {
      throw new BuildFailure( "Multiple .j2me files provided! There should be only one." );
    }
    File j2meFile = null;

    File[] unsurelyCanonicalProducts = null;
    // If there is a .j2me file read contents and load products specified
    if ( unsurelyCanonicalJ2meFiles.length == 1 )
    {
      // Contents of .j2me file are products to be built
      ProjectDefinition j2mePD = new ProjectDefinition();
      j2mePD.load( unsurelyCanonicalJ2meFiles[ 0 ] );

      String[] products = j2mePD.getPropertyArray( "products" );

      unsurelyCanonicalProducts = new File[ products.length ];

      for ( int i = 0; i < products.length; i++ )
      {
        String product = products[ i ];
        // This path is resolved against the process working directory, not the .j2me file's
        // folder. For example, product "foo" gives ..\..\products\foo\foo.product.
        String path = "..\\..\\products\\" + product + "\\" + product + ".product";
        File productFile = new File( path );
        if ( !productFile.exists() )
        {
          throw new BuildFailure( "Specified product in .j2me file does not exist!" );
        }
        unsurelyCanonicalProducts[ i ] = productFile;
      }
    }
    // Search for .product file
    else
    {
      // An empty result makes run print "No product descriptions found".
      unsurelyCanonicalProducts = finder.find( iHome, ".product" );
    }
    return unsurelyCanonicalProducts;
  }

  /**
   * Returns a command-line element which may or may not have been supplied.
   */
  private String elementDefaulting( String[] aArgs, int iArg, String aDefault )
  {
    // Returns the default when the index is past the end or the argument looks like a flag.
    if ( iArg < aArgs.length  &&  !aArgs[ iArg ].startsWith( "-" ) )
    {
      return Util.canonicalize( aArgs[ iArg ] );
    }
    else
    {
      return aDefault;
    }
  }


  // ---- utility functions -----------------------------------------------------

  public static void printCurrentTime(String aMessage)
  {
    long seconds = System.currentTimeMillis() / 1000;
    Util.log("TIMESTAMP: " + seconds + " " + aMessage);
  }

  public static void printCurrentTime()
  {
    printCurrentTime("");
  }

  /** Prints the elapsed time on stdout */
  private void printTime(long aBuildStartTime)
  {
    long elapsedTime = System.currentTimeMillis() - aBuildStartTime;

    // To decipher the elapsed time
    long ms = elapsedTime % 1000;
    long allsecs = elapsedTime / 1000;
    long mins = allsecs / 60;
    long secs = allsecs % 60;

    Util.println("Build time = " + mins + " mins, " + secs + " secs, " + ms + " ms");
  }

  /** Prints changed files on stdout */
  private void printChangedFiles(final long aBuildStartTime)
  {

    FileFilter filter = new FileFilter()
    {
      public boolean accept(File aPathname)
      {
        // Only writable files whose timestamp is later than the build start count as changed.
        if(aPathname.isFile() && aPathname.canWrite() && aPathname.lastModified() > aBuildStartTime)
          {
            return true;
          }
        return false;
      }
    };

    TreeFinder treefinder = new TreeFinder();

    Vector changedFiles = new Vector();
    for ( int i = 0; i < J2ME_DIRS.length; i++ )
    {
      // These paths are relative to the current drive's root.
      treefinder.findInto(new File("\\j2me", J2ME_DIRS[i]), filter, changedFiles);
    }

    if(changedFiles.size() > 0)
      {
        Util.println("\nChanged files: " + sCommandLine);

        for ( int i = 0; i < changedFiles.size(); i++ )
          {
            Util.println(((File)changedFiles.get(i)).toString());
          }
        Util.println("\n");
      }
  }

  /** Returns a string representation of the supplied command line */
  private static String getCommandLine(String[] aArgs)
  {
    String cl = "";
    for ( int i = 0; i < aArgs.length; i++ )
    {
      cl += aArgs[i] + " ";
    }
    // Flag order follows the HashSet, so it is not the order in which flags were given.
    String[] flags = sParams.getFlags();
    for ( int i = 0; i < flags.length; i++ )
    {
      cl += flags[i] + " ";
    }

    cl = "JBuild command line: 'jbuild " + cl + "'";
    return cl;
  }

  private void usage()
  {
    Parameters params = new Parameters();
    params.setProperty("part", "all");
    try
    {
      // Help gets no products and part "all"; I/O errors while printing help are ignored.
      new Help().execute((Product[]) null, params);
    }
    catch (IOException e)
    {
      // Ignore this exception
    }
  }
}
