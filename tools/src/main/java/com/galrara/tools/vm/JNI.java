package com.galrara.tools.vm;

/**
 * Java Native Interface support class.
 */

public class JNI
{
  /**
   * Gets the JNI function for the specified <code>MethodDescriptor</code>.
   * The exact form of the function is determined by the <code>longNameFlag</code>.
   *
   * @param aMethodDescriptor the <code>MethodDescriptor</code> for which
   * the JNI function name is to be returned
   * @param longNameFlag specifies that the "long" JNI name is to be returned
   * @return the JNI function name
   * @see MethodDescriptor
   */

  public String getFunctionName(MethodDescriptor aMethodDescriptor,
                                boolean longNameFlag)
  {
    String result;

    if (longNameFlag)
    {
      result = getLongFunctionName(aMethodDescriptor);
    }
    else
    {
      result = getShortFunctionName(aMethodDescriptor);
    }

    return(result);
  }

  /**
   * Gets the JNI method signature for the specified <code>MethodDescriptor</code>.
   *
   * @param aMethodDescriptor the <code>MethodDescriptor</code> for which the JNI
   * method signature is to be returned
   * @return the JNI method signature
   * @see MethodDescriptor
   */

  public String getFunctionSignature(MethodDescriptor aMethodDescriptor)
  {
    return(null);
  }


  /**
   * Example: method "run" in class "pkg/Foo" gives "Java_pkg_Foo_run".
   */
  private String getShortFunctionName(MethodDescriptor aMethodDescriptor)
  {
    return(getFunctionName(aMethodDescriptor, new StringBuffer()).toString());
  }

  /**
   * Adds "__" and the mangled argument types. For example, "(ILjava/lang/String;)V" gives
   * "Java_pkg_Foo_run__ILjava_lang_String_2".
   */
  private String getLongFunctionName(MethodDescriptor aMethodDescriptor)
  {
    StringBuffer functionName = new StringBuffer();

    getFunctionName(aMethodDescriptor, functionName);
    functionName.append(signaturePrefix);
    getFunctionSignature(aMethodDescriptor, functionName);

    return(functionName.toString());
  }

  private StringBuffer getFunctionName(MethodDescriptor aMethodDescriptor,
                                       StringBuffer aFunctionName)
  {
    // The parts always come in this order: "Java", '_', the class, '_', the method.
    aFunctionName.append(functionNamePrefix);
    aFunctionName.append(separatorChar);
    mangleClassName(aMethodDescriptor.getDefinedIn().getName(), aFunctionName);
    aFunctionName.append(separatorChar);
    mangleName(aMethodDescriptor.getName(), aFunctionName);

    return(aFunctionName);
  }

  private StringBuffer getFunctionSignature(MethodDescriptor aMethodDescriptor,
                                            StringBuffer aFunctionSignature)
  {
    return(mangleMethodSignature(aMethodDescriptor.getSignature(),
                                 aFunctionSignature));
  }

  /**
   * '_' becomes "_1" and ASCII letters and digits are copied as is. Anything else becomes "_0"
   * plus its code as four lowercase hex digits, so '$' (0x24) gives "_00024".
   */
  private StringBuffer mangleName(String aName, StringBuffer anOutputString)
  {
    int i;
    int length = aName.length();

    for(i = 0; i < length; i++)
    {
      char ch = aName.charAt(i);

      if (ch == '_')
      {
        anOutputString.append(underscoreString);
      }
      else
      {
        if (isCIdentifierChar(ch))
        {
          anOutputString.append(ch);
        }
        else
        {
          // The character is not a legal identifier character
          // so use the Unicode of that character.

          anOutputString.append("_0");

          String chAsString = null;
          String hexString = Integer.toHexString(ch);

          // A char is at most 0xFFFF, so the hex string has 1 to 4 digits and the default branch
          // is never reached.
          switch(hexString.length())
          {
            case 1:
              chAsString = "000";
              break;

            case 2:
              chAsString = "00";
              break;

            case 3:
              chAsString = "0";
              break;

          case 4:
              chAsString = "";
              break;

          default:
            System.out.println("PANIC: wierd unicode character " + ((int)ch));
            System.exit(0);
          }

          anOutputString.append(chAsString);
          anOutputString.append(hexString);
        }
      }
    }

    return(anOutputString);
  }

  /**
   * '/' is changed to '_'; every other character is mangled as in mangleName.
   */
  private StringBuffer mangleClassName(String aClassName, StringBuffer anOutputString)
  {
    int length = aClassName.length();

    for(int i = 0; i < length; i++)
    {
      char ch = aClassName.charAt(i);

      if (ch  == '/')
      {
        anOutputString.append(separatorChar);
      }
      else
      {
        mangleName(String.valueOf(ch), anOutputString);
      }
    }

    return(anOutputString);
  }


  /**
   * Starts at index 1 to skip the leading '(' and stops at ')', so the return type is never
   * included. The characters '/', '_', ';' and '[' become "_", "_1", "_2" and "_3", and any
   * other is mangled as in mangleName.
   */
  private StringBuffer mangleMethodSignature(String aSignature,
                                             StringBuffer anOutputString)
  {
    System.out.println("mangleMethodSignature = " + aSignature);
    int length = aSignature.length();

    for(int i = 1; i < length; i++)
    {
      char ch = aSignature.charAt(i);

      if (ch  == ')')
      {
        break;
      }
      else
      if (ch  == '/')
      {
        anOutputString.append(separatorChar);
      }
      else
      {
        if (ch == '_')
        {
          anOutputString.append(underscoreString);
        }
        else
        {
          if (ch == ';')
          {
            anOutputString.append(semiColonString);
          }
          else
          {
            if (ch == '[')
            {
              anOutputString.append(leftBracketString);
            }
            else
            {
              mangleName(String.valueOf(ch), anOutputString);
            }
          }
        }
      }
    }

    return(anOutputString);
  }

  /**
   * Only ASCII letters and digits count; callers handle '_' before this test.
   */
  private boolean isCIdentifierChar(char ch)
  {
    if ((ch >= '0') && (ch <= '9'))
    {
      return(true);
    }
    else
    {
      if ((ch >= 'a') && (ch <= 'z'))
      {
        return(true);
      }
      else
      {
        if ((ch >= 'A') && (ch <= 'Z'))
        {
          return(true);
        }
        else
        {
          return(false);
        }
      }
    }
  }

  private static final String functionNamePrefix = "Java";
  private static final String signaturePrefix = "__";
  private static final char   separatorChar = '_';

  private static final String underscoreString = "_1";
  private static final String semiColonString = "_2";
  private static final String leftBracketString = "_3";

}
