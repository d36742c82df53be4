/*
 * Builds the menu button picture once, when the class loads, by scaling a resource to a quarter of
 * the screen width and 0.09375 of its height. scale reads every source pixel as ARGB and copies
 * the nearest one into each target pixel.
 */
package PrisaVio;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageScaler {
    public static Image menuButtonImage;

    static {
        try {
            // On a 240 by 320 screen this gives 60 by 30 pixels. If the resource cannot be read,
            // menuButtonImage stays null.
            menuButtonImage = scale(Image.createImage("/res/item/decorator/menu.png"), (int) (ScreenSize.width * 0.25D), (int) (ScreenSize.height * 0.09375D));
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }

    // src stretched or shrunk to exactly width x height, nearest pixel, transparency kept
    public static Image scale(Image src, int width, int height) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int[] srcPixels = new int[srcWidth * srcHeight];
        src.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Integer division picks the source row. For 2 source rows scaled to 3, target rows 0,
            // 1 and 2 map to source rows 0, 0 and 1.
            int srcRow = y * srcHeight / height * srcWidth;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = srcPixels[srcRow + x * srcWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
