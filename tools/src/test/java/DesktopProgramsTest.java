/*
 * Exercises sample desktop programs with no one at the keyboard: a locale report is checked for a
 * German number format, and an expression tree printed by Node is compared as exact text.
 * CharTest's frame is found among the open AWT frames and driven by a synthetic key event, and
 * ImageTest is hosted in an AppletHost frame. The helpers find and drawsSomething look up a child
 * component by class and paint the applet into an offscreen image. Tests that open windows dispose
 * them, and stop applets, in finally blocks.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import com.galrara.tools.TestSources;

public class DesktopProgramsTest {
	@Test
	public void testLocalePrintsTheLocalesNumbers() {
		String out = TestSources.stdout(() -> TestLocale.main(new String[] { "de", "DE" }));
		assertTrue(out, out.contains("Numbers Format: 345.987,246"));
	}

	@Test
	public void nodePrintsTheTreeIndented() {
		Node op = new Node();
		op.type = Node.OP;
		op.op = '+';
		op.left = new Node();
		op.left.value = 1.5F;
		op.right = new Node();
		op.right.type = Node.CELL;
		op.right.column = 2;
		op.right.row = 0;
		String out = TestSources.stdout(() -> op.print(0));
		// The tree is a '+' node whose left child holds 1.5 and whose right child is a cell at
		// column 2, row 0, expected to print as C1, each level indented further.
		assertEquals("NODE type=0\n op=+\n   NODE type=1\n    value=1.5\n   NODE type=2\n    cell=C1\n", out);
	}

	private static Component find(java.awt.Container aContainer, Class<?> aClass) {
		for (Component c : aContainer.getComponents()) {
			if (aClass.isInstance(c)) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void charTestListsCharactersAndShowsTypedCode() throws Exception {
		CharTest.main(new String[0]);
		Frame frame = null;
		// The loop does not break, so when several showing frames share the title the last one
		// found is used.
		for (Frame f : Frame.getFrames()) {
			if ("Character Test".equals(f.getTitle()) && f.isShowing()) {
				frame = f;
			}
		}
		assertNotNull(frame);
		try {
			List list = (List) find(frame, List.class);
			assertEquals(CharTest.descriptions.length + 27, list.getItemCount());
			assertTrue(list.getItem(65), list.getItem(65).startsWith("A   41 LATIN CAPITAL LETTER A"));
			TextField text = (TextField) find(frame, TextField.class);
			// The KEY_TYPED event is dispatched straight to the field; 0x61 is the code of 'a',
			// which the field is expected to show.
			text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
			assertTrue(text.getText(), text.getText().contains(" = 61"));
		} finally {
			frame.dispose();
		}
	}

	private static boolean drawsSomething(ImageTest anApplet) {
		BufferedImage im = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics g = im.getGraphics();
		anApplet.paint(g);
		g.dispose();
		// A TYPE_INT_ARGB image starts with every pixel 0, so any nonzero pixel means paint drew
		// there; only the top-left 100 by 100 area is checked.
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 100; y++) {
				if (im.getRGB(x, y) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void imageTestAnimatesFramesFromTheDocumentBase() throws Exception {
		AppletHost host = new AppletHost(new String[] { "ImageTest", "speed=100", "pause=0" });
		ImageTest applet = (ImageTest) host.getApplet();
		try {
			boolean drawn = false;
			int slot = applet.loopslot;
			boolean moved = false;
			// Polls up to 100 times, 50 ms apart, about five seconds, and stops early once the
			// slot has changed and a fully prepared frame has painted.
			for (int i = 0; i < 100 && !(drawn && moved); i++) {
				Thread.sleep(50);
				moved |= applet.loopslot != slot;
				drawn |= applet.imgs != null && applet.imgs[applet.loopslot] != null
						&& applet.prepareImage(applet.imgs[applet.loopslot], applet) && drawsSomething(applet);
			}
			assertTrue("frames advance", moved);
			assertTrue("a frame is drawn", drawn);
		} finally {
			host.getFrame().dispose();
			applet.stop();
		}
	}

	@Test
	public void imageTestWithoutImagesKeepsRunningAndDrawsNothing() throws Exception {
		AppletHost host = new AppletHost(new String[] { "ImageTest", "img=missing", "speed=100", "pause=0" });
		ImageTest applet = (ImageTest) host.getApplet();
		try {
			// With the images missing, the kicker thread must still be alive after half a second,
			// and no slot from 1 on may draw anything.
			Thread.sleep(500);
			assertTrue(applet.kicker.isAlive());
			for (int i = 1; i < applet.nimgs; i++) {
				applet.loopslot = i;
				assertFalse(drawsSomething(applet));
			}
		} finally {
			host.getFrame().dispose();
			applet.stop();
		}
	}
}
