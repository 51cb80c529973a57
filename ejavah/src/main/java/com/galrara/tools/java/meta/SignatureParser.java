/*
 * Turns a method descriptor string from a class file into JavaType objects and stores them on the
 * MethodDescriptor. The characters between the parentheses become the parameter array, and the
 * character after the closing parenthesis becomes the return type. Primitive codes map to shared
 * JavaType constants through getJavaType, and L...; names become ObjectType with the
 * slash-separated class name kept as is. Each leading [ wraps the element type in one more
 * ArrayType. Any character that is not handled raises a RuntimeException naming the method.
 */
package com.galrara.tools.java.meta;

import java.util.Vector;

public class SignatureParser {

    public static void parseMethodSignature(MethodDescriptor m) {
        String s = m.getSignature();
        int mark = 0;
        int endOfParams = s.indexOf(')');
        // Only the opening parenthesis and the presence of a closing one are checked up front;
        // every other character is checked as it is read below.
        if ((s.charAt(mark) != '(') || (endOfParams <= 0)) {
            throw new RuntimeException("Malformed method signature: "
                                        + m.getName()
                                        + " "
                                        + m.getSignature());
        }
        Vector aParameters = new Vector();
        // Starts after the opening parenthesis; cases that consume several characters move i
        // themselves, so the loop increment lands on the next type. For example,
        // (I[Ljava/lang/String;)V gives INTEGER, then an array of ObjectType java/lang/String, and
        // a VOID return.
        for (int i = 1; i < endOfParams; i++) {
            final char c = s.charAt(i);
            switch (c) {
                case 'I':
                case 'F':
                case 'J':
                case 'D':
                case 'S':
                case 'C':
                case 'B':
                case 'Z':
                    aParameters.addElement(getJavaType(c));
                    break;
                // i moves to the semicolon, so the loop increment steps past it; the stored name
                // excludes both the L and the semicolon.
                case 'L':
                    int classEnd = s.indexOf(';',i);
                    CharSequence className = s.subSequence(i+1, classEnd);
                    i = classEnd;
                    aParameters.addElement(new ObjectType(className.toString()));
                    break;
                case '[':
                    i++;
                    int arrayDims = 1;
                    char ec;
                    // Counts the brackets. Afterwards ec is the first non-bracket character and i
                    // is one past it; for [[I, arrayDims ends at 2 and ec is I.
                    while((ec = s.charAt(i++)) == '[') {
                        arrayDims++;
                    }
                    JavaType elementType = null;
                    if(ec == 'L'){
                        classEnd = s.indexOf(';',i);
                        className = s.subSequence(i, classEnd);
                        i = classEnd;
                        elementType = new ObjectType(className.toString());
                    }
                    else {
                        elementType = getJavaType(ec);
                        // i already points past the element type; undo the loop increment
                        i--;
                    }
                    while(arrayDims > 0 ) {
                        elementType = new ArrayType(elementType);
                        arrayDims--;
                    }
                    aParameters.addElement(elementType);
                    break;
                default:
                    throw new RuntimeException("Unexpected character '"
                                                + c
                                                + "' in method signature: "
                                                + m.getName()
                                                + " "
                                                + m.getSignature());
            }
        }
        JavaType[] parameters = new JavaType[aParameters.size()];
        aParameters.copyInto(parameters);
        m.setParameters(parameters);
        // V is accepted only here, as a return type; in the parameter switch it falls to the
        // default case and throws.
        final char c = s.charAt(endOfParams + 1);
        switch(c) {
            case 'I':
            case 'F':
            case 'J':
            case 'D':
            case 'S':
            case 'C':
            case 'B':
            case 'Z':
            case 'V':
                m.setReturnType(getJavaType(s.charAt(endOfParams + 1)));
                return;
            case 'L':
                // The class name starts two places past the closing parenthesis, which skips the
                // L.
                CharSequence className = s.subSequence(endOfParams + 2, s.indexOf(';',endOfParams +1));
                m.setReturnType(new ObjectType(className.toString()));
                return;
            case '[':
                int i = endOfParams + 2;
                int arrayDims = 1;
                char ec;
                while((ec = s.charAt(i++)) == '[') {
                    arrayDims++;
                }
                JavaType elementType = null;
                if(ec == 'L'){
                    className = s.subSequence(i, s.indexOf(';',i));
                    elementType = new ObjectType(className.toString());
                }
                else {
                    elementType = getJavaType(ec);
                }
                while(arrayDims > 0 ) {
                    elementType = new ArrayType(elementType);
                    arrayDims--;
                }
                m.setReturnType(elementType);
                return;

            default:
                throw new RuntimeException("Unexpected character '"
                                            + s.charAt(endOfParams + 1)
                                            + "' in method signature: "
                                            + m.getName()
                                            + " "
                                            + m.getSignature());
        }
    }

    /**
     * Maps a single primitive, void or [ code to its shared JavaType constant, and throws for any
     * other character, including L, which callers handle before calling here.
     */
    private static JavaType getJavaType(final char c) {
        JavaType t = null;
        switch (c) {
            case 'I':
                t = JavaType.INTEGER;
                break;
            case 'F':
                t = JavaType.FLOAT;
                break;
            case 'J':
                t = JavaType.LONG;
                break;
            case 'D':
                t = JavaType.DOUBLE;
                break;
            case 'S':
                t = JavaType.SHORT;
                break;
            case 'C':
                t = JavaType.CHAR;
                break;
            case 'B':
                t = JavaType.BYTE;
                break;
            case 'Z':
                t = JavaType.BOOLEAN;
                break;
            case 'V':
                t = JavaType.VOID;
                break;
            case '[':
                t = JavaType.ARRAY;
                break;
            default:
                throw new RuntimeException("PANIC: SigantureParser.getJavaType: "
                                            + c);
        }
        return t;
    }
}
