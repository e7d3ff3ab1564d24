package unnamed;

import java.util.List;

// Stand-in for the outside result object that MapConverter reads: a text and a list of values.
public class fa1 {
    public final String text;
    public final List<Object> values;

    public fa1(String text, List<Object> values) {
        this.text = text;
        this.values = values;
    }

    public String c() {
        return text;
    }

    public List<Object> b() {
        return values;
    }
}
