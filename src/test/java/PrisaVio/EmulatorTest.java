/*
 * Gives the tests one booted phone and helpers that run their code between the emulator's own
 * events. read is the core: act, waitFor, number, flag and pixel all pass through it, so game
 * state is only read or changed on the event thread. Every message the emulator raises is logged,
 * and tests look in that log for pages the game asked to open. Before each test the rating
 * question counts as answered and the log is emptied.
 */
package PrisaVio;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

// Starts the real MIDlet once per test JVM in MicroEmulator's Headless mode and drives its GameCanvas
// on the phone's event thread, where the emulator also delivers keys, touches and paints.
public abstract class EmulatorTest {
    static Midlet midlet;
    static GameCanvas canvas;
    static int stateAtStart;
    // what the phone was asked to open
    static final List<String> requests = new CopyOnWriteArrayList<String>();

    interface Step {
        void run() throws Exception;
    }

    @BeforeClass
    public static void startPhone() throws Exception {
        // JUnit calls this for every subclass. Once midlet is set in this JVM, later calls reuse
        // the running phone.
        if (midlet != null) {
            return;
        }
        // Only the message text is kept, which is where the requested addresses appear.
        Message.addListener((level, title, text, throwable) -> requests.add(text));
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "PrisaVio.Midlet"});
        midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        // The first screen appears asynchronously, so this polls for up to 20 seconds. The cast
        // below fails if that screen is not the GameCanvas.
        long end = System.currentTimeMillis() + 20000;
        while (Display.getDisplay(midlet).getCurrent() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        // This state is taken before any test acts, so it shows where the MIDlet begins.
        stateAtStart = read(() -> GameCanvas.currentState);
    }

    @Before
    public void answeredRatePrompt() {
        // With an answer saved, a finished run does not open the rating question in tests that do
        // not ask for it.
        SettingsStore.save("RateMe", "No");
        requests.clear();
    }

    @SuppressWarnings("unchecked")
    static <T> T read(Callable<T> call) throws Exception {
        // One-element arrays carry the result and any exception out of the lambda, which may only
        // capture effectively final locals.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                result[0] = call.call();
            } catch (Exception exception) {
                failure[0] = exception;
            } finally {
                done.countDown();
            }
        });
        // The wait is bounded, so a stuck event thread fails the test instead of hanging it. An
        // exception from the call is then rethrown on the test thread.
        assertTrue("the phone's event thread answers", done.await(10, TimeUnit.SECONDS));
        if (failure[0] != null) {
            throw failure[0];
        }
        return (T) result[0];
    }

    static void act(Step step) throws Exception {
        read(() -> {
            step.run();
            return null;
        });
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // Each poll is a separate event-thread call, so the condition always sees state between
        // events. The whole wait fails after 30 seconds.
        while (!read(condition)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own class, so a field declared in a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    static int number(String name) throws Exception {
        return read(() -> (Integer) field(canvas, name));
    }

    static boolean flag(String name) throws Exception {
        return read(() -> (Boolean) field(canvas, name));
    }

    // touches a world's picture on the world choice (jungle 30, rock 120, road 210) and waits out the intro
    static void startWorld(int x) throws Exception {
        // Both calls share one event-thread turn, so no key, touch or tick can land between
        // opening the world choice and the touch.
        act(() -> {
            midlet.StartGameScreen();
            canvas.pointerPressed(x, 200);
        });
        waitFor("the intro to end", () -> canvas.scrollingActive);
    }

    static int pixel(int x, int y) throws Exception {
        return read(() -> {
            // Painting into an off-screen 240 by 320 image gives a pixel to check without waiting
            // for a real repaint. Alpha is masked off, so a result compares as plain RGB such as
            // 0xf6ea2e.
            Image image = Image.createImage(240, 320);
            canvas.paint(image.getGraphics());
            int[] rgb = new int[1];
            image.getRGB(rgb, 0, 1, x, y, 1, 1);
            return rgb[0] & 0xffffff;
        });
    }
}
