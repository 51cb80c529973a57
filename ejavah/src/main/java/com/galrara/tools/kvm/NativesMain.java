package com.galrara.tools.kvm;

/**
 * Command-line entry point that passes every argument unchanged to a new NativesTool.
 */
public class NativesMain {
    public static void main(String[] args) throws Exception {
        NativesTool tool = new NativesTool();
        tool.run(args);
    }
}
