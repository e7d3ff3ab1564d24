package unnamed;

// Stand-in for the camera2-compat holder of the session-config check interface (no methods called).
public final class dd {
    public interface a {
    }
}
