// Stand-in for the support library's ExifInterface (com.android.support:exifinterface), which
// subsampling-scale-image-view 3.10.0 reads a file's orientation with: an app build's Jetifier maps it to
// AndroidX's, so this is AndroidX's under the old name.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
