package zen.rpc;

/**
 * Implemented by every adapter: its JSON form, indented by the given number of spaces.
 */
public interface CDFMarker {
    /**
     * The int is spaces per level, as in JSONObject.toString(int).
     */
    String transformToString(int indent);
}
