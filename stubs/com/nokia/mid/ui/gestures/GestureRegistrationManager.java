// Stand-in for Nokia Gesture API GestureRegistrationManager: each finished mouse drag on the
// emulator window (release point minus press point) reaches the registered listeners as one
// GESTURE_DRAG event, through deliverDrag, which a headless test may call itself.
package com.nokia.mid.ui.gestures;

import java.awt.AWTEvent;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;

public class GestureRegistrationManager {
    private static final Hashtable<Object, GestureInteractiveZone> zones = new Hashtable<>();
    private static final Hashtable<Object, GestureListener> listeners = new Hashtable<>();
    private static boolean mouseWatched;
    private static int pressX, pressY;

    public static synchronized boolean register(Object container, GestureInteractiveZone zone) {
        zones.put(container, zone);
        if (!mouseWatched && !GraphicsEnvironment.isHeadless()) {
            mouseWatched = true;
            Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
                public void eventDispatched(AWTEvent event) {
                    MouseEvent e = (MouseEvent) event;
                    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                        pressX = e.getXOnScreen();
                        pressY = e.getYOnScreen();
                    } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
                        deliverDrag(e.getXOnScreen() - pressX, e.getYOnScreen() - pressY);
                    }
                }
            }, AWTEvent.MOUSE_EVENT_MASK);
        }
        return true;
    }

    public static synchronized void setListener(Object container, GestureListener listener) {
        listeners.put(container, listener);
    }

    public static synchronized void unregisterAll(Object container) {
        zones.remove(container);
        listeners.remove(container);
    }

    // Sends one GESTURE_DRAG of (dx, dy) to every container with a drag zone and a listener.
    // A press and release at the same point is no drag.
    public static void deliverDrag(final int dx, final int dy) {
        if (dx == 0 && dy == 0) {
            return;
        }
        GestureEvent event = new GestureEvent() {
            public int getDragDistanceX() {
                return dx;
            }

            public int getDragDistanceY() {
                return dy;
            }
        };
        for (Object container : new ArrayList<>(zones.keySet())) {
            GestureInteractiveZone zone = zones.get(container);
            GestureListener listener = listeners.get(container);
            if (zone != null && listener != null && (zone.gestures & GestureInteractiveZone.GESTURE_DRAG) != 0) {
                listener.gestureAction(container, zone, event);
            }
        }
    }
}
