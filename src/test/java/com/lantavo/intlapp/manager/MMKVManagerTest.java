/*
 * Round-trips values through MMKVManager after it is initialised for each test: strings, booleans
 * and longs, a Serializable without a default constructor decoded by class, and a generic list
 * decoded by reflected type. The second test stores a value of the wrong type, removes a key and
 * encodes null, then checks that each decode returns its given default, null, or false.
 */
package com.lantavo.intlapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.TypeReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * The typed key-value round trip the caches and the stored environment rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MMKVManagerTest {

    /**
     * Shaped like the stored environment: package-private fields, no default constructor.
     */
    static class Env implements Serializable {
        String domainUrl;
        String paymentUrl;

        Env(String domainUrl, String paymentUrl) {
            this.domainUrl = domainUrl;
            this.paymentUrl = paymentUrl;
        }
    }

    /**
     * Bean with getters and setters, stored inside a list to check that decodeType restores the
     * element type.
     */
    public static class Airport {
        private String code;
        private int level;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    @Before
    public void setUp() {
        // init runs before every test, since encode and decode need the manager set up with a
        // context.
        MMKVManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesComeBackAsTheyWereStored() {
        assertTrue(MMKVManager.encode("token", "abc"));
        MMKVManager.encode("flag", true);
        MMKVManager.encode("time", 1700000000000L);
        assertEquals("abc", MMKVManager.decode("token", ""));
        assertTrue(MMKVManager.decodeBool("flag"));
        assertEquals(1700000000000L, MMKVManager.decode("time", 0L));

        MMKVManager.encode("env_config", new Env("http://127.0.0.1:8080/", "http://127.0.0.1:8080/pay/"));
        // The null default would be returned on failure; the field checks show the object really
        // came back.
        Env env = MMKVManager.decode("env_config", Env.class, null);
        assertEquals("http://127.0.0.1:8080/", env.domainUrl);
        assertEquals("http://127.0.0.1:8080/pay/", env.paymentUrl);

        Airport a = new Airport();
        a.setCode("SIN");
        a.setLevel(3);
        MMKVManager.encode("history", Arrays.asList(a));
        // The anonymous TypeReference subclass captures List<Airport>, so the elements come back
        // as Airport objects that getCode and getLevel can be called on.
        List<Airport> list = MMKVManager.decodeType("history", new TypeReference<List<Airport>>() {
        }.getType(), null);
        assertEquals("SIN", list.get(0).getCode());
        assertEquals(3, list.get(0).getLevel());
    }

    @Test
    public void missingRemovedOrMistypedValuesGiveTheDefault() {
        MMKVManager.encode("flag", "not a boolean");
        // A string stored under "flag" is not read as a boolean, so the given default true is
        // returned.
        assertTrue(MMKVManager.decodeBool("flag", true));
        assertEquals(5L, MMKVManager.decode("flag", 5L));
        // The same mistyped value gives null from decodeObject instead of a partly filled Airport.
        assertNull(MMKVManager.decodeObject("flag", Airport.class));

        MMKVManager.encode("token", "abc");
        MMKVManager.remove("token");
        // After remove, decodeString returns null rather than the old "abc" or an empty string.
        assertNull(MMKVManager.decodeString("token"));
        MMKVManager.encode("flag", true);
        // Encoding null over a stored true makes the one-argument decodeBool return false.
        MMKVManager.encode("flag", null);
        assertFalse(MMKVManager.decodeBool("flag"));
    }
}
