/*
 * Keeps each object as a file under storage.root and runs each copy on the main thread;
 * getDownloadUrl gives a file Uri, where Firebase gives an https URL.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.os.FileUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for Firebase Storage's StorageReference: a path of the FirebaseStorage stand-in. */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /** Copies the bytes behind the Uri (read through the ContentResolver) to this path. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            File file = new File(storage.root, path);
            file.getParentFile().mkdirs();
            try (InputStream in = storage.context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    throw new StorageException("Cannot read " + uri, null);
                }
                FileUtils.copy(in, out);
            } catch (Exception e) {
                file.delete();
                throw e instanceof StorageException ? e : new StorageException("Upload of " + uri + " failed", e);
            }
            return new UploadTask.TaskSnapshot();
        }));
    }

    /** The file Uri of the stored object; fails when nothing was uploaded to this path. */
    public Task<Uri> getDownloadUrl() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            File file = new File(storage.root, path);
            if (!file.isFile()) {
                throw new StorageException("Object does not exist at location: " + path, null);
            }
            return Uri.fromFile(file);
        });
    }
}
