package com.galrara.tools.kvm;

import com.galrara.tools.java.meta.ClassDescriptor;
import com.galrara.tools.java.meta.MethodDescriptor;

/**
 * Gives every NativesHandler callback an empty body, so NativesTool's anonymous subclasses
 * override only the callbacks they need.
 */
class NativesAdapter implements NativesHandler {
    public void handleClassStart(ClassDescriptor cd, String cname) {}
    public void handleMethod(MethodDescriptor md, String cname) {}
    public void handleClassEnd(ClassDescriptor cd, String cname) {}
}
