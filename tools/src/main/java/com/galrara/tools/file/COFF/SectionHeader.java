/*
 * Reads and writes the fixed 40-byte section header: an 8-byte name, six 32-bit words, a 16-bit
 * relocation count, 16 bits of padding and 32-bit flags (8 + 24 + 2 + 2 + 4 = 40).
 */
package com.galrara.tools.file.COFF;

public class SectionHeader {
    public static final int SIZE = 40;
    public String name;
    public int
    	paddr, 
	vaddr, 
	size, 
	sectionPointer, 
	relocationPointer;
    public int
	relocationCount;
    public int
	flags;
    
    private static final int MAX_NAME_LENGTH = 8;
    
    void
    read (DataInput in) throws Exception
    {
	byte [] bytes = new byte[MAX_NAME_LENGTH];
	in.readBytes(bytes, 0, MAX_NAME_LENGTH); 
	StringBuffer s = new StringBuffer(MAX_NAME_LENGTH);
    	// The name ends at the first zero byte; a name that is exactly 8 characters has no
    	// terminator and fills every byte.
    	for (int i = 0; i < MAX_NAME_LENGTH; ++i) {
	    if (bytes[i] == 0) break;
	    s.append((char) bytes[i]);
	}
	name = s.toString();
	paddr = in.readInt();
	vaddr = in.readInt();
	size = in.readInt();
	sectionPointer = in.readInt();
	relocationPointer = in.readInt();
	in.readInt(); /* lineNumberPointer */
	// Read unsigned so that counts up to 65535 stay positive.
	relocationCount = in.readUnsignedShort();
	in.readShort(); /* pad */
	flags = in.readInt();
    }

    void
    write (DataOutput out)
    {
	int i;
	int pad = 0;
	try {
	    byte[] b = name.getBytes();
	    int len = b.length;
	    // Names longer than 8 bytes are cut to 8; shorter ones are zero-filled to 8.
	    for (i = 0; i < len && i < MAX_NAME_LENGTH; ++i)
		out.writeByte(b[i]);
	    for (; i < MAX_NAME_LENGTH; ++i)
		out.writeByte(0);
	    // Physical and virtual addresses and the line number pointer are written as zero, whatever
	    // was read into paddr and vaddr.
	    out.writeInt(0); /* Physical address */
	    out.writeInt(0); /* Virtual address */
	    out.writeInt(size); 
	    out.writeInt(sectionPointer);
	    out.writeInt(relocationPointer);
	    out.writeInt(0); /* lineNumberPointer */
	    out.writeShort(relocationCount);
	    out.writeShort(pad);
	    out.writeInt(flags);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
