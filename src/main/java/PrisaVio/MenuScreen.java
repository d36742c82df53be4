/*
 * Paints and handles a two-row menu. It offers Play and Exit, or a Yes/No rating question while
 * pendingRequest is set. Keys move or confirm the highlight, touches pick a row directly, and both
 * paths end in choose. setSize must run before paint or pointerPressed, because the row height and
 * the top of the rows come from the screen size. Answering the question saves the answer, clears
 * pendingRequest, resets the highlight and sets the game state.
 */
package PrisaVio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
    // the address of the rating page while the rate prompt waits for an answer
    public static String pendingRequest = null;

    private static String[] menuItems = {"Play", "Exit"};
    private static String[] rateItems = {"Yes", "No"};
    private Midlet midlet;
    private int width, height, itemHeight, itemsTop;
    private int selectedItem = 0;

    public MenuScreen(Midlet midlet) {
        this.midlet = midlet;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Rows are an eighth of the height, and the first row ends at the middle. On 320 pixels,
        // rows are 40 high and the two rows span y 120 to 200.
        this.itemHeight = height / 8;
        this.itemsTop = height / 2 - this.itemHeight;
    }

    public final void paint(Graphics g) {
        g.setColor(25, 25, 25);
        g.fillRect(0, 0, this.width, this.height);
        String[] items = menuItems;
        if (pendingRequest != null) {
            items = rateItems;
            g.setColor(255, 255, 255);
            g.drawString("Rate this game?", this.width / 2, this.itemsTop - this.itemHeight, Graphics.TOP | Graphics.HCENTER);
        }
        for (int i = 0; i < items.length; i++) {
            int y = this.itemsTop + i * this.itemHeight;
            if (i == this.selectedItem) {
                g.setColor(246, 234, 46);
                // The highlight covers the middle half of the width and is four pixels shorter
                // than the row.
                g.fillRect(this.width / 4, y, this.width / 2, this.itemHeight - 4);
                g.setColor(0, 0, 0);
            } else {
                g.setColor(255, 255, 255);
            }
            g.drawString(items[i], this.width / 2, y + 4, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -1:
            case -2:
                // two items: up and down both move the highlight to the other one
                this.selectedItem = (this.selectedItem + 1) % 2;
                break;
            case -5:
            case Canvas.KEY_NUM5:
                this.choose(this.selectedItem);
                break;
            default:
                break;
        }
    }

    public final void pointerPressed(int x, int y) {
        // Only the two-row band counts. With y 150 on a 320 screen, (150 - 120) / 40 gives item 0.
        if (y >= this.itemsTop && y < this.itemsTop + 2 * this.itemHeight) {
            this.choose((y - this.itemsTop) / this.itemHeight);
        }
    }

    private void choose(int item) {
        // Any failure of platformRequest is swallowed, so the answer is still saved and the game
        // state still returns.
        if (pendingRequest != null) {
            if (item == 0) {
                try {
                    this.midlet.platformRequest(pendingRequest);
                } catch (Exception exception) {
                }
            }
            SettingsStore.save("RateMe", rateItems[item]);
            pendingRequest = null;
            this.selectedItem = 0;
            GameCanvas.currentState = GameCanvas.stateGame;
        } else if (item == 0) {
            this.midlet.StartGameScreen();
        } else {
            this.midlet.notifyDestroyed();
        }
    }
}
