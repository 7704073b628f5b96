package zen.rpc.json.me;

/**
 * Thrown on a syntax error in a JSON text and on a missing or mistyped value. Unchecked.
 */
public class JSONException extends RuntimeException {
    /**
     * Unchecked, so parsing and lookups need no throws clause; catch it wherever input may be
     * malformed.
     */
    public JSONException(String message) {
        super(message);
    }
}
