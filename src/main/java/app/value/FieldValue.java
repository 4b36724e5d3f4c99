package app.value;

/**
 * One value that a ValueHolder lists.
 */
public interface FieldValue {
}
