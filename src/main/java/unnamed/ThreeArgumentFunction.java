package unnamed;

// A function of three arguments (A, B, C) giving D.
public interface ThreeArgumentFunction<A, B, C, D> {
    D invoke(A a, B b, C c);
}
