/*
 * Covers each job end to end: the menu, the world choice, runs in each world, game over and the
 * best score, the rating question, pausing, sound, ad banners, the menu button and the orientation
 * notice. Most tests press keys or touch points as a player would, then wait on GameCanvas fields
 * read by reflection. A few set a field directly to reach an edge quickly, such as the end of a
 * map.
 */
package PrisaVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import org.junit.Test;

// one test for each of the game's jobs, driven as a player drives the phone
public class JobsTest extends EmulatorTest {

    @Test
    public void startShowsTheMainMenu() throws Exception {
        // stateAtStart was read when the phone booted, before any test acted.
        assertEquals(GameCanvas.stateMenu, stateAtStart);
        act(() -> {
            midlet.showMenu();
            setField(field(canvas, "menuScreen"), "selectedItem", 0);
        });
        // Pixel (70, 130) lies inside the Play highlight. On 240 by 320 that band spans x 60 to
        // 180 and y 120 to 156.
        assertEquals("Play is highlighted", 0xf6ea2e, pixel(70, 130));
    }

    @Test
    public void mainMenuPlayLeadsToTheWorldChoice() throws Exception {
        Object menuScreen = read(() -> field(canvas, "menuScreen"));
        act(() -> {
            midlet.showMenu();
            setField(menuScreen, "selectedItem", 0);
            // Key code -1 moves the highlight to the other row. Then -2 moves it back to Play and
            // -5 confirms.
            canvas.keyPressed(-1);
        });
        assertEquals("up from Play wraps to Exit", 1, (int) read(() -> (Integer) field(menuScreen, "selectedItem")));
        act(() -> {
            canvas.keyPressed(-2);
            canvas.keyPressed(-5);
        });
        assertEquals(GameCanvas.stateGame, GameCanvas.currentState);
        // Play opens the world choice, where no run has started yet.
        assertFalse(GameCanvas.gameRunning);
        act(() -> midlet.showMenu());
        // y 130 falls in the Play row, (130 - 120) / 40 = 0, so the touch also opens the world
        // choice.
        act(() -> canvas.pointerPressed(120, 130));
        assertEquals(GameCanvas.stateGame, GameCanvas.currentState);
    }

    @Test
    public void worldChoiceStartsTheHighlightedWorld() throws Exception {
        act(() -> {
            midlet.StartGameScreen();
            // Two right presses from the fresh world choice reach the rock world, which the wait
            // then confirms through lane2Active.
            canvas.keyPressed(-4);
            canvas.keyPressed(-4);
            canvas.keyPressed(-5);
        });
        assertTrue(GameCanvas.gameRunning);
        waitFor("the rock world", () -> (Boolean) field(canvas, "lane2Active") && !(Boolean) field(canvas, "lane1Active"));
        act(() -> {
            midlet.StartGameScreen();
            canvas.keyPressed(-4);
            canvas.keyPressed(-4);
        });
        waitFor("rock highlighted", () -> (Boolean) field(canvas, "lane2Active"));
        act(() -> {
            // Left from rock returns to the jungle. The check once the run starts shows that the
            // earlier rock highlight is not kept.
            canvas.keyPressed(-3);
            canvas.keyPressed(-5);
        });
        waitFor("the run", () -> !(Boolean) field(canvas, "layersVisible"));
        assertFalse("back on jungle, the rock world stays out", flag("lane2Active"));
    }

    @Test
    public void jungleRunScoresStarsAndSpidersHurt() throws Exception {
        startWorld(30);
        waitFor("a star", () -> canvas.sparkleSprite.isVisible() && (Integer) field(canvas, "score") > 0);
        assertTrue("the sparkle shows", flag("coinCollected"));
        // A spider hit shows as healthBar below healthBarMax. levelComplete is still false, so the
        // hit alone did not end the run.
        waitFor("a spider", () -> (Integer) field(canvas, "healthBar") < (Integer) field(canvas, "healthBarMax"));
        assertFalse(GameCanvas.levelComplete);
    }

    @Test
    public void jungleRunStartsOverWithAllItsStarsAtTheEndOfItsMap() throws Exception {
        String level = Arrays.deepToString(unnamed.Levels.mapB);
        startWorld(30);
        // The map's last position is the screen width minus 212 block widths. With 30-pixel blocks
        // that is 240 - 6360 = -6120, and scrollX rising past it shows the map started over.
        int end = 240 - 212 * read(() -> ((Sprite) field(canvas, "blockSprite")).getWidth());
        act(() -> setField(canvas, "scrollX", end));
        waitFor("the map to start over", () -> (Integer) field(canvas, "scrollX") > end);
        int score = number("score");
        waitFor("a star", () -> (Integer) field(canvas, "score") > score);
        // Comparing the level array's text before and after checks that collected stars are not
        // removed from the shared map.
        assertEquals("the level keeps its stars for later runs", level, Arrays.deepToString(unnamed.Levels.mapB));
    }

    @Test
    public void roadRunScoresFruitAndAVlcEndsTheRun() throws Exception {
        startWorld(210);
        waitFor("a banana", () -> (Integer) field(canvas, "score") > 0);
        waitFor("the vlc", () -> GameCanvas.levelComplete);
    }

