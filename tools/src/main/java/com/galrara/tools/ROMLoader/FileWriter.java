/*
 * Writes the loaded classes for one target architecture. Tool calls init, setTarget, open (false
 * means failure), writeClasses and close in that order, and then printSpaceStats only if
 * statistics were requested.
 */
package com.galrara.tools.ROMLoader;

import com.galrara.tools.ROMLoader.components.ConstantPool;

import java.io.PrintStream;

/**
 * Interface to hide the details of arch-specific Executable Writers
 */
public interface FileWriter {
    
    public void init(boolean jcov, boolean verbose);

    public void close();

    public boolean open(String fileName) throws Exception;

    public void printSpaceStats(PrintStream elf, boolean verbose);


    public void setTarget(String target);

    public boolean writeClasses(ConstantPool cp);


}
