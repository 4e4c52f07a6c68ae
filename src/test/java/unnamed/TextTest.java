/*
 * Checks BigNumber as the program's string: the bytes of digits, read up to Utils.byteLength, are
 * the text. The tests cover fixed-point text, equality that compares by content only at radix 0,
 * concat and append, join for file paths, and Engine.fillTag filling placeholders in order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text: BigNumber, the game's string, and the functions that make and join it. */
@RunWith(RobolectricTestRunner.class)
public class TextTest {

    /**
     * A real directory for each test, deleted after it, so join works on an absolute path that
     * exists.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Decodes the digits only up to Utils.byteLength, so bytes past the text's end are left out.
     */
    private static String text(BigNumber n) {
        return new String(n.digits, 0, Utils.byteLength(n.digits), StandardCharsets.UTF_8);
    }

    @Test
    public void fixedPointTextAsTheReadoutsWriteIt() {
        // The constructor's own example: 40 with 4 fraction bits and 2 places.
        assertEquals("2.50", text(new BigNumber(40, 4, 2, 0)));
        // DiagnosticsMonitor's coordinates: 16.16 values, the sign ahead of the whole part.
        assertEquals("-1.25", text(new BigNumber(-(5 << 14), 16, 2, 0)));
    }

    @Test
    public void onlyRadixZeroComparesByContent() {
        assertEquals(Utils.fromString("ab"), Utils.fromString("ab"));
        assertNotEquals(Utils.fromString("ab"), Utils.fromString("abc"));
        BigNumber tagged = new BigNumber(Utils.fromString("ab"), 5);
        // Two radix 5 values with the same bytes still differ; such a value equals only itself.
        assertNotEquals(tagged, new BigNumber(Utils.fromString("ab"), 5));
        assertFalse(Utils.fromString("ab").equals(tagged));
        assertTrue(tagged.equals(tagged));
    }

    @Test
    public void concatAndAppendJoinInOrder() {
        BigNumber first = Utils.fromString("./");
        // concat builds a new value and leaves first as it was; append, below, changes its second
        // argument.
        BigNumber both = Utils.concat(first, Utils.fromString("lib"));
        assertEquals("./lib", text(both));
        assertEquals("./", text(first));
        Utils.append(Utils.fromString("!"), both);
        assertEquals("./lib!", text(both));
    }

    @Test
    public void joinPutsASlashOnlyAfterADirectory() throws Exception {
        // GameScreen2 names its saves: files dir + "a" -> ".../a", then + 1 -> ".../a1".
        File dir = folder.getRoot();
        BigNumber base = Utils.join(Utils.fromString("a"), Utils.fromString(dir.getAbsolutePath()));
        assertEquals(new File(dir, "a").getAbsolutePath(), text(base));
        // No separator is added here, since base names no directory.
        assertEquals(new File(dir, "a1").getAbsolutePath(), text(Utils.join(new BigNumber(1, 0), base)));
    }

    @Test
    public void writeByteFillsThePlaceholdersInCallOrder() {
        // CombatScreen writes count + 1 and then the party position.
        BigNumber k = Utils.fromString("Round % of %");
        // 37 is the ASCII code of '%', the placeholder in the text; each call fills the first one
        // still left.
        Engine.fillTag(k, (byte) 37, 3);
        Engine.fillTag(k, (byte) 37, -12);
        assertEquals("Round 3 of -12", text(k));
        Engine.fillTag(k, (byte) 37, 4);
        // With no placeholder left, a further fill leaves the text as it was.
        assertEquals("Round 3 of -12", text(k));
    }
}
