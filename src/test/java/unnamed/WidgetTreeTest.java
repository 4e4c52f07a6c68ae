/*
 * Exercises the widget tree on the stage of a freshly started activity: hit tests through a
 * group's frame and scroll offsets, a horizontal ItemList scrolling to an item, focus returning to
 * the stage when its widget leaves the tree, and setVisible acting only on a change. box makes the
 * 20-pixel PaletteSprites the tests place.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The widget tree: hit tests, focus and visibility. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTreeTest {

    private GameWorld stage;

    @Before
    public void start() {
        // A new activity for every test, so focus and the redraw flag start fresh.
        stage = Robolectric.buildActivity(GameContext.class).setup().get().stage;
    }

    /** A hit-testable widget (Widget3.hitTest takes enabled ones, as widgets start) at x, y, 20 square. */
    private static PaletteSprite box(int x, int y, ViewGroup parent) {
        PaletteSprite w = new PaletteSprite();
        Engine.setFrame((short) x, (short) y, (short) 20, (short) 20, w);
        w.setParent(parent);
        return w;
    }

    @Test
    public void hitTestFindsTheTopmostChildInScrolledCoordinates() {
        ViewGroup group = new ViewGroup(stage);
        Engine.setFrame((short) 10, (short) 10, (short) 100, (short) 100, group);
        PaletteSprite bottom = box(0, 0, group);
        PaletteSprite top = box(10, 10, group);
        // Points are in the group's parent's coordinates: (25, 25) is (15, 15) in the group.
        assertSame(top, group.hitTest((short) 25, (short) 25));
        // (12, 12) is (2, 2) in the group, inside bottom's 0 to 20 only.
        assertSame(bottom, group.hitTest((short) 12, (short) 12));
        // Scrolled by 20, (12, 12) is (22, 22) in the group.
        group.offsetX = 20;
        group.offsetY = 20;
        // (22, 22) lies in top's 10 to 30 and outside bottom's 0 to 20.
        assertSame(top, group.hitTest((short) 12, (short) 12));
        // Nothing is hit: (5, 5) lies outside the group's own frame, 10 to 110, though shifted by
        // the scroll it would fall at (15, 15), inside both boxes.
        assertNull(group.hitTest((short) 5, (short) 5));
    }

    @Test
    public void aHorizontalListScrollsSidewaysToATextItemOutOfView() {
        ItemList list = new ItemList();
        list.vertical = false;
        list.owner = new ViewGroup(list);
        Engine.setFrame((short) 0, (short) 0, (short) 100, (short) 20, list.owner);
        list.items = new Widget3[] {new TiledSprite(), new TiledSprite()};
        list.itemCount = 2;
        for (int i = 0; i < 2; i++) {
            Engine.setFrame((short) (120 * i), (short) 0, (short) 40, (short) 20, list.items[i]);
            list.items[i].setParent(list.owner);
        }
        // Right (key 4) brings the second text, 60 past the view's edge, in by its width.
        list.onChildEvent(null, -119, 4);
        // Only offsetX moves; offsetY stays 0, as the list runs sideways.
        assertEquals(40, list.owner.offsetX);
        assertEquals(0, list.owner.offsetY);
    }

    @Test
    public void focusGoesBackToTheStageWhenTheFocusedWidgetIsRemoved() {
        ViewGroup group = new ViewGroup(stage);
        PaletteSprite w = box(0, 0, group);
        w.focus();
        assertSame(w, stage.focused);
        w.setParent(null);
        // Taking the widget out of its parent hands focus back to the stage itself.
        assertSame(stage, stage.focused);
    }

    @Test
    public void setVisibleRefreshesAndInvalidatesOnlyOnAChange() {
        final int[] refreshed = {0};
        ViewGroup group = new ViewGroup(stage) {
            @Override
            public void refresh() {
                refreshed[0]++;
            }
        };
        stage.redraw = false;
        group.setVisible(true);
        // A new group is already visible, so setting it visible refreshes nothing and leaves
        // redraw false.
        assertEquals(0, refreshed[0]);
        assertFalse(stage.redraw);
        group.setVisible(false);
        assertEquals(1, refreshed[0]);
        assertTrue(stage.redraw);
    }
}
