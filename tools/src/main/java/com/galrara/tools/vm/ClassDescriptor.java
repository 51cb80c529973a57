package com.galrara.tools.vm;

import com.galrara.tools.java.meta.ClassConstant;
import com.galrara.tools.java.meta.ConstantPool;

import java.io.DataInput;

/**
 * A class loaded from its class file: what follows the constant pool, with its fields and
 * methods.
 */
public class ClassDescriptor
{
  public ClassDescriptor(VM aVM, ConstantPool aConstantPool)
  {
    vm = aVM;
    constantPool = aConstantPool;
  }

  /**
   * Reads the class file from just after its constant pool to its end.
   *
   * @param aLinkingFlag true resolves the whole constant pool as well
   */
  public void load(DataInput aDataInput, boolean aLinkingFlag) throws Exception
  {
    access = aDataInput.readUnsignedShort();
    name = getClassName(aDataInput.readUnsignedShort());
    // java/lang/Object has no superclass: index 0.
    int superIndex = aDataInput.readUnsignedShort();
    superName = (superIndex == 0) ? null : getClassName(superIndex);

    interfaceNames = new String[aDataInput.readUnsignedShort()];
    for (int i = 0; i < interfaceNames.length; i++)
    {
      interfaceNames[i] = getClassName(aDataInput.readUnsignedShort());
    }

    fields = new FieldDescriptor[aDataInput.readUnsignedShort()];
    for (int i = 0; i < fields.length; i++)
    {
      fields[i] = vm.makeFieldDescriptor(this, i);
      loadMember(aDataInput, fields[i]);
    }

    methods = new MethodDescriptor[aDataInput.readUnsignedShort()];
    for (int i = 0; i < methods.length; i++)
    {
      methods[i] = vm.makeMethodDescriptor(this, i);
      loadMember(aDataInput, methods[i]);
    }

    skipAttributes(aDataInput, aDataInput.readUnsignedShort());

    if (aLinkingFlag)
    {
      constantPool.resolve();
    }
  }

  /**
   * @return the class name in internal form, e.g. "java/lang/Object"
   */
  public String getName()
  {
    return(name);
  }

  /**
   * @return the superclass name in internal form, or null for java/lang/Object
   */
  public String getSuperName()
  {
    return(superName);
  }

  public String[] getInterfaceNames()
  {
    return(interfaceNames);
  }

  public int getAccess()
  {
    return(access);
  }

  public FieldDescriptor[] getFields()
  {
    return(fields);
  }

  public MethodDescriptor[] getMethods()
  {
    return(methods);
  }

  public ConstantPool getConstantPool()
  {
    return(constantPool);
  }

  private String getClassName(int anIndex)
  {
    ClassConstant constant = constantPool.getClassConstant(anIndex);
    constant.resolve(constantPool);
    return(constant.getName().getValue());
  }

  /**
   * Access, name, descriptor, then the attributes: a field's ConstantValue and a method's Code
   * are made through the VM; every other attribute is skipped by its length.
   */
  private void loadMember(DataInput aDataInput, MemberDescriptor aMember) throws Exception
  {
    aMember.access = aDataInput.readUnsignedShort();
    aMember.name = getUTF8(aDataInput.readUnsignedShort());
    aMember.signature = getUTF8(aDataInput.readUnsignedShort());

    int count = aDataInput.readUnsignedShort();
    while (count-- > 0)
    {
      String attributeName = getUTF8(aDataInput.readUnsignedShort());
      int length = aDataInput.readInt();

      if ((aMember instanceof FieldDescriptor) && attributeName.equals("ConstantValue"))
      {
        FieldAttribute attribute = vm.makeFieldAttribute(attributeName);
        attribute.load(aDataInput);
        ((FieldDescriptor) aMember).constantValue = attribute;
      }
      else if ((aMember instanceof MethodDescriptor) && attributeName.equals("Code"))
      {
        MethodAttribute attribute = vm.makeMethodAttribute(attributeName);
        attribute.load(aDataInput);
        ((MethodDescriptor) aMember).byteCode = (ByteCode) attribute;
      }
      else
      {
        aDataInput.skipBytes(length);
      }
    }
  }

  private void skipAttributes(DataInput aDataInput, int aCount) throws Exception
  {
    while (aCount-- > 0)
    {
      aDataInput.readUnsignedShort();
      aDataInput.skipBytes(aDataInput.readInt());
    }
  }

  private String getUTF8(int anIndex)
  {
    return(constantPool.getUTF8Constant(anIndex).getValue());
  }

  private VM vm;
  private ConstantPool constantPool;
  private int access;
  private String name;
  private String superName;
  private String[] interfaceNames;
  private FieldDescriptor[] fields;
  private MethodDescriptor[] methods;
}
