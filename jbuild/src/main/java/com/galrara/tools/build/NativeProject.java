package com.galrara.tools.build;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/** 
 * Base class for a native v2 project in which jbuild just runs makmake and then
 * make.
 *
 */
public abstract class NativeProject extends Project
{
  /** Constant used for lookup of searching for include paths in .mmp files*/
  private static final String MMP_USERINCLUDE = "userinclude";
  private static final String MMP_SYSTEMINCLUDE = "systeminclude";
  /**
   * userinclude also appears in SOURCEPATH_PROPERTY_LIST, so it counts both as an include path and
   * as a source path.
   */
  private static final String[] INCLUDE_PROPERTY_LIST =
    new String[] { MMP_USERINCLUDE, MMP_SYSTEMINCLUDE };
  /** Constant used for lookup of searching for source paths in .mmp files*/
  private static final String MMP_SOURCEPATH = "sourcepath";
  private static final String[] SOURCEPATH_PROPERTY_LIST =
    new String[] { MMP_USERINCLUDE, MMP_SOURCEPATH };
  /** Empty array */
  private static final String[] EMPTY_ARRAY = new String[] {};
  
  /** Array of canonical .mmp files */
  protected File[] iMmps;

  public NativeProject()
  {
  }

  public NativeProject(Product aProduct)
  {
    super(aProduct);
  }

  /** Overridden to return true */
  public boolean isDynamicallyLoaded()
  {
    return true;
  }

  /** Overridden to return true */
  public boolean isSharable()
  {
    return true;
  }
  
  /** Overridden to set iMmps array and jbuild iBinRoot */
  public void load(File aFile) throws IOException
  {
    super.load(aFile);
    File parent = aFile.getParentFile();
    // mmp entries are resolved relative to the project file's folder.
    iMmps = Util.absolutify(parent, iDefinition.getPropertyArray("mmp"));
    iBinRoot = new File(iProduct.getRoot(), "jbuild\\plg");
  }

  /**
   * Overridden to run makmake on each mmp file.
   */
  public void makmake( Parameters aParams )
    throws IOException
  {
    String platform = aParams.getProperty( "platform" );
    // Undoes JBuild's vc6 to wins and cw_ide to winscw mapping, so makmake gets the IDE target
    // again.
    if ( aParams.isFlag( "-ide" ) )
    {
      if ( platform.equals( "wins" ) )
      {
        platform = "vc6";
      }
      else if ( platform.equals( "winscw" ) )
      {
        platform = "cw_ide";
      }
    }
    for (int i=0; i<iMmps.length; i++)
    {
      CommandHandler.executeMakmake(iMmps[i], platform, false, getBuildRoot());
    }
  }

  /**
   * Overridden to run library target.
   */
  public void lib( Parameters aParams )
    throws IOException
  {
    // Force generic_makework to be done first
    executeMake( aParams, "GENERIC_MAKEWORK" );
    executeMake( aParams, "library" );
  }

  /**
   * Overridden to run: freeze.
   */
  public void freeze( Parameters aParams )
    throws IOException
  {
    executeMake( aParams, "freeze" );
  }

  /**
   * Overridden to run the variant target for each makefile.
   */
  public void bld(Parameters aParams) throws IOException
  {
    executeMake( aParams, aParams.getProperty( "variant" ) );
  }


  /**
   * Overridden to run clean target.
   */
  public void clean( Parameters aParams )
    throws IOException
  {
    executeMake( aParams, "clean" );
  }


  /**
   * Run make on the makefile of each mmp file.
   */
  private void executeMake( Parameters aParams, String aTarget )
    throws IOException
  {
    for ( int i = 0; i < iMmps.length; i++ )
    {
      // For example, foo.mmp on winscw gives <buildRoot>\foo.winscw.
      String makefile = getMakefilePath( iMmps[ i ], aParams );
      File makefileFile = new File(makefile);
      // build console rather than windows subsystem binaries, in a makefile that is there
      if ( makefileFile.exists() )
      {
        Util.replaceInFile("subsystem:windows","subsystem:console", makefileFile);
      }
      CommandHandler.executeMake(this, makefileFile, aTarget );
    }
  }


