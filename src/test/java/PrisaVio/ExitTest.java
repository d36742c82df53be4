/*
 * Shows the menu, forces the highlight onto Play, presses down to reach Exit and confirms it. It
 * then polls for up to 10 seconds until the emulator holds no context for the MIDlet.
 */
package PrisaVio;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

// in a JVM of its own: choosing Exit ends the MIDlet
public class ExitTest extends EmulatorTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        act(() -> {
            midlet.showMenu();
            setField(field(canvas, "menuScreen"), "selectedItem", 0);
            canvas.keyPressed(-2);
            canvas.keyPressed(-5);
        });
        long end = System.currentTimeMillis() + 10000;
        while (MIDletBridge.getMIDletContext(midlet) != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the MIDlet is gone", MIDletBridge.getMIDletContext(midlet) == null);
    }
}
