/*
 * Drives Controller2 frame by frame through onTick to check the order in which a closing screen
 * leaves and a queued screen opens. runUntilCurrent ticks up to twenty frames, until the screen's
 * phase is 5. It records each change of phase and, while closingScreen still holds the closing
 * screen, asserts that the new screen stays at phase 0. The tests set closingScreen and queued
 * directly, then check that focus moves to the new screen's menu and that the status panel ends
 * hidden.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens: Controller2 runs the transitions, closing one screen before opening the next. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Runs Controller2 until screen is current (at most 20 frames) and returns its phases. */
    private static List<Integer> runUntilCurrent(Controller2 screens, Controller screen, Controller closing) {
        List<Integer> phases = new ArrayList<>();
        // The cap of 20 frames ends the loop if phase 5 is never reached; the returned phases then
        // show where the screen stopped.
        for (int frame = 0; frame < 20 && screen.phase != 5; frame++) {
            screens.onTick(0, GameContext.FRAME_MILLIS);
            if (closing != null && screens.closingScreen == closing) {
                // Nothing opens while the closing screen is still there.
                assertEquals(0, screen.phase);
            }
            // Only changes are recorded, so a screen that sits at phase 3 for several frames adds
            // 3 once.
            if (phases.isEmpty() || phases.get(phases.size() - 1) != screen.phase) {
                phases.add(screen.phase);
            }
        }
        return phases;
    }

    /**
     * A plain screen whose init leaves the menu to Controller2, as LobbyScreen's does (the base
     * Controller.init makes one itself, see the report on that).
     */
    private static Controller screen() {
        // An anonymous Controller on the lobby layout, whose empty init builds no menu.
        return new Controller(0, Controller2.LOBBY_LAYOUT) {
            @Override
            public void init() {
            }
        };
    }

    @Test
    public void aQueuedScreenOpensOnlyAfterTheClosingOneIsGone() {
        GameScreen2 stage = (GameScreen2) Robolectric.buildActivity(GameContext.class).setup().get().stage;
        Controller2 screens = stage.state.transitions;
        Controller first = screen();
        // Chaining with a null second argument starts the first screen with nothing to close.
        Engine.chainTransition(first, null, screens);
        // Loading is synchronous: 0 to 3 in the first frame, the menu is built in the next, then
        // the screen becomes current.
        assertEquals(List.of(3, 4, 5), runUntilCurrent(screens, first, null));
        assertSame(first, screens.current);
        assertSame(first.menu, stage.focused);

        // As Utils.openScreen does: the current screen closes and the next one waits in queued.
        Controller next = screen();
        screens.closingScreen = first;
        screens.queued = next;
        // The leading 0 is the phase the next screen shows while first is still closing.
        assertEquals(List.of(0, 3, 4, 5), runUntilCurrent(screens, next, first));
        assertEquals(0, first.phase);
        // The closed screen is back at phase 0 and has no menu.
        assertNull(first.menu);
        assertSame(next, screens.current);
        assertSame(next.menu, stage.focused);
    }

    @Test
    public void aScreenClosesWhileTheStatusPanelIsStillShown() {
        GameScreen2 stage = (GameScreen2) Robolectric.buildActivity(GameContext.class).setup().get().stage;
        Controller2 screens = stage.state.transitions;
        Controller first = screen();
        Engine.chainTransition(first, null, screens);
        runUntilCurrent(screens, first, null);
        // The busy indicator of an earlier close is still on the stage when this one closes.
        Utils.showStatus(true, stage.state.statusPanel);
        Controller next = screen();
        screens.closingScreen = first;
        screens.queued = next;
        runUntilCurrent(screens, next, first);
        assertNull(screens.closingScreen);
        assertSame(next, screens.current);
        // Once the transition ends, the status panel is hidden, even though it was shown before
        // the close began.
        assertFalse(stage.state.statusPanel.shown);
    }
}
