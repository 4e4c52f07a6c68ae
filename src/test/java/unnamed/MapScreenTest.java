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

/** The map: opened from the lobby as Utils.openScreen opens the map's screens. */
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
        // Nothing in the code starts the Sequencer (see the report): stage 0 loads the world, whose
        // end it signals with -55.
        Sequencer world = stage.state.player;
        Engine.setStage((byte) 0, world);
        Engine.requestUpdate(world);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, world.stage);
        assertNotNull(Utils.sessionOf(world));

        MapScreen map = new MapScreen(0, MAP_LAYOUT);
        Engine.chainTransition(map, screens.current, screens);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, map.phase);
        assertSame(map, screens.current);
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
