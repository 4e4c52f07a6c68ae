/*
 * Opens each panel on the lobby of a freshly started app, as a lobby button's code would, checks
 * what it shows, and closes it with the back code. start runs three seconds of frames to reach the
 * lobby. open sends a code through Controller2.handleInput and lets twenty frames run. It then
 * finds the panel through Engine.panelOf, checks that the panel hangs on the screen's menu, and
 * draws the whole stage once. close sends -57 and checks that the panel is detached and its skin
 * is null. Each test calls start, so every panel opens on a newly built activity.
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
import android.os.Looper;
import android.view.KeyEvent;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Panels (Screen2): the app starts, the lobby opens, then each panel opens on the current screen
 * as its opener runs it: prepare, isReady, loadResources, attachTo the screen's menu, shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsTest {

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app and runs until the lobby is the current screen. */
    private static Controller start() {
        GameContext game = Robolectric.buildActivity(GameContext.class).setup().get();
        idle(3000);
        Controller screen = ((GameScreen2) game.stage).state.transitions.current;
        assertNotNull(screen);
        return screen;
    }

    /** Opens the panel as a lobby button's code does (Controller2.handleInput), and draws the stage. */
    @SuppressWarnings("unchecked")
    private static <P extends Screen2> P open(int code, Controller screen) {
        Controller2 c2 = ((GameScreen2) Engine.context.stage).state.transitions;
        // handleInput must return true for the code to count as handled.
        assertTrue(c2.handleInput(null, code, 0));
        // Twenty frames give the panel's opening steps time to finish before it is looked up.
        idle(20 * GameContext.FRAME_MILLIS);
        P panel = (P) Engine.panelOf(screen);
        assertSame(screen.menu, panel.parent);
        assertTrue(Engine.isDisplayed(panel.getContent()));
        GameContext game = Engine.context;
        // The stage is drawn into a throwaway bitmap the size of bounds. Only that drawing
        // completes is checked.
        game.view.draw(new Canvas(Bitmap.createBitmap(game.bounds[2], game.bounds[3], Bitmap.Config.ARGB_8888)));
        return panel;
    }

    /** Presses and releases an Android key, as the user does. */
    private static void key(int code) {
        Engine.context.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        Engine.context.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Down and up go out back to back, with no frame between them, and then two frames run.
        idle(2 * GameContext.FRAME_MILLIS);
    }

    /** Closes the focused panel as the back command does (-57): it comes off the screen, its layout dropped. */
    private static void close(Screen2 panel) {
        ((GameScreen2) Engine.context.stage).state.transitions.handleInput(null, -57, 0);
        assertNull(panel.parent);
        assertNull(panel.skin);
    }

    @Test
    public void combatScreenShowsItsSlotsAndList() {
        Controller screen = start();
        // Opened as the lobby's button 113 opens it: it takes the focus, so the keys reach it.
        CombatScreen panel = open(113, screen);
        assertTrue(Engine.isDisplayed(panel.itemList));
        Widget3 focus = Engine.context.stage.focused;
        // The loop climbs the parent chain from the focused widget. Reaching the panel means the
        // focus is inside it; reaching null means it is not.
        while (focus != null && focus != panel) {
            focus = focus.parent;
        }
        assertSame(panel, focus);
        // The loader's bevelled frame (a PanelScreen) shows in the loader's root.
        assertTrue(Engine.isDisplayed(panel.loader.manager.effects[0]));
        // It has its view's size and shows the session's text.
        PanelScreen frame = (PanelScreen) panel.loader.manager.effects[0];
        // The frame takes the width of the manager's first target.
        assertEquals(panel.loader.manager.targets[0].width, frame.width);
        assertSame(panel.loader.prefix, frame.frameView.text);
        // The confirm view shows with the list's items and hides once the list is empty.
        assertTrue(panel.loader.manager.targets[1].visible);
        // Setting itemCount to 0 by hand and then calling applyChanges stands in for an emptied
        // list.
        panel.itemList.itemCount = 0;
        panel.applyChanges();
        assertFalse(panel.loader.manager.targets[1].visible);
        close(panel);
    }

    @Test
    public void gameStateShowsItsBars() {
        Controller screen = start();
        GameState panel = open(114, screen);
        assertTrue(Engine.isDisplayed(panel.menu));
        assertTrue(Engine.isDisplayed(panel.cellViews[3]));
        // The cell view at index 3 must be a child of bar 3.
        assertSame(panel.bars[3], panel.cellViews[3].parent);
        close(panel);
    }

    @Test
    public void menuPanel2ShowsItsHeaderAndContent() {
        Controller screen = start();
        MenuPanel2 panel = open(115, screen);
        assertTrue(Engine.isDisplayed(panel.header));
        assertTrue(Engine.isDisplayed(panel.content));
        close(panel);
    }

    @Test
    public void optionPanelShowsItsSlots() {
        Controller screen = start();
        OptionPanel panel = open(116, screen);
        // Locked: slots 0-2 hide, 5 shows, 6 (edit) shows and 7 (export) hides.
        assertFalse(Engine.isDisplayed(panel.slots[0]));
        assertTrue(Engine.isDisplayed(panel.slots[5]));
        assertTrue(Engine.isDisplayed(panel.slots[6]));
        assertFalse(Engine.isDisplayed(panel.slots[7]));
        close(panel);
    }

    @Test
    public void scrollPanelShowsItsRows() {
        Controller screen = start();
        ScrollPanel panel = open(117, screen);
        assertTrue(Engine.isDisplayed(panel.rows[0]));
        // The rows stack downwards under the track; the down key scrolls the list.
        assertTrue(panel.rowLabels[1].posY > panel.rowLabels[0].posY);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // The container's offsetY must be above 0 after one down key.
        assertTrue(panel.container.offsetY > 0);
        close(panel);
    }

    @Test
    public void menuScreen2ShowsItsLevelList() {
        Controller screen = start();
        MenuScreen2 panel = open(119, screen);
        // The first level is the position and the list area shows; the keys move the level.
        assertEquals(0, panel.position);
        assertTrue(panel.ready);
        assertTrue(panel.levelList.visible);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // Two presses leave the position at 1, not 2.
        assertEquals(1, panel.position);
        close(panel);
    }
}
