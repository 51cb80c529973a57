package com.galrara.tools.MS;

import com.galrara.tools.file.Exports.File;

/**
  * this class strips all the formatting out of the MS object files.  */

public class ExportsFile extends File {

    public ExportsFile(String fileName) {
	// The exports are read from an x86 COFF file named by fileName.
	super(new com.galrara.tools.file.COFF.x86.File(fileName));
    }
}
