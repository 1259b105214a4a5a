package com.weltaria.engine;

/**
 * Listens to widget actions.
 */
public interface ButtonListener
{
    void onAction( ActionEvent2 event );
}
