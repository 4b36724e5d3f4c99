/*
 * Declares a value container that also exposes its contents as a list of field values.
 */
package app.value;

import java.util.List;

import app.base.ValueContainer;

public interface ValueHolder extends ValueContainer {

    List<FieldValue> values();
}
