/**
 * The output a TestApplet uses until it finds an "Output" applet: it discards everything.
 */
public class NullOutput implements OutputHandler {
    public void print (String s) {
    }

    public void setTitle(String newTitle) {
    }
}
