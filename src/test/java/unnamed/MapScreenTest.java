package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The map: opened from the lobby by its code, as the dispatcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /** The map's layout: its target (0), cursors (1, 2) and buttons (50). */
    static final int MAP_LAYOUT = 1077640101;

    @Test
    public void opensFromTheLobbyAndShowsItsBoardAndPanel() {
        GameContext game = Robolectric.buildActivity(GameContext.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GameScreen2 stage = (GameScreen2) game.stage;
        Controller2 screens = stage.state.inventory;
        // The lobby's Map code loads the world (the Sequencer's stages 0-2), whose end opens the map.
        screens.handleInput(null, Controller2.OPEN_FIRST, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(Utils.sessionOf(stage.state.player));
        MapScreen map = (MapScreen) screens.current;
        assertEquals(5, map.phase);
        assertTrue(map.ready);
        // The board draws in the map's target, which is on screen; the panel and buttons are bound.
        assertSame(Engine.getElement(0, map.frame), map.target);
        assertTrue(Engine.isDisplayed(map.target));
        assertSame(map.target, map.board.parent);
        assertSame(Engine.getElement(50, map.frame), map.buttons);
        MenuPanel panel = map.viewport.state;
        assertSame(Engine.getElement(29, panel.anchor.entry), panel.body);
        assertTrue(panel.isVisible());
        assertSame(panel.scrollSource.content, panel.scrollContent);
    }
}
