package com.weltaria.engine;

/**
 * Global switches of the engine.
 */
public class EngineFlags
{
    // When set, the engine loops stop after their first pass.
    public static boolean stopLoop = false;
}
