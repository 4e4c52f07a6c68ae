package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        stage.reset();
        assertTrue(new File(game.getFilesDir(), "a1").isFile());

        stage.state.options.volume = 0;
        stage.state.options.flags[8] = false;
        stage.state.player.scratch.lives = 0;
        // Only step 4 left on the step stack.
        LoopState steps = stage.state.sprites;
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
        Utils.setBatch(1, stage.state.slots[1]);
        ItemBatch read = batch(2);
        Utils.setBatch(0, read);
        assertEquals(2, read.index);
        assertTrue(read.items[3].complete);

        try (RandomAccessFile file = new RandomAccessFile(new File(game.getFilesDir(), "a2"), "rw")) {
            file.seek(12);
            file.write(file.read() ^ 0x55);
        }
        read = batch(2);
        Utils.setBatch(0, read);
        assertEquals(0, read.index);
        for (ChunkBuffer chunk : read.items) {
            assertFalse(chunk.complete);
        }
    }
}
