package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The battle and inventory screens (Utils.openScreen's two kinds) open from the lobby. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleInventoryTest {

    private GameContext game;
    private Controller2 screens;

    @Before
    public void startAtTheLobby() {
        game = Robolectric.buildActivity(GameContext.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screens = ((GameScreen2) game.stage).state.inventory;
    }

    /** Opens screen from the current one as the program does, runs frames and draws them. */
    private void open(Controller screen) {
        Engine.chainTransition(screen, screens.current, screens);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, screen.phase);
        assertSame(screen, screens.current);
        game.view.draw(new Canvas(Bitmap.createBitmap(game.bounds[2], game.bounds[3], Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void battleScreenShowsItsTerrainAndCommands() {
        BattleScreen battle = new BattleScreen(1, BattleScreen.LAYOUT);
        open(battle);
        // The terrain sits in the content group right after the anchor (element 12), and it
        // hands its ticks to the screen: with no cell under the cursor the command reads 23.
        Widget3 anchor = (Widget3) Engine.getElement(12, battle.frame);
        assertSame(battle.target, battle.selection.parent);
        assertSame(battle.selection, anchor.next);
        assertTrue(Engine.isDisplayed(battle.selection));
        assertSame(Engine.getElement(23, battle.frame), ((TiledSprite) Engine.childAt(0, battle.cursorA.target)).text);
    }

    @Test
    public void inventoryScreenShowsItsButtonsAndPanel() {
        InventoryScreen inventory = new InventoryScreen(3, InventoryScreen.LAYOUT);
        open(inventory);
        // The button list is element 3 with its first button selected; the panel's three views
        // are built under element 4.
        assertSame(Engine.getElement(3, inventory.frame), inventory.frame2);
        assertEquals(0, inventory.frame2.selectedIndex);
        ViewGroup root = (ViewGroup) Engine.getElement(4, inventory.frame);
        assertSame(root, inventory.inventoryPanel.manager.targets[0].parent);
        assertTrue(Engine.isDisplayed(root));
        // The select command (cursorB) shows only for a button of zOrder -1; these have 0.
        assertFalse(inventory.cursorB.target.visible);
    }

    @Test
    public void optionsScreenShowsItsListsAndPanel() {
        OptionsScreen options = new OptionsScreen(3, 1077632203);
        open(options);
        // The option list is element 4; the panel holds the six item texts under element 6.
        assertSame(Engine.getElement(4, options.frame), options.layout);
        assertSame(options.frame2, options.container.selector);
        assertEquals(6, options.container.items.length);
        assertSame(Engine.getElement(6, options.frame), options.container.manager.targets[0].parent);
        assertTrue(Engine.isDisplayed(options.container.manager.targets[0].parent));
        assertFalse(options.cursorB.target.visible);
    }

    @Test
    public void optionsMenuShowsItsEntriesAndPanel() {
        OptionsMenu menu = new OptionsMenu(3, 1077632204);
        open(menu);
        // The overlay list is part 3, taken after the command buttons, in the content; entries 4
        // (with the four children keys 11 and 13 select) and the panel root 6.
        assertSame(menu.target, menu.overlay.parent);
        Engine.deselect(3, menu);
        assertSame(Engine.getElement(4, menu.frame), menu.selectedEntry);
        assertSame(Engine.getElement(6, menu.frame), menu.menuPanel.manager.targets[0].parent);
        assertTrue(Engine.isDisplayed(menu.selectedEntry));
    }

    @Test
    public void pathLoaderShowsItsDialog() {
        PathLoader loader = new PathLoader(3, 1077632205);
        open(loader);
        // The dialog's views are built under element 5, named by element 8.
        assertSame(Engine.getElement(3, loader.frame), loader.overlay);
        assertSame(loader.target, loader.overlay.parent);
        assertSame(Engine.getElement(8, loader.frame), loader.pathBundle.appName);
        assertSame(Engine.getElement(5, loader.frame), loader.pathBundle.manager.targets[0].parent);
        assertTrue(Engine.isDisplayed(loader.pathBundle.manager.targets[0].parent));
    }
}
