/*
 * Builds one activity, idles it for the start time and then, for each script line, dispatches the
 * matching Android events, runs one more frame and reports the step. Shared across steps are app
 * and game, which restart replaces, and the static touched label, which touch sets on a down and
 * run clears after each report. Also shared are the static SOUNDS and PLAYERS maps, which media
 * fills and idle reads through sounds() after every frame. media runs before the activity is
 * built, so players the game creates at start are already watched.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app under Robolectric, its host here, and does the host's part and no more: launches
 * GameContext as Android does, runs the frame loop for -Dlauncher.millis, then feeds it the events
 * of the file -Dlauncher.input, one a line: "wait MILLIS", "key KEYCODE [MILLIS held]",
 * "touch X Y [MILLIS held]", "drag X1 Y1 X2 Y2", "pause" and "resume" (the app leaves the
 * foreground and comes back) and "restart [MILLIS]" (the user leaves the app and starts it again,
 * then the frames run MILLIS, by default as at the start). It
 * prints what it did and writes the screen to -Dlauncher.out/stepN.png after each step. The host's
 * media player knows the shipped sounds; the launcher prints each sound's start and stop as it
 * happens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void run() throws Exception {
        // Integer.getInteger falls back to 3000 when the property is missing or not a number.
        int millis = Integer.getInteger("launcher.millis", 3000);
        String input = System.getProperty("launcher.input");
        File out = new File(System.getProperty("launcher.out", "target/launcher"));
        out.mkdirs();
        media();
        ActivityController<GameContext> app = Robolectric.buildActivity(GameContext.class).setup();
        GameContext game = app.get();
        idle(millis);
        int step = 0;
        report(game, out, step++, "started, ran " + millis + " ms");
        // Without an input file only the start step is reported.
        List<String> lines = input == null ? Collections.<String>emptyList()
                : Files.readAllLines(new File(input).toPath());
        for (String line : lines) {
            // The trimmed line is split on runs of whitespace, so a blank line gives an empty
            // first word and is skipped, as is a line starting with #.
            String[] word = line.trim().split("\\s+");
            if (word[0].isEmpty() || word[0].startsWith("#")) {
                continue;
            }
            // Taken before the events, so each report shows the focus before the step and names
            // the screen and focus after it.
            String focused = name(game.stage.focused);
            if (word[0].equals("wait")) {
                idle(Integer.parseInt(word[1]));
            } else if (word[0].equals("key")) {
                // "key KEYCODE MILLIS" holds the key down that long; as Android does, a held key
                // repeats after 500 ms, every 50 ms.
                int code = Integer.parseInt(word[1]);
                // A key with no time given is held one frame.
                int held = word.length > 2 ? Integer.parseInt(word[2]) : GameContext.FRAME_MILLIS;
                long down = SystemClock.uptimeMillis();
                KeyEvent press = new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0);
                game.dispatchKeyEvent(press);
                int waited = 0;
                // For a 600 ms hold the first repeat comes at 500 ms and the second at 550, since
                // 550 is under 600; 600 is not, so 50 ms remain and are idled below. A 500 ms hold
                // repeats never.
                for (int repeat = 1; waited + (repeat == 1 ? 500 : 50) < held; repeat++) {
                    waited += repeat == 1 ? 500 : 50;
                    idle(repeat == 1 ? 500 : 50);
                    game.dispatchKeyEvent(KeyEvent.changeTimeRepeat(press, SystemClock.uptimeMillis(), repeat));
                }
                idle(held - waited);
                game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            } else if (word[0].equals("touch") || word[0].equals("drag")) {
                // A drag goes from (X1, Y1) to (X2, Y2) in moves of 10 pixels, one a frame;
                // "touch X Y MILLIS" holds the touch that long.
                float x = Float.parseFloat(word[1]);
                float y = Float.parseFloat(word[2]);
                float toX = word.length > 4 ? Float.parseFloat(word[3]) : x;
                float toY = word.length > 4 ? Float.parseFloat(word[4]) : y;
                // The number of 10-pixel moves, rounded up over the longer axis: from (40, 330) to
                // (100, 330) it is 6; a touch with no end point makes 0.
                int moves = (int) Math.ceil(Math.max(Math.abs(toX - x), Math.abs(toY - y)) / 10);
                touch(game, MotionEvent.ACTION_DOWN, x, y);
                // Only "touch X Y MILLIS" has four words; a drag has five, so its third number is
                // never taken as a hold.
                if (word.length == 4) {
                    idle(Integer.parseInt(word[3]));
                }
                for (int i = 1; i <= moves; i++) {
                    // Points on the straight line to the end: for x from 40 to 100 in 6 moves,
                    // move 3 is at 70.
                    touch(game, MotionEvent.ACTION_MOVE, x + (toX - x) * i / moves, y + (toY - y) * i / moves);
                }
                touch(game, MotionEvent.ACTION_UP, toX, toY);
            } else if (word[0].equals("pause")) {
                app.pause();
            } else if (word[0].equals("resume")) {
                app.resume();
            } else if (word[0].equals("restart")) {
                // The user leaves the app and starts it again: Android stops and ends this
                // activity and launches a new one, which runs the frames as at the start.
                app.pause().stop().destroy();
                app = Robolectric.buildActivity(GameContext.class).setup();
                game = app.get();
                idle(word.length > 1 ? Integer.parseInt(word[1]) : millis);
            }
            // Words that match no command dispatch nothing, but still run this frame and get a
            // report.
            idle(GameContext.FRAME_MILLIS);
            report(game, out, step++, line.trim() + " -> focused " + focused + touched);
            touched = "";
        }
    }

    /** What the last touch went to: the widget under it, else the screen's menu. */
    private static String touched = "";

    /** One touch event at (x, y), then a frame. */
    private static void touch(GameContext game, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        if (action == MotionEvent.ACTION_DOWN) {
            // A touched TiledSprite is reported as its parent, matching how name gives a button's
            // word through its first child.
            Widget3 to = game.touched instanceof TiledSprite ? game.touched.parent : game.touched;
            touched = " (touched " + name(to) + ")";
        }
        idle(GameContext.FRAME_MILLIS);
    }

    /** Runs the main looper for millis, a frame at a time, printing what the sounds did. */
    private static void idle(int millis) {
        // Idles one frame at a time, and the last chunk is only what remains, so sounds() looks at
        // the players after every frame; zero or less idles nothing.
        for (int left = millis; left > 0; left -= GameContext.FRAME_MILLIS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, GameContext.FRAME_MILLIS)));
            sounds();
        }
    }

    /** The shipped sounds by the file the game plays each from. */
    private static final Map<DataSource, String> SOUNDS = new HashMap<>();
    /** The game's media players, each with its state (ordinal) and position when last looked at. */
    private static final Map<ShadowMediaPlayer, int[]> PLAYERS = new LinkedHashMap<>();

    /**
     * The host's part for media: makes each shipped sound known to the media player, by the file
     * that the game copies it to (Engine.loadSound), with its length from its WAV header, and
     * watches the players that the game makes.
     */
    static void media() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        for (String name : Engine.SOUNDS) {
            // Each name in Engine.SOUNDS must have a WAV file under /sounds on the test class
            // path.
            byte[] wav = Launcher.class.getResourceAsStream("/sounds/" + name + ".wav").readAllBytes();
            ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
            // the data's bytes over the bytes a second
            int millis = (int) (header.getInt(40) * 1000L / header.getInt(28));
            // The key is the path in the app's files directory where the game plays the sound
            // from, so lookups match the player's data source.
            DataSource source = DataSource.toDataSource(new File(files, name + ".wav").getPath());
            // The duration in ms and a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(millis, 0));
            SOUNDS.put(source, name);
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.put(shadow, new int[] {-1, 0}));
    }

    /** Prints each sound that started, paused, resumed or stopped since the last look. */
    private static void sounds() {
        for (Map.Entry<ShadowMediaPlayer, int[]> entry : PLAYERS.entrySet()) {
            ShadowMediaPlayer player = entry.getKey();
            // Players whose source is not a shipped sound are passed over.
            String name = SOUNDS.get(player.getDataSource());
            if (name == null) {
                continue;
            }
            int[] last = entry.getValue();
            int state = player.getState().ordinal();
            int position = player.getCurrentPositionRaw();
            int started = ShadowMediaPlayer.State.STARTED.ordinal();
            int paused = ShadowMediaPlayer.State.PAUSED.ordinal();
            String what = null;
            // A player counts as started when it enters STARTED, or when it is still STARTED but
            // its position went back, as when a sound plays again; a move from PAUSED with no step
            // back counts as resumed.
            if (state == started && (last[0] != started || position < last[1])) {
                what = last[0] == paused && position >= last[1] ? "resumed" : "started";
            } else if (state != started && last[0] == started) {
                what = state == paused ? "paused" : "stopped";
            }
            if (what != null) {
                System.out.println("  sound " + name + " " + what);
            }
            // Stored on every look, so each change is printed once.
            last[0] = state;
            last[1] = position;
        }
    }

    /** A widget's class, and a button's word. */
    private static String name(Object o) {
        // null is named "none", and a TimedWidget whose first child is a TiledSprite with text
        // also gets that text in quotes.
        String name = o == null ? "none" : o.getClass().getSimpleName();
        if (o instanceof TimedWidget && Engine.childAt(0, (TimedWidget) o) instanceof TiledSprite) {
            BigNumber word = ((TiledSprite) Engine.childAt(0, (TimedWidget) o)).text;
            name += word != null ? " '" + Engine.textOf(word) + "'" : "";
        }
        return name;
    }

    /** Prints the step and writes what the view shows to stepN.png. */
    private static void report(GameContext game, File out, int step, String what) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(game.bounds[2], game.bounds[3], Bitmap.Config.ARGB_8888);
        // What the view draws is written as a PNG; the quality argument is ignored for that
        // lossless format.
        game.view.draw(new Canvas(bitmap));
        File png = new File(out, "step" + step + ".png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        Controller2 screens = ((GameScreen2) game.stage).state.transitions;
        System.out.println("step " + step + ": " + what + "; screen " + name(screens.current)
                + ", focus " + name(game.stage.focused) + " -> " + png);
    }
}
