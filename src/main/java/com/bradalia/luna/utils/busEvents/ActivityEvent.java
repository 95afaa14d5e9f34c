/*
 * Bus event that pairs an activity class with whether that activity started or ended.
 */
package com.bradalia.luna.utils.busEvents;

public class ActivityEvent {

    public Transition transition;

    public Class activityClass;

    public ActivityEvent(Class aClass, Transition transition) {
        this.transition = transition;
        this.activityClass = aClass;
    }

    public Transition getTransition() {
        return transition;
    }

    public enum Transition { STARTED, ENDED }

}
