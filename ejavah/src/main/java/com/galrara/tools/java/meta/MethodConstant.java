/*
 * Pool entry for tag 10, a method reference; everything is inherited.
 */
package com.galrara.tools.java.meta;

public class MethodConstant extends ClassMemberReferenceConstant
{
    MethodConstant(int iTag)
    {
        super(iTag);
    }
}
