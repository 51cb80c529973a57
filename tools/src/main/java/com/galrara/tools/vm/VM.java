package com.galrara.tools.vm;

import com.galrara.tools.java.meta.ConstantPool;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A VM determines the structure of a virtual machine implementation.
 *
 * Each class instance is a reflection of an actual Java JVM and its
 * associated host machine.
 * 
 */

public class VM
{
  /**
   * Makes an instance of VM for the specified VM version, host and
   * system class path.
   *
   * @param aClasspath The class path to search for loading classes
   * onto the virtual machine.  It is a string of individual class path
   * folders or zip files separated by the system separator character,
   * both format and content are OS specific.
   *
   * @return a new VM for the specified version, host and class path
   *
   * @exception Exception required for unexpected conditions such as
   * IO errors
   */

  public static VM makeVM(String aClasspath) throws Exception
  {
    // System.getProperties returns the live system properties, so this put sets vm.classpath for
    // the whole JVM.
    Properties props = System.getProperties();

    props.put(vmClasspathPropName, aClasspath);

    return(makeVM(props));
  }

  /**
   * Makes an instance of VM for the specified VM version, 
   * properties.
   *
   * A JVM determines the version and classpath from the
   * aPreferences.  Additionally the aPreferences specify other
   * VM specific properties.
   *
   * @param aPreferences the properties the VM needs
   *
   * @return a new VM for the JVM properties
   *
   * @exception Exception required for unexpected conditions such as
   * IO errors
   */

  public static VM makeVM(Properties aPreferences) throws Exception
  {
    // The default bundle supplies vm.version when the preferences have none.
    ResourceBundle defaultResources =
      ResourceBundle.getBundle(vmResourcesName);

    String version =
      aPreferences.getProperty(vmVersionPropName,
                               defaultResources.getString(vmVersionPropName));

    ResourceBundle versionResources;

    try
    {
      // The version is appended to the base name, so version "2" loads
      // "com.galrara.tools.vm.resources.vm2". If that bundle cannot be loaded, the error is
      // reported as an unknown version.
      versionResources =
        ResourceBundle.getBundle(vmResourcesName + version);
    }
    catch(Exception anException)
    {
      throw(new IllegalArgumentException("Unknown VM version number " + version));
    }

    Properties props = makeVMProperties(aPreferences,
                                        versionResources,
                                        defaultResources);
    VM result = new VM(props);

    return(result);
  }

  /**
   * Gets a class file for the specified canonical class name.
   *
   * The specifed class name is searched for using the class path.
   * If it is found in the classpath a class file for that class
   * is returned.  Otherwise null is returned.
   *
   * @param aClassName the canonical name of the class for 
   * for which a class file is to be returned
   *
   * @return An instance of a class file or null
   * @exception Exception required for unexpected conditions such as
   * IO errors
   */

  public ClassFile getClassFile(String aClassName) throws Exception
  {
    ClassFile classFile;
    // With '/' as the platform separator, "java.lang.Object" or "java/lang/Object" gives
    // "java/lang/Object.class".
    File classFileName = new File(makeClassFileName(aClassName));

    // Elements are tried in class path order until one holds the class.
    Enumeration elements = classPath.getElements();

    while(elements.hasMoreElements())
    {
      ClassPath.Element element = (ClassPath.Element)elements.nextElement();

      switch(element.getType())
      {
        // classes directory
        case 1:
          classFile = getClassFileFromDirectory(element.getFile(), classFileName);
          break;

        // jar file
        case 2:
          classFile = getClassFileFromJarFile(element.getFile(), classFileName);
          break;

        // zip file
        case 3:
          classFile = getClassFileFromZipFile(element.getFile(), classFileName);
          break;

        default:
          classFile = null;
      }
      if (classFile != null)
      {
        return(classFile);
      }
    }

    return(null);
  }

  /**
   * Gets the JNI for this VM.
   *
   * @return the JNI for this VM
   * @see JNI
   */

  public JNI getJNI()
  {
    // Created on first use and shared by all later calls.
    if (jni == null)
    {
      jni = new JNI();
    }

    return(jni);
  }

  /**
   * Returns true if the specified canonical class name represents
   * an array of some type.  
   *
   * @param aClassName the canonical name of the class to test
   * @return true if the specified class is for an array
   */

    public boolean isArrayClass(String aClassName)
  {
    // Array class names start with '[', e.g. "[I" or "[Ljava/lang/String;".
    return(aClassName.startsWith("["));
  }

  /**
   * Return true if the specified file name has the correct extension
   * for a class file.
   *
   * @param aFileName the class file name to test
   * @return true if the specified file name is a valid class file name
   */