    @Test
    public void gameOverShowsTheScorePanelAndSavesTheBest() throws Exception {
        SettingsStore.save("HighScore", "1");
        startWorld(210);
        waitFor("the score panel", () -> GameCanvas.gameOver);
        int score = number("score");
        assertTrue(score > 1);
        // The run scored more than the saved 1, so the score is stored as text under HighScore and
        // shown as highScore.
        assertEquals(score + "", SettingsStore.load("HighScore"));
        assertEquals(score, number("highScore"));
    }

    @Test
    public void ratePromptAfterTheFirstRunOpensTheRatingPage() throws Exception {
        // The @Before save ensures the store exists, so deleting it cannot throw
        // RecordStoreNotFoundException. With it gone, this run counts as the first.
        javax.microedition.rms.RecordStore.deleteRecordStore("RateMe");
        act(() -> {
            midlet.StartGameScreen();
            GameCanvas.levelComplete = true;
        });
        waitFor("the rate prompt", () -> GameCanvas.currentState == GameCanvas.stateMenu && MenuScreen.pendingRequest != null);
        String address = MenuScreen.pendingRequest;
        act(() -> {
            setField(field(canvas, "menuScreen"), "selectedItem", 0);
            canvas.keyPressed(-5);
        });
        // The address shows up in the emulator's message log. After the answer, the game still
        // reaches the score panel and an answer is saved.
        waitFor("the rating page", () -> requests.toString().contains(address));
        waitFor("the score panel", () -> GameCanvas.gameOver);
        assertTrue(SettingsStore.load("RateMe").length() > 0);
    }

    @Test
    public void upAndDownPauseAndResumeTheRun() throws Exception {
        startWorld(30);
        // -2 pauses and stops the run. -1 then resumes it.
        act(() -> canvas.keyPressed(-2));
        assertTrue(flag("paused"));
        assertFalse(GameCanvas.gameRunning);
        act(() -> canvas.keyPressed(-1));
        assertFalse(flag("paused"));
        assertTrue(GameCanvas.gameRunning);
    }

    @Test
    public void soundKeyAndIconSwitchTheMusic() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<String>();
        Object hostPlayer = read(() -> field(canvas, "jungleMusic"));
        // A dynamic proxy stands in for the jungle Player and records each method name, returning
        // null, so starts and stops can be counted. The real player is restored in finally.
        act(() -> setField(canvas, "jungleMusic", Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        })));
        try {
            startWorld(30);
            waitFor("the music", () -> calls.contains("start"));
            calls.clear();
            // Each release of -6 toggles the music, and the touch at (225, 74) toggles it once
            // more. soundToggle ends at 1 with the music stopped.
            act(() -> canvas.keyReleased(-6));
            assertEquals("[stop]", calls.toString());
            act(() -> canvas.keyReleased(-6));
            assertEquals("[stop, start]", calls.toString());
            act(() -> canvas.pointerPressed(225, 74));
            assertEquals("[stop, start, stop]", calls.toString());
            assertEquals(1, number("soundToggle"));
        } finally {
            act(() -> setField(canvas, "jungleMusic", hostPlayer));
        }
    }

    @Test
    public void adBannersOpenTheirAddresses() throws Exception {
        act(() -> midlet.StartGameScreen());
        // A touch near the bottom edge opens the bottom banner's address. Then -1 and -5 open the
        // top one by keys.
        act(() -> canvas.pointerPressed(120, 300));
        waitFor("the bottom ad", () -> requests.toString().contains(AdLayout.bottomAdUrl));
        act(() -> {
            canvas.keyPressed(-1);
            canvas.keyPressed(-5);
        });
        waitFor("the top ad", () -> requests.toString().contains(AdLayout.topAdUrl));
    }

    @Test
    public void menuButtonGoesToTheMenuOrBackToTheWorldChoice() throws Exception {
        startWorld(30);
        // -7 during a run leaves it for the world choice with no world selected. Touching near the
        // bottom right corner then reaches the menu.
        act(() -> canvas.keyPressed(-7));
        assertEquals(GameCanvas.stateGame, GameCanvas.currentState);
        assertFalse(GameCanvas.gameRunning);
        assertEquals(0, number("selectedLane"));
        act(() -> canvas.pointerPressed(230, 310));
        assertEquals(GameCanvas.stateMenu, GameCanvas.currentState);
    }

    @Test
    public void anotherScreenSizeShowsTheOrientationNotice() throws Exception {
        act(() -> {
            midlet.StartGameScreen();
            // At 320 by 240 the notice is shown and -7 does nothing. Going back to 240 by 320
            // brings back the normal screen.
            canvas.sizeChanged(320, 240);
            canvas.keyPressed(-7);
        });
        assertEquals("keys wait for the size to come back", GameCanvas.stateGame, GameCanvas.currentState);
        assertEquals("the notice's background", 0x191919, pixel(5, 5));
        act(() -> canvas.sizeChanged(240, 320));
        assertEquals("the top banner", 0xcc6633, pixel(5, 5));
    }
}
