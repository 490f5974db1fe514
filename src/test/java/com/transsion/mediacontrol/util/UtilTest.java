/*
 * Covers UserAgentUtil, which returns the WebView default user agent and rejects a desktop one,
 * and MediaLog, which passes levels VERBOSE to ERROR on under MEDIACREL__-prefixed tags. setUp
 * clears the cached agent so each test fetches it afresh.
 */
package com.transsion.mediacontrol.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.util.Log;
import android.webkit.WebSettings;

import com.transsion.core.CoreUtil;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebSettings;

/** The WebView user agent and the logger. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Before
    public void setUp() throws Exception {
        CoreUtil.init(RuntimeEnvironment.getApplication());
        // The user agent is cached for the process: start each test with none fetched.
        Field userAgent = UserAgentUtil.class.getDeclaredField("userAgent");
        // The field is private and static, so access is opened and set is called with a null
        // instance.
        userAgent.setAccessible(true);
        userAgent.set(null, "");
    }

    @Test
    public void userAgentIsTheWebViewDefault() {
        String expected = WebSettings.getDefaultUserAgent(RuntimeEnvironment.getApplication());
        // A non-empty default keeps the next equality from passing on the reset value "".
        assertFalse(expected.isEmpty());
        assertEquals(expected, UserAgentUtil.getUserAgent());
    }

    @Test
    public void desktopUserAgentIsRejected() {
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 14_0)");
        assertEquals("", UserAgentUtil.getUserAgent());
    }

    @Test
    public void logPassesVerboseToErrorUnderThePrefixedTagAndDropsOtherLevels() {
        Exception ex = new Exception("boom");
        // Runs levels 1 through 7, one below VERBOSE (2) up to ASSERT (7). Only 2 to 6 are logged,
        // which gives five entries; debug and error add two more, for 7.
        for (int level = Log.VERBOSE - 1; level <= Log.ASSERT; level++) {
            MediaLog.getInstance().log(level, "T", "m" + level, ex);
        }
        MediaLog.getInstance().debug("T", "d");
        MediaLog.getInstance().error("T", "e");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MEDIACREL__T");
        assertEquals(7, logs.size());
        for (int level = Log.VERBOSE; level <= Log.ERROR; level++) {
            // Level 2 maps to index 0 and level 6 to index 4.
            ShadowLog.LogItem item = logs.get(level - Log.VERBOSE);
            assertEquals(level, item.type);
            assertEquals("m" + level, item.msg);
            assertSame(ex, item.throwable);
        }
        // Indices 5 and 6 hold the debug and error calls, in call order.
        assertEquals(Log.DEBUG, logs.get(5).type);
        assertEquals("d", logs.get(5).msg);
        assertEquals(Log.ERROR, logs.get(6).type);
    }
}
