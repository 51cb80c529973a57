package com.galrara.tools.file.COFF;

public class Symbol {
    
    public int getIndex () { return index; }
    
    public String
    getNameString ()
	{
	    return nameString;
	}
    
    public int
    getRefCount ()
	{
	    return refCount;
	}
    
    /**
     * Raised by Section.addRelocationEntry for each entry that refers to this symbol.
     */
    public void
    incfRefCount () { refCount++; }
    
    /* xxTODO: What about commonSymbols? Where to put those. */
    int
    getSectionNumber ()
	{
	    return sectionNumber;
	}
    
    public int getValue () { return value; }
    
    void
    setValue (int _value)
	{
	    value = _value;
	}
    
    String name;
    int stringTableIndex;
    public static final int MAX_NAME_LENGTH = 8;
    int
    	index,
    	sectionNumber,
    	value,
    	symClass,
    	symType;
    
    public static final int
	T_FUN_PTR = 0x63,
	T_STRUCT_PTR = 0x64;
    
    String nameString; 
    int refCount;
    
    Symbol () {}
    
    /**
     * Inline-name symbol; symClass is set by the caller.
     */
    Symbol (String symbolName, int index, int sectionNumber)
	{
	    name = symbolName;
	    this.index = index;
	    this.sectionNumber = sectionNumber;
	    nameString = name;
	}
    
    /**
       Symbol whose name is kept in the string table; symClass is
       set by the caller.
    */
    Symbol (int stringTableIndex,
	    int index,
	    int sectionNumber,
	    int symClass,
	    String nameString)
	{
	    this.stringTableIndex = stringTableIndex;
	    this.index = index;
	    this.sectionNumber = sectionNumber;
	    this.symClass = symClass;
	    this.nameString = nameString;
	}
    
    void
    read (DataInput in) throws Exception
    {
	byte [] data = new byte[MAX_NAME_LENGTH];
	
	// A zero first byte means the name is not inline. The rest of that zero word is skipped and
	// the next 4 bytes give the string table offset. Otherwise 8 name bytes end at the first NUL.
	in.readBytes(data, 0, 1); 
	if (data[0] != 0) {
	    in.readBytes(data, 1, MAX_NAME_LENGTH-1); 
	    StringBuffer s = new StringBuffer();
	    for (int i = 0; i < MAX_NAME_LENGTH; ++i) {
		if (data[i] == 0) break;
		s.append((char) data[i]);
	    }
	    name = s.toString();
	} else {
	    in.readBytes(data, 0, 3);
	    stringTableIndex = in.readInt();
	}
	// A record is 18 bytes: 8 name, 4 value, 2 section, 2 type, 1 class, 1 aux count. Type, class
	// and aux count are discarded, so symClass stays 0.
	value = in.readInt();
	sectionNumber = in.readUnsignedShort();
	in.readUnsignedShort(); /* type */
	in.readByte(); /* storage class */
	in.readByte(); /* aux count */
    }
    
    void
    write (DataOutput out)
    {
	int pad = 0;
	try {
	    // An inline name fills the 8 name bytes, zero-padded; otherwise a zero word and the string
	    // table offset.
	    if (name != null) {
		byte [] data = new byte[MAX_NAME_LENGTH];
		System.arraycopy(name.getBytes(), 0, data, 0, name.length());
		out.writeBytes(data);
	    } else {
		out.writeInt(pad);
		out.writeInt(stringTableIndex);
	    }
	    out.writeInt(value);
	    out.writeShort(sectionNumber);
	    // The type is always written as 4 and the aux count as 0.
	    out.writeShort(4); /* Type */
	    out.writeByte(symClass);
	    out.writeByte(0);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
