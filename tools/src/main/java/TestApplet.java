/*
 * Base applet that sends printed text to a sibling applet named "Output" if that applet implements
 * OutputHandler, and otherwise to a NullOutput. It also draws a black border and reports 2-pixel
 * insets.
 */
import java.applet.Applet;

/**
 * Base class for standard test applet.
 **/
public class TestApplet extends java.applet.Applet
{
    OutputHandler outh = new NullOutput();

    public void print(String data) {
    // The lookup runs again on each print until an output applet is found; after that, outh is
    // kept.
    if (outh instanceof NullOutput) {
        try {
        if (getAppletContext() != null) {
            Applet a = getAppletContext().getApplet("Output");
            if (a != null && a instanceof OutputHandler) {
                outh = (OutputHandler) a;
                outh.setTitle("*"+getClass().getName()+" Output*");
            }
        }
        } catch(NullPointerException ex) {
            // not running inside an applet context
        }
    }
        outh.print(data);
        }

    public void destroy() {
    // Tell the output to kill itself.
        if (outh instanceof Applet) {
        ((Applet) outh).destroy();
    }
        }

    public void paint(java.awt.Graphics g)
        {
    java.awt.Dimension d = size();

    g.setColor(java.awt.Color.black);
            // Subtracting 1 from width and height keeps the border's right and bottom edges inside
            // the applet.
            g.drawRect(0,0,d.width-1,d.height-1);
        }

    public java.awt.Insets insets()
        {
            return new java.awt.Insets(2,2,2,2);
        }
}
