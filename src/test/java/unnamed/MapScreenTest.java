/*
 * Plays the map screen through real key and touch events on a GameContext activity, advancing
 * Robolectric's main looper by hand so the game's frames run. The setup waits for the lobby,
 * presses the centre key to load the world and open the map, and keeps the Controller2 and the
 * MapScreen for each test. key and touch each send a down event and an up event, with a frame of
 * idle time after each, so the game sees them on separate ticks. drawn repeats the board's
 * projection, so pixel samples and touches can aim at a chosen cell.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

/** The map: opened from the lobby (its first row, Map, and the centre key), played by keys and touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreenTest {

    private GameContext game;
    private Controller2 screens;
    private MapScreen map;

    @Before
    public void openTheMapFromTheLobby() {
        game = Robolectric.buildActivity(GameContext.class).setup().get();
        // Three seconds lets the lobby become current before the stage is read.
        idle(3000);
        screens = ((GameScreen2) game.stage).state.transitions;
        // The lobby's Map code loads the world (the Sequencer's stages 0-2), whose end opens the map.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        idle(1000);
        // After one more second the map must be current; if it is not, the cast fails the setup.
        map = (MapScreen) screens.current;
    }

    private static void idle(int millis) {
        // idleFor runs every main-looper task that falls due in the window and moves the clock
        // forward by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void key(int code) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle(GameContext.FRAME_MILLIS);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(GameContext.FRAME_MILLIS);
    }

    private void touch(int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and position, with no meta state.
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(GameContext.FRAME_MILLIS);
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(GameContext.FRAME_MILLIS);
    }

    /** Touches the map's button n (0 Stop, 1 Unit, 2 Items, 3 Wait, 4 End): a column at x 224, rows of 30 from y 64. */
    private void button(int n) {
        // For n = 2 the touch lands at (270, 139): the third row starts at y 64 + 30 * 2 = 124,
        // and 139 is 15 pixels into it. x 270 lies inside the column that starts at 224.
        touch(270, 79 + 30 * n);
    }

    /** Where BoardView draws the unit's cell: its x and y on the display. */
    private int[] drawn(UnitConfig unit) {
        ObjectState camera = map.board.camera;
        // Each column step moves the cell 8 right and 2 down, and each row step moves it 4 left
        // and 8 down. For example, cell (1, 1) with the camera at (0, 0) is drawn at x 8 - 4 - 56
        // = -52 and y 2 + 8 - 141 = -131.
        return new int[] {8 * unit.column - 4 * unit.row - camera.posX - 56,
                2 * unit.column + 8 * unit.row - camera.posY - 141};
    }

    @Test
    public void showsTheBoardWithTheUnitAndKeepsTicking() {
        // Phase 5 is the phase ScreensTest's runUntilCurrent waits for when a screen becomes
        // current.
        assertEquals(5, map.phase);
        assertSame(map.target, map.board.parent);
        assertSame(Engine.getElement(50, map.frame), map.buttons);
        // The bitmap takes its width and height from bounds[2] and bounds[3].
        Bitmap bitmap = Bitmap.createBitmap(game.bounds[2], game.bounds[3], Bitmap.Config.ARGB_8888);
        game.view.draw(new Canvas(bitmap));
        // The unit's tile (grey) is on screen, on its board: cell (6, 6) is a dark square 6 cells away.
        int[] at = drawn(map.sequencer.tailNode.unit);
        // The sample is taken 16 pixels into the tile, at its middle.
        assertEquals(Color.rgb(128, 128, 128), bitmap.getPixel(at[0] + 16, at[1] + 16));
        // The offset of 8 * 6 - 4 * 6 = 24 right and 2 * 6 + 8 * 6 = 60 down is the cell six
        // columns and six rows on from the unit.
        assertEquals(Color.rgb(70, 74, 70), bitmap.getPixel(at[0] + 8 * 6 - 4 * 6 + 16, at[1] + 2 * 6 + 8 * 6 + 16));
        assertEquals(Color.rgb(101, 102, 101), bitmap.getPixel(at[0] + 8 * 6 - 4 * 6 + 20, at[1] + 2 * 6 + 8 * 6 + 20));
        idle(1000);
        // One second later the map is still in Engine.running, so its ticks have not stopped.
        assertTrue(Engine.running.contains(map));
    }

    @Test
    public void arrowKeysAndATouchMoveTheUnitButNotOffTheBoard() {
        UnitConfig unit = map.sequencer.tailNode.unit;
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_UP);
        // Left and up leave the unit at (0, 0). Right and down then take it to (1, 1), the origin
        // for the touch below.
        assertEquals(0, unit.column);
        assertEquals(0, unit.row);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, unit.column);
        assertEquals(1, unit.row);
        // Cell (3, 1) is drawn 8 * 2 right and 2 * 2 down of cell (1, 1); touch the middle of its tile.
        int[] origin = drawn(unit);
        // Cell (3, 1) is 16 pixels right and 4 down of cell (1, 1). Adding 16 to each moves the
        // touch to the middle of that tile.
        touch(origin[0] + 16 + 16, origin[1] + 4 + 16);
        assertEquals(3, unit.column);
        assertEquals(1, unit.row);
        // A point 100 pixels left of cell (1, 1) lies off the board, so the column stays 3.
        touch(origin[0] - 100, origin[1]);
        assertEquals(3, unit.column);
    }

    @Test
    public void itsButtonsRunItsCodesAndLeaveTheMapPlayable() {
        // Unit (4) opens the unit's handler; the back key closes it and leaves the map open.
        button(1);
        assertNotNull(map.unitHandler);
        key(KeyEvent.KEYCODE_BACK);
        assertNull(map.unitHandler);
        assertSame(map, screens.current);
        // End (7) closes the event and runs Wait (6) on the next tick: the game waits for the track
        // press and runs again, so the unit still moves.
        button(4);
        // 200 milliseconds covers the close and the next tick that runs Wait.
        idle(200);
        assertEquals(0, map.pending);
        assertTrue(Utils.currentConfig().active);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, map.sequencer.tailNode.unit.column);
    }

    @Test
    public void itemsOpenOverTheMapAndGoBackToIt() {
        // Items (5) takes the unit to its owner's cell and opens its items over the map.
        SpriteEntry owner = map.sequencer.tailNode.unit.owner;
        assertNotNull(owner);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        button(2);
        // A second and a half lets the inventory screen's transition finish.
        idle(1500);
        assertTrue(screens.current instanceof InventoryScreen);
        // The unit now stands in its owner's column.
        assertEquals(owner.left, map.sequencer.tailNode.unit.column);
        key(KeyEvent.KEYCODE_BACK);
        idle(1500);
        assertSame(map, screens.current);
        assertTrue(Engine.running.contains(map));
    }

    @Test
    public void theBattleOpensOverTheMapAndGoesBackToIt() {
        // The game enters state 1 (the profile of kind 1): the map opens the battle over it.
        Engine.enterState(1, Utils.currentConfig());
        idle(1500);
        assertTrue(screens.current instanceof BattleScreen);
        // The battle's Close (-60): back on the map, which plays on and does not open it again.
        touch(80, 455);
        idle(1500);
        assertSame(map, screens.current);
        // Kind 0 means the battle's state was left. The config is no longer locked either.
        assertEquals(0, Engine.kindOf(Utils.currentConfig().profile));
        assertTrue(Engine.running.contains(map));
        assertFalse(Utils.isLocked(Utils.currentConfig()));
    }
}
