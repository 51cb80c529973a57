package com.galrara.tools.DefFileGenerator;

import com.galrara.tools.TIS.ExportedSymbol;
import com.galrara.tools.file.Exports.File;

import java.io.PrintStream;
import java.util.Enumeration;

/**
 * The main thrust of the program is implemented here.  This is the
 * abstract(ish) superclass of all generators.  It handles all of the
 * generic processing, leaving the implementation specifics to a set of
 * standard routines.
 */
public abstract class Generator {

    /**
     * Generate the requested file format using the exports file provided.
     * @param fileName name of the exports file to parse and dump
     */
    public void generate(String fileName) throws Exception {
	// make and FileThing for the exports file
	File f = makeExportsFile(fileName);

	// read the FileThing, and get the symbols
	f.read();
	// Symbols are written in the order the exports file enumerates them.
	Enumeration e = f.getExportedSymbols();

	// and dump out the file
	generateOutput(System.out, e);
    }

    /**
     * The header is written exactly once, before any symbol. An empty enumeration produces a
     * header with no entries.
     */
    protected void generateOutput(PrintStream elf, Enumeration e) {
	// do the header...
	generateHeader(elf);

	// and the entries
	while (e.hasMoreElements())
	    generateSymbol(elf, (ExportedSymbol)e.nextElement());
    }

    /**
     * Make a fileTHing suitable for the generator's target output.
     * @param fileName The exports file to parse
     * @return a fileThing suitable for this generator
     */
    protected abstract File makeExportsFile(String fileName);

    /**
     * Generate the required header in the specified format.
     * @param elf The <CODE>PrintStream</code> to write to.
     */
    protected abstract void generateHeader(PrintStream elf);

    /**
     * Generate a symbol in the requested format.
     * @param elf the <CODE>PrintStream</code> to write to.
     * @param sym the ExportedSymbol object to write out
     */
    protected void generateSymbol(PrintStream elf, ExportedSymbol sym) {
	// A null export name leaves the choice of printed name to the subclass and adds the NONAME
	// marker after the ordinal.
	String exportName = sym.getExportedName();
	String symbolName = sym.getSymbolName();

	elf.print("\t");
	generateSymbolName(elf, exportName, symbolName);
	// Each entry has the form tab, name, " @ ", ordinal, e.g. "\tFoo @ 3".
	elf.print(" @ " + sym.getOrdinal());

	if (exportName == null)
	    elf.print(" NONAME");
	elf.println("");
    }


    /**
     * Implementations print only the name part. The tab, ordinal and line end are added by
     * generateSymbol.
     */
    protected abstract void generateSymbolName(PrintStream elf,
					       String exportName,
					       String symbolName);
}
