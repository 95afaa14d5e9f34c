/*
 * Holds a setup step number in an AtomicInteger that starts at 1 and can be reset to 1, raised,
 * lowered by decremntStep and read.
 */
package com.bradalia.luna.ui.setup;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tracks the step count shown during setup.
 */
public class SetupStep
{
    public AtomicInteger step = new AtomicInteger(1);

    public void decremntStep()
    {
        step.decrementAndGet();
    }

    public void incrementStep()
    {
        step.incrementAndGet();
    }

    public int getStep()
    {
        return step.get();
    }

    public void setStepToOne()
    {
        step.set(1);
    }
}
