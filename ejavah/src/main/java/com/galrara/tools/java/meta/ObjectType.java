/*
 * A class-typed JavaType whose stored name getDependencies converts by replacing '/' with '.'.
 */
package com.galrara.tools.java.meta;

public class ObjectType extends JavaType {

    public String getClassName() {
        return className;
    }
    
    public ObjectType(String className) {
        super(OBJECT_TYPE);
        this.className = className;
    }
    
    private String className;
}
