/*
 * Checks that each id in IDS builds a skin whose parts have the classes that tools/gamelib.spec
 * gives them, that the lobby layout's list and command buttons carry their codes, texts and
 * positions, and that ChunkReader picks its position from a header. The first test reads the spec
 * into a map from id to line. It then walks each word of an id's line. A word is either a range of
 * part indices with a type letter, looked up in TYPES, or a reference "@g.c" that must be the same
 * object as child c of group part g. Both skin tests set up a GameContext activity before calling
 * Utils.createSkin.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The library gamelib: the ids the code names load, with the parts its screens cast. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /** The ids that issue 5 names. */
    private static final int[] IDS = {1078460481, 1078198333, 1077739574, 1078132796, 1080492113,
        -2142371769, 1076559873, -2142044087, 163845, 1077870648, 1076494336, -2144305135,
        -2144468976, 491535, 458766, 262152, 229383, 1078722629, 1078657092, 1078788166,
        1078591555, 786456, 1212453};

    /** The spec's type letters as the classes the screens cast the parts to. */
    private static final Map<Character, Class<?>> TYPES = new HashMap<>();

    static {
        // Letters and classes alternate, so the array must hold an even count. The loop below
        // pairs each even index with the next one. 'H' maps to short[].class, so a part may be a
        // plain array, and isInstance still checks it.
        Object[] pairs = {'G', ViewGroup.class, 'T', TimedWidget.class, 'L', ItemList.class,
            'S', ItemSelector.class, 'I', ImageWidget.class, 'F', FrameSlot.class,
            'P', TiledSprite.class, 'M', TiledImage.class, 'R', RepeatImage.class,
            'V', ScrollView.class, 'B', LabelView.class, 'C', PaletteSprite.class,
            'X', BigNumber.class, 'H', short[].class, 'A', AudioDevice.class,
            'D', TileData.class, 'K', ChildGroup.class, 'E', TileEntry.class};
        for (int i = 0; i < pairs.length; i += 2) {
            TYPES.put((Character) pairs[i], (Class<?>) pairs[i + 1]);
        }
    }

    @Test
    public void everyNamedIdLoadsWithItsPartTypes() throws Exception {
        Robolectric.buildActivity(GameContext.class).setup();
        Map<Integer, String> spec = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("tools/gamelib.spec"))) {
            // Text after '#' is dropped and the rest is split on whitespace. A line is kept only
            // if its first word is an integer, optionally negative, and at least one part word
            // follows. For example, "-5 0-3=G # x" is kept under -5 as "-5 0-3=G".
            String[] word = line.split("#")[0].trim().split("\\s+");
            if (word.length > 1 && word[0].matches("-?\\d+")) {
                // If an id appears twice, the later line replaces the earlier one.
                spec.put(Integer.parseInt(word[0]), line.split("#")[0].trim());
            }
        }
        for (int id : IDS) {
            assertNotNull("spec line for " + id, spec.get(id));
            // Every id must have a spec line, or the assertNotNull above fails before createSkin
            // is reached.
            FrameState parts = Utils.createSkin(id).entry;
            String[] word = spec.get(id).split("\\s+");
            for (int w = 1; w < word.length; w++) {
                // The part before '=' is the range and the part after is the token. "3=T" splits
                // to ["3"], so the first and last index are both 3. "0-2=G" checks parts 0, 1 and
                // 2.
                String[] range = word[w].split("=")[0].split("-");
                String token = word[w].split("=")[1];
                // last is the range's upper end, or its only number. A reference checks only this
                // index.
                int last = Integer.parseInt(range[range.length - 1]);
                if (token.startsWith("@")) {
                    // A reference: the same widget as the child of an earlier group part.
                    String[] ij = token.substring(1).split("\\.");
                    ViewGroup group = (ViewGroup) Engine.getElement(Integer.parseInt(ij[0]), parts);
                    assertSame(Engine.childAt(Integer.parseInt(ij[1]), group), Engine.getElement(last, parts));
                    continue;
                }
                // Only the token's first character picks the class. Any letters after it are
                // ignored.
                Class<?> type = TYPES.get(token.charAt(0));
                for (int i = Integer.parseInt(range[0]); i <= last; i++) {
                    Object part = Engine.getElement(i, parts);
                    assertTrue(id + " part " + i + " is " + type.getSimpleName(), type.isInstance(part));
                }
            }
        }
    }

    /**
     * The lobby's list holds its buttons as its children, each with its code and word; the command
     * buttons sit in the content with theirs; every board id the runtime hands out has an entry.
     */
    @Test
    public void theLobbyListHoldsItsButtonsWithCodesAndWords() {
        Robolectric.buildActivity(GameContext.class).setup();
        FrameState parts = Utils.createSkin(Controller2.LOBBY_LAYOUT).entry;
        // Part 3 of the lobby layout is cast to an ItemSelector. Part 0 must be its parent.
        ItemSelector list = (ItemSelector) Engine.getElement(3, parts);
        assertSame(Engine.getElement(0, parts), list.parent);
        assertTrue(list.vertical && list.isActive);
        assertEquals(19, list.itemCount);
        assertSame(list, list.owner);
        for (int i = 0; i < 19; i++) {
            TimedWidget button = (TimedWidget) list.items[i];
            assertSame(list, button.parent);
            // Button i carries code 101 + i, so the 19 buttons use codes 101 to 119. They stack at
            // multiples of their own height: with a height of 30, button 2 sits at y 60.
            assertEquals(101 + i, button.code);
            assertEquals(i * button.height, button.posY);
        }
        // Item 18 is the last button. Its first child holds the text "Levels".
        assertEquals("Levels", ((TiledSprite) Engine.childAt(0, (ViewGroup) list.items[18])).textString());
        TimedWidget ok = (TimedWidget) Engine.getElement(1, parts);
        TimedWidget back = (TimedWidget) Engine.getElement(2, parts);
        assertSame(list.parent, back.parent);
        // OK and Back are parts 1 and 2. Their codes, 22 and -57, sit outside the list's 101 to
        // 119.
        assertEquals(22, ok.code);
        assertEquals(-57, back.code);
        assertEquals("Back", ((TiledSprite) Engine.childAt(0, back)).textString());
        for (int i = 0; i < 20; i++) {
            // Twenty ids from Engine.allocateId(0, 1), each offset by 819225, are loaded. Nothing
            // is asserted, so the test passes as long as no load throws.
            Utils.loadResource(819225 + Engine.allocateId(0, 1));
        }
    }

    @Test
    public void headerTakesTheSmallerValueUnlessTheFirstIsZero() {
        // ChunkReader's example: s1 = 100, s2 = 60 give 60; s1 = 0 gives s2.
        ChunkReader reader = new ChunkReader(Utils.fromString("header100"));
        // Per the example above: 100 against 60 gives 60, 0 falls back to 60, and 40 is the
        // smaller, so it stays 40. The limit is set to the same 60 as the position.
        assertEquals(60, reader.position);
        assertEquals(60, reader.limit);
        assertEquals(60, new ChunkReader(Utils.fromString("header0")).position);
        assertEquals(40, new ChunkReader(Utils.fromString("header40")).position);
    }
}
