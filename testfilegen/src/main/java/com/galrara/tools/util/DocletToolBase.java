package com.galrara.tools.util;

import com.sun.javadoc.RootDoc;

import java.util.Vector;

/**
 * Holds doclet options in static fields, so every user shares the values from the last parse.
 */
public class DocletToolBase{

    // The base root path of this doclet java files.
    protected static String sRootPath;
    // The name of the component associated with this doclet.
    protected static String sName;
    /** The product and release for which the javadoc is generated. */
    protected static String sProductName;
    /** The profiles for which the javadoc is generated. */
    protected static String[] sProfiles;
    
    /**
     * Returns 2 for each known option, its name plus one value; 0 marks any other option as
     * unknown to javadoc.
     */
    public static int optionLength (String s) {
        if (s.equals ("-rootpath")) {
            return 2;
        } else if (s.equals ("-componentname")) {
            return 2;
        } else if (s.equals ("-productname")) {
            return 2;
        } else if (s.equals ("-profiles")) {
            return 2;
        } else if (s.equals ("-epocroot") || s.equals ("-testvariant")
                   || s.equals ("-platform") || s.equals ("-variant")) {
            // Given by JBuild to every doclet; not used here.
            return 2;
        }
        return 0;
    }
    
    /**
     * Reads the doclet options. Each option is an array of Strings whose first
     * element is the option name and whose second element is its value.
     */
    
    public static void parseArguments(RootDoc documentDescription) {
        // Each recognised option has two elements because optionLength returned 2 for it; a
        // repeated option keeps its last value.
        String[][] options = documentDescription.options();
        for (int i = 0; i < options.length; i++) {
            if (options[i][0].equals("-rootpath")) {
                sRootPath = options[i][1];
            } else if (options[i][0].equals("-componentname")) {
                sName = options[i][1];
            } else if (options[i][0].equals("-productname")) {
                sProductName = options[i][1];
            } else if (options[i][0].equals("-profiles")) {
                Vector tokenVector = new Vector (4);
                String profilesString = options[i][1];
                // Split the profiles string on '|' separators.
                int startIndex = 0;
                int separatorIndex = profilesString.indexOf('|', startIndex);
                while (separatorIndex != -1) {
                    String profileName = profilesString.substring (startIndex, separatorIndex);
                    tokenVector.addElement (profileName);
                    startIndex = separatorIndex + 1;
                    separatorIndex = profilesString.indexOf('|', startIndex);
                }
                // The text after the last '|' is always added, e.g. "a||b|" gives {"a", "", "b",
                // ""} and "" gives {""}.
                String lastProfileName = profilesString.substring(startIndex, profilesString.length());
                tokenVector.addElement (lastProfileName);
                sProfiles = new String[tokenVector.size()];
                tokenVector.copyInto (sProfiles);

            }
        }
    }
}
