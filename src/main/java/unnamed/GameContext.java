/*
 * Runs the game as an Android activity. onCreate clears the engine's shared lists, sizes a
 * CanvasRenderer to the display and builds the screen, and onResume starts a main-looper Handler
 * that calls step about every 40 ms until onPause removes it. Each step advances the worlds still
 * loading in Utils.subscribers, starts the stage once it is no longer among them, ticks everything
 * on Engine.running, and invalidates the view so onDraw redraws the stage. Key and touch events
 * become engine codes dispatched to the stage's focused or touched widget.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;

/**
 * The start: the launcher activity. It sets Engine.context, builds the stage (GameScreen2) sized
 * to the display, and runs the frame loop: each frame hands the elapsed milliseconds to what runs
 * by itself, then redraws the stage onto the view's canvas.
 */
public class GameContext extends Activity {
    /** Milliseconds between frames. */
    public static final int FRAME_MILLIS = 40;

    /** The stage: the current GameScreen2. */
    public GameWorld stage;
    public ContextData data;
    /** The display's bounds: x, y, width and height. */
    public short[] bounds;
    /** The view the stage is drawn on. */
    public View view;
    public CanvasRenderer renderer;
    /** Set once the load steps have ended and GameScreen2.start has run. */
    public boolean started;
    /**
     * True between onResume and onPause; the frame runnable reposts itself only while it is set,
     * so clearing it ends the loop after the current frame.
     */
    public boolean running;
    /**
     * Uptime of the previous frame; onResume resets it so the first elapsed value does not include
     * the time spent paused.
     */
    public long lastFrame;
    /**
     * Frames are posted on the main looper, so step, drawing and the input handlers all run on the
     * UI thread and share fields without locking.
     */
    public final android.os.Handler loop = new android.os.Handler(Looper.getMainLooper());
    public final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // The elapsed time is measured, not assumed: a frame that ran late passes its real
            // span (say 55 rather than 40) to step.
            int elapsed = (int) (now - lastFrame);
            lastFrame = now;
            step(elapsed);
            if (running) {
                // Reposting after step makes the interval 40 ms plus the step's own time; the
                // measured elapsed value already accounts for that.
                loop.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Other code reaches the activity and its stage through Engine.context (GameLogic.isHidden
        // reads it), so it is set before anything is built.
        Engine.context = this;
        // A new start runs only its own: nothing of an earlier one keeps running, and its
        // sessions take their library ids from the first again.
        Engine.running.clear();
        Utils.subscribers.clear();
        java.util.Arrays.fill(Engine.nextIds, 0);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The display size in pixels becomes both the clip rectangle used by drawStage and the
        // renderer's size.
        bounds = new short[]{0, 0, (short) metrics.widthPixels, (short) metrics.heightPixels};
        renderer = new CanvasRenderer(new int[]{bounds[2], bounds[3]});
        view = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Runs after step's invalidate; Android hands a new canvas to each onDraw.
                drawStage(canvas);
            }
        };
        view.setFocusable(true);
        setContentView(view);
        GameScreen2 screen = new GameScreen2();
        // The key mapping: Android key codes to the game's key indices.
        new ConfigLoader();
        // Controller2 runs the screens' transitions once a frame, as everything else that runs
        // by itself.
        Engine.running.add(screen.state.transitions);
    }

    /**
     * One frame: the load steps while they last, then GameScreen2.start once; what runs by
     * itself; and a redraw.
     */
    public void step(int elapsed) {
        // A copy is iterated so a world can leave Utils.subscribers during advance without
        // disturbing the loop.
        for (GameWorld world : new ArrayList<GameWorld>(Utils.subscribers)) {
            world.advance(elapsed, 0);
        }
        // The stage starts on the first frame it is not subscribed; started keeps this to a single
        // call.
        if (!started && !Utils.subscribers.contains(stage)) {
            started = true;
            stage.start();
        }
        // A copy again, so a widget can join or leave Engine.running during its tick
        // (GameLogic.schedule adds clockDriver this way).
        for (Widget widget : new ArrayList<Widget>(Engine.running)) {
            widget.onTick(0, elapsed);
        }
        // Only schedules a redraw; the drawing itself happens later in onDraw.
        view.invalidate();
    }

    /** Draws the whole stage onto the canvas through the CanvasRenderer. */
    public void drawStage(Canvas canvas) {
        // The canvas changes per onDraw, so the renderer is pointed at the current one every time
        // before drawing.
        renderer.canvas = canvas;
        // The clip is reset to the whole display each draw.
        Utils.setClip(bounds[0], bounds[1], bounds[2], bounds[3], renderer);
        stage.draw(renderer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stage.resume();
        running = true;
        lastFrame = SystemClock.uptimeMillis();
        // Removing first keeps a single frame runnable pending even if onResume runs twice without
        // a pause between.
        loop.removeCallbacks(frame);
        loop.postDelayed(frame, FRAME_MILLIS);
    }

    @Override
    protected void onPause() {
        // Cleared before removing the callback, so a frame already running does not repost itself.
        running = false;
        loop.removeCallbacks(frame);
        stage.pause();
        super.onPause();
    }

    /**
     * Leaving the app saves the game (GameScreen2.reset writes the save batch), once the load
     * steps have read the earlier save: before that, writing would put the defaults over it.
     */
    @Override
    protected void onStop() {
        if (started) {
            stage.reset();
        }
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int key = keyOf(keyCode);
        if (key == 0) {
            return super.onKeyDown(keyCode, event);
        }
        // -120 is the first press only; -119 comes with the press and with each repeat.
        if (event.getRepeatCount() == 0) {
            sendKey(-120, key);
        }
        // With no focused widget the key falls through to Android, so back still finishes the
        // activity.
        return sendKey(-119, key) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int key = keyOf(keyCode);
        // A release is only consumed when a widget has the focus; otherwise Android gets it.
        return key != 0 && sendKey(-121, key) || super.onKeyUp(keyCode, event);
    }

    /**
     * The engine's key code for each Android key code that the game takes (ConfigLoader maps the
     * engine's codes to the game's keys): the arrows to 125-128 (keys 1-4: up, down, left, right),
     * centre and enter to 129 (key 5), back and menu to 27 (key 6). The digits 0 to 9 (Android codes
     * 7 to 16) keep their codes: they are the game's keys 7 to 16.
     */
    public static final int[][] ENGINE_CODES = {
        {KeyEvent.KEYCODE_DPAD_UP, 125}, {KeyEvent.KEYCODE_DPAD_DOWN, 126},
        {KeyEvent.KEYCODE_DPAD_LEFT, 127}, {KeyEvent.KEYCODE_DPAD_RIGHT, 128},
        {KeyEvent.KEYCODE_DPAD_CENTER, 129}, {KeyEvent.KEYCODE_ENTER, 129},
        {KeyEvent.KEYCODE_BACK, 27}, {KeyEvent.KEYCODE_MENU, 27},
    };

    /**
     * The game's key index for an Android key code, as ConfigLoader mapped its engine code; 0 for a
     * key the game does not take, which is left to Android.
     */
    public int keyOf(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return keyCode;
        }
        for (int[] pair : ENGINE_CODES) {
            if (pair[0] == keyCode) {
                // The engine code indexes the keyMap filled by ConfigLoader: DPAD_UP looks up
                // keyMap[125].
                SceneView scene = Engine.sceneHost.view;
                synchronized (scene.lock) {
                    return scene.keyMap[pair[1]];
                }
            }
        }
        return 0;
    }

    /** Hands an input event to the widget that has the focus, as the handlers expect it. */
    public boolean sendKey(int id, int arg) {
        Widget3 focused = stage.focused;
        if (focused == null) {
            // False lets the caller hand the key on to Android.
            return false;
        }
        Engine.dispatchToWidget(stage, id, arg, focused);
        return true;
    }

    /** The widget that took the current touch: the moves and the release go to it. */
    public Widget3 touched;
    /** Set when no widget was under the press: the touch went to the screen. */
    public boolean touchedScreen;

    /**
     * A touch is the stick of player 0: -117 presses, -116 drags, -118 releases and -115 cancels,
     * with the point packed into the arg. The press goes to the widget under it (a button takes
     * it), or else to the current screen's menu, whose screen takes it as the stick; the moves and
     * the release follow the press, and a release off the pressed widget cancels.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to shorts before Utils.pack puts them into one int.
        short x = (short) event.getX();
        short y = (short) event.getY();
        int id;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                id = -117;
                touched = stage.hitTest(x, y);
                touchedScreen = touched == null;
                if (touchedScreen) {
                    // With no current screen the press has no target and is not consumed.
                    touched = ((GameScreen2) stage).state.transitions.current != null
                            ? ((GameScreen2) stage).state.transitions.current.menu : null;
                }
                break;
            case MotionEvent.ACTION_MOVE: id = -116; break;
            case MotionEvent.ACTION_UP:
                Widget3 hit = stage.hitTest(x, y);
                // Press on button A and release on A gives -118; release elsewhere gives -115. A
                // press that went to the screen ends with -118 only when the release is also over
                // no widget.
                id = hit == touched || touchedScreen && hit == null ? -118 : -115;
                break;
            // Any other action, such as ACTION_CANCEL, cancels the touch.
            default: id = -115; break;
        }
        Widget3 target = touched;
        if (id == -118 || id == -115) {
            // The gesture ends here, so later moves are not consumed until the next press; target
            // still delivers this last event.
            touched = null;
        }
        if (target == null) {
            return false;
        }
        Engine.dispatchToWidget(stage, id, Utils.pack(x, y), target);
        return true;
    }
}
