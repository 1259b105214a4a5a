package com.weltaria.client;

import com.weltaria.ui.InputEvent;
import com.weltaria.ui.Receiver;

// The lobby's own timer event: sent back to it after the delay it is scheduled with.
public class Tick extends InputEvent
{
    public Tick(Receiver target)
    {
        super(target);
    }
}
