package com.weltaria.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The chat rate limit: a third line within 1.8 s is refused; a slower third one passes. */
public class RateLimiterTest {

    @Test
    public void thirdLineWithinTheWindowIsRefused() {
        RateLimiter limit = new RateLimiter();
        assertTrue(limit.tryAcquire());
        assertTrue(limit.tryAcquire());
        assertFalse(limit.tryAcquire());

        assertTrue(limit.tryAcquire());
        assertTrue(limit.tryAcquire());
        limit.intervalStart -= 2000;
        assertTrue(limit.tryAcquire());
    }
}
