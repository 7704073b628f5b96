package zen.rpc.json.me;

/**
 * A boolean kept as the text it was read from; toString() gives that text back.
 */
public class MyBoolean {
    private final String text;

    public MyBoolean(String text) {
        this.text = text;
    }

    public boolean booleanValue() {
        // Only "true", in any letter case, reads as true; any other text, null included, reads as
        // false.
        return "true".equalsIgnoreCase(text);
    }

    public String toString() {
        return text;
    }
}
