package app.value;

/**
 * Converts between type codes and type names.
 */
public final class ValueTypes {

    /**
     * Returns the name of the value type with the given code.
     *
     * @param type the type code
     * @return the name of the value type, or "null" for an unknown code
     */
    public static String typeName(int type) {
        if (type == 1) {
            return "NULL_VALUE";
        } else if (type == 2) {
            return "BOOLEAN_VALUE";
        } else if (type == 3) {
            return "INTEGER_VALUE";
        } else if (type == 4) {
            return "DOUBLE_VALUE";
        } else if (type == 5) {
            return "TIMESTAMP_VALUE";
        } else if (type == 6) {
            return "STRING_VALUE";
        } else if (type == 7) {
            return "BYTES_VALUE";
        } else if (type == 8) {
            return "REFERENCE_VALUE";
        } else if (type == 9) {
            return "GEO_POINT_VALUE";
        } else if (type == 10) {
            return "ARRAY_VALUE";
        } else if (type == 11) {
            return "MAP_VALUE";
        } else if (type == 12) {
            return "VALUETYPE_NOT_SET";
        }
        return "null";
    }

    /**
     * Converts the name of a token type to its code.
     *
     * @param name the name of the token type
     * @return the type code
     */
    public static int parseTokenType(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        switch (name) {
            case "DEFAULT_APP_CHECK_TOKEN":
                return 1;
            case "UNKNOWN_APP_CHECK_TOKEN":
                return 2;
            default:
                throw new IllegalArgumentException(
                        "No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType."
                                .concat(name));
        }
    }

}
