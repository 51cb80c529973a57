package com.galrara.tools.build;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/** 
 * Base class for all projects which consist of a single jar.
 */
public abstract class MidletJar extends Component
{
  public MidletJar()
  {
  }

  /** Usual constructor */
  public MidletJar(Product aProduct)
  {
    super(aProduct);
  }

  /** Initialise from project description file */
  public void load(File aProjectFile)
    throws IOException
  {
    // The canonical path must contain a "components" element, or nextToken throws. For example,
    // ...\components\foo\bar.ext is named "foo.bar" after canonicalisation.
    StringTokenizer st =
      new StringTokenizer(aProjectFile.getCanonicalPath(), File.separator);
    String token = "";
    while (!token.equals("components"))
    {
      token = st.nextToken();
    }
    String parent = st.nextToken();
    String component = aProjectFile.getName();
    iName = parent + "." +
      Util.canonicalize(Util.dropSuffix(component));
    // iName is set before the inherited load runs.
    super.load(aProjectFile);
  }

  /** Overridden to return true */
  public boolean isDynamicallyLoaded()
  {
    return true;
  }

  /** Runs the inherited build, then builds the jar itself */
  public void bld(Parameters aParams) throws IOException
  {
    // The inherited build always runs before the jar itself is built.
    super.bld(aParams);
    doBld();
  }

  /** Does actual build */
  protected abstract void doBld() throws IOException;

  /** No tests defined by default */
  public void tbld(Parameters aParams) throws IOException
  {
  }
}
