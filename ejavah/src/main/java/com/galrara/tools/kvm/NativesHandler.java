package com.galrara.tools.kvm;

import com.galrara.tools.java.meta.ClassDescriptor;
import com.galrara.tools.java.meta.MethodDescriptor;

/**
 * Receives one class walk; NativesTool's writers assume handleClassStart, then handleMethod for
 * each method, then handleClassEnd for each class.
 */
interface NativesHandler {
    void handleClassStart(ClassDescriptor cd, String cname);
    void handleMethod(MethodDescriptor md, String cname);
    void handleClassEnd(ClassDescriptor cd, String cname);
}
