/*
 * Holds the full-screen canvas width and height, measured once in a static initializer from an
 * empty Canvas with full-screen mode turned on.
 */
package PrisaVio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScreenSize {
    public static int width;
    public static int height;

    static {
        // the phone's full-screen canvas size, read once
        Canvas canvas = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        canvas.setFullScreenMode(true);
        width = canvas.getWidth();
        height = canvas.getHeight();
    }
}
