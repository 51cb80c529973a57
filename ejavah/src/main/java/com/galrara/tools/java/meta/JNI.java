/*
 * Builds JNI C identifiers from class and method descriptors. A short function name is "Java_",
 * the escaped class name, "_" and the escaped method name. The long name adds "__" and the escaped
 * parameter descriptors read from the method signature. Field names join the escaped class name
 * and the raw field name with "_".
 */
package com.galrara.tools.java.meta;

public class JNI {

  public static String getClassName(ClassDescriptor clazz) {
    return getClassName(clazz.getName());
  }
  
  /**
   * Escapes a slash-separated class name, so "a/b_c$D" becomes "a_b_1c_00024D".
   */
  public static String getClassName(String s) {
    StringBuffer b = new StringBuffer();
    for (int i = 0, n = s.length(); i < n; ++i) {
      char c = s.charAt(i);
      switch (c) {
        case '_':
          b.append(UNDERSCORE);
          break;            
        case '/':
          b.append('_');
          break;
        case '$':
          // This is the same text the method-name escape gives for '$', whose code 0x24 is padded
          // to "0024".
          b.append("_00024");
          break;
        default:
          b.append(c);
      }
    }
    return b.toString();
  }
  
  /**
   * For a field "count" in class "p/Q" the result is "p_Q_count". The field name itself is not
   * escaped.
   */
  public static String getFieldName(ClassMember field) {
    StringBuffer b = new StringBuffer();
    b.append(getClassName(field.getOwner()));
    b.append("_");
    b.append(field.getName());
    return b.toString();
  }

  public static String getShortFunctionName(MethodDescriptor method) {
    StringBuffer b = new StringBuffer();
    getShortFunctionName(b, method);
    return b.toString();
  }
  
  /**
   * Appends the parameter descriptors after "__". For Foo.arrays the result is
   * Java_com_galrara_tools_java_meta_Foo_arrays___3B_3I.
   */
  public static String getLongFunctionName(MethodDescriptor method) {
    StringBuffer b = new StringBuffer();
    getShortFunctionName(b, method);
    b.append(SEPARATOR);
    String signature = method.getSignature();
    // Only the part between '(' and ')' is translated: "(Ljava/lang/String;[I)V" adds
    // "Ljava_lang_String_2_3I".
    int i = 0, n = signature.length();
    while (i < n) {
      char c = signature.charAt(i);
      switch (c) {
        case '(':
          ++i;
          continue;
        case ')':
          // the return type is not part of the name
          i = n;
          continue;
        case 'L':
          // Keeps the leading 'L' and writes the ';' as "_2", so "Ljava/lang/String;" adds
          // "Ljava_lang_String_2". If there is no ';', end is -1 and substring throws.
          int end = signature.indexOf(';', i+1);
          b.append(getClassName(signature.substring(i, end))).append(SEMICOLON);
          i = end+1;
          continue;
        // Primitive descriptor letters are copied as they are, so "(IJ)" adds "IJ".
        case 'I':
        case 'J':
        case 'S':
        case 'F':
        case 'D':
        case 'Z':
        case 'B':
        case 'C':
          b.append(c);
          ++i;
          continue;
        case '[':
          b.append(LEFT_BRACKET);
          ++i;
          continue;
        // 'V' never reaches this point, because ')' ends the scan before the return type.
        default:
          System.out.println("Couldn't handle: " + c + " in " + signature);
          throw new RuntimeException("Rats");
      }
    }
    return b.toString();
  }
  
  /**
   * In method names '_' becomes "_1", '$' and non-ASCII characters "_0" and four hex digits;
   * other ASCII characters are copied as they are.
   */
  private static void getShortFunctionName(StringBuffer b, MethodDescriptor method) {
    b.append(FUNCTION_NAME_PREFIX);
    b.append(getClassName(method.getOwner()));
    b.append("_");
    String methodName = method.getName();
    for (int i = 0, n = methodName.length(); i < n; ++i) {
      char c = methodName.charAt(i);
      // For '$', 0x10000 | 0x24 is 0x10024 and its hex "10024" loses the leading digit, giving
      // "_00024". This keeps four digits even for codes below 0x1000.
      if (c == '$' || c >= 0x80)
        b.append("_0").append(Integer.toHexString(0x10000 | c).substring(1));
      else if (c == '_')
        b.append(UNDERSCORE);
      else
        b.append(c);
    }
  }
  
  /**
   * These are the JNI escape sequences, used in the branches above.
   */
  private static final String SEPARATOR = "__";
  private static final String UNDERSCORE = "_1";
  private static final String SEMICOLON = "_2";
  private static final String LEFT_BRACKET = "_3";
  private static final String FUNCTION_NAME_PREFIX = "Java_";
}
