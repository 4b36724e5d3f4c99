package app.base;

/**
 * Base type of the value holders in app.value.
 */
public interface ValueContainer {
}
