package unnamed;

// Reads a bounded number from a system property. The mask tells which bounds the caller left out:
// bit 4 takes the default minimum 1, bit 8 the default maximum (the type's largest value).
public final class PropertyReader {
    public static int cores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String read(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        try {
            return System.getProperty(name);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static long getLong(String name, long def, long min, long max, int mask, Object marker) {
        if ((mask & 4) != 0) {
            min = 1;
        }
        if ((mask & 8) != 0) {
            max = Long.MAX_VALUE;
        }
        String value = read(name);
        if (value == null) {
            return def;
        }
        long parsed;
        try {
            parsed = Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + value + "'");
        }
        if (parsed < min || parsed > max) {
            throw new IllegalStateException("System property '" + name + "' should be in range " + min + ".." + max + ", but is '" + parsed + "'");
        }
        return parsed;
    }

    public static int getInt(String name, int def, int min, int max, int mask, Object marker) {
        return (int) getLong(name, def, (mask & 4) != 0 ? 1 : min, (mask & 8) != 0 ? Integer.MAX_VALUE : max, 0, marker);
    }
}
