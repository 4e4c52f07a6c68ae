/*
 * Drives a fresh GameContext under Robolectric from its lobby into the battle, inventory, options,
 * options-menu and path-loader screens, and checks the widgets each builds and the pixels it
 * draws. Before every test the activity is set up and the main looper idled three seconds, so that
 * the lobby is current. Screens are then opened through the transition controller's handleInput,
 * as the lobby's dispatcher would open them, and the looper is idled so their frames run. The key,
 * touch and drawnAt helpers feed events one frame at a time and read colours back from a
 * display-sized bitmap that the game view draws into.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The battle (opened by the map) and the inventory and options screens (opened from the lobby). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleInventoryTest {

    /**
     * The activity under test, built anew by startAtTheLobby for every test.
     */
    private GameContext game;
    /**
     * The stage's transition controller; its current field is the screen each assertion looks at.
     */
    private Controller2 screens;

    @Before
    public void startAtTheLobby() {
        // setup() takes the activity through create, start and resume; the three idle seconds then
        // let the load steps finish before the controller is read from the stage's game mode.
        game = Robolectric.buildActivity(GameContext.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screens = ((GameScreen2) game.stage).state.transitions;
    }

    /** Opens the screen of the lobby button with code as the program does (the dispatcher). */
    @SuppressWarnings("unchecked")
    private <T extends Controller> T open(int code) {
        // handleInput returns whether the code was taken, so a lobby code that opens nothing fails
        // here rather than at the cast below.
        assertTrue(screens.handleInput(null, code, 0));
        // One second of frames lets the transition finish; every caller expects phase 5 of the
        // screen it gets back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        T screen = (T) screens.current;
        assertEquals(5, screen.phase);
        // One draw into a bitmap the size of bounds[2] by bounds[3] makes sure the screen has been
        // drawn once before the caller checks it.
        game.view.draw(new Canvas(Bitmap.createBitmap(game.bounds[2], game.bounds[3], Bitmap.Config.ARGB_8888)));
        return screen;
    }

    /** A key as the launcher gives it: down, a frame, up, a frame. */
    private void key(int code) {
        // The key is released only after a frame has run, so the frame loop sees it held, and
        // another frame runs after the release before the caller checks.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameContext.FRAME_MILLIS));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameContext.FRAME_MILLIS));
    }

    /** A touch (down, up) at x, y on the display. */
    private void touch(int x, int y) {
        // Each action gets the current uptime as both its down and event time, and a frame runs
        // after each, so the press and the release are seen in separate frames.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameContext.FRAME_MILLIS));
        }
    }

    /** The colour drawn in the middle of the terrain's cell (column, row), as TerrainView draws it. */
    private int drawnAt(TerrainView terrain, int column, int row) {
        Bitmap bitmap = Bitmap.createBitmap(game.bounds[2], game.bounds[3], Bitmap.Config.ARGB_8888);
        game.view.draw(new Canvas(bitmap));
        // The cell's position in terrain coordinates, moved one pixel into the cell: for column 2,
        // row 0, x is 8 minus cameraX plus 1, and y is 2 minus cameraY plus 1.
        int x = 4 * column - 2 * row - Engine.cameraX(terrain.camera) + 1;
        int y = column + 4 * row - Utils.cameraY(terrain.camera) + 1;
        // Adding each ancestor's posX and posY turns terrain coordinates into display coordinates,
        // the same walk the battle test uses to find the panel.
        for (Widget3 w = terrain; w != null; w = w.parent) {
            x += w.posX;
            y += w.posY;
        }
        return bitmap.getPixel(x, y);
    }

    @Test
    public void battleTerrainShowsTheSessionsCellsUnderTheCursor() {
        // The lobby's Map loads the world; the map opens the battle once the game enters state 1.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // A second of frames lets the Map load the world before the state change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Controller map = screens.current;
        Engine.enterState(1, Utils.currentConfig());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The cast fails if entering state 1 did not make the map open the battle.
        BattleScreen battle = (BattleScreen) screens.current;
        assertEquals(5, battle.phase);
        TerrainView terrain = battle.terrain;
        // The two cursors' targets carry these codes once the battle opens; the test pins them as
        // they are.
        assertEquals(-60, ((TimedWidget) battle.cursorA.target).code);
        assertEquals(-46, ((TimedWidget) battle.cursorB.target).code);
        // A cell of the session's own side at column 1, row 0 (the session has no other cells).
        SessionState session = Utils.getSession(((GameScreen2) game.stage).state.session);
        // A kind-2 cell whose code is the session's own index; a ListNode with a null next makes
        // it the queue's only cell.
        SlotPair cell = new SlotPair();
        cell.xOffset = 1;
        cell.yOffset = 0;
        cell.kind = 2;
        cell.code = (byte) session.index;
        session.queueA.head = new ListNode(cell, null);
        // Right moves the cursor onto the cell: its tile marks it and the label is its kind's text.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Both tile tables record index 1 at position 1 once the cursor stands on column 1.
        assertEquals(1, terrain.tileIndexA[1]);
        assertEquals(1, terrain.tileIndexB[1]);
        // The label's text is element 2 of the skin entry, the same number as the cell's kind.
        assertSame(Engine.getElement(2, battle.skin.entry), terrain.primaryOverlay.text);
        // Left twice stops at the edge. Cursor, own side and free ground each show their colour,
        // on the battle's black background.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        // The first left goes from column 1 to 0, and the second stays at 0.
        assertEquals(0, terrain.cursor.column);
        assertEquals(Color.WHITE, drawnAt(terrain, 0, 0));
        assertEquals(Color.rgb(0x40, 0x70, 0xE0), drawnAt(terrain, 1, 0));
        assertEquals(Color.rgb(0x40, 0x60, 0x40), drawnAt(terrain, 2, 0));
        assertEquals(Color.BLACK, drawnAt(terrain, -10, 0));
        // A touch on the panel closes it (the press picks the cell under it).
        Widget3 panel = terrain.closeButton;
        // One pixel inside the panel's top-left corner, turned into display coordinates by the
        // ancestor walk below.
        int x = 1, y = 1;
        for (Widget3 w = panel; w != null; w = w.parent) {
            x += w.posX;
            y += w.posY;
        }
        touch(x, y);
        assertFalse(terrain.opened);
        assertFalse(panel.visible);
        // The centre key closes the battle back to the map.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same map instance that was current before the battle, not a new one.
        assertSame(map, screens.current);
    }

    @Test
    public void inventoryScreenShowsItsButtonsAndClosesBack() {
        Controller lobby = screens.current;
        // Code 112 opens the inventory; unlike open(), nothing is asserted about whether the code
        // was taken, and no frame is drawn.
        screens.handleInput(null, 112, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        InventoryScreen inventory = (InventoryScreen) screens.current;
        // The button list is element 3 with its first button selected; the panel's three views
        // are built under element 4.
        assertSame(Engine.getElement(3, inventory.frame), inventory.selector);
        assertEquals(0, inventory.selector.selectedIndex);
        ViewGroup root = (ViewGroup) Engine.getElement(4, inventory.frame);
        assertSame(root, inventory.inventoryPanel.manager.targets[0].parent);
        assertTrue(Engine.isDisplayed(root));
        // The select command (cursorB) shows only for a button of zOrder -1; these have 0.
        assertFalse(inventory.cursorB.target.visible);
        // Back: closing hands the inputs back, so it ends, and the lobby is current again.
        screens.handleInput(null, -57, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(lobby, screens.current);
        // Phase 0 is what a closed screen is left with after its transition ends.
        assertEquals(0, inventory.phase);
    }

    @Test
    public void optionsScreenShowsItsListsAndPanel() {
        // open() checks that code 102 is taken and that the screen reaches phase 5, then casts the
        // current screen.
        OptionsScreen options = open(102);
        // The option list is element 4; the panel holds the six item texts under element 6.
        assertSame(Engine.getElement(4, options.frame), options.layout);
        assertSame(options.selector, options.container.selector);
        assertEquals(6, options.container.items.length);
        assertSame(Engine.getElement(6, options.frame), options.container.manager.targets[0].parent);
        assertTrue(Engine.isDisplayed(options.container.manager.targets[0].parent));
        assertFalse(options.cursorB.target.visible);
        // A drag across the background below the lists moves the option list, wider than the
        // display: the stick's horizontal motion scrolls it forward.
        long now = SystemClock.uptimeMillis();
        // The drag goes from x 40 to x 100 at y 330: one down and six moves of 10 pixels, with a
        // frame after each, then the up.
        for (int x = 40; x <= 100; x += 10) {
            game.dispatchTouchEvent(MotionEvent.obtain(now, now, x == 40 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 330, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameContext.FRAME_MILLIS));
        }
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 330, 0));
        assertTrue(options.layout.offsetX > 0);
        // The drag is horizontal, so the selector owner's vertical offset stays 0.
        assertEquals(0, options.selector.owner.offsetY);
    }

    @Test
    public void optionsMenuShowsItsEntriesAndPanel() {
        OptionsMenu menu = open(103);
        // The overlay list is part 3, taken after the command buttons, in the content; entries 4
        // (with the four children keys 11 and 13 select) and the panel root 6.
        assertSame(menu.target, menu.overlay.parent);
        assertSame(Engine.getElement(4, menu.frame), menu.selectedEntry);
        assertSame(Engine.getElement(6, menu.frame), menu.menuPanel.manager.targets[0].parent);
        assertTrue(Engine.isDisplayed(menu.selectedEntry));
        // Keys 11 and 13 (digits 4 and 6) move through the entries, wrapping: only the selected shows.
        key(KeyEvent.KEYCODE_6);
        key(KeyEvent.KEYCODE_4);
        key(KeyEvent.KEYCODE_4);
        assertEquals(3, menu.selectedIndex);
        assertTrue(Engine.childAt(3, menu.selectedEntry).visible);
        assertFalse(Engine.childAt(0, menu.selectedEntry).visible);
        // While the menu listens to the stats table, the table's clock shows in its content and
        // runs: its cursor stands at the config's timer slot (25000 % 12 = 4 of 12 along the face).
        SlotTable clock = state().session.stats.owner;
        assertSame(menu, clock.listener);
        assertSame(menu.target, clock.parent);
        assertTrue(Engine.isDisplayed(clock.secondaryView));
        // The product is taken before the division, so for a face 120 pixels wide the cursor
        // stands 40 pixels right of the background's left edge.
        assertEquals(clock.background.posX + clock.background.width * 4 / 12, clock.cursor.posX);
    }

    /**
     * Shortcut to the game mode that the stage holds.
     */
    private GameMode state() {
        return ((GameScreen2) game.stage).state;
    }

    @Test
    public void pathLoaderShowsItsDialog() {
        // Code 111 opens the path loader, which open() checks reaches phase 5.
        PathLoader loader = open(111);
        // The dialog's views are built under element 5, named by element 8.
        assertSame(Engine.getElement(3, loader.frame), loader.overlay);
        assertSame(loader.target, loader.overlay.parent);
        assertSame(Engine.getElement(8, loader.frame), loader.pathBundle.prefix);
        assertSame(Engine.getElement(5, loader.frame), loader.pathBundle.manager.targets[0].parent);
        assertTrue(Engine.isDisplayed(loader.pathBundle.manager.targets[0].parent));
    }
}
