/*
 * Builds each entry of SOUNDS in memory as sample bytes, then prefixes a 44-byte little-endian
 * RIFF header sized from the sample count, and writes both to one file in the directory given as
 * the first argument.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Writes the game's placeholder sounds: each a short plain tone (a sine of one pitch), as a WAV
 * file of 8-bit mono PCM at 8000 Hz, named as Engine.SOUNDS names it.
 *
 *     java tools/GenSounds.java src/main/resources/sounds
 */
public class GenSounds {
    static final int RATE = 8000;

    /** Each sound: its name, its pitch in Hz and its length in milliseconds. */
    static final Object[][] SOUNDS = {
        {"refuse", 220, 500},   // PlayScreen's refusal tone: low and longer
        {"select", 660, 400},   // code -49: a cell selected
        {"reselect", 880, 400}, // code -51: the pending cell selected again
        {"switch", 440, 400},   // code 8: another cell selected while one is pending
    };

    public static void main(String[] args) throws Exception {
        File dir = new File(args[0]);
        dir.mkdirs();
        for (Object[] sound : SOUNDS) {
            int pitch = (Integer) sound[1];
            // Multiplying before dividing keeps whole samples: 500 ms gives 8000 * 500 / 1000 =
            // 4000 samples, one byte each.
            int samples = RATE * (Integer) sound[2] / 1000;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (int i = 0; i < samples; i++) {
                // 8-bit PCM is unsigned with silence at 128, so the sine is scaled to ±100 around
                // it, keeping every byte within 28..228.
                data.write(128 + (int) Math.round(100 * Math.sin(2 * Math.PI * pitch * i / RATE)));
            }
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // The RIFF size counts everything after its first 8 bytes: the remaining 36 header
            // bytes plus one byte per sample.
            header.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes());
            // PCM, one channel, RATE samples of one byte a second
            header.putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE);
            // With one byte per sample, the data chunk length equals the sample count.
            header.putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            file.write(header.array());
            file.write(data.toByteArray());
            Files.write(new File(dir, sound[0] + ".wav").toPath(), file.toByteArray());
        }
    }
}
