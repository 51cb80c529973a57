/*
 * Runs as a javadoc doclet that gathers the text of one chosen tag type into a single HTML notes
 * page. start first calls parseArguments, which stores the -doctype value in sDocType; every later
 * tag lookup depends on that value. start then keeps only the classes that carry such tags on the
 * class or on a method. If any remain, writeOutputFile opens the shared writer sOut and calls
 * processClassDocumentation once per class to append headings and tag texts.
 */
package com.galrara.tools.docgen;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.galrara.tools.util.BasicHTMLWriter;
import com.galrara.tools.util.DocletToolBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.html.HTML;

// A doclet that collects the tags of the given documentation type from all
// classes and their methods and writes them into one HTML page.
public class DocGenDoclet extends DocletToolBase {
    /**
     * Suffix placed after the doc type in the file name, so a name "app" and doc type "ui" produce
     * "app-ui-notes.html".
     */
    private static final String DOCU_FILE_NAME_END = "-notes";

    private static ArrayList sClasspaths;
    private static File sOutputDirectory;

    /**
     * The file being written to.
     */
    private static File sOutputFile;

    /**
     * The name of the documentation type.
     */
    private static String sDocType;

    /**
     * The writer that is used to write the files.
     */
    private static BasicHTMLWriter sOut;

    /**
     * Returning 2 tells javadoc that -doctype takes one value after it; every other option is
     * sized by the base class.
     */
    public static int optionLength(String option) {
        if (option.equals("-doctype")) {
            return 2;
        } else {
            return DocletToolBase.optionLength(option);
        }
    }

    /**
     * If no class has matching tags, no file is written and the run still reports success.
     */
    public static boolean start(RootDoc root) {

        parseArguments(root);

        try {
            ClassDoc[] classes = root.classes();
            ArrayList classesWithDocs = new ArrayList();
            for (int i=0; i<classes.length; i++) {
                ClassDoc classDoc = classes[i];
                if (isClassContainingDocumentation(classDoc)) {
                    classesWithDocs.add(classDoc);
                }
            }

            if (classesWithDocs.size() > 0) {
                writeOutputFile(classesWithDocs);
            }

            return true;
        } catch (Exception e) {
            // After closing any open writer, the failure is rethrown carrying only the exception's
            // text.
            e.printStackTrace();
            //try to close the writer
            if (sOut != null) {
                try {
                    sOut.close();
                } catch (IOException ioexc) {}
            }
            throw new RuntimeException(e.toString());
        }
    }

    public static void parseArguments(RootDoc root) {
        // The base class parses its own options first; then, if -doctype appears more than once,
        // the last value wins because the loop keeps overwriting sDocType.
        DocletToolBase.parseArguments(root);

        String[][] options = root.options();
        for (int i = 0; i < options.length; ++i) {
            String[] opt = options[i];
            if (opt[0].equals("-doctype")) {
                sDocType = opt[1];
                System.out.println(sDocType);
            }
        }
    }

    private static void writeOutputFile(List classes) throws IOException {
        StringBuffer buffer = new StringBuffer(200);
        // The directory path is built with backslash separators, giving
        // "\j2me\documentation\generated\" followed by sName.
        buffer.append("\\j2me\\");
        buffer.append("documentation\\generated");
        buffer.append('\\');
        buffer.append(sName);

        String outputDir = buffer.toString();
        // Creates any missing directories so the writer can open the file; existing directories
        // are left as they are.
        new File(outputDir).mkdirs();

        // Create the name of the output file.
        StringBuffer pathBuffer = new StringBuffer(200);
        pathBuffer.append(outputDir);
        pathBuffer.append('\\');
        pathBuffer.append(sName);
        pathBuffer.append('-');
        pathBuffer.append(sDocType);
        pathBuffer.append(DOCU_FILE_NAME_END);
        pathBuffer.append(".html");
        String outputPath = pathBuffer.toString();

        sOutputFile = new File(outputPath);
        sOut = new BasicHTMLWriter(outputPath);

        // For example, a name "app" and doc type "ui" give the title "app ui notes", used both as
        // the page title and as the H1 heading.
        String title = sName + ' ' + sDocType + " notes";
        sOut.writeHTMLDocStart(title);
        sOut.writeTaggedValue(HTML.Tag.H1, title);
        sOut.writeStartTag(HTML.Tag.P);
        sOut.writeStartTag(HTML.Tag.P);

        // Classes are written in the order root.classes() returned them.
        for (int i=0; i<classes.size(); i++) {
            processClassDocumentation((ClassDoc) classes.get(i));
        }

        sOut.writeHTMLDocEnd();
        sOut.close();
    }

    private static boolean isClassContainingDocumentation(ClassDoc classDoc) {
       // Class level.
        boolean found = false;
        // A class qualifies if it has at least one matching tag itself, or if any of its methods
        // has one.
        if (classDoc.tags(sDocType).length > 0) {
            found = true;
        } else {
          // Method level.
          MethodDoc[] methods = classDoc.methods();
          for (int j=0; j<methods.length; j++) {
              Doc method = methods[j];
              Tag[] tags = method.tags(sDocType);
              if (tags.length > 0) {
                  found = true;
              }
            }
        }
        return found;
    }

    /**
     * Emits an H3 with the class name, then each class-level tag text, each followed by a P tag.
     */
    private static void processClassDocumentation(ClassDoc classDoc) throws IOException {
        // Class level.
        sOut.writeTaggedValue(HTML.Tag.H3, classDoc.name());
        sOut.writeStartTag(HTML.Tag.P);
        Tag[] classTags = classDoc.tags(sDocType);
        for (int i=0; i<classTags.length; i++) {
            Tag tag = classTags[i];
            sOut.write(tag.text());
            sOut.writeStartTag(HTML.Tag.P);
        }

        // Method level.
        MethodDoc[] methods = classDoc.methods();
        for (int j=0; j<methods.length; j++) {
            Doc method = methods[j];
            Tag[] tags = method.tags(sDocType);
            // The H4 method heading is repeated for every matching tag, so a method with two tags
            // appears twice.
            for (int k=0; k<tags.length; k++) {
                sOut.writeTaggedValue(HTML.Tag.H4, method.name());
                sOut.writeStartTag(HTML.Tag.P);
                sOut.write(tags[k].text());
                sOut.writeStartTag(HTML.Tag.P);
            }
        }
        // The closing pair of P tags separates this class's block from the next one.
        sOut.writeStartTag(HTML.Tag.P);
        sOut.writeStartTag(HTML.Tag.P);
    }

}
