package com.galrara.tools.DefFileGenerator.generators;

import com.galrara.tools.DefFileGenerator.Generator;
import com.galrara.tools.MS.ExportsFile;
import com.galrara.tools.file.Exports.File;

import java.io.PrintStream;

/**
 * Class to generate a .def file for MSVC from the given exports
 * format.  
 */
public class MSGenerator extends Generator {
    /**
     * MS exports are read from x86 COFF objects.
     */
    protected File makeExportsFile(String fileName) {
	return new ExportsFile(fileName);
    }

    protected void generateHeader(PrintStream elf) {
	elf.println("; Generated Automatically by com.galrara.tools.DefFileGenerator.MSGenerator");
	elf.println("EXPORTS");
    }

    protected void generateSymbolName(PrintStream elf,
				      String exportName,
				      String symbolName) {
	String s;
	
	// strip the leading _ of windows symbols
	if (symbolName.startsWith("_")) {
	    // Only one leading underscore is removed, and this happens before the comparison. Symbol
	    // "_Foo" alone prints "Foo"; with export "Bar" it prints "Bar = Foo".
	    symbolName = symbolName.substring(1);
	}

	if (exportName != null) 
	    s = exportName;
	else 
	    s = symbolName;
	
	elf.print(s);

	if (! s.equals(symbolName))
	    elf.print(" = " + symbolName);
    }
}
