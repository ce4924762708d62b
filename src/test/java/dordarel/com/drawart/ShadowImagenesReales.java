/*
 * Replaces MediaStore.Images.Media.getBitmap for the tests that register this shadow, PruebaApp's
 * among them. It opens the content Uri through the resolver and decodes its bytes.
 */
package dordarel.com.drawart;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric's own shadow gives a blank 100x100 bitmap; a device decodes the image, as this does. */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagenesReales {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        try (InputStream entrada = cr.openInputStream(url)) {
            // Undecodable data gives null rather than an exception, and the stream is closed
            // either way.
            return BitmapFactory.decodeStream(entrada);
        }
    }
}
