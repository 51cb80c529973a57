package com.galrara.tools.GCC;

import com.galrara.tools.file.Exports.File;

/**
  * this class strips all the formatting out of the GCC object files.  */

public class ExportsFile extends File {

    public ExportsFile(String fileName) {
	// The exports are read from an ARM COFF file named by fileName.
	super(new com.galrara.tools.file.COFF.arm.File(fileName));
    }
}