  public void releasables( Parameters aParams )
    throws IOException
  {
    for ( int i = 0; i < iMmps.length; i++ )
    {
      String makefile = getMakefilePath( iMmps[ i ], aParams );
      // Makefiles that do not exist yet are skipped without notice.
      if ( new File( makefile ).exists() )
      {
        CommandHandler.executeWhatCheck(this, aParams, makefile);
      }
    }
  }


  public String getMakefilePath( File aMmp, Parameters aParams )
    throws IOException
  {
    String buildRoot = getBuildRoot().getPath();
    String makefile = buildRoot + "\\" + Util.dropSuffix(aMmp.getName() )
                      + "." + aParams.getProperty( "platform" );
    return makefile;
  }


  public File[] getIncludePaths()
    throws IOException
  {
    String[] includePaths =
      extractMmpFileProperties( INCLUDE_PROPERTY_LIST );
    File[] includes = new File[ includePaths.length ];
    for ( int i = 0; i < includes.length; i++ )
    {
      File include = new File( includePaths[ i ] );
      includes[ i ] = include;
    }
    return includes;
  }


  public String[] getSourcePaths( Def.LanguageDef aLanguage )
    throws IOException
  {
    String[] sourcePaths = EMPTY_ARRAY;
    // Only C++ has source paths; every other language gets the shared empty array.
    if ( aLanguage == Def.C_PLUS_PLUS )
    {
      sourcePaths = extractMmpFileProperties( SOURCEPATH_PROPERTY_LIST );
    }
    return sourcePaths;
  }

  /**
   * Parses the contents of the mmp files for certain properties and returns
   * the paths given as their values.
   * @param aProperties[] Any property in this list will be returned if found in
   *                      the mmp files.
   * @return Canonical paths of all matching properties, without duplicates
   */
  public String[] extractMmpFileProperties(String[] aProperties)
    throws IOException
  {
    ArrayList paths = new ArrayList();
    for ( int i = 0; i < iMmps.length; i++ )
    {
      File mmpFile = iMmps[ i ];
      String mmpFileDirPath = mmpFile.getParent();
      FileReader mmpReader = new FileReader( mmpFile );
      LineNumberReader profileReader = new LineNumberReader( mmpReader );
      try
      {
        String line = profileReader.readLine();
        while ( line != null )
        {
          // Lower-casing makes property names match regardless of case; the returned paths come out
          // lower case too.
          line = line.trim().toLowerCase();
          StringTokenizer st = new StringTokenizer( line );
          if ( st.hasMoreTokens() )
          {
            String propertyName = st.nextToken();
            for (int j=0; j<aProperties.length; j++)
            {
              if ( propertyName.equals( aProperties[j] ) )
              {
                // Every remaining token on the line is taken as a path.
                while ( st.hasMoreTokens() )
                {
                  String pathToken = st.nextToken();
                  addPathToList( pathToken, mmpFileDirPath, paths );
                }
                break;
              }
            }
          }
          line = profileReader.readLine();
        }
      }
      finally
      {
        profileReader.close();
      }
    }
    String[] pathArray = new String[ paths.size() ];
    paths.toArray( pathArray );
    return pathArray;
  }


  private void addPathToList( String aPathToken, String mmpFileDirPath, List aPathList )
    throws IOException
  {
    String pathToken = aPathToken.toLowerCase();
    String path = null;
    if ( pathToken.startsWith( "\\" ) )
    {
      // Absolute paths must begin with \epoc32\. For example, \epoc32\include becomes
      // toEpoc32Path("\include").
      Util.assertTrue( pathToken.startsWith( "\\epoc32\\" ), "Absolute paths in .mmp files must start with \\epoc32" );
      path = pathToken.substring( "\\epoc32".length() );
      path = Util.toEpoc32Path( path );
    }
    else
    {
      path = mmpFileDirPath + "\\" + pathToken;
    }
    // Duplicates are checked after canonicalisation, and first-seen order is kept.
    path = Util.canonicalizeFilePath( path );
    if ( !aPathList.contains( path ) )
    {
      aPathList.add( path );
    }
  }
}
