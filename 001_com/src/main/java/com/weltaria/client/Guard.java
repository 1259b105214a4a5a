package com.weltaria.client;

// Lets chat lines through until the third one within 1.8 seconds.
public class Guard
{
    private int count;
    private long start;

    public boolean allow()
    {
        long now = System.currentTimeMillis();
        if(now - start > 1800L)
            count = 0;
        if(count == 0)
            start = now;
        count++;
        if(count < 3)
            return true;
        count = 0;
        boolean allowed = now - start >= 1800L;
        start = now;
        return allowed;
    }
}
