/*
 * Checks the four query pairs that PublicMediaConfigRequest.buildParams produces and the way
 * UrlBuilder.appendParams joins them. A ShadowTelephonyManager lets tests set the SIM operator,
 * IMEI and subscriber id that feed control_params.
 */
package com.transsion.mediacontrol.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.transsion.core.CoreUtil;
import com.transsion.mediacontrol.params.RequestParam;
import com.transsion.mediacontrol.util.UrlBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The config query. Robolectric's device: brand and model "robolectric", SDK 35, locale en_US. */
@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        CoreUtil.init(RuntimeEnvironment.getApplication());
        telephony = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
    }

    /**
     * An empty base makes the result just the query, starting with "?".
     */
    private static String query(ArrayList<RequestParam> params) {
        return UrlBuilder.appendParams("", params);
    }

    @Test
    public void buildParamsGivesFourPairsInOrderWithEmptyValuesForMissingInput() {
        PublicMediaConfigRequest request = new PublicMediaConfigRequest();

        assertEquals("?mediav=12&mediaid=m1&lang=en&control_params=-US|robolectric|robolectric||12|35|",
                query(request.buildParams("12", "m1")));
        // A null version and an empty id both give empty values. The version slot in
        // control_params also goes empty, giving "||35".
        assertEquals("?mediav=&mediaid=&lang=en&control_params=-US|robolectric|robolectric|||35|",
                query(request.buildParams(null, "")));
    }

    @Test
    public void controlParamsPreferImsiOverSimOperatorAndCarryTheImei() {
        PublicMediaConfigRequest request = new PublicMediaConfigRequest();
        // With no subscriber id, the SIM operator leads control_params, and the IMEI fills the
        // fourth field.
        telephony.setSimOperator("46001");
        telephony.setImei("860000000000001");
        assertEquals("46001-US|robolectric|robolectric|860000000000001|12|35|",
                request.buildParams("12", "m1").get(3).value);

        // Once a subscriber id exists, it replaces the SIM operator "46001" at the front.
        telephony.setSubscriberId("460011234567890");
        assertEquals("460011234567890-US|robolectric|robolectric|860000000000001|12|35|",
                request.buildParams("12", "m1").get(3).value);
    }

    @Test
    public void appendParamsStartsOrContinuesTheQuerySkipsNullNamesAndEmptiesNullValues() {
        ArrayList<RequestParam> params = new ArrayList<>(Arrays.asList(
                new RequestParam("a", "1"), new RequestParam(null, "x"), new RequestParam("b", null)));

        // The null-named pair is dropped and the null value becomes empty, giving "b=".
        assertEquals("https://h/p?a=1&b=", UrlBuilder.appendParams("https://h/p", params));
        // A base that already has '?' is continued with '&'.
        assertEquals("https://h/p?r=x&a=1&b=", UrlBuilder.appendParams("https://h/p?r=x", params));
        // A null list returns the base unchanged.
        assertEquals("https://h/p", UrlBuilder.appendParams("https://h/p", null));
    }
}
