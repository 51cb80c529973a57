package com.galrara.tools.file.COFF;

import java.util.Hashtable;
import java.util.Vector;

/**
	The String table is is only one level deep. As an optimisation, whenever a
	string is referred from some place, we look to see if it has already been
	entered into the string table (using the lookup table). If it is found,the
	same index is returned.
	
	This saves space, because many strings will get referenced again and again,
	particularly if they are big strings (like the section names and function
	names). 
	NOTE: C++ mangled names get very long, and are used a _lot_.
	So, really, this string sharing optimisation is likely to give wins.
*/
class StringTable
{
    private Hashtable table;
    
    StringTable ()
	{
	    table = new Hashtable();
	    // The first 4 bytes of the table hold its total size, so the first string sits at offset
	    // 4.
	    offset = 4;
	}
    
    /**
       We _must_ maintain a separate vector along with the hash table,
       because the iteration of a Hashtable always yields a nondeterministic
       sequence, whereas a vector iterator is always guaranteed to go in
       whatever order the vector elements were inserted.
    */
    private Vector strings = new Vector();
    private int offset;
    
    /**
       Add a string to the string table. Returns the offset in the
       string table where this string resides.
    */
    int
	addString (String s)
	{
	    // A duplicate string returns its existing offset and does not grow the table.
	    Integer i = (Integer) table.get(s);
	    if (i != null) return i.intValue();

	    int stringOffset = offset;
	    table.put(s, new Integer(stringOffset));
	    strings.addElement(s);
	    // Adding "main" first returns 4 and moves offset to 9 (4 characters plus the NUL).
	    offset += s.length() + 1;
	    
	    return stringOffset;
	}
    
    /**
       Given an offset into the string table, give back the
       string that resides there. 
    */
    String
	getString (int offset)
	{
	    // Only read stores offset-to-string entries. addString stores string-to-offset only.
	    return (String) table.get(new Integer(offset));
	}
    
    int
	numberOfStrings ()
	{
	    return strings.size();
	}
    
    /* The String Table is only one level deep.*/
    void
	read (DataInput in) throws Exception
	{
	    long size = in.readUnsignedInt();
	    byte [] data = new byte[(int) size];
	    // Bytes go in from index 4, so array indices equal table offsets. The size field counts
	    // toward size.
	    in.readBytes(data, 4, (int) size-4);
	    
	    StringBuffer s = new StringBuffer(); 
	    int i = 4;
	    Integer offset = new Integer(i);
	    // Bytes after the last NUL form no entry.
	    while (i < (int) size) {
		byte b = data[i]; i++;
		if (b == 0) {
		    String str = s.toString();
		    // Both directions are mapped, so names found by offset are also reused by addString.
		    table.put(offset, str);
		    table.put(str, offset);
		    strings.addElement(str);
		    s = new StringBuffer();
		    offset = new Integer(i);
		} else {
		    s.append((char) b);
		}
	    }
	    this.offset = offset.intValue();
	}
    
    void
	write (DataOutput out) throws Exception
	{
	    // With only "main" in the table, size is 4 + 5 = 9.
	    int size = 4; /* Size of the size field itself */
	    for (int i = 0; i < strings.size(); ++i) {
		size += ((String) strings.elementAt(i)).length() + 1;
	    }
	    out.writeInt(size);
	    for (int i = 0; i < strings.size(); ++i) {
		out.writeBytes(((String)strings.elementAt(i)).getBytes());
		out.writeByte(0);
	    }
	}
}
