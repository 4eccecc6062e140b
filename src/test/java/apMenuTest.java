/*
 * Drives apMenu through a fake host and checks the pixels it draws. `open` fills the parameter
 * map, attaches one proxy that acts as both stub and context, sizes the applet in a frame and
 * calls init. Each test then sends mouse events and calls `step`, which stands in for the
 * animation thread by calling `updateItem` on every item. Assertions read colours from the
 * applet's off-screen image, and read the status text and the `showDocument` arguments that the
 * proxy records.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;

/**
 * Joins apMenu as its host does: a stub answers parameters, code base and context, the applet is
 * sized in a displayable frame, then init, mouse events, and updateItem steps as the run thread.
 */
public class apMenuTest {
    /**
     * Two items in the form {label,link,target}, shared by several tests.
     */
    static final String TWO = "{Home,index.html,_self}{News,docs/news.html,_blank}";
    Frame frame = new Frame();
    apMenu menu = new apMenu();
    Map<String, String> params = new HashMap<>();
    String status;
    /**
     * Holds the `showDocument` arguments in order (URL, target). It stays null until the applet
     * asks to open a link.
     */
    Object[] shown;

    void open(int width, int height, String... nameValues) throws Exception {
        // Arguments alternate name, value, so the count must be even or `nameValues[i + 1]`
        // overflows.
        for (int i = 0; i < nameValues.length; i += 2)
            params.put(nameValues[i], nameValues[i + 1]);
        URL codeBase = new URL("http://menu.test/site/");
        menu.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getParameter": return params.get(args[0]);
                    case "getCodeBase": return codeBase;
                    // The proxy implements both interfaces, so context calls such as `showStatus`
                    // come back through this same handler.
                    case "getAppletContext": return proxy;
                    case "showStatus": status = (String) args[0]; return null;
                    case "showDocument": shown = args; return null;
                    default: return null;
                }
            }));
        frame.setLayout(null);
        frame.add(menu);
        menu.setBounds(0, 0, width, height);
        // Gives the frame and the applet native peers so that the applet can build its image and
        // font metrics during init.
        frame.addNotify();
        menu.init();
        // One tick after init so the image holds a first frame before any test reads it.
        step(1);
    }

    @After
    public void close() {
        frame.dispose();
    }

    /**
     * Each tick updates every item once, so N ticks move each fade N steps.
     */
    void step(int times) {
        for (int t = 0; t < times; t++)
            for (int i = 0; i < menu.nItem; i++)
                menu.updateItem(i);
    }

    void mouse(int id, int x, int y) {
        menu.dispatchEvent(new MouseEvent(menu, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    int rgb(int x, int y) {
        // Drops the alpha byte so results compare with plain 0xRRGGBB constants.
        return ((BufferedImage) menu.offimage).getRGB(x, y) & 0xFFFFFF;
    }

    /**
     * Counts the pixels of exactly this colour in a full-width band, used to detect label text.
     */
    int count(int color, int top, int height) {
        int n = 0;
        for (int y = top; y < top + height; y++)
            for (int x = 0; x < menu.Width; x++)
                if (rgb(x, y) == color) n++;
        return n;
    }

    @Test
    public void showsItemsDownTheAppletInItsColours() throws Exception {
        open(120, 90, "menuItems", TWO + "{Contact,contact.html,main}",
            "backColor", "102030", "fontColor", "F0E0D0");
        for (int item = 0; item < 3; item++) {
            // With 90 pixels and three items, each item gets a 30-pixel row. Column 119 is the
            // right edge, clear of the label.
            assertEquals(0x102030, rgb(119, item * 30));
            assertTrue(count(0xF0E0D0, item * 30, 30) > 0);
        }
    }

    @Test
    public void showsItemsAcrossWithLabelWidthsAndSharedPadding() throws Exception {
        open(300, 40, "isHorizontal", "true", "font", "Dialog,16,1",
            "backColor", "000000", "backHighColor", "1E3C5A",
            "menuItems", "{A,a.html,_self}{Bbbbbb,b.html,_self}{Cc,c.html,_self}");
        FontMetrics fm = menu.getFontMetrics(new Font("Dialog", Font.BOLD, 16));
        int a = fm.stringWidth("A"), b = fm.stringWidth("Bbbbbb"), c = fm.stringWidth("Cc");
        // Spare width is split evenly per item and halved for each side. For example, with a=10,
        // b=60, c=25: (300-95)/3/2 = 34, x1 = 10+68 = 78 and x2 = 78+60+68 = 206.
        int pad = (300 - a - b - c) / 3 / 2, x1 = a + 2 * pad, x2 = x1 + b + 2 * pad;
        // One pixel inside the second item's left edge.
        mouse(MouseEvent.MOUSE_MOVED, x1 + 1, 20);
        step(1);
        assertEquals(0x000000, rgb(x1 - 1, 0));
        assertEquals(0x1E3C5A, rgb(x1, 39));
        assertEquals(0x1E3C5A, rgb(x2 - 1, 0));
        assertEquals(0x000000, rgb(x2, 0));
        // The last column still belongs to the third item, so the spare remainder goes to it.
        mouse(MouseEvent.MOUSE_MOVED, 299, 20);
        step(1);
        assertEquals(0x1E3C5A, rgb(x2, 0));
        assertEquals(0x1E3C5A, rgb(299, 39));
    }

    @Test
    public void hoverHighlightsItemAndFadesThePreviousOneBack() throws Exception {
        open(100, 60, "menuItems", TWO, "backColor", "102030", "backHighColor", "A0B0C0",
            "fontHighColor", "F0F0F0", "fadeSteps", "4");
        mouse(MouseEvent.MOUSE_MOVED, 50, 10);
        step(1);
        assertEquals(0xA0B0C0, rgb(99, 0));
        assertTrue(count(0xF0F0F0, 0, 30) > 0);
        assertEquals("Home", status);
        mouse(MouseEvent.MOUSE_MOVED, 50, 40);
        step(2);
        assertEquals(0xA0B0C0, rgb(99, 30));
        assertEquals("News", status);
        // Home has moved one of four fade steps back. Red went from A0 to 7C, which is 36 of its
        // 144 gap.
        assertEquals(0x7C8C9C, rgb(99, 0));
        step(3);
        assertEquals(0x102030, rgb(99, 0));
    }

    @Test
    public void leavingTheMenuFadesEveryItemBack() throws Exception {
        open(100, 60, "menuItems", TWO);
        mouse(MouseEvent.MOUSE_MOVED, 50, 40);
        step(1);
        mouse(MouseEvent.MOUSE_EXITED, 50, 70);
        // Enough ticks for the fade to finish with the default settings.
        step(31);
        assertEquals(0xCAFEBA, rgb(99, 30));
        assertTrue(count(0x004000, 30, 30) > 0);
    }

    @Test
    public void clickOutlinesLabelAndShowsLinkInTargetFrame() throws Exception {
        open(100, 60, "menuItems", TWO);
        mouse(MouseEvent.MOUSE_MOVED, 50, 40);
        step(1);
        mouse(MouseEvent.MOUSE_PRESSED, 50, 40);
        step(1);
        assertEquals("http://menu.test/site/docs/news.html", shown[0].toString());
        assertEquals("_blank", shown[1]);
        assertTrue(count(0xCAFEBA, 30, 30) > 0);
        assertTrue(count(0x004000, 30, 30) > 0);
    }

    @Test
    public void fadeDelayAndFadeStepsAreRaisedToTheirMinimum() throws Exception {
        open(100, 60, "menuItems", TWO, "fadeDelay", "1", "fadeSteps", "0");
        // A `fadeDelay` of 1 is raised to 5.
        assertEquals(5, menu.delay);
        mouse(MouseEvent.MOUSE_MOVED, 50, 10);
        step(1);
        mouse(MouseEvent.MOUSE_MOVED, 50, 40);
        step(2);
        // With `fadeSteps` 0 raised to its minimum, Home is back to its resting colour within two
        // ticks.
        assertEquals(0xCAFEBA, rgb(99, 0));
    }

    @Test
    public void withoutMenuItemsShowsTheDefaultItem() throws Exception {
        open(100, 30);
        mouse(MouseEvent.MOUSE_MOVED, 50, 10);
        step(1);
        mouse(MouseEvent.MOUSE_PRESSED, 50, 10);
        step(1);
        assertEquals("apMenu", status);
        assertEquals("http://applets.example", shown[0].toString());
        assertEquals("_blank", shown[1]);
    }

    @Test
    public void pointerOutsideEveryItemFindsNone() throws Exception {
        open(100, 60, "menuItems", TWO);
        // Points one pixel past the width or the height belong to no item.
        assertEquals(-1, menu.find(101, 10));
        assertEquals(-1, menu.find(10, 61));
        mouse(MouseEvent.MOUSE_PRESSED, 10, 61);
        step(1);
        assertNull(shown);
    }
}
