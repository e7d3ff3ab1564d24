package unnamed;

// Stand-in for the outside holder that carries an fa1 result (null when there is none).
public class yv0 {
    public final fa1 result;

    public yv0(fa1 result) {
        this.result = result;
    }

    public fa1 b() {
        return result;
    }
}
