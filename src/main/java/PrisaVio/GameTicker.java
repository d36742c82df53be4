package PrisaVio;

import java.util.TimerTask;

public final class GameTicker extends TimerTask {
    private GameCanvas gameCanvas;

    GameTicker(GameCanvas gameCanvas) {
        this.gameCanvas = gameCanvas;
    }

    public final void run() {
        // "ready" and the intro count only during a run
        if (GameCanvas.gameRunning) {
            this.gameCanvas.updateReady();
            this.gameCanvas.updateIntro();
            this.gameCanvas.updateCoinFlash();
        }
        // the game-over and death pictures count painted frames
        this.gameCanvas.repaint();
    }
}
