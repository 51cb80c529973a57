import java.awt.Graphics;
import java.awt.Image;

/**
 * Animates a loop of images, moving it across the applet by a fixed offset
 * after every pass through the loop.
 *
 * Parameters:
 *  img       directory of the images; frame N is loaded from img/TN.gif
 *  pause     extra delay in ms after the last frame of the loop
 *  offset    how far to move the images after each loop
 *  speed     frames per second
 *  nimgs     the number of images in the loop
 *  maxwidth  width of the images
 **/
public class ImageTest extends TestApplet implements Runnable {
    Thread kicker;
    int pause;
    int offset;
    int off;
    int speed;
    int nimgs;
    Image[] imgs;
    int maxWidth;
    int loopslot;
    String dir;

    public ImageTest() {}

    public void init() {
        String x = getParameter("img");
        dir = x!=null?x:"images/tumble";
        x=getParameter("pause");
        pause =  x!=null?Integer.valueOf(x).intValue():3900;
        x=getParameter("offset");
        offset =   x!=null?Integer.valueOf(x).intValue():0;
        x=getParameter("speed");
        // Stored as the delay per frame in ms: a speed of 10 gives 100, the same as the default.
        speed = x!=null?1000/Integer.valueOf(x).intValue():100;
        x=getParameter("nimgs");
        nimgs = x!=null?Integer.valueOf(x).intValue():16;
        x=getParameter("maxwidth");
        maxWidth = x!=null?Integer.valueOf(x).intValue():0;
        }

    public void run()
        {
            // One below the normal thread priority, so the event thread that paints runs ahead of
            // this loop.
            Thread.currentThread().setPriority(4);
            imgs = new Image[nimgs];
            for(int i=1;i<nimgs;i++)
                {
                    imgs[i] = getImage(getDocumentBase(),dir+"/T"+(i)+".gif");
                }
            java.awt.Dimension dim = size();
            if (nimgs>1)
                {
                    // A negative offset moves right to left, so the image starts flush against the
                    // right edge.
                    if (offset<0)
                        off = dim.width-maxWidth;
                    while(kicker != null)
                        {
                            ++loopslot;
                            // After the last frame the position moves by offset and wraps. With
                            // width 400, maxwidth 100 and offset 50, off runs 0, 50 ... 300, then
                            // 350 overflows the edge and resets to 0.
                            if (loopslot>=nimgs)
                                {
                                    loopslot = 0;
                                    off += offset;
                                    if (off<0)
                                        off = dim.width-maxWidth;
                                    else if (off+maxWidth>dim.width)
                                        off = 0;
                                }
                            repaint();
                            try
                                {
                                    // Bump the pause on the last frame.
                                    Thread.sleep(speed + (loopslot==(nimgs-1)?pause:0));
                                    }
                            catch(InterruptedException unused) { break; }
                            }
                    }
            }
    public boolean imageUpdate(Image img, int info, int x, int y, int w, int h)
        {
            if (((info&(ALLBITS|FRAMEBITS|SOMEBITS))!=0)&&
                imgs!=null&&
                loopslot<nimgs&&imgs[loopslot]==img)
                repaint(100);
            // Returning false once the image is fully loaded or aborted stops further update calls
            // for it.
            return (info&(ALLBITS|ABORT)) == 0;
        }

    public void paint(Graphics g)
        {
            // Slots that are null draw nothing.
            if (imgs!=null&&loopslot<nimgs&&imgs[loopslot]!=null)
                g.drawImage(imgs[loopslot],off,0,this);
            }

    public void start()
        {
            if (kicker==null)
                {
                    kicker = new Thread(this);
                        kicker.start();
                }
        }
    public void stop()
        {
            if (kicker!=null)
                {
                    kicker.stop();
                    kicker = null;
                }
        }
    }
