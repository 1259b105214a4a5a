package com.weltaria.engine;

/**
 * Allows at most three actions in 1.8 seconds.
 */
public class RateLimiter
{
    private int count = 0;
    private int maxCount = 3;
    private long intervalStart = 0;

    public boolean tryAcquire()
    {
        if ( System.currentTimeMillis() - intervalStart > 1800L )
            count = 0;

        if ( count == 0 )
            intervalStart = System.currentTimeMillis();

        count++;

        if ( count >= maxCount ) {
            count = 0;

            // the limit is reached within the interval: refuse and start a new interval
            boolean refused = System.currentTimeMillis() - intervalStart < 1800L;
            intervalStart = System.currentTimeMillis();
            return !refused;
        }
        return true;
    }
}
