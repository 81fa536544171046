// Stand-in for Nokia Gesture API GestureListener: told of each gesture in a registered zone.
package com.nokia.mid.ui.gestures;

public interface GestureListener {
    void gestureAction(Object container, GestureInteractiveZone gestureInteractiveZone, GestureEvent gestureEvent);
}
