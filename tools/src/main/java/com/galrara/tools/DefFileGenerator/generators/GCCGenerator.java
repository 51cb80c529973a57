package com.galrara.tools.DefFileGenerator.generators;

import com.galrara.tools.DefFileGenerator.Generator;
import com.galrara.tools.GCC.ExportsFile;
import com.galrara.tools.file.Exports.File;

import java.io.PrintStream;

/**
 * GENERATORS
 * 
 * classes that actually process the input file - they loop through
 * the file FileThing reads, and outputs info in the given format.
 *
 * Class to generate a .def file for GCC from the given exports
 * format.  
 */
public class GCCGenerator extends Generator {
    /**
     * GCC exports are read from ARM COFF objects.
     */
    protected File makeExportsFile(String fileName) {
	return new ExportsFile(fileName);
    }

    protected void generateHeader(PrintStream elf) {
	elf.println("; Generated Automatically by com.galrara.tools.DefFileGenerator.GCCGenerator");
	elf.println("EXPORTS");
    }

    protected void generateSymbolName(PrintStream elf,
				      String exportName,
				      String symbolName) {
	String s;
	
	// The export name wins when present. The symbol name is appended only when it differs, so
	// export "Foo" with symbol "Bar" prints "Foo = Bar". With no export name, only "Bar" prints.
	if (exportName != null) s = exportName;
	else s = symbolName;

	elf.print(s);

	if (! s.equals(symbolName))
	    elf.print(" = " + symbolName);
    }
}
