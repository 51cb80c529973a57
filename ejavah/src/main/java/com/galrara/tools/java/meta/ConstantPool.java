/*
 * Parses a class file's constant pool into an array that is indexed directly by pool index, with
 * slot 0 never filled. load reads each tag, creates the matching entry, lets it read its own body
 * and stores it. resolve must run after load, because entries point at indices that may come
 * later. The loops in load, resolve, getUTF8Constant and the Enumerator all step by each entry's
 * nSlots, so slots an entry does not fill are skipped, not visited. The typed getters cast
 * directly, so a wrong index throws ClassCastException.
 */
package com.galrara.tools.java.meta;

import java.io.DataInput;
import java.util.Enumeration;

/**
 * Holds the constant pool entries of a class file.
 */
public class ConstantPool {
    
    public ClassConstant getClassConstant(int i) {
        return (ClassConstant)constants[i];
    }
    
    public FieldConstant getFieldConstant(int i) {
        return (FieldConstant)constants[i];
    }
    
    public InterfaceMethodConstant getInterfaceMethodConstant(int i) {
        return (InterfaceMethodConstant)constants[i];
    }
    
    public MethodConstant getMethodConstant(int i) {
        return (MethodConstant)constants[i];
    }
    
    public UTF8Constant getUTF8Constant(int i) {
        // If the entry is of any other type, this prints every pool entry and throws.
        if (constants[i] instanceof UTF8Constant)
            return (UTF8Constant)constants[i];
        else {
            System.out.println("Constant at index is not a UTF8Constant");
            ConstantObject c = null;
            // The update step runs only after the body has set c, so c is never read while still
            // null.
            for (int j = 1; j < constants.length; j += c.nSlots()) {
                c = constants[j];
                System.out.println(c);
            }
            throw new IllegalStateException("Constant at index " + i + " is not a UTF8Constant");
        }
    }
    
    /**
     * Returns the raw slot, which is null at index 0 because load starts at 1.
     */
    public ConstantObject getConstant(int i) {
        return constants[i];
    }
    
    public ConstantObject[] getConstants() {
        return constants;
    }

    /**
     * Get an enumerator to enumerate over the
     * constant object held by the pool.
     * @return Enumeration to enumerate over objects contained in the pool.
     */
    public Enumeration getEnumerator()
    {
      return new Enumerator();
    }

    public void load(DataInput iInput) throws Exception {
        ConstantObject constant = null;
        int constantCount = iInput.readUnsignedShort();
        // The array length equals the stored count, so a count of 5 holds entries 1 to 4.
        constants = new ConstantObject[constantCount];
        // The step is taken after the entry is stored, so an entry at index 3 that reports 2 slots
        // makes the next read go to index 5.
        for (int i = 1; i < constantCount; i += constants[i].nSlots()) {
            int tag = iInput.readUnsignedByte();
            switch (tag) {
            case 7: // class
                constant = new ClassConstant(tag);
                break;
            case 9: // field reference
                constant = new FieldConstant(tag);
                break;
            case 10: // method reference
                constant = new MethodConstant(tag);
                break;
            case 11: // interface method reference
                constant = new InterfaceMethodConstant(tag);
                break;
            case 12: // name and type
                constant = new NameAndTypeConstant(tag);
                break;
            case 3: // integer
                constant = new IntegerConstant(tag);
                break;
            case 8: // string
                constant = new StringConstant(tag);
                break;
            case 4: // float
                constant = new FloatConstant(tag);
                break;
            case 5: // long
                constant = new LongConstant(tag);
                break;
            case 6: // double
                constant = new DoubleConstant(tag);
                break;
            case 1: // UTF8
                constant = new UTF8Constant(tag);
                break;
            case 15: // method handle
                // The byte count given to each SkippedConstant matches the body size of that entry
                // kind in the class file format.
                constant = new SkippedConstant(tag, 3);
                break;
            case 16: // method type
            case 19: // module
            case 20: // package
                constant = new SkippedConstant(tag, 2);
                break;
            case 17: // dynamic
            case 18: // invoke dynamic
                constant = new SkippedConstant(tag, 4);
                break;
            default:
                // With an unknown tag the body length is unknown, so the rest of the stream cannot
                // be parsed.
                throw new Exception("PANIC: Unknown tag " + tag);
            }
            constant.load(iInput);
            constants[i] = constant;
        }
    }

    /**
     * Every entry is resolved in index order. Because load has already filled the whole array, an
     * entry that refers to a later index still finds it.
     */
    public void resolve() throws Exception {
      int c = constants.length;
      for(int i=1; i < c; i+=constants[i].nSlots())
        constants[i].resolve(this);
    }

    ConstantObject[] constants;
    
    class ReferenceMap {
        void addCodeReference(MethodDescriptor cm, int iByteOffset, int iIndex) {
        }
    }
    
    ReferenceMap refs;

    class Enumerator implements Enumeration
    {
      public Enumerator()
      {
        iIndex = 1;
      }

      public boolean hasMoreElements()
      {
        // This ends at constants.length, since the step below has already skipped any second slot.
        return iIndex < constants.length;
      }

      public Object  nextElement()
      {
        Object o = constants[iIndex];
        iIndex += constants[iIndex].nSlots();
        return o;
      }

      private int iIndex;
    }
}