  public boolean isClassFileName(String aFileName)
  {
    return(aFileName.endsWith(getClassFileSuffix()));
  }

  /**
   * Loads the class with the specified canonical class name.
   *
   * The class is loaded and initialized but not resolved and linked.
   *
   * @param aClassName the canonical name of the class to be loaded
   * @return an instance of a class descriptor for the corresponding class
   * @exception Exception required for unexpected conditions such as
   * IO errors
   * @see ClassDescriptor
   */

  public ClassDescriptor
    loadClass(String aClassName) throws Exception
  {
    return(loadClass(aClassName, false));
  }

  /**
   * Loads the class with the specified canonical class name, optionally
   * resolving and linking it.
   *
   * The class is loaded and initialized.
   *
   * @param aClassName the canonical name of the class to be loaded
   * @param aLinkingFlag determines whether the class is resolved and linked
   * (<code>true</code>), <code>false</code> otherwise
   * @return an instance of a class descriptor for the corresponding class
   *
   * @exception Exception required for unexpected conditions such as
   * IO errors
   *
   * @see ClassDescriptor
   */
  
  public ClassDescriptor
    loadClass(String aClassName, boolean aLinkingFlag) throws Exception
  {
    ClassFile classFile = getClassFile(aClassName);

    if (classFile == null)
    {
      throw(new ClassNotFoundException(aClassName));
    }

    // The stream is read strictly in file order: header, then constant pool, then the rest of the
    // class. These calls cannot be reordered.
    DataInput dataInput = classFile.getDataInput();

    loadClassFileHeader(dataInput);

    ConstantPool constantPool = loadConstantPool(dataInput);
    ClassDescriptor descriptor = makeClassDescriptor(constantPool);
    descriptor.load(dataInput, aLinkingFlag);

    return(descriptor);
  }


  /**
   * Loads the constant pool for the specified canonical class name.
   *
   * @param aClassName the canonical name of the class for which its constant
   * reference pool is to be loaded
   * @return the loaded constant pool
   *
   * @exception Exception required for unexpected conditions such as
   * IO errors
   *
   * @see ConstantPool
   */

  public ConstantPool loadConstantPool(String aClassName) throws Exception
  {
    // Dotted names are converted first; makeClassFileName accepts either form.
    aClassName = makeCanonicalClassName(aClassName);
    ClassFile classFile = getClassFile(aClassName);

    if (classFile == null)
    {
      throw(new ClassNotFoundException(aClassName));
    }

    return(loadConstantPool(classFile));
  }

  /**
   * Loads the constant pool for the specified class file.
   *
   * @param aClassFile the class file for which the constant reference pool is to be loaded.
   * @return the loaded constant pool
   *
   * @exception Exception required for unexpected conditions such as
   * IO errors
   *
   * @see ConstantPool
   */

  public ConstantPool loadConstantPool(ClassFile aClassFile) throws Exception
  {
    DataInput dataInput = aClassFile.getDataInput();

    loadClassFileHeader(dataInput);

    return(loadConstantPool(dataInput));
  }

  /**
   * Converts a class name into a canonical class name.
   *
   * <code>aClassName</code> can be in the format used for file or in
   * canonical form.
   *
   * @param aClassName the class name to be loaded
   * @return a canonical name of the class
   */

  public String makeCanonicalClassName(String aClassName)
  {
    char ch;

    // Fast path, see if there's a '.'
    if (aClassName.indexOf('.') == -1)
    {
      // No dot's; assume we already have a canonical name
      return(aClassName);
    }

    // Slow path.  Size the string buffer to the name's length
    int i;
    int length = aClassName.length();
    StringBuffer tempString = new StringBuffer(length);

    // Example: "java.lang.Object" gives "java/lang/Object".
    for(i = 0; i < length; i++)
    {
      ch = aClassName.charAt(i);
      if (ch == '.')
      {
        ch = '/';
      }

      tempString.append(ch);
    }

    return(tempString.toString());
  }

  /**
   * Converts a file name into canonical class name.
   *
   * @param aFileName the file name to be converted
   * @return a canonical name of the class
   */

  public String makeCanonicalClassNameFromFileName(String aFileName)
  {
    char ch;

    // Everything before the last ".class" is kept, with '\\' turned into '/'. For example,
    // "java\lang\Object.class" gives "java/lang/Object". Any leading folder stays in the name.
    int endIndex = aFileName.lastIndexOf(getClassFileSuffix());

    if (endIndex == -1)
    {
      throw(new IllegalArgumentException("Not a valid class file name " + aFileName));
    }

    int i;
    StringBuffer tempString = new StringBuffer();

    for(i = 0; i < endIndex; i++)
    {
      ch = aFileName.charAt(i);
      if (ch == '\\')
      {
        ch = '/';
      }
  
      tempString.append(ch);
    }


    return(tempString.toString());
  }

