/*
 * Checks that ImageURLFormatSelect rewrites image URLs on this host that carry @ parameters so
 * they ask for quality 100, keeps the other parameters, and switches the extension to webp when
 * that option is on. URLs without @, and @ URLs on another host, come back unchanged.
 */
package com.evranix.extension.image;

import static org.junit.Assert.assertEquals;

import com.evranix.extension.ExtensionConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AliImageURLFormatParseTest {
    /**
     * Shared prefix; each case appends only the @ parameter segment.
     */
    private static final String ALI = "http://image.ishirble.com/shop/Cup_A.jpg@";

    @After
    public void restore() {
        ExtensionConfig.setUseWebpImage(false);
    }

    private static String rewrite(String url) throws Exception {
        return ImageURLFormatSelect.getInstance().getImageURLFormat(new URL(url)).getURL();
    }

    @Test
    public void aliImagesAreAskedForAtQuality100() throws Exception {
        // The 80q is replaced by 100q, and 1e and the png extension are kept.
        assertEquals(ALI + "200w_100q_1e.png", rewrite(ALI + "200w_80q_1e.png"));
        assertEquals(ALI + "200w_100q.jpg", rewrite(ALI + "200w.jpg"));
        ExtensionConfig.setUseWebpImage(true);
        assertEquals(ALI + "200w_100q.webp", rewrite(ALI + "200w.jpg"));
        assertEquals("http://image.ishirble.com/shop/Cup_A.jpg", rewrite("http://image.ishirble.com/shop/Cup_A.jpg"));
        // Another host keeps its 80q, so the rewrite depends on the host and not only on the @
        // syntax.
        assertEquals("http://cdn.example/a.jpg@200w_80q.jpg", rewrite("http://cdn.example/a.jpg@200w_80q.jpg"));
    }
}
