/*
 * Scans a class directory tree or a zip archive and returns one PackageDescriptor for each package
 * that holds at least one .class file, in the order packages are first met. loadPackages picks the
 * mode by whether the path is a directory. In both modes the exclude list holds bare names, but
 * the directory walk tests every entry name at every depth, while the archive scan tests only an
 * entry's first path segment. The directory walk records bare file names under the package's own
 * directory; the archive scan records full entry paths under the archive file.
 */
package com.galrara.tools.java.meta;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PackageFactory {

    private static final String CLASS_FILE_SUFFIX = ".class";

    public PackageFactory() {
        super();
    }

    //--------------------------------------------------------------------------
    // public interface
    //--------------------------------------------------------------------------

    public Vector loadPackages(String location, Vector exclude) throws Exception {
        File f = new File(location);
        // A missing path fails here with FileNotFoundException; any existing path that is not a
        // directory, not only a .jar, is opened as a zip archive.
        if (!f.exists()) {
            throw new FileNotFoundException(location);
        }
        if (f.isDirectory()) {
            return loadPackagesFromDirectory(f, exclude);
        } else {
            return loadPackagesFromJar(f, exclude);
        }
    }

    //--------------------------------------------------------------------------
    // helpers
    //--------------------------------------------------------------------------

    private Vector loadPackagesFromDirectory(File location, Vector exclude) throws Exception {
        Vector packages = new Vector();
        loadPackagesFromDirectory(location, "", packages, exclude);
        return packages;
    }

    private void loadPackagesFromDirectory(File location, String prefix, Vector packages, Vector exclude) throws Exception {
        String[] files = location.list();
        // Created on the first .class file only, so a directory holding just subdirectories yields
        // no descriptor; the top directory yields one with the empty prefix as its name when it
        // holds class files.
        PackageDescriptor pkg = null;
        for (int i = 0; i < files.length; i++) {
            if (!exclude.contains(files[i])) {
                File f = new File(location, files[i]);
                if (f.isDirectory()) {
                    // Extends the dotted prefix: prefix com plus directory acme gives com.acme,
                    // and at the top level the prefix is just the directory name.
                    loadPackagesFromDirectory(f,
                     "".equals(prefix) ? files[i] : new StringBuffer(prefix).append(".").append(files[i]).toString(),
                      packages, exclude);
                } else if (f.isFile() && files[i].endsWith(CLASS_FILE_SUFFIX)) {
                    if (pkg == null) {
                        pkg = new PackageDescriptor(prefix, location);
                        packages.addElement(pkg);
                    }
                    pkg.addClassFileName(files[i]);
                }
            }
        }
    }

    private Vector loadPackagesFromJar(File location, Vector exclude) throws Exception {
        ZipFile archive = new ZipFile(location);
        Vector packages = new Vector();
        Hashtable table = new Hashtable();
        Enumeration entries = archive.entries();
        try {
            while (entries.hasMoreElements()) {
                ZipEntry e = (ZipEntry)entries.nextElement();
                String path = e.getName();
                if (path.endsWith(CLASS_FILE_SUFFIX)) {
                    int index = path.lastIndexOf("/");
                    if (index == -1) { // zero length package path
                        continue;
                    }
                    String pkgPath = path.substring(0, index);
                    index = pkgPath.indexOf('/');
                    // Only the first path segment is tested; for foo/A.class that is foo.
                    String root = index == -1 ? pkgPath : pkgPath.substring(0, index);
                    if (exclude.contains(root)) {
                        continue;
                    }
                    // Keyed by the slash path, so entries of one package share one descriptor even
                    // when they are not adjacent in the archive; com/acme/util/A.class gives key
                    // com/acme/util and name com.acme.util.
                    PackageDescriptor pkg = (PackageDescriptor)table.get(pkgPath);
                    if (pkg == null) {
                        String pkgName = pkgPath.replace('/', '.');
                        pkg = new PackageDescriptor(pkgName, location);
                        table.put(pkgPath, pkg);
                        packages.add(pkg);
                    }
                    // Stores the whole entry path, such as com/acme/util/A.class, not just the
                    // file name.
                    pkg.addClassFileName(path);
                }
            }
        } finally {
            archive.close();
        }
        return packages;
    }

}
