package unnamed;

// Runs blocks on the thread of a Handler.
public abstract class HandlerDispatcher {
    public abstract void dispatch(Runnable block);
}
