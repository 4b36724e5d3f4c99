// Stand-in for Cloud Firestore's DocumentSnapshot (not served by any registry here); see FirebaseFirestore.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Objects;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    /** data is null when the document does not exist. */
    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    @NonNull
    public String getId() {
        return reference.getId();
    }

    @NonNull
    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    @Nullable
    public Map<String, Object> getData() {
        return data == null ? null : Values.copy(data);
    }

    /** The field's value (a dotted path reaches into maps), or null when it is missing. */
    @Nullable
    public Object get(@NonNull String field) {
        Object value = data == null ? Values.MISSING : Values.field(data, field);
        return value == Values.MISSING ? null : Values.encode(value);
    }

    @Nullable
    public String getString(@NonNull String field) {
        return (String) get(field);
    }

    @Nullable
    public Long getLong(@NonNull String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }

    /** The document as a bean of the class, through its no-argument constructor and setters; null when missing. */
    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        // Only setters are filled here; Firestore's mapper also sets public fields and honours
        // annotations such as @DocumentId.
        return data == null ? null : Values.toBean(data, valueType);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentSnapshot && reference.equals(((DocumentSnapshot) o).reference)
                && Objects.equals(data, ((DocumentSnapshot) o).data);
    }

    @Override
    public int hashCode() {
        return reference.hashCode();
    }
}
