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

    private static GameMode state;

    /** Starts the app, lets the lobby open, then opens screen from it and runs the frames. */
    private static <T extends Controller> T open(T screen) {
        return open(screen, -1);
    }

    /**
     * As open, for a screen that waits (phase 2) until the saved flag 1 of the state's token
     * root[0] (gate 0) or entries[0] (gate 1) is set; the test sets it as a save would.
     */
    private static <T extends Controller> T open(T screen, int gate) {
        GameContext game = Robolectric.buildActivity(GameContext.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        state = ((GameScreen2) game.stage).state;
        Controller2 screens = state.inventory;
        Engine.chainTransition(screen, screens.current, screens);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (gate >= 0) {
            assertEquals(2, screen.phase);
            (gate == 0 ? state.root : state.entries)[0].flags |= 1;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(5, screen.phase);
        assertSame(screen, screens.current);
        assertTrue(Engine.isDisplayed(screen.target));
        Bitmap bitmap = Bitmap.createBitmap(game.bounds[2], game.bounds[3], Bitmap.Config.ARGB_8888);
        game.view.draw(new Canvas(bitmap));
        // The local screen's grey background shows behind its content; Stage's menu, an
        // OverlayRenderer, covers the display in black.
        int background = screen instanceof Stage ? Color.BLACK : Color.rgb(101, 102, 101);
        assertEquals(background, bitmap.getPixel(160, 300));
        return screen;
    }

    private static Object part(int index, Controller screen) {
        return Engine.getElement(index, screen.frame);
    }

    @Test
    public void playScreen() {
        PlayScreen screen = open(new PlayScreen(0, 1077630301, false), 1);
        assertSame(part(7, screen), screen.createPanel());
        assertSame(part(5, screen), screen.inputState.rootView);
        assertSame(part(13, screen), screen.buttons[0]);
        assertSame(part(23, screen), screen.overlayLayer);
        assertNotNull(screen.animator);
    }

    @Test
    public void gameScreen() {
        GameScreen screen = open(new GameScreen(0, 1077630302));
        assertSame(part(4, screen), screen.worldView.rootView);
        assertSame(part(5, screen), screen.worldView.items[0]);
        // No linked frame at 0: control 1 stays disabled.
        assertFalse(screen.worldView.manager.targets[1].enabled);
    }

    @Test
    public void gameSprite() {
        GameSprite screen = open(new GameSprite(0, 1077630303), 0);
        assertSame(part(3, screen), screen.frame2);
        // refresh put the saved index on the selector.
        assertEquals(screen.frameIndex, screen.frame2.selectedIndex);
    }

    @Test
    public void checkBoxWidget() {
        CheckBoxWidget screen = open(new CheckBoxWidget(0, 1077630304), 0);
        assertSame(part(4, screen), screen.checkBundle.rootView);
        // Not checked: cell 1 is hidden.
        assertFalse(screen.checkBundle.manager.targets[1].visible);
    }

    @Test
    public void actionSprite() {
        ActionSprite screen = open(new ActionSprite(0, 1077630305, 200, 2, 6));
        assertSame(screen.target, screen.actionBundle.rootView);
        assertSame(part(9, screen), screen.actionTarget);
        assertTrue(screen.actionTarget.visible);
        // The width is kept as a signed byte: 200 becomes -56.
        assertEquals(-56, ((TimedWidget) part(7, screen)).delay);
        assertEquals(2, ((TimedWidget) part(8, screen)).delay);
    }

    @Test
    public void stage() {
        Stage screen = open(new Stage(0, 1077630306, 1, 2, 6));
        assertTrue(screen.menu instanceof OverlayRenderer);
        assertTrue(screen.actionTarget.visible);
        // Cursor B's button shows the label at 15.
        assertSame(part(15, screen), ((TiledSprite) Engine.childAt(0, screen.cursorB.target)).text);
    }

    @Test
    public void dialog() {
        Dialog screen = open(new Dialog(13, 1077630307));
        assertSame(part(20, screen), screen.frame3.rootView);
        // Kind 13 hides the palette. Opening chooses nothing: command A carries the selected row's id.
        assertFalse(((PaletteSprite) part(19, screen)).visible);
        assertEquals(-1, state.options.key);
        assertEquals(2, state.tones.keyB);
        assertEquals(Utils.buttonAt(screen.frame2.selectedIndex, screen.frame2).delay, ((TimedWidget) part(1, screen)).delay);
    }
}
