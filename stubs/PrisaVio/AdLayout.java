/*
 * Stand-in for the ad network's banners: two plain banners as wide as the screen and 50 px high,
 * the bands GameCanvas leaves for them, and placeholder addresses on this machine. No network.
 */
package PrisaVio;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AdLayout {
    public static Image topAdImage = banner(0x3366cc);
    public static Image bottomAdImage = banner(0xcc6633);
    public static int adOffset = 0;
    public static String topAdUrl = "http://localhost/ads/top";
    public static String bottomAdUrl = "http://localhost/ads/bottom";

    private static Image banner(int colour) {
        Image image = Image.createImage(ScreenSize.width, 50);
        Graphics g = image.getGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, ScreenSize.width, 50);
        g.setColor(255, 255, 255);
        g.drawString("Ad", ScreenSize.width / 2, 25, Graphics.BASELINE | Graphics.HCENTER);
        return image;
    }
}
