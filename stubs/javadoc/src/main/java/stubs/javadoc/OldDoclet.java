/*
 * STAND-IN for the old javadoc doclet host, which this JDK no longer has: runs a doclet written
 * for the old com.sun.javadoc API under this JDK's javadoc, which does all the parsing.
 */
package stubs.javadoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.sun.source.doctree.BlockTagTree;
import com.sun.source.doctree.DocCommentTree;
import com.sun.source.doctree.DocTree;
import com.sun.source.util.DocTrees;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.ElementFilter;
import javax.tools.JavaFileManager;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;

import jdk.javadoc.doclet.Doclet;
import jdk.javadoc.doclet.DocletEnvironment;
import jdk.javadoc.doclet.Reporter;

/**
 * <code>javadoc -J-Dolddoclet=&lt;old doclet class&gt; -docletpath ... -doclet stubs.javadoc.OldDoclet ...</code>
 *
 * Offers the old doclet's options (each name it answers a non-zero optionLength for), hands it
 * the included classes, their included methods and well-formed block tags, and the options in command-line order
 * after javadoc's own -classpath and -sourcepath, then calls its start(RootDoc).
 */
public class OldDoclet implements Doclet {
    private Class<?> oldDoclet;
    private final List<String[]> options = new ArrayList<String[]>();
    private DocTrees trees;
    private DocletEnvironment env;

    public void init(Locale locale, Reporter reporter) {
        try {
            oldDoclet = Class.forName(System.getProperty("olddoclet"), true, getClass().getClassLoader());
        } catch (Exception e) {
            throw new IllegalArgumentException("-J-Dolddoclet=<class> names no doclet: " + e, e);
        }
    }

    public String getName() {
        return oldDoclet.getName();
    }

    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    /** The names the doclet's optionLength knows, among the "-" strings of its class files. */
    public Set<? extends Option> getSupportedOptions() {
        Set<Option> result = new LinkedHashSet<Option>();
        try {
            java.lang.reflect.Method optionLength = oldDoclet.getMethod("optionLength", String.class);
            // Unlike the old javadoc, which asked optionLength about each option on its command
            // line, this host asks only about strings starting with "-" found in the doclet's
            // class files and those of its superclasses, so an option name built at run time is
            // never offered.
            for (String name : dashStrings(oldDoclet)) {
                int length = (Integer) optionLength.invoke(null, name);
                if (length > 0) {
                    result.add(new OldOption(name, length - 1));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    public boolean run(DocletEnvironment env) {
        this.env = env;
        trees = env.getDocTrees();
        List<String[]> all = new ArrayList<String[]>();
        addPath(all, env.getJavaFileManager(), StandardLocation.CLASS_PATH, "-classpath");
        addPath(all, env.getJavaFileManager(), StandardLocation.SOURCE_PATH, "-sourcepath");
        // The old javadoc put its own options into RootDoc.options(), but here only -classpath and
        // -sourcepath come ahead of the doclet's own options.
        all.addAll(options);
        final String[][] optionArray = all.toArray(new String[0][]);

        List<ClassDoc> classes = new ArrayList<ClassDoc>();
        for (TypeElement type : ElementFilter.typesIn(env.getIncludedElements())) {
            classes.add(new OldClassDoc(type));
        }
        final ClassDoc[] classArray = classes.toArray(new ClassDoc[0]);

        RootDoc root = new RootDoc() {
            public String[][] options() {
                return optionArray;
            }

            public ClassDoc[] classes() {
                return classArray;
            }
        };
        try {
            // Only start is called: the old doclet's validOptions and languageVersion are never
            // called, unlike the old javadoc, which called validOptions before start when the
            // doclet declared it.
            return (Boolean) oldDoclet.getMethod("start", RootDoc.class).invoke(null, root);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addPath(List<String[]> anOptions, JavaFileManager aManager,
            StandardLocation aLocation, String aName) {
        Iterable<? extends File> path = ((StandardJavaFileManager) aManager).getLocation(aLocation);
        if (path != null) {
            StringBuilder value = new StringBuilder();
            for (File f : path) {
                value.append(value.length() > 0 ? File.pathSeparator : "").append(f.getPath());
            }
            anOptions.add(new String[] { aName, value.toString() });
        }
    }

    /** The UTF8 constants starting with "-" of the class and its superclasses. */
    private static Set<String> dashStrings(Class<?> aClass) throws IOException {
        Set<String> names = new LinkedHashSet<String>();
        for (Class<?> c = aClass; c != null && c != Object.class; c = c.getSuperclass()) {
            DataInputStream in = new DataInputStream(c.getResourceAsStream(c.getSimpleName() + ".class"));
            try {
                in.skipBytes(8);
                int count = in.readUnsignedShort();
                for (int i = 1; i < count; i++) {
                    int tag = in.readUnsignedByte();
                    if (tag == 1) {
                        String s = in.readUTF();
                        if (s.startsWith("-")) {
                            names.add(s);
                        }
                    } else if (tag == 5 || tag == 6) {
                        in.skipBytes(8);
                        i++;
                    } else {
                        // class, string, method type, module, package: 2; method handle: 3; others: 4
                        in.skipBytes(tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20 ? 2 : tag == 15 ? 3 : 4);
                    }
                }
            } finally {
                in.close();
            }
        }
        return names;
    }

    private class OldOption implements Option {
        private final String name;
        private final int count;

        OldOption(String aName, int aCount) {
            name = aName;
            count = aCount;
        }

        public int getArgumentCount() {
            return count;
        }

        public String getDescription() {
            return "option of " + oldDoclet.getName();
        }

        public Kind getKind() {
            return Kind.STANDARD;
        }

        public List<String> getNames() {
            return List.of(name);
        }

        public String getParameters() {
            return count > 0 ? "<value>" : "";
        }

        public boolean process(String option, List<String> arguments) {
            List<String> o = new ArrayList<String>();
            o.add(option);
            o.addAll(arguments);
            options.add(o.toArray(new String[0]));
            return true;
        }
    }

    private class OldDoc implements MethodDoc {
        protected final Element element;

        OldDoc(Element anElement) {
            element = anElement;
        }

        public String name() {
            return element.getSimpleName().toString();
        }

        public Tag[] tags(String tagname) {
            String name = tagname.startsWith("@") ? tagname.substring(1) : tagname;
            List<Tag> tags = new ArrayList<Tag>();
            DocCommentTree comment = trees.getDocCommentTree(element);
            if (comment != null) {
                for (DocTree tree : comment.getBlockTags()) {
                    if (tree instanceof BlockTagTree && ((BlockTagTree) tree).getTagName().equals(name)) {
                        final String text = tree.toString().substring(1 + name.length()).trim();
                        tags.add(new Tag() {
                            public String text() {
                                return text;
                            }
                        });
                    }
                }
            }
            return tags.toArray(new Tag[0]);
        }
    }

    private class OldClassDoc extends OldDoc implements ClassDoc {
        OldClassDoc(TypeElement aType) {
            super(aType);
        }

        public String typeName() {
            return name();
        }

        public String qualifiedTypeName() {
            return ((TypeElement) element).getQualifiedName().toString();
        }

        public MethodDoc[] methods() {
            List<MethodDoc> methods = new ArrayList<MethodDoc>();
            for (Element e : ElementFilter.methodsIn(element.getEnclosedElements())) {
                if (env.isIncluded(e)) {
                    methods.add(new OldDoc(e));
                }
            }
            return methods.toArray(new MethodDoc[0]);
        }
    }
}
