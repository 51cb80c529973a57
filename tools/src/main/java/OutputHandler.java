/**
 * Receives printed text and a window title from TestApplet.print.
 */
public interface OutputHandler {
    public void print (String s);
    public void setTitle(String newTitle);
}
