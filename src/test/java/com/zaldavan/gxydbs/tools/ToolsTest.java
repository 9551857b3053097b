/*
 * Checks three tools on Robolectric: an RSAUtil encrypt and decrypt round trip with the
 * application context, ZipControl.unzip rebuilding folder paths, and ImageCompress scaling a
 * decoded image into a maximum box. All files live in a TemporaryFolder that JUnit deletes after
 * each test.
 */
package com.zaldavan.gxydbs.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.zaldavan.gxydbs.base.model.GlobalVar.class)   // no start load left in flight for the next test
public class ToolsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rsaDecryptsWhatItEncryptedAndBlanksAnythingElse() {
        Context context = RuntimeEnvironment.getApplication();
        // Encryption is expected to change the text, and decrypting blank or non-ciphertext input
        // gives "" instead of throwing.
        String saved = RSAUtil.encrypt(context, "91440300MA5XXXXX");
        assertNotEquals("91440300MA5XXXXX", saved);
        assertEquals("91440300MA5XXXXX", RSAUtil.decrypt(context, saved));
        assertEquals("", RSAUtil.decrypt(context, ""));
        assertEquals("", RSAUtil.decrypt(context, "not encrypted"));
    }

    @Test
    public void unzipKeepsTheArchiveFolders() throws Exception {
        File zip = folder.newFile("pj.zip");
        // try-with-resources closes the ZipOutputStream, and closing writes the archive's central
        // directory; without it the file could not be read back by unzip.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("甲".getBytes(StandardCharsets.UTF_8));
            // The img/ entry comes without a separate directory entry, so unzip must create the
            // parent folder itself; the "out" folder does not exist yet either.
            out.putNextEntry(new ZipEntry("img/b.png"));
            out.write(new byte[]{1, 2, 3});
        }
        File dir = new File(folder.getRoot(), "out");
        ZipControl.unzip(zip, dir.getPath());
        assertEquals("甲", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "img/b.png").toPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thumbnailFitsTheBoxKeepingItsShape() throws Exception {
        File png = folder.newFile("big.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
        options.uri = Uri.fromFile(png);
        // A 1000x500 image in a 400x800 box: the width ratio 0.4 is smaller than the height ratio
        // 1.6, so both sides scale by 0.4 to 400x200 and the 2:1 shape is kept.
        options.maxWidth = 400;
        options.maxHeight = 800;
        Bitmap thumb = new ImageCompress().compressFromUri(RuntimeEnvironment.getApplication(), options);
        assertEquals(400, thumb.getWidth());
        assertEquals(200, thumb.getHeight());
        // A Uri to a file that does not exist is expected to give null instead of an exception.
        assertNull(new ImageCompress().compressFromUri(RuntimeEnvironment.getApplication(), optionsFor(new File(folder.getRoot(), "none.png"))));
    }

    private static ImageCompress.CompressOptions optionsFor(File file) {
        ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
        options.uri = Uri.fromFile(file);
        options.maxWidth = 50;
        options.maxHeight = 50;
        return options;
    }
}
