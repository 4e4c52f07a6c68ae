/*
 * A stack of load step codes that GameScreen2.advance reads at history[top]. Code 8 is pushed
 * first and 2 last, so step 2 comes first.
 */
package unnamed;

public final class LoopState {
    public boolean requested;
    public int[] history;
    public int top;

    public LoopState() {
        history = null;
        top = -1;
        history = new int[9];
        Engine.pushStep(8, this);
        Engine.pushStep(7, this);
        Engine.pushStep(5, this);
        Engine.pushStep(4, this);
        Engine.pushStep(2, this);
    }
}
