/*
 * Declares one native method that takes a byte array and an int array and returns an Object.
 */
package com.galrara.tools.java.meta;

public class Foo {

    public native Object arrays(byte[] b, int[] i);

}