  /**
   * Makes a field attribute object.
   *
   * @return an instance of a field attribute
   * @param attributeName
   * @exception Exception required for unexpected conditions such as
   * IO errors
   */

   FieldAttribute makeFieldAttribute(String attributeName) throws Exception
  {
    return(fieldAttributeFactory.makeAttribute(attributeName));
  }

  /**
   * Makes a field descriptor object.
   *
   * @return an empty field descriptor
   * @param aClassDescriptor
   * @param aField
   */

   FieldDescriptor makeFieldDescriptor(ClassDescriptor aClassDescriptor, int aField)
  {
    return(new FieldDescriptor(aClassDescriptor));
  }

  /**
   * Makes a Java method attribute object.
   *
   * @return the created method attribute
   * @param methodName
   * @exception Exception required for unexpected conditions such as
   * IO errors
   */

   MethodAttribute makeMethodAttribute(String methodName) throws Exception
  {
    return(methodAttributeFactory.makeAttribute(methodName));
  }

  /**
   * Makes a Java method descriptor
   *
   * @return an empty method descriptor
   * @param aClassDescriptor
   * @param aMethodNumber
   */

   MethodDescriptor makeMethodDescriptor(ClassDescriptor aClassDescriptor, int aMethodNumber)
  {
    return(new MethodDescriptor(aClassDescriptor));
  }

  protected VM(Properties aDefaultProperties) throws Exception
  {
    super();

    properties = aDefaultProperties;

    classPath = new ClassPath(properties.getProperty(vmClasspathPropName));
    fieldAttributeFactory = makeFieldAttributeFactory();
    methodAttributeFactory = makeMethodAttributeFactory();

    // -1 marks a value not yet read. Each getter parses its property on first use and keeps the
    // result.
    classFileMagic = -1;
    classFileMajor = -1;
    classFileMinor = -1;
  }

  protected String getClassFileSuffix()
  {
    return(".class");
  }

  protected long getClassFileMagic() throws Exception
  {
    if (classFileMagic == -1)
    {
      // Parsed as hex through BigInteger, so values above 0x7FFFFFFF, which Integer.parseInt would
      // reject, still load.
      BigInteger v = new BigInteger(getVMProperty(vmClassFileMagicPropName), 16);

      // Must be a long!

      classFileMagic = v.longValue();
    }

    return(classFileMagic);
  }

  protected int getClassFileMajor() throws Exception
  {
    if (classFileMajor == -1)
    {
      // The value is decimal. A missing property makes parseInt throw NumberFormatException.
      classFileMajor = Integer.parseInt(getVMProperty(vmClassFileMajorPropName));
    }

    return(classFileMajor);
  }

  protected int getClassFileMinor() throws Exception
  {
    if (classFileMinor == -1)
    {
      classFileMinor = Integer.parseInt(getVMProperty(vmClassFileMinorPropName));
    }

    return(classFileMinor);
  }

  protected String getVMProperty(String aName)
  {
    return(properties.getProperty(aName));
  }

  protected void loadClassFileHeader(DataInput aDataInput)
    throws Exception
  {
    // readInt is signed, and both sides are cast to int, so only the low 32 bits of the configured
    // magic are compared.
    long magic = aDataInput.readInt();

    if ((int)magic != (int)getClassFileMagic())
    {
      throw
        (new IOException("Unexpected Class file Magic number: got 0x"
                         + Integer.toHexString((int)magic) 
                         + " expected 0x"
                         + Integer.toHexString((int)getClassFileMagic())));
    }

    // Minor is read before major because that is their order in the class file header.
    int minor = aDataInput.readUnsignedShort();
    if (minor != getClassFileMinor())
    {
      throw
        (new IOException("Unexpected Class file Minor number: got 0x"
                         + Integer.toHexString(minor)
                         + " expected 0x"
                         + Integer.toHexString(getClassFileMinor())));
    }

    int major = aDataInput.readUnsignedShort();
    if (major != getClassFileMajor())
    {
      throw
        (new IOException("Unexpected Class file Major number: got 0x"
                         + Integer.toHexString(major)
                         + " expected 0x"
                         + Integer.toHexString(getClassFileMajor())));
    }
  }

  protected ConstantPool loadConstantPool(DataInput aDataInput) throws Exception
  {
    ConstantPool constantPool = new ConstantPool();

    constantPool.load(aDataInput);

    return(constantPool);
  }


