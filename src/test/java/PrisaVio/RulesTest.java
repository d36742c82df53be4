/*
 * Checks the rules under the jobs: wrapping in the world choice, the one-time rating question, the
 * settings store with missing and repeated names, and exact-size scaling that keeps transparency.
 * It also covers each way a run ends, jumping and ducking, keeping the best score, and pausing
 * when the screen is hidden. Private fields are read by name, so renaming one breaks these tests
 * at run time, not at compile time.
 */
package PrisaVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

// the rules, branches and error paths that the jobs rest on
public class RulesTest extends EmulatorTest {

    @Test
    public void worldChoiceWrapsAtBothEnds() throws Exception {
        act(() -> midlet.StartGameScreen());
        // -3 and -4 move left and right. Per the messages, 3 is the road and 1 is the jungle.
        act(() -> canvas.keyPressed(-3));
        assertEquals("left from no choice goes to the road", 3, number("selectedLane"));
        act(() -> canvas.keyPressed(-4));
        assertEquals("right from the road wraps to the jungle", 1, number("selectedLane"));
        act(() -> canvas.keyPressed(-3));
        assertEquals("left from the jungle wraps to the road", 3, number("selectedLane"));
    }

    @Test
    public void ratePromptIsAskedOnceAndNoGoesOnWithoutTheRatingPage() throws Exception {
        RecordStore.deleteRecordStore("RateMe");
        act(() -> {
            midlet.StartGameScreen();
            GameCanvas.levelComplete = true;
        });
        waitFor("the rate prompt", () -> MenuScreen.pendingRequest != null);
        // (120, 170) lands in the second row, (170 - 120) / 40 = 1. That is No, so no page is
        // requested.
        act(() -> canvas.pointerPressed(120, 170));
        waitFor("the score panel", () -> GameCanvas.gameOver);
        assertTrue("nothing asked of the phone", requests.isEmpty());
        act(() -> {
            midlet.StartGameScreen();
            GameCanvas.levelComplete = true;
        });
        // RateMe now holds an answer, so the second finished run goes straight to the score panel.
        waitFor("the score panel", () -> GameCanvas.gameOver);
        assertEquals("not asked again", GameCanvas.stateGame, GameCanvas.currentState);
        assertNull(MenuScreen.pendingRequest);
    }

    @Test
    public void settingsStoreGivesEmptyForANameNeverSavedAndKeepsTheLastValue() {
        // A name with no store gives an empty string. The second save replaces record 1, so the
        // later value is read back.
        assertEquals("", SettingsStore.load("NeverSaved"));
        SettingsStore.save("Twice", "1");
        SettingsStore.save("Twice", "22");
        assertEquals("22", SettingsStore.load("Twice"));
    }

    @Test
    public void imageScalerGivesTheExactSizeAndKeepsTransparency() throws Exception {
        int[] pixels = {0x00000000, 0xff102030, 0xff405060, 0xff708090};
        // Stretching 2 by 2 to 5 by 3 maps target (0, 0) to the transparent source pixel. Target
        // (4, 2) maps to source (4*2/5, 2*2/3) = (1, 1), the last pixel.
        Image image = ImageScaler.scale(Image.createRGBImage(pixels, 2, 2, true), 5, 3);
        assertEquals(5, image.getWidth());
        assertEquals(3, image.getHeight());
        int[] corners = new int[2];
        image.getRGB(corners, 0, 1, 0, 0, 1, 1);
        image.getRGB(corners, 1, 1, 4, 2, 1, 1);
        assertEquals("transparent stays transparent", 0, corners[0] >>> 24);
        assertEquals(0xff708090, corners[1]);
    }

    @Test
    public void rockRunScoresStarsAndSpidersHurt() throws Exception {
        startWorld(120);
        waitFor("a star", () -> (Integer) field(canvas, "score") > 0);
        waitFor("a spider", () -> (Integer) field(canvas, "healthBar") < (Integer) field(canvas, "healthBarMax"));
    }

