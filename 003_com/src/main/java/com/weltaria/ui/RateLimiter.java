package com.weltaria.ui;

public class RateLimiter {
  int count = 0;
  int maxCount;
  long intervalStart = 0;

  public RateLimiter() {
    maxCount = 3;
  }

  public boolean tryAcquire() {
    // Reset if window has passed
    if (System.currentTimeMillis() - intervalStart > 1800L) {
      count = 0;
    }

    // Start new window if at zero
    if (count == 0) {
      intervalStart = System.currentTimeMillis();
    }

    count++;

    if (count >= maxCount) {
      count = 0;
      if (System.currentTimeMillis() - intervalStart < 1800L) {
        // Limit reached within the same window - reject and restart the window
        intervalStart = System.currentTimeMillis();
        return false;
      } else {
        // Window has passed since start, treat as new window
        intervalStart = System.currentTimeMillis();
      }
    }
    return true;
  }
}
