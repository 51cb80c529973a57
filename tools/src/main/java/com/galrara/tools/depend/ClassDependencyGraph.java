package com.galrara.tools.depend;

import com.galrara.tools.java.meta.ClassConstant;
import com.galrara.tools.java.meta.ConstantObject;
import com.galrara.tools.java.meta.ConstantPool;
import com.galrara.tools.vm.VM;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The classes that each class refers to: the class constants of its constant pool, in internal
 * form ("java/lang/Object", or "[I" for an array).
 */
public class ClassDependencyGraph extends DependencyGraph
{
   /**
    * Fails as VM.loadConstantPool fails for a class that is not on the class path.
    */
   public static DependencyGraph makeGraph(VM vm, Enumeration classNames)
      throws Exception
   {
      ClassDependencyGraph graph = new ClassDependencyGraph();

      while (classNames.hasMoreElements()) {
         String className = (String) classNames.nextElement();
         ConstantPool pool = vm.loadConstantPool(className);
         Vector names = new Vector();

         Enumeration constants = pool.getEnumerator();
         while (constants.hasMoreElements()) {
            ConstantObject constant = (ConstantObject) constants.nextElement();
            if (constant instanceof ClassConstant) {
               ((ClassConstant) constant).resolve(pool);
               String name = ((ClassConstant) constant).getName().getValue();
               if (!names.contains(name)) {
                  names.addElement(name);
               }
            }
         }
         graph.dependencies.put(className, names);
      }

      return graph;
   }
}
