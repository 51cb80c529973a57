package com.galrara.tools.depend;

import java.util.Enumeration;

/**
 * Gives the objects that an object depends on.
 */
public interface DependencyGenerator
{
   Enumeration getDependencies(Object object) throws Exception;
}
