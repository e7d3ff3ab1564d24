package unnamed;

// Marker argument of a synthetic constructor.
public final class DefaultConstructorMarker {
}
