/*
 * A full-screen MIDP canvas that runs a side-scrolling lane game in which paint() both draws and
 * advances play. The constructor scales every image to fractions of the screen, builds the
 * sprites, prepares three sound players, calls reset() to copy the three level tables and
 * schedules a GameTicker on a timer every 100 ms. On each paint, the chosen lane walks its 6-row
 * by 212-column map, places one sprite per non-empty cell, tests it against the player, scores
 * pickups, cuts the health bar on hits and moves the scroll offsets. Key and pointer handlers only
 * change shared flags such as selectedLane, gameRunning, paused, jumping, duckActive and
 * soundEnabled, which the next paint reads. Many of those flags are static, so one value is shared
 * by every instance and the public ones are read and written from other classes.
 */
package PrisaVio;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends Canvas {
    /**
     * Owner of this canvas; used to show the menu, start the game screen, run the rate prompt and
     * open ad links through platformRequest.
     */
    private Midlet midlet;
    /**
     * Created once in the constructor; its thread runs the GameTicker, so timer callbacks and the
     * input handlers can both touch the fields below.
     */
    private java.util.Timer timer;

    /**
     * Static copies of the screen size taken when the class loads; every layout number in this
     * class is a fraction of these two values, not of getWidth() or getHeight().
     */
    private static int screenWidth = ScreenSize.width;
    private static int screenHeight = ScreenSize.height;

    //============================ MAP DATA =====================
    private int[][] mapA;
    /**
     * mapA, mapB and mapC are this instance's writable copies of the Levels tables, each 6 rows by
     * 212 columns; paint() uses mapA for lane 2, mapB for lane 1 and mapC for lane 3, and zeroes a
     * cell once its pickup is taken.
     */
    private int[][] mapB;
    private int[][] mapC;

    //============================= UI / INPUT =====================
    private MenuScreen menuScreen;
    /**
     * Font for the continue prompt on the lane selection screen; scoreFont below has the same
     * face, style and size and sets the score line and health bar height.
     */
    private static javax.microedition.lcdui.Font smallFont =
            javax.microedition.lcdui.Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

    //============================= AUDIO ============================
    private javax.microedition.media.Player jungleMusic;
    /**
     * The three players are created, realized and prefetched once in the constructor and then only
     * started and stopped; jungleMusic loops, the other two play once per start.
     */
    private javax.microedition.media.Player coinSound;
    private javax.microedition.media.Player collisionSound;

    //============================= IMAGES ============================
    private javax.microedition.lcdui.Image duckImage;
    /**
     * Images are scaled once in the constructor or in loadSprites(); several are horizontal strips
     * of equal frames that a Sprite slices by frame width.
     */
    private javax.microedition.lcdui.Image cat2Image;
    private javax.microedition.lcdui.Image snakeImage;
    private javax.microedition.lcdui.Image cat1Image;

    /**
     * Each full-screen background is scaled to exactly screenWidth by screenHeight so two copies
     * placed side by side tile without a gap while scrolling.
     */
    private javax.microedition.lcdui.Image jungleBackground;
    private javax.microedition.lcdui.Image grass1Image;
    private javax.microedition.lcdui.Image sprite1Image;
    private javax.microedition.lcdui.Image spriteImage;
    private javax.microedition.lcdui.Image grassImage;
    private javax.microedition.lcdui.Image rockBackground;
    private javax.microedition.lcdui.Image roadBackground;
    /**
     * A 5-frame strip; sparkleSprite is moved onto a collected pickup and drawn while
     * coinCollected is set.
     */
    private javax.microedition.lcdui.Image sparkleImage;
    private javax.microedition.lcdui.Image spiderImage;
    private javax.microedition.lcdui.Image throneImage;
    private javax.microedition.lcdui.Image gameOverImage;
    private javax.microedition.lcdui.Image pauseImage;
    private javax.microedition.lcdui.Image okImage;
    private javax.microedition.lcdui.Image dangerImage;
    private javax.microedition.lcdui.Image roadDecorImage;
    private javax.microedition.lcdui.Image rockDecorImage;
    private javax.microedition.lcdui.Image jungleDecorImage;
    private javax.microedition.lcdui.Image road1DecorImage;
    private javax.microedition.lcdui.Image rock1DecorImage;
    private javax.microedition.lcdui.Image jungle1DecorImage;
    /**
     * Its height sets the left inset of the score text and the thickness of the health bar, which
     * is half of it.
     */
    private static Font scoreFont =
            javax.microedition.lcdui.Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

    //============================= GAME VARIABLES ============================
    private int selectedItem = 1, minDimension = 0, maxDimension = 0, gameOverFrames = 0;
    /**
     * Counts updateIntro() calls while the intro runs; when it reaches 40 the intro ends and
     * scrolling starts.
     */
    private int idleTicks = 0;
    /**
     * selectedItem runs over a small scale: 0 is the top ad, middleItem is the game itself and
     * middleItem + 1 is the bottom ad; only while selectedItem equals middleItem do the arrow
     * handlers let the game run.
     */
    private int middleItem = 1;
    /**
     * Items taken this round; each collected star, banana or fruit adds one.
     */
    private int score = 0;
    /**
     * Frame index for soundSprite: 0 while sound is on, 1 while it is off; the sound key and the
     * icon tap flip it together with soundEnabled.
     */
    private int soundToggle = 0;
    private javax.microedition.lcdui.Image bg1Image;
    private javax.microedition.lcdui.Image readyImage;
    private javax.microedition.lcdui.Image catImage;

    private javax.microedition.lcdui.Image starImage;

    private javax.microedition.lcdui.Image youDieImage;

    /**
     * Each two-element layer array holds the same image twice; paint() draws element 0 at the
     * scroll offset and element 1 one screen width to its right, so the screen stays covered until
     * the offset wraps.
     */
    private javax.microedition.lcdui.Image[] backgroundLayerA = new javax.microedition.lcdui.Image[2];
    private javax.microedition.lcdui.Image[] rockLayer = new javax.microedition.lcdui.Image[2];
    private javax.microedition.lcdui.Image[] roadLayer = new javax.microedition.lcdui.Image[2];
    private javax.microedition.lcdui.Image[] jungleLayer = new javax.microedition.lcdui.Image[2];
    /**
     * Static: set once playerY passes the bottom of the screen in lanes 1 and 2, after which paint
     * shows the death banner for 20 paints and then ends the round.
     */
    private static boolean playerDead = false;
    /**
     * While set, paint draws the pause overlay; the key coded -5, arrow navigation back to the
     * game, and a tap in the middle band clear it.
     */
    private static boolean paused = false;

    /**
     * coinCollected drives the sparkle, dropPending opens the 48-paint hole window, and exactly
     * one of the three lane flags is set by the selection screen; all are static.
     */
    private static boolean coinCollected, dropPending, lane2Active, lane1Active, mapReady = false;
    /**
     * Set after the level-complete banner has run its 20 paints; while set, paint shows the score
     * panel and the lane selection and lane keys are ignored.
     */
    public static boolean gameOver = false;
    /**
     * The three state codes; currentState picks between the game drawing and menuScreen, and
     * stateAd is only checked by pointerReleased.
     */
    public static int stateGame = 1;
    private static int stateAd = 2;
    public static int stateMenu = 3;
    /**
     * Static counters shared by all instances: hitCount decides which contact frames cost health,
     * holeCount counts hole detections and dropFrames times the hole window.
     */
    private static int hitCount = 0, holeCount = 0, dropFrames = 0;
    /**
     * Cleared by sizeChanged when the canvas no longer matches ScreenSize; paint then shows only
     * the orientation message and keyPressed, keyReleased and pointerReleased ignore input.
     */
    private boolean orientationOk = true;
    /**
     * When set, paint shows the ok button at bottom left and, in lane 3, the duck button at bottom
     * right.
     */
    private boolean duckShown = false;
    /**
     * healthBar is the red fill width in pixels and healthBarMax the outline width; both start at
     * half the screen width and each charged hit removes half a block height.
     */
    private int healthBarMax, healthBar;
    /**
     * Static and public, so the menu side can switch the canvas between game drawing and
     * menuScreen.
     */
    public static int currentState = stateGame;
    /**
     * Decides whether the top and bottom ad strips are drawn and whether the selection scale
     * reaches 0 and middleItem + 1.
     */
    private static boolean[] adVisible = {true, true};
    /**
     * Bounds used to wrap selectedItem in the up and down key handlers; set at the end of the
     * constructor from adVisible.
     */
    private int minSelection, maxSelection;
    /**
     * 0 means no lane chosen yet; 1 to 3 are the left, middle and right icons of the selection
     * screen, cycled with wrap-around between minLane and maxLane.
     */
    private int selectedLane = 0, minLane = 1, maxLane = 3;
    /**
     * Static best score; updateHighScore() reloads it from the settings store on every game paint.
     */
    private static int highScore = 0;
    /**
     * currentY is the row being drawn during a map walk, scrollX the screen x of map column 0,
     * baseY the y of row 0, playerX and playerY the player's top-left, and the other three are the
     * lane background offsets.
     */
    private int currentY = 0, scrollX = 0, baseY = 0, rowIndex = 0, columnIndex = 0,
            playerX = 0, playerY = 0, bgScrollA = 0, rockScroll = 0, roadScroll = 0;
    /**
     * Every game object is one shared Sprite that paint() moves to each matching map cell, draws
     * and collision-tests before moving it to the next cell.
     */
    private Sprite soundSprite, snakeSprite;
    public Sprite sparkleSprite;
    private Sprite grass1Sprite;
    private Sprite sprite1Sprite;
    private Sprite grassSprite;
    public Sprite playerSprite;
    public Sprite catRunSprite;
    private Sprite cat1Sprite;
    private Sprite blockSprite;
    private Sprite spiderSprite;
    private Sprite dangerSprite;
    public Sprite starSprite;
    /**
     * Set by reset(); paint shows the ready banner until updateReady() has been called 20 times.
     */
    private boolean readyFlag = true;
    public static boolean gameRunning = false;
    /**
     * Static; while set, backgrounds and map stand still and updateIntro() counts toward 40 calls,
     * and jump and duck inputs are refused.
     */
    public static boolean introActive = true;
    /**
     * deathFrames counts paints of the death banner; readyFrames counts updateReady() calls.
     */
    private int deathFrames = 0, readyFrames = 0;
    /**
     * falling and jumping move playerY each paint; at most one of them is left set by the branches
     * that change them.
     */
    public boolean falling = false;
    private boolean jumping = false;
    /**
     * Gates map scrolling; cleared during the intro and during the lane 3 hit animation.
     */
    public boolean scrollingActive;
    /**
     * Set while a duck is held; a held duck blocks jumping.
     */
    private boolean duckPressed = false;
    private javax.microedition.lcdui.Image fruitImage;
    private javax.microedition.lcdui.Image bananaImage;
    private javax.microedition.lcdui.Image vlcImage;
    private javax.microedition.lcdui.Image breakerImage;
    private Sprite fruitSprite;
    private Sprite bananaSprite;
    private Sprite vlcSprite;
    private Sprite breakerSprite;
    /**
     * Row y of the last grass cell drawn in lane 1; a later empty cell at the same y counts as a
     * hole under the player.
     */
    private int lastGrassY;
    private boolean duckActive = false;
    private boolean lane3Active = false;
    /**
     * Same role as lastGrassY for the grass1 cells of lane 2.
     */
    private int lastSpriteY;
    /**
     * playerHit is lane 3's hit state and runs a 10-paint animation before the round ends;
     * soundEnabled gates every start of a sound.
     */
    private static boolean playerHit = false, soundEnabled = true;
    public static boolean levelComplete = false;
    /**
     * hitFrames counts paints of the lane 3 hit animation, coinFrames counts sparkle updates,
     * jungleOffset is lane 1's background offset and duckY is the y at which the lane 3 runner is
     * drawn.
     */
    private int hitFrames, coinFrames, jungleOffset = 0, duckY;

    private javax.microedition.lcdui.Image soundImage;
    private javax.microedition.lcdui.Image scoreImage;
    /**
     * Static; true while the lane selection screen is showing, cleared as soon as any lane draws,
     * and used by hideNotify, openTopAd and the bottom ad tap to decide whether to set paused.
     */
    private static boolean layersVisible = true;

    //============================ CONSTRUCTOR ============================
    GameCanvas(Midlet midlet) {
        // Full-screen mode makes the drawable area the whole display, which all layout below
        // assumes by using ScreenSize instead of getWidth().
        this.setFullScreenMode(true);

        // Kept for menu, game screen, rate prompt and platformRequest calls from the input
        // handlers and paint.
        this.midlet = midlet;

        // minDimension takes the shorter side and maxDimension the longer, so menuScreen gets
        // portrait-ordered sizes whichever way the screen reports; on 240 by 320 that is 240 and
        // 320.
        if (this.screenWidth < this.screenHeight) {
            this.minDimension = this.screenWidth;
            this.maxDimension = this.screenHeight;
        } else {
            this.minDimension = this.screenHeight;
            this.maxDimension = this.screenWidth;
        }
        // Built before the images because the menu does not depend on them; its size is set
        // further down once the sprites exist.
        this.menuScreen = new MenuScreen(this.midlet);

        // Every image is scaled to a fraction of the screen; one IOException skips every later
        // image in this block, leaving those fields null.
        try {

            // On a 240 by 320 screen the score panel comes out 240 by 190, since 320 times 0.59375
            // is 190.
            this.scoreImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/background/score.png"), this.screenWidth, (int) ((double) this.screenHeight * 0.59375D));
            this.bg1Image = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/background/bg1.png"), this.screenWidth, this.screenHeight);
            this.jungleBackground = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/background/jungle.png"), this.screenWidth, this.screenHeight);
            // Both slots hold the same scaled image; see the note on backgroundLayerA for how the
            // pair tiles while scrolling.
            this.backgroundLayerA[0] = this.bg1Image;
            this.backgroundLayerA[1] = this.bg1Image;
            this.jungleLayer[0] = this.jungleBackground;
            this.jungleLayer[1] = this.jungleBackground;
            this.rockBackground = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/background/rock.png"), this.screenWidth, this.screenHeight);
            this.roadBackground = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/background/road.png"), this.screenWidth, this.screenHeight);
            this.rockLayer[0] = this.rockBackground;
            this.rockLayer[1] = this.rockBackground;
            this.roadLayer[0] = this.roadBackground;
            this.roadLayer[1] = this.roadBackground;
            // Banner images are five sixths of the width and a quarter of the height, 200 by 80 on
            // a 240 by 320 screen, and are drawn centred.
            this.readyImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/ready.png"), (int) ((double) this.screenWidth * 0.8333333333333334D), (int) ((double) this.screenHeight * 0.25D));
            // Small pickups and obstacles are an eighth of the width by 0.09375 of the height, 30
            // by 30 on a 240 by 320 screen, which matches one map cell there.
            this.bananaImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/banana.png"), (int) ((double) this.screenWidth * 0.125D), (int) ((double) this.screenHeight * 0.09375D));
            this.vlcImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/vlc.png"), (int) ((double) this.screenWidth * 0.20833333333333337D), (int) ((double) this.screenHeight * 0.09375D));
            this.fruitImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/fruit.png"), (int) ((double) this.screenWidth * 0.125D), (int) ((double) this.screenHeight * 0.09375D));
            this.breakerImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/breaker.png"), (int) ((double) this.screenWidth * 0.175D), (int) ((double) this.screenHeight * 0.09375D));
            this.dangerImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/danger.png"), (int) ((double) this.screenWidth * 0.175D), (int) ((double) this.screenHeight * 0.09375D));
            this.throneImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/throne.png"), (int) ((double) this.screenWidth * 0.125D), (int) ((double) this.screenHeight * 0.09375D));
            // The lane icons of the selection screen are a quarter of the width by 0.1875 of the
            // height, 60 by 60 on 240 by 320; pointerPressed uses these sizes as tap regions.
            this.roadDecorImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/road.png"), (int) ((double) this.screenWidth * 0.25D), (int) ((double) this.screenHeight * 0.1875D));
            this.jungleDecorImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/jungle.png"), (int) ((double) this.screenWidth * 0.25D), (int) ((double) this.screenHeight * 0.1875D));
            this.rockDecorImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/rock.png"), (int) ((double) this.screenWidth * 0.25D), (int) ((double) this.screenHeight * 0.1875D));
            this.road1DecorImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/road1.png"), (int) ((double) this.screenWidth * 0.25D), (int) ((double) this.screenHeight * 0.1875D));
            this.jungle1DecorImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/jungle1.png"), (int) ((double) this.screenWidth * 0.25D), (int) ((double) this.screenHeight * 0.1875D));
            this.rock1DecorImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/rock1.png"), (int) ((double) this.screenWidth * 0.25D), (int) ((double) this.screenHeight * 0.1875D));
            this.grassImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/grass.png"), (int) ((double) this.screenWidth * 0.125D), (int) ((double) this.screenHeight * 0.09375D));
            this.grass1Image = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/grass1.png"), (int) ((double) this.screenWidth * 0.125D), (int) ((double) this.screenHeight * 0.09375D));
            ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/levelfinish.png"), (int) ((double) this.screenWidth * 0.8333333333333334D), (int) ((double) this.screenHeight * 0.25D));
            this.youDieImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/youdie.png"), (int) ((double) this.screenWidth * 0.8333333333333334D), (int) ((double) this.screenHeight * 0.25D));
            ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/nextlevel.png"), (int) ((double) this.screenWidth * 0.8333333333333334D), (int) ((double) this.screenHeight * 0.25D));
            this.pauseImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/pause.png"), (int) ((double) this.screenWidth * 0.8333333333333334D), (int) ((double) this.screenHeight * 0.25D));
            this.okImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/ok.png"), (int) ((double) this.screenWidth * 0.25D), (int) ((double) this.screenHeight * 0.09375D));
            this.duckImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/duck.png"), (int) ((double) this.screenWidth * 0.25D), (int) ((double) this.screenHeight * 0.09375D));
            ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/win.png"), (int) ((double) this.screenWidth * 0.8333333333333334D), (int) ((double) this.screenHeight * 0.25D));
            this.gameOverImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/decorator/gameover.png"), (int) ((double) screenWidth * 0.8333333333333334D), (int) ((double) this.screenHeight * 0.25D));

        } catch (IOException iOException) {
            ((Exception) iOException).printStackTrace();
        }
        // Single-frame sprites for the fixed map objects; each is moved to every matching cell
        // during a paint.
        this.dangerSprite = new Sprite(this.dangerImage);
        new Sprite(this.throneImage);
        this.grassSprite = new Sprite(this.grassImage);
        this.grass1Sprite = new Sprite(this.grass1Image);
        this.bananaSprite = new Sprite(this.bananaImage);
        this.vlcSprite = new Sprite(this.vlcImage);
        this.breakerSprite = new Sprite(this.breakerImage);
        this.fruitSprite = new Sprite(this.fruitImage);
        // Must run before the next line, which splits soundImage into two frames of half its width
        // for the on and off icons.
        this.loadSoundIcon();
        this.soundSprite = new Sprite(this.soundImage, this.soundImage.getWidth() / 2, this.soundImage.getHeight());
        // Must run before reset(), which reads cat1Sprite, catRunSprite, playerSprite and
        // blockSprite to place the player.
        this.loadSprites();
        // Receives the shorter and longer screen sides computed above; reset() later sets both
        // fields to 0, after this call has already used them.
        this.menuScreen.setSize(this.minDimension, this.maxDimension);
        try {

            // Decodes the looping background track from the JAR as WAV; realize and prefetch below
            // prepare it so that start() during play has less to do.
            this.jungleMusic = javax.microedition.media.Manager.createPlayer(this.getClass().getResourceAsStream("/sound/jungle.wav"), "audio/x-wav");
        } catch (IOException iOException) {
            ((Exception) iOException).printStackTrace();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
        // A loop count of -1 tells the MMAPI player to repeat the track until stopped.
        this.jungleMusic.setLoopCount(-1);
        try {
            // realize() then prefetch() is the MMAPI order: the player must be realized before it
            // can be prefetched.
            this.jungleMusic.realize();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
        try {
            this.jungleMusic.prefetch();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
        try {

            this.coinSound = javax.microedition.media.Manager.createPlayer(this.getClass().getResourceAsStream("/sound/coin.wav"), "audio/x-wav");
        } catch (IOException iOException) {
            ((Exception) iOException).printStackTrace();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
        // A loop count of 1 plays the coin sound once per start().
        this.coinSound.setLoopCount(1);
        try {
            this.coinSound.realize();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
        try {
            this.coinSound.prefetch();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
        try {

            this.collisionSound = javax.microedition.media.Manager.createPlayer(this.getClass().getResourceAsStream("/sound/collision.wav"), "audio/x-wav");
        } catch (IOException iOException) {
            ((Exception) iOException).printStackTrace();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
        this.collisionSound.setLoopCount(1);
        try {
            this.collisionSound.realize();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
        try {
            this.collisionSound.prefetch();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
        // Puts the round into its starting state and copies the level tables; it needs the sprites
        // built above.
        this.reset();

        // The ticker fires after 100 ms and then every 100 ms on the timer's own thread for the
        // life of this canvas.
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new GameTicker(this), 100L, 100L);
        }
        // With the top ad shown the selection scale starts at 0, otherwise at the game itself;
        // with both ads shown it runs 0, 1, 2.
        if (this.adVisible[0])
            this.minSelection = 0;
        else
            this.minSelection = 1;
        // With the bottom ad shown the scale ends at middleItem + 1, that is 2; otherwise it ends
        // on the game at 1.
        if (this.adVisible[1]) {
            this.maxSelection = this.middleItem + 1;
        } else {
            this.maxSelection = this.middleItem;
        }
    }

    /**
     * Returns every round-level field to its start value and gives the three lanes fresh copies of
     * their level tables; selectedLane becomes 0 and layersVisible true, so the next paint shows
     * the lane selection screen. hitCount and the sound players are left as they are.
     */
    public final void reset() {
        // Re-showing the selection screen lets paint turn the chosen lane number into a lane flag
        // again before any lane draws.
        this.layersVisible = true;
        this.coinFrames = 0;
        this.soundEnabled = true;
        this.selectedLane = 0;
        this.hitFrames = 0;
        this.duckShown = false;
        this.scrollX = 0;
        // The jump and duck image starts hidden and the running image shown; Sprite.paint draws
        // nothing for an invisible sprite, so these flags pick which cat image appears.
        this.cat1Sprite.setVisible(false);
        this.gameRunning = false;
        this.coinCollected = false;
        this.playerHit = false;
        this.maxLane = 3;
        this.minLane = 1;
        this.deathFrames = 0;
        this.rowIndex = 0;
        this.columnIndex = 0;
        this.bgScrollA = 0;
        this.levelComplete = false;
        this.holeCount = 0;
        this.dropFrames = 0;
        this.lane3Active = false;
        this.readyFrames = 0;
        this.rockScroll = 0;
        // highScore is zeroed here, but updateHighScore() reloads it from the settings store on
        // the next game paint.
        this.highScore = 0;
        this.roadScroll = 0;
        this.duckPressed = false;
        this.soundEnabled = true;
        // On a 240-wide screen both are 120; with a 30-pixel block each charged hit removes 15, so
        // 8 charged hits empty the bar.
        this.healthBarMax = this.screenWidth / 2;
        this.healthBar = this.screenWidth / 2;
        this.selectedItem = 1;
        this.minDimension = 0;
        this.maxDimension = 0;
        this.gameOverFrames = 0;
        this.idleTicks = 0;
        this.lane3Active = false;
        this.lane2Active = false;
        // lane1Active starts set, so if the game is started without a lane being chosen the lane 1
        // map is the one drawn.
        this.lane1Active = true;
        this.middleItem = 1;
        this.scrollingActive = false;
        this.catRunSprite.setVisible(true);
        this.score = 0;
        this.hitFrames = 0;
        this.soundToggle = 0;
        this.introActive = true;
        this.readyFlag = true;
        this.gameRunning = false;
        this.playerDead = false;
        // Row 0 of the map sits a third of the way down, shifted by half the player height minus
        // one block. On 240 by 320 with a 60-pixel player and 30-pixel blocks this is 106 + 30 -
        // 30 = 106, so the six rows start at 106, 136, 166, 196, 226 and 256.
        this.baseY = this.screenHeight / 3 + this.playerSprite.getHeight() / 2 - this.blockSprite.getHeight();
        this.falling = false;
        this.jumping = false;
        // currentY walks down the rows during each map column and is put back to row 0 after each
        // column.
        this.currentY = this.baseY;
        // Standing height: the player's bottom edge lands 2 pixels below the top of row 4. In the
        // same example, 106 + 120 - 60 + 2 = 168, so the feet are at 228, just inside the row that
        // starts at 226.
        this.playerY = this.baseY + 4 * this.blockSprite.getHeight() - this.playerSprite.getHeight() + 2;
        // The player stays at one fifth of the width, 48 on a 240-wide screen; only the map moves
        // horizontally.
        this.playerX = this.screenWidth / 5;
        // Lane 3 draws its runner at this y, a third of a block higher than standing height
        // without the 2-pixel drop: 106 + 120 - 60 - 10 = 156 in the example.
        this.duckY = this.baseY + 4 * this.blockSprite.getHeight() - this.playerSprite.getHeight() - this.blockSprite.getHeight() / 3;
        this.deathFrames = 0;
        this.duckActive = false;
        this.mapReady = false;
        this.gameOver = false;
        this.scrollX = 0;
        this.gameOver = false;
        this.mapReady = false;
        this.paused = false;
        // work on copies so collected items do not change the level data
        this.mapA = new int[6][212];
        // The Levels tables are read from index 0 to 5 by 0 to 211; tables any smaller would throw
        // ArrayIndexOutOfBoundsException here.
        int[][] levelA = unnamed.Levels.mapA;
        for (int i = 0; i < 6; i++) {
            for (int i1 = 0; i1 < 212; i1++)
                this.mapA[i][i1] = levelA[i][i1];
        }
        this.mapB = new int[6][212];
        int[][] levelB = unnamed.Levels.mapB;
        for (int i = 0; i < 6; i++) {
            for (int i1 = 0; i1 < 212; i1++)
                this.mapB[i][i1] = levelB[i][i1];
        }
        this.mapC = new int[6][212];
        int[][] levelC = unnamed.Levels.mapC;
        for (int i = 0; i < 6; i++) {
            for (int i1 = 0; i1 < 212; i1++) {
                this.mapC[i][i1] = levelC[i][i1];
            }
        }
    }

    // a lane that starts over gets a fresh copy, as in reset()
    private static int[][] copyLevel(int[][] level) {
        // Same shape as the copies made in reset(), 6 rows of 212 columns, so the drawing loops
        // can index it the same way.
        int[][] copy = new int[6][212];
        for (int i = 0; i < 6; i++) {
            // System.arraycopy copies 212 ints of row i into the new row, and throws
            // IndexOutOfBoundsException if a source row has fewer.
            System.arraycopy(level[i], 0, copy[i], 0, 212);
        }
        return copy;
    }

    /**
     * The platform calls this when the drawable area changes; any size other than the one in
     * ScreenSize marks the orientation as unsupported, and returning to that size turns play back
     * on.
     */
    protected final void sizeChanged(int width, int height) {
        if (width == ScreenSize.width
                && height == ScreenSize.height) {
            this.orientationOk = true;
        } else {
            this.orientationOk = false;
        }
    }

    /**
     * Builds the two-frame sound icon strip; any exception is swallowed, which leaves soundImage
     * unset.
     */
    private void loadSoundIcon() {
        try {
            // Each frame is 0.1333 of the width, so the strip is twice that: on 240 by 320 each
            // frame is 32 wide, the strip 64 by 16.
            int j = (int) ((double) this.screenWidth * 0.13333333333333333D);
            int i = j << 1;
            int k = (int) ((double) this.screenHeight * 0.05D);
            this.soundImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/sound.png"), i, k);
        } catch (Exception exception) {
        }
    }

    private void loadSprites() {
        try {
            // strip widths: frame width times frame count, rounded down to a multiple of the frame count
            int j = (int) ((double) this.screenWidth * 0.125D);
            // With the requested sizes on a 240-wide screen: block strip 30 times 13 = 390, cat1
            // 50 times 4 = 200, cat2 50 times 5 = 250, cat 50 times 8 = 400, sparkle 45 times 5 =
            // 225, star 16 times 8 = 128 and sprite1 30 times 18 = 540.
            int i = j * 13;
            if (i % 13 != 0)
                i -= i % 13;
            j = (int) ((double) this.screenWidth * 0.20833333333333337D);
            int k = j << 2;
            if (k % 4 != 0)
                k -= k % 4;
            int m = (int) ((double) this.screenWidth * 0.20833333333333337D);
            int n = m * 5;
            if (n % 5 != 0)
                n -= n % 5;
            int i1 = (int) ((double) this.screenWidth * 0.20833333333333337D);
            int i2 = i1 << 3;
            if (i2 % 8 != 0)
                i2 -= i2 % 8;
            int i3 = (int) ((double) this.screenWidth * 0.1875D);
            int i4 = i3 * 5;
            if (i4 % 5 != 0)
                i4 -= i4 % 5;
            int i5 = (int) ((double) this.screenWidth * 0.06666666666666667D);
            int i6 = i5 << 3;
            if (i6 % 8 != 0)
                i6 -= i6 % 8;
            int i7 = (int) ((double) this.screenWidth * 0.125D);
            int i8 = i7 * 18;
            if (i8 % 18 != 0)
                i6 = i8 - i8 % 18;

            // The snake is a single frame a quarter wide and 0.28125 high, 60 by 90 on 240 by 320,
            // taller than a map cell, which is why lane 3 draws it above its cell.
            this.snakeImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/snake.png"), (int) ((double) this.screenWidth * 0.25D), (int) ((double) this.screenHeight * 0.28125D));
            this.spiderImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/spider.png"), (int) ((double) this.screenWidth * 0.19583333333333333D), (int) ((double) this.screenHeight * 0.09375D));
            this.cat1Image = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/cat1.png"), k, (int) ((double) this.screenHeight * 0.1875D));
            this.cat2Image = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/cat2.png"), n, (int) ((double) this.screenHeight * 0.1875D));
            this.spriteImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/sprite.png"), i, (int) ((double) this.screenHeight * 0.09375D));
            this.catImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/cat.png"), i2, (int) ((double) this.screenHeight * 0.1875D));
            this.sprite1Image = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/sprite1.png"), i8, (int) ((double) this.screenHeight * 0.09375D));
            this.starImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/star.png"), i6, (int) ((double) this.screenHeight * 0.05D));
            this.sparkleImage = ImageScaler.scale(javax.microedition.lcdui.Image.createImage("/res/item/gameobject/sparkle.png"), i4, (int) ((double) this.screenHeight * 0.14375D));
        } catch (IOException iOException) {
            ((Exception) iOException).printStackTrace();
        }
        // Each animated sprite's frame width is the strip width divided by its frame count, so
        // with the sizes above every frame keeps its base width, for example 390 / 13 = 30 for the
        // block.
        this.sparkleSprite = new Sprite(this.sparkleImage, this.sparkleImage.getWidth() / 5, this.sparkleImage.getHeight());
        this.snakeSprite = new Sprite(this.snakeImage);
        // blockSprite is never drawn here; its frame width and height set the grid: map columns
        // are getWidth() apart and rows getHeight() apart.
        this.blockSprite = new Sprite(this.spriteImage, this.spriteImage.getWidth() / 13, this.spriteImage.getHeight());
        this.sprite1Sprite = new Sprite(this.sprite1Image, this.sprite1Image.getWidth() / 18, this.sprite1Image.getHeight());
        this.catRunSprite = new Sprite(this.cat2Image, this.cat2Image.getWidth() / 5, this.cat2Image.getHeight());
        this.cat1Sprite = new Sprite(this.cat1Image, this.cat1Image.getWidth() / 4, this.cat1Image.getHeight());
        // The main player for lanes 1 and 2 has 8 frames; paint picks frame 5 while jumping, 6
        // while falling and 7 on a hit.
        this.playerSprite = new Sprite(this.catImage, this.catImage.getWidth() / 8, this.catImage.getHeight());
        this.spiderSprite = new Sprite(this.spiderImage);
        this.starSprite = new Sprite(this.starImage, this.starImage.getWidth() / 8, this.starImage.getHeight());
    }

    /**
     * Each start and stop helper wraps one player call and prints any MediaException instead of
     * passing it on, so a failed sound never stops a paint or input handler.
     */
    private void startJungleMusic() {
        try {
            this.jungleMusic.start();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
    }

    private void stopJungleMusic() {
        try {
            this.jungleMusic.stop();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
    }

    private void startCoinSound() {
        try {
            this.coinSound.start();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
    }

    private void stopCoinSound() {
        try {
            this.coinSound.stop();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
    }

    private void startCollisionSound() {
        try {
            this.collisionSound.start();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
    }

    private void stopCollisionSound() {
        try {
            this.collisionSound.stop();
        } catch (javax.microedition.media.MediaException mediaException) {
            ((Exception) mediaException).printStackTrace();
        }
    }

    /**
     * The platform calls this when the canvas leaves the screen; music and coin sound stop and
     * play halts, and pause is set only if a lane is in play, so the selection screen returns
     * without a pause overlay.
     */
    protected final void hideNotify() {
        super.hideNotify();
        this.stopJungleMusic();
        this.stopCoinSound();
        this.gameRunning = false;
        // layersVisible is false only after a lane has been drawn, so this tells a round in
        // progress from the selection screen.
        if (!this.layersVisible) {
            this.paused = true;
        }
    }

    /**
     * Draws one frame and also moves the game on: scroll offsets, collisions, score, health and
     * the jump and fall steps all change here, so the game advances once per repaint. The order is
     * background, selection screen, active lane, HUD, player, level-complete banner, pause
     * overlay, score panel, ad strips and menu button, and later steps rely on flags the earlier
     * ones set in the same call.
     */
    protected final void paint(javax.microedition.lcdui.Graphics g) {
        // With an unsupported orientation play is stopped and only the message is drawn, centred
        // with anchor 17 (TOP | HCENTER) at the current getWidth().
        if (!this.orientationOk) {
            this.gameRunning = false;
            int w = this.getWidth();
            int h = this.getHeight();
            g.setColor(25, 25, 25);
            g.fillRect(0, 0, w, h);
            g.setColor(255, 255, 255);
            g.drawString("screen orientation change", w / 2, 55, 17);
            g.drawString("is not supported", w / 2, 75, 17);
            g.drawString("Please switch back to", w / 2, 95, 17);
            g.drawString("previous screen orientation", w / 2, 115, 17);
        } else {
            // Clears to near black and clips to the expected screen size before any game drawing.
            g.setColor(25, 25, 25);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.setColor(255, 255, 255);

            // Only the game state draws here; the menu state hands the whole frame to menuScreen.
            if (currentState == stateGame) {
                // Anchor 3 is HCENTER | VCENTER, so bg1Image is drawn centred.
                g.drawImage(this.bg1Image, this.screenWidth / 2, this.screenHeight / 2, 3);
                // lane selection screen
                if (!this.gameOver && this.layersVisible) {

                    // The selection screen runs before the lane drawing below in the same paint,
                    // so a lane chosen by key or tap becomes its lane flag before that lane draws.
                    // Each of the three icons is drawn in its highlighted variant when selected;
                    // with selectedLane 0 no flag changes and the one left by reset() stays.
                    if (this.selectedLane == 1) {
                        this.lane1Active = true;
                        this.lane2Active = false;
                        this.lane3Active = false;
                        g.drawImage(this.jungle1DecorImage, 0, this.screenHeight / 2, 20);
                    } else {
                        g.drawImage(this.jungleDecorImage, 0, this.screenHeight / 2, 20);
                    }
                    if (this.selectedLane == 2) {
                        this.lane2Active = true;
                        this.lane1Active = false;
                        this.lane3Active = false;
                        g.drawImage(this.rock1DecorImage, this.screenWidth / 2 - this.rockDecorImage.getWidth() / 2, this.screenHeight / 2, 20);
                    } else {
                        g.drawImage(this.rockDecorImage, this.screenWidth / 2 - this.rockDecorImage.getWidth() / 2, this.screenHeight / 2, 20);
                    }

                    if (this.selectedLane == 3) {
                        this.lane2Active = false;
                        this.lane1Active = false;
                        this.lane3Active = true;
                        g.drawImage(this.road1DecorImage, this.screenWidth - this.roadDecorImage.getWidth(), this.screenHeight / 2, 20);
                    } else {
                        g.drawImage(this.roadDecorImage, this.screenWidth - this.roadDecorImage.getWidth(), this.screenHeight / 2, 20);
                    }

                    // The prompt sits 50 pixels plus one line height above the bottom edge, above
                    // the bottom ad strip area.
                    g.setColor(255, 0, 0);
                    g.setFont(this.smallFont);
                    g.drawString("Press OK / Touch To Continue", this.screenWidth / 2, this.screenHeight - 50 - this.scoreFont.getHeight(), 17);
                }
                // The base background pair is drawn under every lane and only moves in lane 2.
                if (this.gameRunning) {
                    g.drawImage(this.backgroundLayerA[0], this.bgScrollA, 0, 20);
                    g.drawImage(this.backgroundLayerA[1], this.bgScrollA + this.screenWidth, 0, 20);
                    // Lane 2 uses mapA over the rock background; drawing it clears layersVisible,
                    // which hides the selection screen from the next paint on.
                    if (this.lane2Active) {
                        this.layersVisible = false;
                        g.drawImage(this.rockLayer[0], this.rockScroll, 0, 20);
                        g.drawImage(this.rockLayer[1], this.rockScroll + this.screenWidth, 0, 20);
                        // After the intro the rock layer moves 3 pixels and the base layer 1 pixel
                        // per paint. At -screenWidth each jumps back by one width, the base layer
                        // one pixel less, so -240 becomes -1 and the one-pixel step continues.
                        if (!this.introActive) {
                            if (this.rockScroll <= -this.screenWidth) {
                                this.rockScroll += this.screenWidth;
                            } else {
                                this.rockScroll -= 3;
                            }
                            if (this.bgScrollA <= -this.screenWidth) {
                                this.bgScrollA = this.bgScrollA + this.screenWidth - 1;
                            } else {
                                this.bgScrollA--;
                            }
                        }
                        // i is the screen x of the current column: it starts at scrollX and grows
                        // by one block width per column, while currentY steps down the six rows.
                        int i = this.scrollX;
                        this.columnIndex = 0;
                        // All 212 columns are walked on every paint, including columns off screen;
                        // their sprites are still moved, drawn and collision-tested there.
                        while (this.columnIndex < 212) {
                            this.rowIndex = 0;
                            while (this.rowIndex < 6) {
                                // Cell code 1 is a spider. Contact uses pixel-level collision,
                                // shows player frame 7, lets updateFall() sink the player once
                                // health is gone and plays the collision sound.
                                if (this.mapA[this.rowIndex][this.columnIndex] == 1) {
                                    this.spiderSprite.setPosition(i, this.currentY);
                                    this.spiderSprite.paint(g);
                                    if (this.playerSprite.collidesWith(this.spiderSprite, true)) {
                                        this.playerSprite.setFrame(7);
                                        this.updateFall();
                                        if (this.soundEnabled) {
                                            this.startCollisionSound();
                                        }
                                        // Health drops on one contact frame in five: with hitCount
                                        // at 0, five touching paints cost one drop, at counts 0,
                                        // and the next drop comes at count 5.
                                        if (hitCount % 5 == 0) {
                                            this.healthBar -= this.blockSprite.getHeight() / 2;
                                        }
                                        hitCount++;
                                    }
                                }
                                // Cell code 3 is the danger sign and costs health exactly as the
                                // spider does.
                                if (this.mapA[this.rowIndex][this.columnIndex] == 3) {
                                    this.dangerSprite.setPosition(i, this.currentY);
                                    this.dangerSprite.paint(g);
                                    if (this.playerSprite.collidesWith(this.dangerSprite, true)) {
                                        this.playerSprite.setFrame(7);
                                        this.updateFall();
                                        if (this.soundEnabled) {
                                            this.startCollisionSound();
                                        }
                                        if (hitCount % 5 == 0) {
                                            this.healthBar -= this.blockSprite.getHeight() / 2;
                                        }
                                        hitCount++;
                                    }
                                }
                                // Cell code 8 is a star. Taking it zeroes the cell so later paints
                                // skip it, adds one to the score and moves the sparkle onto the
                                // cell.
                                if (this.mapA[this.rowIndex][this.columnIndex] == 8) {
                                    this.starSprite.setPosition(i, this.currentY);
                                    this.starSprite.paint(g);
                                    if (this.playerSprite.collidesWith(this.starSprite, true)) {
                                        if (this.soundEnabled) {
                                            this.startCoinSound();
                                        }
                                        this.mapA[this.rowIndex][this.columnIndex] = 0;
                                        this.score++;
                                        this.coinCollected = true;
                                        this.sparkleSprite.setPosition(i, this.currentY);
                                    }
                                }
                                // Cell code 9 is ground. Its row y is remembered so an empty cell
                                // in the same row can be recognised as a hole below.
                                if (this.mapA[this.rowIndex][this.columnIndex] == 9) {
                                    this.grass1Sprite.setFrame(0);
                                    this.grass1Sprite.setPosition(i, this.currentY);
                                    this.grass1Sprite.paint(g);
                                    this.lastSpriteY = this.currentY;
                                    if (this.grass1Sprite.collidesWith(this.playerSprite, true)) {
                                        // The player is caught only while health remains and the
                                        // top of the player is above standing height plus half a
                                        // player height, 168 + 30 = 198 in the example; then the
                                        // player snaps to standing height and stops falling.
                                        if (this.healthBar > 0 && this.playerSprite.getY() < this.screenHeight / 3 + this.playerSprite.getHeight() / 2 - this.blockSprite.getHeight() + 4 * this.sprite1Sprite.getHeight() - this.playerSprite.getHeight() + 2 + this.playerSprite.getHeight() / 2) {
                                            this.playerY = this.baseY + 4 * this.sprite1Sprite.getHeight() - this.playerSprite.getHeight() + 2;
                                            this.falling = false;
                                        }
                                    }
                                } else if (this.grass1Sprite.collidesWith(this.playerSprite, false) && this.currentY == this.lastSpriteY && this.mapA[this.rowIndex][this.columnIndex] == 0 && this.mapA[this.rowIndex][this.columnIndex] != 9) {
                                    // An empty cell in the ground row while grass1Sprite, still at
                                    // the last ground cell, touches the player by bounding box
                                    // counts as a hole. The first 24 such detections keep the
                                    // player standing; from the 25th the player falls. Both open
                                    // the hole window that later resets holeCount.
                                    if (this.holeCount < 24) {
                                        this.holeCount++;
                                        this.falling = false;
                                        this.playerY = this.baseY + 4 * this.sprite1Sprite.getHeight() - this.playerSprite.getHeight() + 2;
                                        this.dropPending = true;
                                    } else {
                                        this.falling = true;
                                        this.dropPending = true;
                                    }
                                }
                                // Move to the next row; currentY is the only per-row position, so
                                // skipping this would draw every row on the first.
                                this.currentY += this.blockSprite.getHeight();
                                this.rowIndex++;
                            }
                            // Back to row 0 for the next column; this is the same expression as
                            // baseY in reset().
                            this.currentY = this.screenHeight / 3 + this.playerSprite.getHeight() / 2 - this.blockSprite.getHeight();
                            i += this.blockSprite.getWidth();
                            this.columnIndex++;
                        }
                        // After the loop i is just past the last column, scrollX + 212 block
                        // widths. While that is still right of the screen edge the map moves left
                        // by screenWidth / 31 per paint, 7 pixels on a 240-wide screen, so the
                        // 6360-pixel map of 30-pixel columns takes about 875 paints to cross.
                        if (i > this.screenWidth) {
                            if (this.scrollingActive) {
                                this.scrollX -= screenWidth / 31;
                            }
                        } else {
                            System.out.println("nnnnnnnnnnnnnnn");
                            // Once the map's end is on screen the lane starts over from column 0
                            // with a fresh copy, so stars taken on the last pass come back.
                            this.mapA = copyLevel(unnamed.Levels.mapA);
                            this.scrollX = 0;
                            this.baseY = this.screenHeight / 3 + this.playerSprite.getHeight() / 2 - this.blockSprite.getHeight();
                            this.currentY = this.baseY;
                            this.columnIndex = 0;
                            this.rowIndex = 0;
                        }
                    }
                    // Lane 1 uses mapB over the jungle background, which after the intro moves 3
                    // pixels per paint and wraps by one width less 3.
                    if (this.lane1Active) {
                        this.layersVisible = false;

                        g.drawImage(this.jungleLayer[0], this.jungleOffset, 0, 20);
                        g.drawImage(this.jungleLayer[1], this.jungleOffset + this.screenWidth, 0, 20);
                        if (!this.introActive) {
                            if (this.jungleOffset <= -this.screenWidth) {
                                this.jungleOffset = this.jungleOffset + this.screenWidth - 3;
                            } else {
                                this.jungleOffset -= 3;
                            }
                        }
                        // Same column and row walk as lane 2, with j as the column x; the cell
                        // codes of mapB mean different objects from those of mapA.
                        int j = this.scrollX;
                        for (int i = 0; i < 212; i++) {
                            for (int m = 0; m < 6; m++) {
                                // In mapB code 1 is a star: taking it zeroes the cell, adds one to
                                // the score and places the sparkle.
                                if (this.mapB[m][i] == 1) {
                                    this.starSprite.setPosition(j, this.currentY);
                                    this.starSprite.paint(g);
                                    if (this.playerSprite.collidesWith(this.starSprite, true)) {
                                        if (this.soundEnabled) {
                                            this.startCoinSound();
                                        }
                                        this.mapB[m][i] = 0;
                                        this.score++;
                                        this.coinCollected = true;
                                        this.sparkleSprite.setPosition(j, this.currentY);
                                    }
                                }
                                // Code 15 is a spider here; contact costs health on every fifth
                                // touching frame, as in lane 2, but updateFall() is not called
                                // from this branch.
                                if (this.mapB[m][i] == 15) {
                                    this.spiderSprite.setPosition(j, this.currentY);
                                    this.spiderSprite.paint(g);
                                    if (this.spiderSprite.collidesWith(this.playerSprite, true)) {
                                        this.playerSprite.setFrame(7);
                                        if (this.soundEnabled) {
                                            this.startCollisionSound();
                                        }
                                        if (hitCount % 5 == 0) {
                                            this.healthBar -= this.blockSprite.getHeight() / 2;
                                        }
                                        hitCount++;
                                    }
                                }
                                // ================= GRASS COLLISION / HOLE DETECTION =================
                                if (this.mapB[m][i] == 8) {
                                    // Code 8 is ground in lane 1, handled as code 9 in lane 2
                                    // except that the height test below accepts equality.
                                    this.grassSprite.setFrame(0);
                                    this.grassSprite.setPosition(j, this.currentY);
                                    this.grassSprite.paint(g);
                                    this.lastGrassY = this.currentY;
                                    if (this.grassSprite.collidesWith(this.playerSprite, true)) {
                                        // In the example the catch line is again 198: standing
                                        // height 168 plus half of the 60-pixel player.
                                        if (this.healthBar > 0 && this.playerSprite.getY() <= this.screenHeight / 3 + this.playerSprite.getHeight() / 2 - this.blockSprite.getHeight() + 4 * this.sprite1Sprite.getHeight() - this.playerSprite.getHeight() + 2 + this.playerSprite.getHeight() / 2) {
                                            this.playerY = this.baseY + 4 * this.sprite1Sprite.getHeight() - this.playerSprite.getHeight() + 2;
                                            this.falling = false;
                                        }
                                        System.out.println("collide is...............");
                                    }
                                } else if (this.grassSprite.collidesWith(this.playerSprite, false) && this.currentY == this.lastGrassY && this.mapB[m][i] == 0 && this.mapB[m][i] != 8) {
                                    // Same hole rule as lane 2: the first 24 detections keep the
                                    // player standing and later ones start a fall, with the hole
                                    // window opened either way.
                                    if (this.holeCount < 24) {
                                        this.falling = false;
                                        this.holeCount++;
                                        this.playerY = this.baseY + 4 * this.sprite1Sprite.getHeight() - this.playerSprite.getHeight() + 2;
                                        this.dropPending = true;
                                    } else {
                                        this.falling = true;
                                        this.dropPending = true;
                                    }
                                }
                                // Codes 3, 9, 10, 12, 13 and 14 only draw sprite1Sprite frames 2,
                                // 8, 9, 11, 12 and 13; frame numbers must stay below the 18 frames
                                // of that strip.
                                if (this.mapB[m][i] == 3) {
                                    this.sprite1Sprite.setFrame(2);
                                    this.sprite1Sprite.setPosition(j, this.currentY);
                                    this.sprite1Sprite.paint(g);
                                }
                                // Code 5 draws sprite1 frame 4 and is the one sprite1 cell that
                                // costs health on contact.
                                if (this.mapB[m][i] == 5) {
                                    this.sprite1Sprite.setFrame(4);
                                    this.sprite1Sprite.setPosition(j, this.currentY);
                                    this.sprite1Sprite.paint(g);
                                    if (this.sprite1Sprite.collidesWith(this.playerSprite, true)) {
                                        if (soundEnabled) {
                                            this.startCollisionSound();
                                        }
                                        this.playerSprite.setFrame(7);
                                        if (hitCount % 5 == 0) {
                                            this.healthBar -= this.blockSprite.getHeight() / 2;
                                        }
                                        hitCount++;
                                    }
                                }
                                if (this.mapB[m][i] == 9) {
                                    this.sprite1Sprite.setFrame(8);
                                    this.sprite1Sprite.setPosition(j, this.currentY);
                                    this.sprite1Sprite.paint(g);
                                }
                                if (this.mapB[m][i] == 10) {
                                    this.sprite1Sprite.setFrame(9);
                                    this.sprite1Sprite.setPosition(j, this.currentY);
                                    this.sprite1Sprite.paint(g);
                                }
                                if (this.mapB[m][i] == 12) {
                                    this.sprite1Sprite.setFrame(11);
                                    this.sprite1Sprite.setPosition(j, this.currentY);
                                    this.sprite1Sprite.paint(g);
                                }
                                if (this.mapB[m][i] == 13) {
                                    this.sprite1Sprite.setFrame(12);
                                    this.sprite1Sprite.setPosition(j, this.currentY);
                                    this.sprite1Sprite.paint(g);
                                }
                                if (this.mapB[m][i] == 14) {
                                    this.sprite1Sprite.setFrame(13);
                                    this.sprite1Sprite.setPosition(j, this.currentY);
                                    this.sprite1Sprite.paint(g);
                                }
                                this.currentY += this.blockSprite.getHeight();
                            }

                            // Reset to row 0 for the next column, as in lane 2.
                            this.currentY = this.screenHeight / 3 + this.playerSprite.getHeight() / 2 - this.blockSprite.getHeight();
                            j += this.blockSprite.getWidth();
                        }

                        // Lane 1 scrolls and restarts exactly as lane 2: screenWidth / 31 per
                        // paint, and a fresh mapB once the map's end is on screen.
                        if (j > this.screenWidth) {
                            if (this.scrollingActive) {
                                this.scrollX -= screenWidth / 31;
                            }
                        } else {
                            this.mapB = copyLevel(unnamed.Levels.mapB);
                            this.scrollX = 0;
                            this.baseY = this.screenHeight / 3 + this.playerSprite.getHeight() / 2 - this.blockSprite.getHeight();
                            this.currentY = this.baseY;
                            this.columnIndex = 0;
                            this.rowIndex = 0;
                        }
                    }
                    // Draws the sparkle for lanes 1 and 2 on top of their maps; lane 3 draws its
                    // own at the end of its block.
                    this.paintSparkle(g);
                    // Lane 3 uses mapC over the road background. Its hits test catRunSprite and
                    // cat1Sprite instead of playerSprite, and a hit ends the round after a
                    // 10-paint animation instead of draining health.
                    if (this.lane3Active) {
                        this.layersVisible = false;

                        g.drawImage(this.roadLayer[0], this.roadScroll, 0, 20);
                        g.drawImage(this.roadLayer[1], this.roadScroll + this.screenWidth, 0, 20);

                        // The column walk is the same; the road layer, unlike the others, only
                        // moves while scrollingActive is set.
                        int i = this.scrollX;
                        this.columnIndex = 0;
                        while (this.columnIndex < 212) {
                            for (int m = 0; m < 6; m++) {
                                // Code 1 is a blocking object; touching either cat image sets
                                // playerHit and hides the runner.
                                if (this.mapC[m][this.columnIndex] == 1) {
                                    this.vlcSprite.setPosition(i, this.currentY);
                                    this.vlcSprite.paint(g);
                                    if (this.vlcSprite.collidesWith(this.catRunSprite, true) || this.vlcSprite.collidesWith(this.cat1Sprite, true)) {
                                        this.playerHit = true;
                                        this.catRunSprite.setVisible(false);
                                        if (this.soundEnabled) {
                                            this.startCollisionSound();
                                        }
                                    }
                                }
                                if (this.mapC[m][this.columnIndex] == 12) {
                                    // The snake image is taller than a cell, so it is raised by
                                    // two thirds of a block: (30 / 3) << 1 = 20 pixels on the
                                    // example screen, since division binds before the shift.
                                    this.snakeSprite.setPosition(i, this.currentY - (this.blockSprite.getHeight() / 3 << 1));
                                    this.snakeSprite.paint(g);
                                    if (this.snakeSprite.collidesWith(this.catRunSprite, true) || this.snakeSprite.collidesWith(this.cat1Sprite, true)) {
                                        this.playerHit = true;
                                        this.catRunSprite.setVisible(false);
                                        if (this.soundEnabled) {
                                            this.startCollisionSound();
                                        }
                                    }
                                }
                                // Code 2 is another blocking object with the same effect as code
                                // 1.
                                if (this.mapC[m][this.columnIndex] == 2) {
                                    this.breakerSprite.setPosition(i, this.currentY);
                                    this.breakerSprite.paint(g);
                                    System.out.println("value of tempy" + this.currentY);
                                    if (this.breakerSprite.collidesWith(this.catRunSprite, true) || this.breakerSprite.collidesWith(this.cat1Sprite, true)) {
                                        this.playerHit = true;
                                        this.catRunSprite.setVisible(false);
                                        if (this.soundEnabled) {
                                            this.startCollisionSound();
                                        }
                                    }
                                }
                                // Codes 3 and 4 are pickups: taking one zeroes its cell, adds one
                                // to the score and places the sparkle.
                                if (this.mapC[m][this.columnIndex] == 3) {
                                    this.bananaSprite.setPosition(i, this.currentY);
                                    this.bananaSprite.paint(g);
                                    if (this.bananaSprite.collidesWith(this.catRunSprite, true) || this.bananaSprite.collidesWith(this.cat1Sprite, true)) {
                                        if (this.soundEnabled) {
                                            this.startCoinSound();
                                        }
                                        this.sparkleSprite.setPosition(i, this.currentY);
                                        this.coinCollected = true;

                                        this.mapC[m][this.columnIndex] = 0;
                                        this.score++;
                                    }
                                }

                                if (this.mapC[m][this.columnIndex] == 4) {
                                    this.fruitSprite.setPosition(i, this.currentY);
                                    this.fruitSprite.paint(g);
                                    if (this.fruitSprite.collidesWith(this.catRunSprite, true) || this.fruitSprite.collidesWith(this.cat1Sprite, true)) {
                                        if (this.soundEnabled) {
                                            this.startCoinSound();
                                        }
                                        this.coinCollected = true;
                                        this.sparkleSprite.setPosition(i, this.currentY);
                                        this.mapC[m][this.columnIndex] = 0;
                                        this.score++;
                                    }
                                }

                                // Next row; the loop counter m is local, so only currentY has to
                                // be reset after the column.
                                this.currentY += this.blockSprite.getHeight();
                            }
                            this.currentY = this.screenHeight / 3 + this.playerSprite.getHeight() / 2 - this.blockSprite.getHeight();
                            i += this.blockSprite.getWidth();
                            this.columnIndex++;
                        }

                        // Lane 3 scrolls by a third of a block width per paint, 10 pixels with
                        // 30-pixel columns, and restarts with a fresh mapC once the map's end is
                        // on screen.
                        if (i > this.screenWidth) {
                            if (this.scrollingActive) {
                                this.scrollX -= this.blockSprite.getWidth() / 3;
                            }
                        } else {
                            this.mapC = copyLevel(unnamed.Levels.mapC);
                            this.scrollX = 0;
                            this.baseY = this.screenHeight / 3 + this.playerSprite.getHeight() / 2 - this.blockSprite.getHeight();
                            this.currentY = this.baseY;
                            this.rowIndex = 0;
                            this.columnIndex = 0;
                        }
                        // Falling in lane 3 moves playerY down (h / 2) << 1, one block, per paint
                        // while above standing height. From the jump peak at 88 in the example it
                        // steps 118, 148, 178 and then stops falling and shows the runner again.
                        if (!this.playerHit) {
                            if (this.falling) {
                                if (this.playerY < this.baseY + 4 * this.blockSprite.getHeight() - this.playerSprite.getHeight() + 2) {
                                    this.jumping = false;
                                    this.playerY += this.blockSprite.getHeight() / 2 << 1;
                                    this.cat1Sprite.setFrame(1);
                                    this.cat1Sprite.setPosition(this.playerX, this.playerY);
                                    this.cat1Sprite.paint(g);
                                } else {
                                    this.falling = false;
                                    this.catRunSprite.setVisible(true);
                                }
                            }
                        }
                        // The road background moves 6 pixels per paint once the intro is over and
                        // scrolling is on, wrapping by one width less 6.
                        if (!this.introActive) {
                            if (this.scrollingActive) {
                                if (this.roadScroll <= -this.screenWidth) {
                                    this.roadScroll = this.roadScroll + this.screenWidth - 6;
                                    System.out.println("x3............." + this.roadScroll);
                                } else {
                                    this.roadScroll -= 6;
                                }
                            }
                        }

                        // The duck button sits at bottom right, level with the ok button, just
                        // above the bottom 50-pixel strip shifted by adOffset.
                        if (this.duckShown) {
                            g.drawImage(this.duckImage, this.screenWidth - this.duckImage.getWidth(), this.screenHeight - 50 + AdLayout.adOffset - this.okImage.getHeight(), 20);
                        }

                        // While ducking, cat1Sprite is drawn a third of a block left of and below
                        // the duck height.
                        if (this.duckActive) {
                            System.out.println("in bheem sprite1 paint ,,,,,,,,,");
                            this.cat1Sprite.setPosition(this.playerX - this.blockSprite.getHeight() / 3, this.duckY + this.blockSprite.getHeight() / 3);
                            this.cat1Sprite.paint(g);
                        }
                        // A jump rises a third of a block per paint while playerY is above 3
                        // blocks. In the example it goes 168, 158, down to 88, then turns into a
                        // fall; during the jump only the cat1 image is visible.
                        if (!this.playerHit) {
                            if (this.jumping) {
                                if (this.playerY > this.blockSprite.getHeight() * 3) {
                                    this.playerY -= this.blockSprite.getHeight() / 3;
                                    this.falling = false;
                                    this.catRunSprite.setVisible(false);
                                    this.cat1Sprite.setVisible(true);
                                    this.cat1Sprite.setFrame(0);
                                    this.cat1Sprite.setPosition(this.playerX, this.playerY);
                                    this.cat1Sprite.paint(g);
                                } else {
                                    this.jumping = false;
                                    this.falling = true;
                                    this.cat1Sprite.setVisible(true);
                                    this.cat1Sprite.setFrame(1);
                                    this.cat1Sprite.setPosition(this.playerX, this.playerY);
                                    this.cat1Sprite.paint(g);
                                }
                            }
                        }
                        // The runner is drawn at duckY on every paint without a hit; its
                        // visibility flag decides whether it actually appears while jumping or
                        // ducking.
                        if (!this.playerHit) {
                            this.catRunSprite.setPosition(this.playerX, this.duckY);
                            this.catRunSprite.paint(g);
                        }

                        // A hit shows cat1 frame 3 two blocks to the right for 10 paints with
                        // scrolling stopped; then the hit clears and the round is marked complete.
                        if (this.playerHit) {
                            if (this.hitFrames < 10) {
                                this.catRunSprite.setVisible(false);
                                this.cat1Sprite.setVisible(true);
                                this.cat1Sprite.setFrame(3);
                                this.cat1Sprite.setPosition(this.playerX + (this.blockSprite.getHeight() / 2 << 2), this.duckY);
                                this.cat1Sprite.paint(g);
                                this.hitFrames++;
                                this.scrollingActive = false;
                            } else {
                                this.hitFrames = 0;
                                this.playerHit = false;
                                levelComplete = true;
                                this.cat1Sprite.setVisible(false);
                            }
                        }

                        this.paintSparkle(g);
                    }
                    // The sound icon shows frame soundToggle at the right edge, 50 pixels plus its
                    // height from the top, the same area pointerPressed tests for taps.
                    this.soundSprite.setFrame(this.soundToggle);
                    this.soundSprite.setPosition(this.screenWidth - this.soundSprite.getWidth(), 50 + this.soundSprite.getHeight());
                    this.soundSprite.paint(g);
                    // The score text is inset from the left by one line height and placed at 50 -
                    // adOffset with anchor 20 (TOP | LEFT).
                    int height = this.scoreFont.getHeight();
                    g.setFont(this.scoreFont);
                    g.setColor(0, 0, 0);
                    g.drawString("SCORE :" + this.score + "", height, 50 - AdLayout.adOffset, 20);

                    // The hole window lasts 48 paints; when it closes holeCount returns to 0, so
                    // up to 24 more hole detections can again be walked over before a fall.
                    if (this.dropPending) {
                        if (this.dropFrames < 48) {
                            this.dropFrames++;
                        } else {
                            this.dropFrames = 0;
                            this.dropPending = false;
                            this.holeCount = 0;
                            System.out.println("value of count7......." + this.holeCount);
                        }
                    }
                    // Lanes 1 and 2 move playerSprite here. A jump rises a third of a block per
                    // paint while playerY is at least 3 blocks less a fifteenth, 88 in the
                    // example; from 168 it climbs to 78 in 9 steps and then starts to fall.
                    if (this.lane1Active || this.lane2Active) {
                        if (this.jumping) {
                            this.playerSprite.setFrame(5);
                            if (this.playerY >= 3 * this.blockSprite.getHeight() - this.blockSprite.getHeight() / 15) {
                                this.playerY -= this.blockSprite.getHeight() / 3;
                                this.playerSprite.setFrame(5);
                                this.falling = false;
                            } else {
                                this.jumping = false;
                                this.falling = true;
                            }
                        }
                        // Once dead, the death banner shows for 20 paints, then the player is put
                        // back at standing height and the round is marked complete.
                        if (playerDead) {
                            if (this.deathFrames < 20) {
                                this.deathFrames++;
                                g.drawImage(this.youDieImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                            } else {
                                this.playerY = this.baseY + 4 * this.blockSprite.getHeight() - this.playerSprite.getHeight() + 2;
                                levelComplete = true;
                            }
                        }
                        // Falling past the bottom edge, through a hole or after health runs out,
                        // is what kills the player in these lanes.
                        if (this.playerY > this.screenHeight) {
                            playerDead = true;
                        }
                        // A fall drops a third of a block per paint and stops once playerY lands
                        // between standing height and a sixth of a block below it; from 78 in the
                        // example it lands exactly on 168 after 9 steps.
                        if (this.falling) {
                            this.playerSprite.setFrame(6);
                            this.jumping = false;

                            this.playerY += this.blockSprite.getHeight() / 3;
                            // The window is a sixth of a block wide, 5 pixels in the example, so a
                            // fall that skips past it keeps going until ground or the bottom edge
                            // stops it.
                            if (this.playerY >= this.baseY + 4 * this.blockSprite.getHeight() - this.playerSprite.getHeight() + 2 && this.playerY <= this.baseY + 4 * this.blockSprite.getHeight() - this.playerSprite.getHeight() + 2 + this.blockSprite.getHeight() / 6) {
                                this.falling = false;
                            }
                        }
                        this.playerSprite.setPosition(this.playerX, this.playerY);
                        this.playerSprite.paint(g);

                        // The red fill shrinks with healthBar; a width of zero or less draws
                        // nothing, while the green outline keeps the full width.
                        g.setColor(255, 0, 0);
                        g.fillRect(this.screenWidth / 2, 50 - AdLayout.adOffset, this.healthBar, this.scoreFont.getHeight() / 2);
                        g.setColor(0, 255, 0);
                        g.drawRect(this.screenWidth / 2, 50 - AdLayout.adOffset, this.healthBarMax, this.scoreFont.getHeight() / 2);
                        // Called every paint in lanes 1 and 2, so once health is gone the player
                        // keeps sinking a block per paint until off screen.
                        updateFall();
                    }
                    // The ok button at bottom left is the touch jump control tested in
                    // pointerPressed.
                    if (this.duckShown) {
                        g.drawImage(this.okImage, 0, this.screenHeight - 50 + AdLayout.adOffset - this.okImage.getHeight(), 20);
                    }
                    // The ready banner stays centred until updateReady() has counted 20 calls.
                    if (this.readyFlag) {
                        g.drawImage(this.readyImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                    }
                }

                // Runs on every game paint, so the stored best score follows the current score as
                // it climbs.
                this.updateHighScore();
                // A finished round silences every sound and shows the game over banner for 20
                // paints with play stopped; after that the rate prompt runs and either the menu
                // takes over or the score panel is shown.
                if (levelComplete) {
                    this.stopJungleMusic();
                    this.stopCoinSound();
                    this.stopCollisionSound();

                    g.drawImage(this.bg1Image, this.screenWidth / 2, this.screenHeight / 2, 3);
                    if (this.gameOverFrames < 20) {
                        this.gameRunning = false;
                        g.drawImage(this.gameOverImage, this.screenWidth / 2, this.screenHeight / 3, 3);
                        this.gameOverFrames++;
                    } else if (!this.gameOver) {
                        // If checkRateMe() leaves a pending request on MenuScreen the canvas
                        // switches to the menu state; otherwise gameOver is set and the score
                        // panel appears from the next paint.
                        this.midlet.checkRateMe();
                        if (MenuScreen.pendingRequest != null) {
                            this.currentState = this.stateMenu;
                        } else {
                            this.gameOver = true;
                        }
                    }
                }
                // The pause overlay covers the frame with bg1Image and adds the pause banner
                // unless the game is over.
                if (this.paused) {
                    g.drawImage(this.bg1Image, this.screenWidth / 2, this.screenHeight / 2, 3);
                    if (!this.gameOver) {
                        g.drawImage(this.pauseImage, this.screenWidth / 2, this.screenHeight / 2 - this.pauseImage.getHeight() / 2, 3);
                    }
                }

                // The score panel: play stays stopped, a score above highScore is saved under its
                // own key, and the selection moves to the top ad item.
                if (this.gameOver) {
                    this.gameRunning = false;
                    if (this.score > this.highScore) {
                        this.highScore = this.score;
                        SettingsStore.save("MAXscore", this.highScore + "");
                    }

                    this.stopJungleMusic();
                    this.stopCoinSound();
                    this.stopCollisionSound();
                    this.selectedItem = 0;

                    g.setFont(this.scoreFont);
                    g.setColor(89, 45, 0);
                    // highScore is written a quarter of the panel height below centre and score an
                    // eighth above it, both with anchor 17 (TOP | HCENTER).
                    g.drawImage(this.scoreImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                    g.drawString(this.highScore + "", this.screenWidth / 2, this.screenHeight / 2 + this.scoreImage.getHeight() / 4, 17);
                    g.drawString(this.score + "", this.screenWidth / 2, this.screenHeight / 2 - this.scoreImage.getHeight() / 8, 17);
                }
                // Ad strips and selection highlights go on top of everything, with the menu button
                // drawn last at the bottom right corner.
                this.paintMenuHighlights(g);
                g.drawImage(ImageScaler.menuButtonImage, this.screenWidth - ImageScaler.menuButtonImage.getWidth(), this.screenHeight - ImageScaler.menuButtonImage.getHeight(), 20);
            } else if (currentState == stateMenu) {
                this.menuScreen.paint(g);
            }
        }
    }

    /**
     * Does nothing while health remains; with health at zero or below it moves the player down one
     * block per call until playerY reaches the screen height and then marks the player dead.
     */
    private void updateFall() {
        if (this.healthBar <= 0) {
            if (this.playerY < this.screenHeight) {
                this.playerY += this.blockSprite.getHeight();
            } else {
                this.playerDead = true;
            }
        }
    }

    /**
     * Reads the best score from the store, where an empty record counts as 0 and an unparseable
     * one keeps the current value. If the stored value is at most the current score, or is 0, the
     * current score becomes the best and is written back: stored 12 with score 15 saves 15, stored
     * 12 with score 3 keeps 12.
     */
    private void updateHighScore() {
        String record = SettingsStore.load("HighScore");
        if (record.length() == 0) {
            this.highScore = 0;
        } else {
            try {
                this.highScore = Integer.parseInt(record);
            } catch (NumberFormatException numberFormatException) {
            }
        }
        if (this.highScore <= this.score || this.highScore == 0) {
            this.highScore = this.score;
            SettingsStore.save("HighScore", this.highScore + "");
        }
    }

    /**
     * Counts calls while a pickup sparkle is showing; after 15 further calls the sparkle is turned
     * off and the count cleared, so the sparkle lasts as long as the caller's rhythm allows.
     */
    public final void updateCoinFlash() {
        if (this.coinCollected) {
            if (this.coinFrames < 15) {
                this.coinFrames++;
            } else {
                this.coinCollected = false;
                this.coinFrames = 0;
            }
        }
    }

    //============================ GAME LOGIC ============================
    private void paintSparkle(javax.microedition.lcdui.Graphics g) {
        // Draws the sparkle wherever the last pickup placed it, for as long as coinCollected stays
        // set.
        if (this.coinCollected) {
            this.sparkleSprite.paint(g);
        }
    }

    /**
     * Counts calls while readyFlag is set; on the 20th the ready banner is dropped and the count
     * cleared, and later calls do nothing.
     */
    public final void updateReady() {
        if (this.readyFlag)
            this.readyFrames++;
        if (this.readyFrames == 20) {
            this.readyFlag = false;
            this.readyFrames = 0;
        }
    }

    /**
     * Counts calls during the intro with the player on frame 0 and scrolling held; on the 40th the
     * intro ends, scrolling starts and the count is cleared.
     */
    public final void updateIntro() {
        if (this.introActive) {
            this.idleTicks++;
            this.playerSprite.setFrame(0);
            this.scrollingActive = false;
        }
        if (this.idleTicks == 40) {
            this.introActive = false;
            this.idleTicks = 0;
            this.scrollingActive = true;
            // && binds tighter than ||, so music starts with sound on when lane 2 or lane 1 is
            // active, or when lane 3 is active and the game is running.
            if ((this.lane2Active || this.lane1Active || this.lane3Active && gameRunning) && this.soundEnabled) {
                this.startJungleMusic();
            }
        }
    }

    /**
     * Draws a yellow bar for a selected ad item and then the ad strips themselves; any exception
     * here is swallowed so a missing ad image leaves the rest of the frame untouched.
     */
    private void paintMenuHighlights(javax.microedition.lcdui.Graphics g) {
        try {
            // Item 0 is marked by a 2-pixel bar at y 50 - adOffset across the width of topAdImage.
            if (this.selectedItem == 0) {
                g.setColor(246, 234, 46);
                g.fillRect(0, 50 - AdLayout.adOffset, AdLayout.topAdImage.getWidth(), 2);
            }
            if (this.selectedItem == this.middleItem + 1) {
                g.setColor(246, 234, 46);
                g.fillRect(0, this.screenHeight - 50 - 2 + AdLayout.adOffset, AdLayout.bottomAdImage.getWidth(), AdLayout.bottomAdImage.getHeight());
            }

            // bottomAdImage is drawn with anchor 36 (BOTTOM | LEFT), its bottom edge at 50 -
            // adOffset, and topAdImage with anchor 20 (TOP | LEFT) at screenHeight - 50 +
            // adOffset.
            if (this.adVisible[0]) {
                g.drawImage(AdLayout.bottomAdImage, 0, 50 - AdLayout.adOffset, 36);
            }
            if (this.adVisible[1]) {
                g.drawImage(AdLayout.topAdImage, 0, this.screenHeight - 50 + AdLayout.adOffset, 20);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Key input in the game state only changes flags and positions; everything shows up in the
     * repaint requested at the end. In the menu state the key goes to menuScreen.
     */
    protected final void keyPressed(int keyCode) {
        if (this.orientationOk) {
            if (this.currentState == stateGame) {
                switch (keyCode) {
                    // Key code -7: before play starts it leaves for the menu with every sound
                    // stopped; during play it calls StartGameScreen on the owner and then reset()
                    // puts the round back to its start.
                    case -7:
                        if (!gameRunning) {
                            this.midlet.showMenu();

                            this.stopJungleMusic();
                            this.stopCollisionSound();
                            this.stopCoinSound();
                            break;
                        }
                        this.playerY = this.screenHeight / 3 + this.playerSprite.getHeight() / 2 - this.blockSprite.getHeight() + 4 * this.sprite1Sprite.getHeight() - this.playerSprite.getHeight() + 2;
                        this.midlet.StartGameScreen();

                        this.stopJungleMusic();
                        this.stopCollisionSound();
                        this.stopCoinSound();
                        this.gameRunning = false;
                        this.duckShown = true;

                        this.reset();
                        break;

                    // Key code -5 acts on the current selection: on the top ad it pauses and opens
                    // the ad link, on the bottom ad it only pauses.
                    case -5:
                        this.duckShown = false;
                        if (this.selectedItem == 0) {
                            this.gameRunning = false;
                            this.paused = true;
                            this.stopJungleMusic();
                            this.openTopAd();
                            break;
                        }
                        if (this.selectedItem == this.middleItem + 1) {
                            this.gameRunning = false;
                            this.paused = true;
                            this.stopJungleMusic();
                            break;
                        }
                        // On the game item it resumes play, or only clears the pause if the round
                        // is over, and restarts the music when sound is on; with no lane chosen,
                        // lane 1 is the one that runs.
                        if (this.gameOver) {
                            this.gameRunning = false;
                            this.stopJungleMusic();
                        } else {
                            this.gameRunning = true;
                        }
                        this.paused = false;
                        if (this.soundEnabled)
                            this.startJungleMusic();
                        break;

                    // Key code -4 picks the next lane on the selection screen and wraps from 3 to
                    // 1; from 0 the first press gives 1.
                    case -4:
                        if (!this.gameRunning && !this.gameOver) {
                            if (this.selectedLane < this.maxLane) {
                                this.selectedLane++;
                            } else {
                                this.selectedLane = this.minLane;
                            }
                            System.out.println("value of ..." + this.selectedLane);
                        }
                        break;

                    // Key code -3 picks the previous lane and wraps from 1 to 3; from 0 the first
                    // press gives 3, since 0 is not above minLane.
                    case -3:
                        if (!this.gameRunning && !this.gameOver) {
                            if (this.selectedLane > this.minLane) {
                                this.selectedLane--;
                            } else {
                                this.selectedLane = this.maxLane;
                            }
                            System.out.println("value of ..." + this.selectedLane);
                        }
                        break;

                    // Key code -2 moves the selection forward: leaving the game item pauses play
                    // and stops the music, landing on it resumes. With both ads shown, from 2 it
                    // becomes 3, which pauses, then wraps to 0, where play stays paused.
                    case -2:
                        this.selectedItem++;
                        if (this.selectedItem != this.middleItem) {
                            this.gameRunning = false;
                            this.paused = true;
                            this.stopJungleMusic();
                        }
                        if (this.selectedItem == this.middleItem) {
                            if (this.gameOver) {
                                this.gameRunning = false;
                            } else {
                                this.gameRunning = true;
                            }
                            this.paused = false;
                            if (this.soundEnabled) {
                                this.startJungleMusic();
                            }
                        }
                        // Wrapping happens after the pause or resume step, so the item reached by
                        // wrapping does not itself resume play.
                        if (this.selectedItem > this.maxSelection) {
                            this.selectedItem = this.minSelection;
                        }
                        break;

                    // Key code -1 mirrors -2: moving back past minSelection wraps to maxSelection,
                    // with the same pause and resume rules.
                    case -1:
                        this.selectedItem--;
                        if (this.selectedItem != this.middleItem) {
                            this.gameRunning = false;
                            this.paused = true;
                            this.stopJungleMusic();
                        }
                        if (this.selectedItem == this.middleItem) {
                            if (this.gameOver) {
                                this.gameRunning = false;
                            } else {
                                this.gameRunning = true;
                            }
                            this.paused = false;
                            if (this.soundEnabled) {
                                this.startJungleMusic();
                            }
                        }
                        if (this.selectedItem < this.minSelection) {
                            this.selectedItem = this.maxSelection;
                        }
                        break;

                    // Ducking is allowed only after the intro, on the ground, not jumping or
                    // falling, and without a hit; it swaps the runner for cat1 frame 2 until the
                    // key is released.
                    case KEY_NUM4:
                        if (!this.introActive && !this.jumping && !this.falling && !this.playerHit) {
                            this.catRunSprite.setVisible(false);
                            this.cat1Sprite.setVisible(true);
                            this.cat1Sprite.setFrame(2);
                            this.duckActive = true;
                            this.duckPressed = true;
                        }
                        break;

                    // A jump needs the intro over and no hit, and is refused while a duck is held;
                    // the jump itself runs in paint.
                    case KEY_NUM6:
                        if (!this.introActive && !this.playerHit && !this.duckPressed) {
                            this.jumping = true;
                        }
                        break;

                    // Key code 102 does the same as KEY_NUM4, and keyReleased ends the duck for it
                    // as well.
                    case 102:
                        if (!this.introActive && !this.jumping && !this.falling && !this.playerHit) {
                            this.catRunSprite.setVisible(false);
                            this.cat1Sprite.setVisible(true);
                            this.cat1Sprite.setFrame(2);
                            this.duckActive = true;
                            this.duckPressed = true;
                        }
                        break;

                    // Key code 103 does the same as KEY_NUM6.
                    case 103:
                        if (!this.introActive && !this.playerHit && !this.duckPressed) {
                            this.jumping = true;
                        }
                        break;

                    default:
                        break;
                }
            } else {
                this.menuScreen.keyPressed(keyCode);
            }
            this.repaint();
        }
    }

    /**
     * Releases are only handled while the game is running and the orientation is supported;
     * releases on the selection screen or score panel are ignored.
     */
    protected final void keyReleased(int keyCode) {
        if (this.orientationOk) {
            if (this.gameRunning) {
                switch (keyCode) {
                    // Releasing key code -7 during play stops the game and shows the menu.
                    case -7:
                        this.gameRunning = false;
                        this.midlet.showMenu();
                        break;
                    // Key code -6 flips sound: off stops the music and sets the icon frame to 1,
                    // on restarts the music and sets frame 0.
                    case -6:
                        if (this.soundToggle == 0) {
                            this.soundToggle = 1;
                            this.soundEnabled = false;
                            this.stopJungleMusic();
                        } else if (this.soundToggle == 1) {
                            this.soundToggle = 0;
                            this.soundEnabled = true;
                            this.startJungleMusic();
                        }
                        break;
                    // Ends a duck: the runner is shown again and a jump becomes possible.
                    case KEY_NUM4:
                        this.catRunSprite.setVisible(true);
                        this.cat1Sprite.setVisible(false);
                        this.duckActive = false;
                        this.duckPressed = false;
                        break;

                    case 102:
                        this.catRunSprite.setVisible(true);
                        this.duckActive = false;
                        this.duckPressed = false;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Taps are handled in order of region: the menu button corner first, then the top and bottom
     * ad bands, then the three lane icons on the selection screen, and last the in-game buttons
     * while running. The menu state hands taps to menuScreen.
     */
    protected final void pointerPressed(int x, int y) {
        if (currentState == stateGame) {
            // The menu button occupies the bottom right corner at the size of menuButtonImage; a
            // tap there returns from this method so no later region is tested.
            if (x > this.screenWidth - ImageScaler.menuButtonImage.getWidth() && y > this.screenHeight - ImageScaler.menuButtonImage.getHeight()) {
                if (!this.gameRunning) {
                    this.midlet.showMenu();
                    this.stopJungleMusic();
                    this.stopCollisionSound();
                    this.stopCoinSound();
                } else {
                    // During play the menu button returns to the lane selection screen without
                    // calling reset(), so score, health and map progress carry over into the next
                    // lane choice.
                    this.playerY = this.screenHeight / 3 + this.playerSprite.getHeight() / 2 - this.blockSprite.getHeight() + 4 * this.sprite1Sprite.getHeight() - this.playerSprite.getHeight() + 2;
                    this.layersVisible = true;
                    this.selectedLane = 0;
                    this.stopCoinSound();
                    this.gameOver = false;
                    this.mapReady = false;
                    this.gameRunning = false;
                    this.duckShown = true;
                    this.stopJungleMusic();
                    this.stopCollisionSound();
                    this.stopCoinSound();
                }

                return;
            }
            // The top band is as tall as topAdImage.
            if (y < AdLayout.topAdImage.getHeight()) {
                System.out.println("Top ADS");
                this.openTopAd();
            } else if (y >= this.screenHeight - AdLayout.topAdImage.getHeight()) {
                // The bottom band uses topAdImage's height too; a tap there stops play and music,
                // pauses if a lane was in play, and opens the bottom ad link.
                System.out.println("Bottum ADS");
                if (!this.layersVisible)
                    this.paused = true;
                this.gameRunning = false;
                this.stopJungleMusic();
                try {
                    this.midlet.platformRequest(AdLayout.bottomAdUrl);
                } catch (Exception exception) {
                }
            } else if (x > this.screenWidth - this.jungle1DecorImage.getWidth() && x < this.screenWidth && y > this.screenHeight / 2 && y < this.screenHeight / 2 + this.jungle1DecorImage.getHeight() && !this.gameRunning && !this.gameOver && this.currentState == stateGame) {
                // The right lane icon starts lane 3. reset() runs first so the lane number and
                // gameRunning set after it survive, and the next paint turns selectedLane into
                // lane3Active before drawing.
                this.reset();
                this.duckShown = true;
                this.selectedLane = 3;
                this.gameRunning = true;
                this.stopJungleMusic();
                this.stopCollisionSound();
                this.stopCoinSound();
            } else if (x > 0 && x < this.jungleDecorImage.getWidth() && y > this.screenHeight / 2 && y < this.screenHeight / 2 + this.jungle1DecorImage.getHeight() && !this.gameRunning && !this.gameOver && this.currentState == stateGame) {
                // The left lane icon starts lane 1 with the player at standing height.
                this.reset();
                this.duckShown = true;
                this.selectedLane = 1;
                this.gameRunning = true;
                this.playerY = this.screenHeight / 3 + this.playerSprite.getHeight() / 2 - this.blockSprite.getHeight() + 4 * this.sprite1Sprite.getHeight() - this.playerSprite.getHeight() + 2;
                this.stopJungleMusic();
                this.stopCollisionSound();
                this.stopCoinSound();
            } else if (x > this.screenWidth / 2 - this.jungle1DecorImage.getWidth() / 2 && x < this.screenWidth / 2 - this.jungle1DecorImage.getWidth() / 2 + this.jungleDecorImage.getWidth() && y > this.screenHeight / 2 && y < this.screenHeight / 2 + this.jungle1DecorImage.getHeight() && !this.gameRunning && !this.gameOver && this.currentState == stateGame) {
                // The middle lane icon, centred on the screen, starts lane 2.
                this.reset();
                this.duckShown = true;
                this.selectedLane = 2;
                this.gameRunning = true;
                this.playerY = this.screenHeight / 3 + this.playerSprite.getHeight() / 2 - this.blockSprite.getHeight() + 4 * this.sprite1Sprite.getHeight() - this.playerSprite.getHeight() + 2;
            } else if (this.gameRunning) {
                // In-game buttons work only after the intro: the sound icon, the ok button at
                // bottom left for jumping and the duck button at bottom right.
                if (!this.introActive) {
                    // The sound icon region is the icon's width, from just below the top ad band
                    // plus the icon's height down to the icon's bottom edge; the current
                    // soundToggle decides whether the tap turns sound off or on.
                    if (x > this.soundSprite.getX() && x < this.soundSprite.getX() + this.soundSprite.getWidth() && this.soundToggle == 0 && y > AdLayout.topAdImage.getHeight() - AdLayout.adOffset + this.soundSprite.getHeight() && y < this.soundSprite.getY() + this.soundSprite.getHeight()) {
                        this.soundToggle = 1;
                        this.soundEnabled = false;
                        this.stopJungleMusic();
                        this.soundEnabled = false;
                    } else if (x > this.soundSprite.getX() && x < this.soundSprite.getX() + this.soundSprite.getWidth() && this.soundToggle == 1 && y > AdLayout.topAdImage.getHeight() - AdLayout.adOffset + this.soundSprite.getHeight() && y < this.soundSprite.getY() + this.soundSprite.getHeight()) {
                        this.soundToggle = 0;
                        this.soundEnabled = true;
                        this.startJungleMusic();
                        this.soundEnabled = true;
                    } else if (x > 0 && x < this.okImage.getWidth() && y > this.screenHeight - 50 + AdLayout.adOffset - this.okImage.getHeight() && y < this.screenHeight - 50 + AdLayout.adOffset) {
                        // The ok button starts a jump under the same conditions as KEY_NUM6.
                        if (!this.introActive && !this.playerHit && !this.duckPressed) {
                            this.jumping = true;
                        }
                    } else if (x > this.screenWidth - this.duckImage.getWidth() && x < this.screenWidth && y > this.screenHeight - 50 + AdLayout.adOffset - this.okImage.getHeight() && y < this.screenHeight - 50 + AdLayout.adOffset && !this.introActive && !this.jumping && !this.falling && !this.playerHit) {
                        // The duck button starts a duck under the same conditions as KEY_NUM4;
                        // releasing over it in pointerReleased ends the duck.
                        System.out.println("in pointer press .");
                        this.catRunSprite.setVisible(false);
                        this.cat1Sprite.setVisible(true);
                        this.cat1Sprite.setFrame(2);

                        this.duckActive = true;
                        this.duckPressed = true;
                    }
                }
            }
        } else if (currentState == stateMenu) {
            this.menuScreen.pointerPressed(x, y);
        }
    }

    /**
     * Handles releases in the game state and in stateAd while the orientation is supported.
     */
    protected final void pointerReleased(int x, int y) {
        if (this.orientationOk && (currentState == stateGame || currentState == stateAd)) {
            // A release anywhere in the play band, more than 50 pixels from the top and bottom
            // edges, lifts a pause; play resumes and music restarts unless the round is over.
            if (x > 0 && x < this.screenWidth && y > 50 && y < this.screenHeight - 50) {
                if (this.paused) {
                    this.paused = false;
                    if (this.gameOver) {
                        this.gameRunning = false;
                    } else {
                        this.gameRunning = true;
                        if (this.soundEnabled)
                            this.startJungleMusic();
                    }
                }
            }
            // Releasing over the duck button during play ends the duck, shows the runner and
            // allows jumping again.
            if (this.gameRunning) {
                if (x > this.screenWidth - this.duckImage.getWidth() && x < this.screenWidth && y > this.screenHeight - 50 + AdLayout.adOffset - this.okImage.getHeight() && y < this.screenHeight - 50 + AdLayout.adOffset) {
                    this.catRunSprite.setVisible(true);
                    this.cat1Sprite.setVisible(false);
                    this.duckActive = false;
                    this.duckPressed = false;
                }
            }
        }
    }

    /**
     * Opens the top ad link: play and music stop first, and pause is set only when a lane is in
     * play so the selection screen comes back without an overlay; an exception from
     * platformRequest is swallowed.
     */
    private void openTopAd() {
        if (!this.layersVisible)
            this.paused = true;
        this.gameRunning = false;
        this.stopJungleMusic();
        try {
            this.midlet.platformRequest(AdLayout.topAdUrl);
        } catch (Exception exception) {
        }
    }
}
