/*
 * Robolectric tests for the shared helpers: AES, MD5 and RSA, number, address and time formatting,
 * AppPreferences, image loading and progress dialogs. The Backend rule answers the image request
 * through the proxy setting. TemporaryFolder supplies files that are removed after each test.
 */
package com.selverio.covers.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selverio.covers.Backend;
import com.selverio.covers.R;

import com.selverio.covers.common.crypto.AesUtil;
import com.selverio.covers.common.crypto.Md5Util;
import com.selverio.covers.common.crypto.RsaUtil;
import com.selverio.covers.common.util.AppPreferences;
import com.selverio.covers.common.util.FormatUtil;
import com.selverio.covers.module.common.CommonHelper;
import com.selverio.covers.module.tabmodule.editcover.entity.CacheImgEntity;
import com.selverio.covers.module.tabmodule.editcover.entity.ResourcesEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aesRoundTripsAcrossBlockSizes() {
        String key = AesUtil.generateKey();
        String iv = AesUtil.generateIv();
        String text = "封面 cover, twenty+ bytes";
        String sealed = AesUtil.encrypt(text, key, iv);
        // Checks that the ciphertext is a single Base64 line with no wrapping.
        assertFalse(sealed.contains("\n"));
        assertNotEquals(text, sealed);
        assertEquals(text, AesUtil.decrypt(sealed, key, iv));
        // An IV of the wrong length makes decrypt return null rather than throw.
        assertEquals(null, AesUtil.decrypt(sealed, key, "short"));
    }

    @Test
    public void md5OfTextAndOfFileAgree() throws Exception {
        // The expected value is the standard MD5 digest of "abc", written in lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        File file = folder.newFile("abc.txt");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        assertEquals(Md5Util.md5("abc"), Md5Util.md5OfFile(file));
        // A file that doesn't exist gives null, not an exception.
        assertEquals(null, Md5Util.md5OfFile(new File(folder.getRoot(), "missing")));
    }

    @Test
    public void rsaGivesOneBase64LineOfOneKeyLength() {
        String sealed = RsaUtil.encrypt("hello");
        assertFalse(sealed.contains("\n"));
        // RSA ciphertext is as long as the modulus, so 256 bytes means a 2048-bit key.
        assertEquals(256, Base64.decode(sealed, Base64.DEFAULT).length);
        // Two encryptions of the same text differ, which shows the padding is randomized.
        assertNotEquals(sealed, RsaUtil.encrypt("hello"));
    }

    @Test
    public void formatUtilGroupsRoundsAndConverts() {
        // Groups thousands with commas and rounds to two decimals: 1234567.891 becomes
        // 1,234,567.89.
        assertEquals("1,234,567.89", FormatUtil.formatMoney(1234567.891));
        // -0.004 rounds to zero and is printed without a minus sign.
        assertEquals("0.00", FormatUtil.formatMoney(-0.004));
        assertEquals("0", FormatUtil.formatInteger("-0.4"));
        // The lowest byte of the int is the first octet: 0xC0 is 192, 0xA8 is 168, 0x01 is 1 and
        // 0xC8 is 200.
        assertEquals("192.168.1.200", FormatUtil.intToIpString(0xC801A8C0));
        // A 13-digit millisecond value and a 10-digit second value for the same instant format
        // alike, so either unit is accepted.
        assertEquals(FormatUtil.formatTimestampString("1500000000000"),
                FormatUtil.formatTimestampString("1500000000"));
        // Text that can't be parsed gives null, not an exception.
        assertEquals(null, FormatUtil.parseDate("not a date"));
    }

    @Test
    public void appPreferencesKeepTheirValues() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Setting true first shows the flag really changes, rather than the test just reading a
        // default.
        prefs.setFirstUsed(true);
        assertTrue(prefs.isFirstUsed());
        prefs.setFirstUsed(false);
        prefs.setKeyDownId(42L);
        ResourcesEntity entity = new ResourcesEntity();
        entity.downurl = "http://app.vendor.example/files/1/101/cover.png";
        CacheImgEntity cache = new CacheImgEntity();
        cache.cacheLog = Collections.singletonMap("101", entity);
        // The whole cache object is stored, so its map must survive being written and read back.
        prefs.setResourceCache(cache);

        // Read only after every write, so a value overwriting another key would show up here.
        assertFalse(prefs.isFirstUsed());
        assertEquals(42L, prefs.getKeyDownId());
        assertEquals(entity.downurl, prefs.getResourceCache().cacheLog.get("101").downurl);
    }

    @Test
    public void imageLoaderFetchesThroughMultiImageLoader() {
        // A synchronous load through the proxy; the size checks show that a real image was
        // decoded.
        Bitmap cover = ImageLoader.getInstance().loadImageSync("http://app.vendor.example/files/1/101/cover.png");
        assertEquals(120, cover.getWidth());
        assertEquals(160, cover.getHeight());
    }

    @Test
    public void roundProgressAfterThePlainOneShowsItsRing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The plain progress dialog is shown and dismissed first, so the test covers the round one
        // appearing after it.
        CommonHelper.showProgress(activity);
        CommonHelper.dismissProgress(activity);
        CommonHelper.showRoundProgress(activity);
        // Finding the ring's id in the latest dialog shows that the round layout is the one now
        // shown.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.roundProgressBar3));
        CommonHelper.dismissDialog(activity);
    }
}
