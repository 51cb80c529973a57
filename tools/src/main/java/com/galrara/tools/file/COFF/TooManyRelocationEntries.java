/*
 * Checked exception thrown when a section already holds 0xffff relocation entries.
 */
package com.galrara.tools.file.COFF;

public class TooManyRelocationEntries extends Exception {
    public 
    TooManyRelocationEntries (String sectionName)
    {
	super("Too many relocation entries in section "+sectionName);
    }
}
