/*
 * Writes and reads the game's save batches, files a1 and a2 in the app's files directory. One test
 * shows that reset writes a1 and that load step 4 on its own restores options and lives. Another
 * shows that each setBatch write raises a batch's index and that one flipped byte makes the whole
 * batch read as incomplete. The last two show that a dialog choice survives restarts, including a
 * start that is stopped before its load steps run. batch builds a new ItemBatch on a file path, so
 * each read starts from the file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import android.os.Looper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Save data: the batches a1 and a2 under the files directory, written and read by the game. */
@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {

    private GameContext game;
    private GameScreen2 stage;

    @Before
    public void start() {
        game = Robolectric.buildActivity(GameContext.class).setup().get();
        stage = (GameScreen2) game.stage;
    }

    /** A fresh batch of the same file, as the constructor makes one. */
    private ItemBatch batch(int n) {
        BigNumber path = Utils.fromString(new File(game.getFilesDir(), "a" + n).getAbsolutePath());
        return new ItemBatch(path, Engine.createBuffers(null), 5);
    }

    @Test
    public void resetSavesWhatLoadStepFourRestores() {
        stage.state.options.volume = 7;
        stage.state.options.flags[8] = true;
        stage.state.player.scratch.lives = 3;
        // reset must leave a1 as a file in the files directory.
        stage.reset();
        assertTrue(new File(game.getFilesDir(), "a1").isFile());

        // Zeroing the values first shows that the values asserted later came back from the file.
        stage.state.options.volume = 0;
        stage.state.options.flags[8] = false;
        stage.state.player.scratch.lives = 0;
        // Only step 4 left on the step stack.
        LoopState steps = stage.state.loadSteps;
        // top -1 empties the step stack, so after the push step 4 is the only step, and advance(0,
        // 0) runs it.
        steps.top = -1;
        Engine.pushStep(4, steps);
        stage.advance(0, 0);

        assertEquals(7, stage.state.options.volume);
        assertTrue(stage.state.options.flags[8]);
        assertEquals(3, stage.state.player.scratch.lives);
    }

    @Test
    public void eachSaveRaisesTheIndexAndADamagedFileReadsAsNotComplete() throws Exception {
        Utils.setBatch(1, stage.state.slots[1]);
        // Two writes of slot 1 leave file a2 with index 2, and its chunk 3 complete, when it is
        // read back through setBatch(0, ...).
        Utils.setBatch(1, stage.state.slots[1]);
        ItemBatch read = batch(2);
        Utils.setBatch(0, read);
        assertEquals(2, read.index);
        assertTrue(read.items[3].complete);

        try (RandomAccessFile file = new RandomAccessFile(new File(game.getFilesDir(), "a2"), "rw")) {
            file.seek(12);
            // XOR with 0x55 always changes the byte at offset 12, whatever its value. After that,
            // the read gives index 0 and no chunk is complete.
            file.write(file.read() ^ 0x55);
        }
        read = batch(2);
        Utils.setBatch(0, read);
        assertEquals(0, read.index);
        for (ChunkBuffer chunk : read.items) {
            assertFalse(chunk.complete);
        }
    }

    /** Starts the app again; with load, the load steps run to their end. */
    private static ActivityController<GameContext> restart(boolean load) {
        ActivityController<GameContext> app = Robolectric.buildActivity(GameContext.class).setup();
        if (load) {
            // Without this idle time, the load steps never run before the caller goes on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        return app;
    }

    private static GameMode state(ActivityController<GameContext> app) {
        return ((GameScreen2) app.get().stage).state;
    }

    @Test
    public void aDialogChoiceIsSavedOnLeavingAndEachStartBringsItBackUnchanged() {
        ActivityController<GameContext> app = restart(true);
        state(app).options.flags[3] = true;
        // Id -72 is option key 19, past the nine flags; choosing it twice is choosing it once.
        new Dialog(13, 1077630307).isCodeSet(-72);
        new Dialog(13, 1077630307).isCodeSet(-72);
        // Two restarts in a row: the choice must come back unchanged after each one. The nine
        // flags stay as set, with only flag 3 true, so key 19 never lands among them.
        for (int start = 0; start < 2; start++) {
            app.pause().stop();
            app = restart(true);
            GameMode state = state(app);
            assertEquals(19, state.options.key);
            assertEquals(19, state.tones.keyB);
            for (int flag = 0; flag < 9; flag++) {
                assertEquals(flag == 3, state.options.flags[flag]);
            }
        }
    }

    @Test
    public void leavingBeforeTheLoadStepsEndKeepsTheEarlierSave() {
        ActivityController<GameContext> app = restart(true);
        new Dialog(13, 1077630307).isCodeSet(-72);
        app.pause().stop();
        // This start idles for no time and is paused and stopped at once, before its load steps
        // run. The third start must still read key 19.
        restart(false).pause().stop();
        assertEquals(19, state(restart(true)).options.key);
    }
}
