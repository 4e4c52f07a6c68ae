/*
 * Holds a single number that starts at zero.
 */
package unnamed;

public final class StateHolder {
    public BigNumber value;

    public StateHolder() {
        this.value = new BigNumber(0);
        new String();
    }

}