    @Test
    public void noHealthLeftOrAFallEndsTheRun() throws Exception {
        startWorld(30);
        // Zero health alone must end the run.
        act(() -> setField(canvas, "healthBar", 0));
        waitFor("you die", () -> GameCanvas.levelComplete);
        startWorld(30);
        // the jungle's first gap, columns 40 to 42, just ahead of the cat
        act(() -> setField(canvas, "scrollX", 110 - 40 * 30));
        waitFor("the fall", () -> GameCanvas.levelComplete);
        assertTrue("it was a fall", number("healthBar") > 0);
    }

    @Test
    public void jumpsByKeysAndTheOkButtonButNotDuringTheIntro() throws Exception {
        act(() -> {
            midlet.StartGameScreen();
            // The jump key arrives in the same turn as the world choice, while the intro still
            // runs, so no jump may start.
            canvas.pointerPressed(30, 200);
            canvas.keyPressed(Canvas.KEY_NUM6);
        });
        assertFalse("no jump during the intro", flag("jumping"));
        waitFor("the intro to end", () -> canvas.scrollingActive);
        // There are three ways to jump. Each must lift the cat above y 130 and land it before the
        // next is tried.
        Step[] jumps = {() -> canvas.keyPressed(Canvas.KEY_NUM6), () -> canvas.keyPressed(103), () -> canvas.pointerPressed(20, 255)};
        for (Step jump : jumps) {
            act(jump);
            waitFor("the cat in the air", () -> canvas.playerSprite.getY() < 130);
            waitFor("the cat back on the ground", () -> !(Boolean) field(canvas, "jumping") && !canvas.falling);
        }
    }

    @Test
    public void duckingPassesUnderTheVlc() throws Exception {
        startWorld(210);
        act(() -> canvas.keyPressed(Canvas.KEY_NUM4));
        // Holding 4 until scrollX passes -560 carries the cat under the first vlc without ending
        // the run.
        waitFor("the first vlc to pass", () -> (Integer) field(canvas, "scrollX") < -560);
        assertFalse(GameCanvas.levelComplete);
        act(() -> canvas.keyReleased(Canvas.KEY_NUM4));
        assertFalse(flag("duckActive"));
        // Key code 102 and a held touch at (200, 255) also duck, and releasing either ends the
        // duck.
        act(() -> canvas.keyPressed(102));
        assertTrue("f ducks", flag("duckActive"));
        act(() -> canvas.keyReleased(102));
        act(() -> canvas.pointerPressed(200, 255));
        assertTrue("the duck button ducks", flag("duckActive"));
        act(() -> canvas.pointerReleased(200, 255));
        assertFalse(flag("duckActive"));
    }

    @Test
    public void bestScoreStaysWhenARunScoresLess() throws Exception {
        // The saved best of 1000 beats this run, so both the stored text and highScore stay at
        // 1000.
        SettingsStore.save("HighScore", "1000");
        startWorld(210);
        waitFor("the score panel", () -> GameCanvas.gameOver);
        assertEquals(1000, number("highScore"));
        assertEquals("1000", SettingsStore.load("HighScore"));
    }

    @Test
    public void hidingPausesAndOkOrTouchResumes() throws Exception {
        startWorld(30);
        waitFor("the world drawn", () -> !(Boolean) field(canvas, "layersVisible"));
        // Hiding the screen pauses the run. OK and a touch release each resume it.
        act(() -> canvas.hideNotify());
        assertTrue(flag("paused"));
        act(() -> canvas.keyPressed(-5));
        assertTrue("OK resumes", GameCanvas.gameRunning && !flag("paused"));
        act(() -> canvas.hideNotify());
        act(() -> canvas.pointerReleased(120, 160));
        assertTrue("touch resumes", GameCanvas.gameRunning && !flag("paused"));
    }
}
