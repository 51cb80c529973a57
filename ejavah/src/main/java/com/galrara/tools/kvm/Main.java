package com.galrara.tools.kvm;

/**
 * Command-line entry point of the JNI header and stub generator; Tool.run parses the options
 * and package locations.
 */
public class Main {
    public static void main(String[] args) {
        try {
            Tool tool = new Tool();
            tool.run(args);
        } catch (Throwable t) {
            // Any failure, including an unsupported target, ends the process with a non-zero status.
            t.printStackTrace();
            System.exit(-1);
        }
    }
}
