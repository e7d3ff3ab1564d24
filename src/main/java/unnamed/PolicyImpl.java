/*
 * Immutable Policy that reports the mode fixed when it was constructed.
 */
package unnamed;

public final class PolicyImpl implements Policy {
    public final int mode;

    public PolicyImpl(int mode) {
        this.mode = mode;
    }

    @Override
    public int getMode() {
        return mode;
    }
}
