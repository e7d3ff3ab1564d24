package unnamed;

// A read-write property delegate: a() reads the value, b() writes it.
public interface ReadWriteProperty<T, V> {
    V a(T thisRef, DelegatedProperty<?> property);

    void b(T thisRef, DelegatedProperty<?> property, V value);
}
