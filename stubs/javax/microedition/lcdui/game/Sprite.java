/*
 * Stand-in for MicroEmulator 2.0.4's Sprite, whose pixel-level collidesWith reads the wrong frame (it swaps
 * columns and rows) and throws for every frame but 0 of a frame strip. Only what GameCanvas calls; position,
 * size and visibility stay the host's Layer's. It must come before the emulator's jar on the class path.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {
    private Image image;
    private int columns;
    private int frame = 0;

    public Sprite(Image image) {
        this(image, image.getWidth(), image.getHeight());
    }

    // frames left to right, then top to bottom
    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(0, 0, frameWidth, frameHeight, true);
        this.image = image;
        this.columns = image.getWidth() / frameWidth;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public final void paint(Graphics g) {
        if (isVisible()) {
            g.drawRegion(this.image, frameX(), frameY(), getWidth(), getHeight(), 0, getX(), getY(), Graphics.TOP | Graphics.LEFT);
        }
    }

    public final boolean collidesWith(Sprite other, boolean pixelLevel) {
        if (!isVisible() || !other.isVisible()) {
            return false;
        }
        int left = Math.max(getX(), other.getX());
        int top = Math.max(getY(), other.getY());
        int width = Math.min(getX() + getWidth(), other.getX() + other.getWidth()) - left;
        int height = Math.min(getY() + getHeight(), other.getY() + other.getHeight()) - top;
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (!pixelLevel) {
            return true;
        }
        int[] mine = pixels(left - getX(), top - getY(), width, height);
        int[] theirs = other.pixels(left - other.getX(), top - other.getY(), width, height);
        for (int i = 0; i < mine.length; i++) {
            if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
                return true;
            }
        }
        return false;
    }

    // the ARGB pixels of a part of the current frame
    private int[] pixels(int x, int y, int width, int height) {
        int[] data = new int[width * height];
        this.image.getRGB(data, 0, width, frameX() + x, frameY() + y, width, height);
        return data;
    }

    private int frameX() {
        return this.frame % this.columns * getWidth();
    }

    private int frameY() {
        return this.frame / this.columns * getHeight();
    }
}
