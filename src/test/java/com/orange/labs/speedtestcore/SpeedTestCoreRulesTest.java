package com.orange.labs.speedtestcore;

import static org.junit.Assert.*;

import android.content.Context;

import com.orange.labs.speedtestcore.connectivity.persistentcookiejar.PersistentCookieJar;
import com.orange.labs.speedtestcore.connectivity.persistentcookiejar.cache.SetCookieCache;
import com.orange.labs.speedtestcore.connectivity.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.orange.labs.speedtestcore.engine.chunkscleaners.RatioCleaner;
import com.orange.labs.speedtestcore.itf.SpeedTestConfig;
import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.labs.speedtestcore.model.test.TestValidator;
import com.orange.labs.speedtestcore.utils.SpeedTestAndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpeedTestCoreRulesTest {

    @Test
    public void ratioCleanerDropsTheFastestAndSlowestFifth() {
        ArrayList<long[]> chunks = new ArrayList<>();
        long[] rates = {50, 10, 100, 30, 90, 20, 80, 40, 70, 60};
        for (int i = 0; i < rates.length; i++) chunks.add(new long[]{1000, 1000, i, rates[i]});
        ArrayList<Long> kept = new ArrayList<>();
        for (long[] chunk : new RatioCleaner(20, 20).getChunksCleaned(chunks)) kept.add(chunk[3]);
        assertEquals(Arrays.asList(50L, 30L, 80L, 40L, 70L, 60L), kept);
    }

    @Test
    public void rateIsShownInTheLargestUnitReached() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("512 kbit/s", SpeedTestAndroidUtils.getRateAsString(context, 512.4f).toString());
        assertEquals("54.3 Mbit/s", SpeedTestAndroidUtils.getRateAsString(context, 54321f).toString());
        assertEquals("2.5 Gbit/s", SpeedTestAndroidUtils.getRateAsString(context, 2500000f).toString());
    }

    @Test
    public void validatorRefusesARateAboveTheConfiguredMaximum() {
        SpeedTestConfig config = new SpeedTestConfig();
        config.setDownloadMaxSpeed(100000);
        config.setUploadMaxSpeed(50000);
        TestValidator validator = new TestValidator(config);
        TestResult result = new TestResult();
        result.setPing(20);
        result.setDownloadRate(100);
        result.setUploadRate(10);
        assertTrue(validator.isTestValid(result));
        result.setDownloadRate(100.5f);
        assertFalse(validator.isTestValid(result));
    }

    @Test
    public void cookieJarKeepsPersistentCookiesAndDropsExpiredOnes() {
        Context context = RuntimeEnvironment.getApplication();
        HttpUrl url = HttpUrl.get("https://speedtest.example/monreseau/");
        PersistentCookieJar jar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "wassup=abc; Max-Age=3600"), Cookie.parse(url, "session=1")));

        PersistentCookieJar reloaded = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        assertEquals("abc", reloaded.getCookie("WASSUP").value());
        assertNull(reloaded.getCookie("session"));
        assertEquals(1, reloaded.loadForRequest(url).size());

        reloaded.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "wassup=old; Max-Age=0")));
        assertTrue(reloaded.loadForRequest(url).isEmpty());
        assertTrue(new SharedPrefsCookiePersistor(context).loadAll().isEmpty());
    }
}
