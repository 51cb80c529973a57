/*
 * STAND-IN: a plain replacement for an applet host (an applet viewer or a browser), which this
 * JDK does not have. It runs one applet in a Frame and does the host's part, no more.
 */

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * <code>java AppletHost AppletClass [name=value ...]</code>: creates the applet, gives it the
 * parameters, calls init, shows it in a Frame (size from the width and height parameters) and
 * calls start; closing the window calls stop and destroy. The document and code base are the
 * current folder.
 */
public class AppletHost implements AppletStub, AppletContext {
    private final Applet applet;
    private final Map<String, String> parameters = new HashMap<String, String>();
    private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
    private final Frame frame;
    private boolean active;

    public static void main(String[] args) throws Exception {
        new AppletHost(args);
    }

    public AppletHost(String[] args) throws Exception {
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            parameters.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
        }
        applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        applet.init();

        frame = new Frame(args[0]);
        frame.add(applet);
        frame.setSize(size("width", 400), size("height", 300));
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                active = false;
                applet.stop();
                applet.destroy();
                frame.dispose();
            }
        });
        frame.setVisible(true);
        active = true;
        applet.start();
    }

    public Applet getApplet() {
        return applet;
    }

    public Frame getFrame() {
        return frame;
    }

    private int size(String name, int otherwise) {
        String v = getParameter(name);
        return v == null ? otherwise : Integer.parseInt(v);
    }

    // AppletStub

    public boolean isActive() {
        return active;
    }

    public URL getDocumentBase() {
        try {
            return new File(".").getAbsoluteFile().toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    public URL getCodeBase() {
        return getDocumentBase();
    }

    public String getParameter(String name) {
        return parameters.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        frame.setSize(width, height);
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    /** The applet, when its "name" parameter is the name asked for. */
    public Applet getApplet(String name) {
        return name.equals(getParameter("name")) ? applet : null;
    }

    public Enumeration<Applet> getApplets() {
        Vector<Applet> v = new Vector<Applet>();
        v.add(applet);
        return v.elements();
    }

    public void showDocument(URL url) {
        showStatus("document: " + url);
    }

    public void showDocument(URL url, String target) {
        showDocument(url);
    }

    public void showStatus(String status) {
        System.out.println(status);
    }

    public void setStream(String key, InputStream stream) {
        streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
