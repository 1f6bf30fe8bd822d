/*
 * Checks EnvUtils.getEnvType: the preset hosts map to the short names dev, pre and rel, any other
 * address comes back unchanged, and null gives an empty string.
 */
package com.lantavo.intlapp.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Which environment a server address belongs to; a switch is refused within one environment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvUtilsTest {

    @Test
    public void presetsMapToTheirEnvironmentAndOtherHostsStandAlone() {
        assertEquals("dev", EnvUtils.getEnvType("https://api-dev.example/"));
        assertEquals("pre", EnvUtils.getEnvType("https://api-preprod.example/"));
        // A path after the host does not change the match.
        assertEquals("rel", EnvUtils.getEnvType("https://api.example/api/user/login"));
        // An address matching no preset is returned as it was passed in.
        assertEquals("http://127.0.0.1:8080/", EnvUtils.getEnvType("http://127.0.0.1:8080/"));
        assertEquals("", EnvUtils.getEnvType(null));
    }
}
