package com.weltaria.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaria.ooze.Player;

import org.junit.Test;

/** The chat's rate limit: a third line within 1.8 seconds is refused, a slower one is not. */
public class RateLimiterTest {

	@Test
	public void thirdWithinTheIntervalIsRefused() throws Exception {
		RateLimiter limiter = new RateLimiter();
		assertTrue(limiter.tryAcquire());
		assertTrue(limiter.tryAcquire());
		assertFalse(limiter.tryAcquire());

		assertTrue(limiter.tryAcquire());
		assertTrue(limiter.tryAcquire());
		Player.set(limiter, "intervalStart", Long.valueOf(System.currentTimeMillis() - 1900));
		assertTrue(limiter.tryAcquire());
	}
}
