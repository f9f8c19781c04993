/*
 * Drives DownloadUtil.saveImage twice, first with an in-memory bitmap and then with an image file
 * path, and checks each save's MediaStore insert. Stream suppliers for row ids 1 and 2 send both
 * saves' image bytes into one buffer. The bitmap save runs its callback before returning. The path
 * save finishes later, so the test polls for its callback.
 */
package cn.mivaro.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import cn.mivaro.wisdom.utils.DownloadUtil;

/** DownloadUtil saves a bitmap, or an image URL, into Pictures and the MediaStore. */
public class DownloadUtilTest extends AppTestBase {
    @Test
    public void savesIntoPicturesThenMediaStore() throws Exception {
        Host host = Host.start();
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        // One supplier per expected insert; both return the same buffer, so any bytes written by
        // either save show up in copied.
        for (String id : new String[]{"1", "2"}) {
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(id).build(), () -> copied);
        }
        boolean[] done = {false};
        // done is checked without idling, so the callback must have run by the time saveImage
        // returns.
        new DownloadUtil(host.activity()).saveImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), () -> done[0] = true);
        assertTrue(done[0]);
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        ContentValues values = inserts.get(0).getContentValues();
        // The insert targets the shared Pictures folder with a display name starting "xiangke_".
        assertEquals("Pictures/", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("xiangke_"));
        assertTrue(copied.size() > 0);
        File pictures = host.activity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Nothing is left behind in the app's own Pictures directory.
        assertEquals(0, pictures.list().length);

        // An 8×8 PNG is written to the cache directory to serve as the path source.
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "s.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        boolean[] fetched = {false};
        new DownloadUtil(host.activity()).saveImage(source.getAbsolutePath(), () -> fetched[0] = true);
        // Up to 60 rounds of 50 ms, about 3 s in all, with the main looper idled each round so any
        // callback posted to it runs.
        for (int i = 0; !fetched[0] && i < 60; i++) {
            Thread.sleep(50);
            Host.idle(0);
        }
        assertTrue(fetched[0]);
        // The second save adds exactly one more insert.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().size());
    }
}
