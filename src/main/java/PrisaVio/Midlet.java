/*
 * Starts the app on a single GameCanvas and moves between menu and game by setting the canvas's
 * shared static state and repainting; StartGameScreen resets the canvas first.
 */
package PrisaVio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Midlet extends MIDlet {
    private static final String rateUrl = "http://localhost/rate/PrisaVio";
    private GameCanvas gameCanvas;

    protected final void startApp() {
        // MIDP calls startApp again on resuming from pause, so the canvas and menu are built only
        // on the first call.
        if (this.gameCanvas == null) {
            this.gameCanvas = new GameCanvas(this);
            this.showMenu();
            Display.getDisplay(this).setCurrent(this.gameCanvas);
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    public final void showMenu() {
        GameCanvas.currentState = GameCanvas.stateMenu;
        this.gameCanvas.repaint();
    }

    public final void StartGameScreen() {
        // a finished run leaves gameOver and levelComplete set: only reset() clears them
        this.gameCanvas.reset();
        GameCanvas.currentState = GameCanvas.stateGame;
        this.gameCanvas.repaint();
    }

    public final void checkRateMe() {
        // An empty stored RateMe value queues the rate request on MenuScreen.
        if (SettingsStore.load("RateMe").length() == 0) {
            MenuScreen.pendingRequest = rateUrl;
        }
    }
}
