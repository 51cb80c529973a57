/*
 * Holds a file's symbols in index order, with the string table that keeps names too long for the
 * 8-byte inline field. Symbols either come from read, which parses the count given to the
 * two-argument constructor, or from the add methods, which give each new symbol the next index and
 * append it. After reading, fixupSymbolNameStrings sets each symbol's nameString from its inline
 * name or its string table offset. write emits the symbols in list order.
 */
package com.galrara.tools.file.COFF;

import java.util.Vector;

public class SymbolTable {
    
    public Symbol
    getSymbol (int symbolIndex)
	{
	    // The index is the position in the vector; an index outside it makes elementAt throw
	    // ArrayIndexOutOfBoundsException.
	    return (Symbol) symbols.elementAt(symbolIndex);
	}
    
    SymbolTable (StringTable strings)
	{
	    stringTable = strings;
	    symbols = new Vector();
	}
    
    SymbolTable (int nSymbols, StringTable strings)
	{
	    this.stringTable = strings;
	    this.nSymbols = nSymbols;
	    // The count only sizes the vector's capacity; the vector starts empty and read fills it.
	    symbols = new Vector(this.nSymbols);
	}
    
    Symbol
    addExternalFunction (String name)
	{
	    return addSymbol(name, 0, 0, 2 /* external */);
	}
    
    Symbol
    addGlobalVariable (String name, int sectionNumber, int value)
	{
	    return addSymbol(name,
			     sectionNumber,
			     value,
			     2 /* external */);
	}
    
    Symbol
    addStaticVariable (String name, int sectionNumber, int value)
	{
	    return addSymbol(name,
			     sectionNumber,
			     value,
			     3 /* static */);
	}
    
    public int
    numberOfSymbols ()
	{
	    // Counts the number given at construction plus one for each added symbol, not the vector's
	    // current size.
	    return nSymbols;
	}
    
    void
    read (DataInput in) throws Exception
    {
	// Appends to the vector, so this expects the table to start empty.
	for (int i = 0; i < nSymbols; ++i) {
	    Symbol symbol = new Symbol();
	    symbol.read(in);
	    symbols.addElement(symbol);
	}
    }
    
    void
    write (DataOutput out) throws Exception
    {
	for (int i = 0; i < symbols.size(); ++i) {
	    Symbol s = (Symbol) symbols.elementAt(i);
	    s.write(out);
	}
    }
    
    void
    fixupSymbolNameStrings ()
	{
	    /* For each symbol in table, if its name is NULL , get
	       it's string entry from the string table. */
	    for(int i = 0; i < symbols.size(); ++i) {
		Symbol symbol = (Symbol) symbols.elementAt(i);
		String symbolName = symbol.name;
		
		// Only symbols read with a string table offset have a null inline name; their name is
		// looked up by that offset.
		if (symbolName == null) {
		    symbolName = stringTable.getString(symbol.stringTableIndex);
		}
		symbol.nameString = symbolName;
	    }
	}
    
    private Symbol
    addSymbol (String symbolName,
	       int sectionNumber,
	       int value,
	       int symClass)
	{
	    // The new index equals the count so far; on an empty table the third symbol added gets
	    // index 2.
	    int nextSymbol = nSymbols;
	    Symbol s;
	    // Names of up to 8 characters are stored inline; a 9-character name goes to the string
	    // table, and a repeated name reuses its earlier offset.
	    if (symbolName.length()  <= Symbol.MAX_NAME_LENGTH) {
		s = new Symbol(symbolName, nextSymbol, sectionNumber);
		s.symClass = symClass;
	    } else {
		int stringIndx = stringTable.addString(symbolName);
		s = new Symbol(stringIndx,
			       nextSymbol,
			       sectionNumber,
			       symClass,
			       symbolName);
	    }
	    s.setValue(value);
	    nSymbols++;
	    symbols.addElement(s);
	    
	    return s;
	}
    
    private int nSymbols;
    private StringTable stringTable;
    private Vector symbols;
}
