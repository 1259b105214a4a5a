package com.weltaria.engine;

/**
 * Listens to widget actions.
 */
public interface ButtonListener
{
    void onAction( WidgetAction event );
}
