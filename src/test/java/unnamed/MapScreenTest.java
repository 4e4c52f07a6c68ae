package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The map: opened from the lobby by its code, as the dispatcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    private GameContext game;
    private Controller2 screens;
    private MapScreen map;

    @Before
    public void openTheMapFromTheLobby() {
        game = Robolectric.buildActivity(GameContext.class).setup().get();
        idle(3000);
        screens = ((GameScreen2) game.stage).state.inventory;
        // The lobby's Map code loads the world (the Sequencer's stages 0-2), whose end opens the map.
        screens.handleInput(null, Controller2.OPEN_FIRST, 0);
        idle(1000);
        map = (MapScreen) screens.current;
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Where BoardView draws the unit's cell: its x and y on the display. */
    private int[] drawn(UnitConfig unit) {
        ObjectState camera = map.board.cursor;
        return new int[] {8 * unit.speed - 4 * unit.range - camera.posX - 56,
                2 * unit.speed + 8 * unit.range - camera.posY - 141};
    }

    @Test
    public void showsTheBoardWithTheUnitAndKeepsTicking() {
        assertNotNull(Utils.sessionOf(map.sequencer));
        assertEquals(5, map.phase);
        assertTrue(map.ready);
        // The board draws in the map's target, which is on screen; the panel and buttons are bound.
        assertSame(Engine.getElement(0, map.frame), map.target);
        assertTrue(Engine.isDisplayed(map.target));
        assertSame(map.target, map.board.parent);
        assertSame(Engine.getElement(50, map.frame), map.buttons);
        MenuPanel panel = map.viewport.state;
        assertSame(Engine.getElement(29, panel.anchor.entry), panel.body);
        assertSame(panel.scrollSource.content, panel.scrollContent);
        // The camera keeps the unit in the board's area, and the idle map still ticks.
        int[] at = drawn(map.sequencer.tailNode.unit);
        assertTrue(at[0] >= 0 && at[0] < map.board.bitmap.width && at[1] >= 0 && at[1] < map.board.bitmap.height);
        assertTrue(Engine.running.contains(map));
    }

    @Test
    public void aTouchMovesTheUnitToTheCellDrawnUnderItAndNotOffTheBoard() {
        UnitConfig unit = map.sequencer.tailNode.unit;
        int[] origin = drawn(unit);
        // Cell (3, 1) is drawn 8 * 3 - 4 right and 2 * 3 + 8 down of cell (0, 0); touch its middle.
        touch(origin[0] + 20 + 16, origin[1] + 14 + 16);
        assertEquals(3, unit.speed);
        assertEquals(1, unit.range);
        touch(origin[0] - 100, origin[1]);
        assertEquals(3, unit.speed);
    }

    private void touch(int x, int y) {
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(GameContext.FRAME_MILLIS);
    }

    @Test
    public void codesRunWithoutWaitingForever() {
        // Code 7 leaves code 6 pending for the next tick; code 6 waits for the track press.
        map.isCodeSet(7);
        idle(200);
        assertEquals(0, map.pending);
        assertTrue(Utils.currentConfig().active);
        // Code 5 takes the unit to its owner and opens the owner's items over the map.
        SpriteEntry owner = map.sequencer.tailNode.unit.owner;
        assertNotNull(owner);
        map.isCodeSet(5);
        idle(1500);
        assertTrue(screens.current instanceof InventoryScreen);
        assertEquals(owner.left, map.sequencer.tailNode.unit.speed);
    }

    @Test
    public void theBattleOpensOverTheMapAndGoesBackToIt() {
        Utils.currentConfig().profile = new SlotInfo(1);
        idle(1500);
        assertTrue(screens.current instanceof BattleScreen);
        Utils.currentConfig().profile = null;
        screens.handleInput(null, -57, 0);
        idle(1500);
        assertSame(map, screens.current);
        assertTrue(Engine.running.contains(map));
        assertFalse(Utils.isLocked(Utils.currentConfig()));
    }
}
