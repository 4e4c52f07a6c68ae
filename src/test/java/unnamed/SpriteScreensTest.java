/*
 * Opens each screen the way the lobby does and checks what it put in place. open builds the
 * activity under Robolectric, idles the main looper until the lobby is up, keeps the GameMode in
 * the static state, sends the screen's code to Controller2.handleInput and idles again. It then
 * checks the phase, that the screen's target is displayed, and the background pixel of a full
 * redraw. Each test compares screen fields, by identity, with frame parts fetched by index through
 * part; some then send touches or keys through Engine.context.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The AnimatedSprite screens, each opened from the lobby as the program opens a screen: it becomes
 * current (phase 5), its content is on screen and the parts its code takes are in their places.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteScreensTest {

    /**
     * Set by open and read afterwards by tests that dispatch again, such as going back to the
     * lobby or reopening a dialog; it is static, so it always holds the app of the last open.
     */
    private static GameMode state;

    /**
     * Starts the app, lets the lobby open, then opens a screen from it as the lobby's button with
     * code does (the dispatcher, Controller2.handleInput) and runs the frames.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Controller> T open(int code) {
        // setup runs the activity through create, start and resume; the three seconds of idling
        // let the frames posted at start run, so the lobby is current before any code is sent.
        GameContext game = Robolectric.buildActivity(GameContext.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        state = ((GameScreen2) game.stage).state;
        Controller2 screens = state.transitions;
        // A null source, the screen's code as id and 0 as argument, as the lobby's button sends;
        // true means the dispatcher took the code.
        assertTrue(screens.handleInput(null, code, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The cast is unchecked: T is whatever the caller assigns to, so a screen of another class
        // fails at the caller's assignment with a ClassCastException rather than here.
        T screen = (T) screens.current;
        assertEquals(5, screen.phase);
        assertTrue(Engine.isDisplayed(screen.target));
        // bounds[2] and bounds[3] size the bitmap; drawing the view into it, with native graphics,
        // gives real pixels to sample.
        Bitmap bitmap = Bitmap.createBitmap(game.bounds[2], game.bounds[3], Bitmap.Config.ARGB_8888);
        game.view.draw(new Canvas(bitmap));
        // The local screen's grey background shows behind its content; the stage's own menu, an
        // overlay, is black.
        int background = screen instanceof Stage ? Color.BLACK : Color.rgb(101, 102, 101);
        assertEquals(background, bitmap.getPixel(160, 300));
        return screen;
    }

    /**
     * Engine.getElement reads the element at index in the screen's frame; the tests compare it
     * with assertSame, so the screen must hold that very object.
     */
    private static Object part(int index, Controller screen) {
        return Engine.getElement(index, screen.frame);
    }

    @Test
    public void playScreen() {
        PlayScreen screen = open(104);
        assertSame(part(7, screen), screen.createPanel());
        assertSame(part(5, screen), screen.inputState.rootView);
        assertSame(part(13, screen), screen.buttons[0]);
        assertSame(part(23, screen), screen.overlayLayer);
        assertNotNull(screen.animator);
        // The page rows are the session's: a drag down on the background moves the menu bar (the
        // page list), and the page turns.
        assertEquals(0, screen.currentPage);
        // One timestamp serves every event below as both down time and event time.
        long now = SystemClock.uptimeMillis();
        // A press at y 300, then moves at 310, 320, 330 and 340, each followed by one frame, so
        // the 40-pixel drag arrives step by step.
        for (int y = 300; y <= 340; y += 10) {
            Engine.context.dispatchTouchEvent(MotionEvent.obtain(now, now, y == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 160, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameContext.FRAME_MILLIS));
        }
        Engine.context.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 160, 340, 0));
        assertEquals(1, screen.currentPage);
        assertEquals(1, screen.selector.selectedIndex);
        // A touch on the first page's row (a session row takes presses) turns back to it.
        Engine.context.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 74, 0));
        // Press and release at the same point, with no frame between them.
        Engine.context.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120, 74, 0));
        assertEquals(0, screen.currentPage);
    }

    @Test
    public void gameScreen() {
        GameScreen screen = open(106);
        assertSame(part(4, screen), screen.worldView.rootView);
        assertSame(part(5, screen), screen.worldView.items[0]);
        // No linked frame at 0: control 1 stays disabled.
        assertFalse(screen.worldView.manager.targets[1].enabled);
    }

    @Test
    public void gameSprite() {
        GameSprite screen = open(107);
        assertSame(part(3, screen), screen.selector);
        // refresh put the saved index on the selector.
        assertEquals(screen.frameIndex, screen.selector.selectedIndex);
    }

    @Test
    public void checkBoxWidget() {
        CheckBoxWidget screen = open(108);
        assertSame(part(4, screen), screen.checkBundle.rootView);
        // Not checked: cell 1 is hidden. The centre key clicks the box: checked, and it shows.
        assertFalse(screen.checkBundle.manager.targets[1].visible);
        // Each key call is a press, a release and a frame; a second press toggles back, so two
        // presses leave the box as it started.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(screen.checkBundle.manager.targets[1].visible);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(screen.checkBundle.manager.targets[1].visible);
    }

    @Test
    public void actionSprite() {
        ActionSprite screen = open(109);
        // The session's root is the path list's own group.
        assertSame(((ItemList) part(4, screen)).parent, screen.actionBundle.rootView);
        assertSame(part(9, screen), screen.actionTarget);
        assertTrue(screen.actionTarget.visible);
        // The width is kept as a signed byte: 200 becomes -56.
        assertEquals(-56, ((TimedWidget) part(7, screen)).code);
        // Part 8 keeps 2, which a signed byte holds unchanged.
        assertEquals(2, ((TimedWidget) part(8, screen)).code);
        // Kind 6 (the lobby's Actions) highlights the path list's first tile, which shows the path.
        TiledSprite tile = (TiledSprite) Engine.childAt(0, (ItemList) part(4, screen));
        assertEquals(1, tile.phase);
        assertTrue(Engine.isDisplayed(tile));
        // Back to the lobby: the closed screen's menu, off the stage, is not told that its focus
        // went (its handleInput reads the frame that closing dropped).
        assertTrue(state.transitions.handleInput(null, -57, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Controller2.LOBBY_LAYOUT, state.transitions.current.layoutId);
    }

    @Test
    public void stage() {
        Stage screen = open(110);
        assertTrue(screen.menu instanceof OverlayRenderer);
        assertTrue(screen.actionTarget.visible);
        // Cursor B's button shows the label at 15.
        assertSame(part(15, screen), ((TiledSprite) Engine.childAt(0, screen.cursorB.target)).text);
    }

    /** A key pressed and let go on the running app, then a frame. */
    private static void key(int code) {
        // Both events go straight to Engine.context with no frame between them, so the screen sees
        // press and release before the idle below runs a frame.
        Engine.context.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        Engine.context.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void dialog() {
        Dialog screen = open(105);
        assertSame(part(20, screen), screen.dialogBundle.rootView);
        // Kind 13 hides the palette. Opening chooses nothing: command A carries row 0's id.
        assertFalse(((PaletteSprite) part(19, screen)).visible);
        // Before any choice the options key is -1 and keyB holds 2.
        assertEquals(-1, state.options.key);
        assertEquals(2, state.tones.keyB);
        assertEquals(-91, ((TimedWidget) part(1, screen)).code);
        // Down twice to row 2 (id -80, key 11) and the centre key: chosen, and back to the lobby.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The choice closes the dialog; a second of idling lets the return to the lobby finish
        // before its layout is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(11, state.options.key);
        assertEquals(11, state.tones.keyB);
        assertEquals(Controller2.LOBBY_LAYOUT, state.transitions.current.layoutId);
        // Opened again, it shows the key in effect selected.
        assertTrue(state.transitions.handleInput(null, 105, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Index 2 is the row chosen above, so on opening the dialog selects the key now in effect.
        assertEquals(2, ((Dialog) state.transitions.current).selector.selectedIndex);
    }
}
