// Stand-in for Nokia Gesture API GestureEvent: a recognised drag and its distance.
package com.nokia.mid.ui.gestures;

public interface GestureEvent {
    int getDragDistanceX();

    int getDragDistanceY();
}
