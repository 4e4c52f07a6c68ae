/*
 * Starts GameContext under Robolectric and checks the start-up path end to end. The activity
 * registers itself as Engine.context, and three idle seconds run the load steps until they clear.
 * The first screen then becomes current and is drawn into a display-sized bitmap whose pixels are
 * sampled. A second test takes the activity through pause, stop, restart and resume, checking the
 * running flag and the save file that stopping leaves.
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
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The start: the activity starts, the load steps run to their end, the first screen is drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameContextTest {

    @Test
    public void startsLoadsAndDrawsTheFirstScreen() {
        GameContext game = Robolectric.buildActivity(GameContext.class).setup().get();
        assertSame(game, Engine.context);
        GameScreen2 stage = (GameScreen2) game.stage;
        assertNotNull(stage);

        // Three seconds of frames are enough for every load step and the first transition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The load steps ended: step 8 clears the step stack and unsubscribes the stage.
        assertNull(stage.state.loadSteps);
        assertTrue(game.started);
        Controller2 screens = stage.state.transitions;
        assertNotNull("a first screen is current", screens.current);
        assertEquals(5, screens.current.phase);

        // bounds[2] and bounds[3] are used as the display's width and height for the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(game.bounds[2], game.bounds[3], Bitmap.Config.ARGB_8888);
        game.view.draw(new Canvas(bitmap));
        // The black cover is gone once the first screen's menu fills the root.
        assertNull(screens.cover.parent);
        // The lobby's session loaded (its step chain reached phase 4) and its background is grey.
        assertTrue(Engine.isActive(stage.state.steps));
        // The pixel at (160, 300) is taken as a sample of the lobby's background.
        assertEquals(android.graphics.Color.rgb(101, 102, 101), bitmap.getPixel(160, 300));
        // The readouts run while shown: the frame rate (monitor 3) has its text, drawn at the top.
        assertNotNull(((TiledSprite) Engine.getElement(1, stage.state.monitors[3].skin.entry)).text);
        // Looks through the top-left 40 by 16 pixels for any pixel unlike the background sample; a
        // single one shows that the readout drew there.
        boolean drawn = false;
        for (int x = 0; x < 40 && !drawn; x++) {
            for (int y = 0; y < 16 && !drawn; y++) {
                drawn = bitmap.getPixel(x, y) != bitmap.getPixel(160, 300);
            }
        }
        assertTrue(drawn);
    }

    @Test
    public void pauseStopsTheFramesAndLeavingSavesTheGame() {
        ActivityController<GameContext> controller = Robolectric.buildActivity(GameContext.class).setup();
        GameContext game = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Pausing alone clears running, before stop is called.
        controller.pause();
        assertFalse(game.running);
        controller.stop();
        // Load step 4 keeps the newer batch and points it at the other file: saves alternate.
        assertTrue(new File(game.getFilesDir(), "a2").exists());
        // After restart and resume the frames run again.
        controller.restart().resume();
        assertTrue(game.running);
    }
}
