package com.transsion.mediacontrol;

import com.transsion.core.CoreUtil;
import com.transsion.mediacontrol.config.PublicMediaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's part, with Robolectric as the Android host: init the core library, ask for the media
 * config, print what reaches the callback. Run it as the README says:
 * mvn -q test -Dtest=MediaConfigExample -Dmediav=12 -Dmediaid=m1
 */
@RunWith(RobolectricTestRunner.class)
public class MediaConfigExample {

    @Test
    public void getMediaConfig() {
        CoreUtil.init(RuntimeEnvironment.getApplication());
        new PublicMediaConfig().getMediaConfig(System.getProperty("mediav", ""), System.getProperty("mediaid", ""),
                new PublicMediaConfig.PublicMediaConfigCallback() {
                    @Override
                    public void onSuccess(int code, String message) {
                        System.out.println("onSuccess " + code + " " + message);
                    }

                    @Override
                    public void onFailure(int code, String message, Throwable throwable) {
                        System.out.println("onFailure " + code + " " + message + " "
                                + throwable.getClass().getName());
                    }
                });
    }
}
