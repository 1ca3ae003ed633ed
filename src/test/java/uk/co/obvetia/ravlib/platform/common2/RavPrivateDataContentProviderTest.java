/*
 * Checks that RavPrivateDataContentProvider serves files from the app's private files folder, by
 * plain name only and read-only. The provider is set up under its authority. One test writes a
 * file with openFileOutput and reads it back through openFile. The other passes URIs that must all
 * end in FileNotFoundException.
 */
package uk.co.obvetia.ravlib.platform.common2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RavPrivateDataContentProviderTest {

    /**
     * Built by Robolectric for each test instance, under the same authority that the accepted URIs
     * use.
     */
    private final RavPrivateDataContentProvider provider =
            Robolectric.setupContentProvider(RavPrivateDataContentProvider.class, "uk.co.obvetia.rowactivprovider");

    @Test
    public void servesPlainFileNameReadOnly() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        FileOutputStream out = context.openFileOutput("note.txt", Context.MODE_PRIVATE);
        out.write("hello".getBytes());
        out.close();

        // Although "rw" is requested, the returned descriptor reads the five bytes but refuses a
        // write with an IOException.
        ParcelFileDescriptor fd = provider.openFile(Uri.parse("content://uk.co.obvetia.rowactivprovider/note.txt"), "rw");
        byte[] buffer = new byte[5];
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        assertEquals(5, in.read(buffer));
        assertEquals("hello", new String(buffer));
        try {
            new FileOutputStream(fd.getFileDescriptor()).write('x');
            fail("written through a read-only descriptor");
        } catch (IOException expected) {
        }
        in.close();
    }

    @Test
    public void refusesPathsOutsideTheFilesFolder() {
        // These are refused: the parent folder itself, a parent path encoded into a single segment
        // so the slash cannot split it, a file in a subfolder, a different authority, and a plain
        // name with no file behind it.
        String[] refused = {
            "content://uk.co.obvetia.rowactivprovider/..",
            "content://uk.co.obvetia.rowactivprovider/" + Uri.encode("../databases/purchase.db"),
            "content://uk.co.obvetia.rowactivprovider/sub/note.txt",
            "content://another.authority/note.txt",
            "content://uk.co.obvetia.rowactivprovider/missing.txt",
        };
        for (String uri : refused) {
            try {
                provider.openFile(Uri.parse(uri), "r");
                fail("served " + uri);
            } catch (FileNotFoundException expected) {
            }
        }
    }
}