  protected ClassDescriptor makeClassDescriptor(ConstantPool aConstantPool)
  {
    return(new ClassDescriptor(this, aConstantPool));
  }

  protected ConstantPool makeConstantPool()
  {
    return(new ConstantPool());
  }

  protected FieldAttributeFactory makeFieldAttributeFactory()
  {
    return(new FieldAttributeFactory());
  }

  protected MethodAttributeFactory makeMethodAttributeFactory()
  {
    return(new MethodAttributeFactory());
  }

  private ClassFile getClassFileFromDirectory(File aPath, File aFileName)
  {
    File classFileName;
    StringBuffer tempString = new StringBuffer();

    tempString.append(aPath.getPath());
    // Joined with the platform separator, matching the separators that makeClassFileName put into
    // the name.
    tempString.append(File.separator);
    tempString.append(aFileName.getPath());

    classFileName = new File(tempString.toString());

    if (classFileName.exists() == true)
    {
      return(new ClassFile(classFileName));
    }
    else
    {
      return(null);
    }
  }

  private ClassFile getClassFileFromJarFile(File aPath, File aFileName)
    throws Exception
  {
    // A jar is a zip file.
    return(getClassFileFromZipFile(aPath, aFileName));
  }

  private ClassFile getClassFileFromZipFile(File aPath, File aFileName)
    throws Exception
  {
    // Make sure that the entry exists; getEntry returns null when
    // it is missing.

    ZipFile zipFile = new ZipFile(aPath.getPath());

    String name = aFileName.getPath();
    // Zip entry names use '/', while makeClassFileName used the platform separator.
    name = name.replace('\\', '/');

    ZipEntry zipEntry = zipFile.getEntry(name);

    zipFile.close();

    if (zipEntry != null)
    {
      return(new ZippedClassFile(aPath, aFileName));
    }
    else
    {
      return(null);
    }
  }

  private String getStringProperty(String aPropertyName)
  {
    return(null);
  }

  private String makeClassFileName(String aClassName)
  {
    StringBuffer result = new StringBuffer();

    int length = aClassName.length();
    for(int i = 0; i < length; i++)
    {
      char ch = aClassName.charAt(i);

      // Both '.' and '/' are accepted between package parts.
      if ((ch == '.') || (ch == '/'))
      {
        ch = File.separatorChar;
      }

      result.append(ch);
    }

    result.append(getClassFileSuffix());

    return(result.toString());
  }

  // Combine the user properties with the VM resources.  Version specific
  // resources are always added; general VM resources are added for the
  // names that have no value in the user properties.

  private static Properties makeVMProperties(Properties aDefaultProperties,
                                             ResourceBundle aVMResourcesForVersion,
                                             ResourceBundle aVMResources)
  {
    Properties result;
    Enumeration e;
    String defaultName;

    // The user properties become the defaults of result, so any name put into result hides the
    // user value. Version resources are put unconditionally and so win over user properties.
    result = new Properties(aDefaultProperties);

    e = aVMResourcesForVersion.getKeys();
    while(e.hasMoreElements())
    {
      defaultName = (String)e.nextElement();
      result.put(defaultName, aVMResourcesForVersion.getObject(defaultName));
    }

    // This loop runs after the version loop. For a name in both bundles that the user leaves
    // unset, the general value replaces the version value.
    e = aVMResources.getKeys();
    while(e.hasMoreElements())
    {
      defaultName = (String)e.nextElement();
      if (aDefaultProperties.getProperty(defaultName) == null)
      {
        result.put(defaultName, aVMResources.getObject(defaultName));
      }
    }

    return(result);
  }

  protected Properties properties;
  protected ClassPath classPath;
  protected FieldAttributeFactory fieldAttributeFactory;
  protected MethodAttributeFactory methodAttributeFactory;
  protected JNI jni;

  protected long    classFileMagic;
  protected int     classFileMajor;
  protected int     classFileMinor;

  private static final String vmResourcesName = "com.galrara.tools.vm.resources.vm";

  private static final String vmClassFileMagicPropName = "vm.classfile.magic";
  private static final String vmClassFileMajorPropName = "vm.classfile.major";
  private static final String vmClassFileMinorPropName = "vm.classfile.minor";
  private static final String vmClassFileSuffixPropName = "vm.classFileSuffix";
  private static final String vmClasspathPropName = "vm.classpath";
  private static final String vmVersionPropName = "vm.version";

  private static final String vmFieldAttributeFactoryClass = "vm.class.FieldAttributeFactory";
  private static final String vmMethodAttributeFactoryClass = "vm.class.MethodAttributeFactory";
}
