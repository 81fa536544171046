/*
 * Registers the game canvas for drag gestures on construction and turns each drag event into one
 * of four swipe codes passed to handleSwipe. disableGestures removes all zones registered on that
 * canvas. GameMIDlet.instance and its gameCanvas must already exist when GestureProvider creates
 * this object by reflection.
 */
package com.taltavik.game.gestures;

import com.nokia.mid.ui.gestures.GestureEvent;
import com.nokia.mid.ui.gestures.GestureInteractiveZone;
import com.nokia.mid.ui.gestures.GestureListener;
import com.nokia.mid.ui.gestures.GestureRegistrationManager;
import com.taltavik.game.GameMIDlet;

class GestureProviderImpl extends GestureProvider implements GestureListener {

	private long lastTimestamp = 0;
	
	GestureProviderImpl()
	{
		// Only drag gestures are requested from the zone.
		GestureInteractiveZone giz = new GestureInteractiveZone(GestureInteractiveZone.GESTURE_DRAG);
		GestureRegistrationManager.register(GameMIDlet.instance.gameCanvas, giz);
		// Setting this object as the listener routes the canvas's drag events to gestureAction.
		GestureRegistrationManager.setListener(GameMIDlet.instance.gameCanvas, this);
	}
	
	public void disableGestures() {
		GestureRegistrationManager.unregisterAll(GameMIDlet.instance.gameCanvas);
	}

	// Passes the dominant drag direction to the canvas as a swipe code
	public void gestureAction(Object container,
			GestureInteractiveZone gestureInteractiveZone,
			GestureEvent gestureEvent)
	{
		// The axis with the larger absolute distance wins, and ties go to the vertical branch.
		// E.g. dx=30, dy=-12 gives a right swipe; dx=5, dy=5 goes vertical and, being under the
		// threshold, sends nothing.
		if(Math.abs(gestureEvent.getDragDistanceX())>Math.abs(gestureEvent.getDragDistanceY()))
		{
			// A drag of 10 or less along the dominant axis sends no swipe.
			if(Math.abs(gestureEvent.getDragDistanceX())>10)
			{
				if(gestureEvent.getDragDistanceX() > 0)
					GameMIDlet.instance.gameCanvas.handleSwipe(GameMIDlet.instance.gameCanvas.RIGHTSWIPE);
				else
					GameMIDlet.instance.gameCanvas.handleSwipe(GameMIDlet.instance.gameCanvas.LEFTSWIPE);
			}
		}
		else
		{
			if(Math.abs(gestureEvent.getDragDistanceY())>10)
			{
				// Canvas Y grows downward, so a positive Y distance is a down swipe.
				if(gestureEvent.getDragDistanceY() > 0)
					GameMIDlet.instance.gameCanvas.handleSwipe(GameMIDlet.instance.gameCanvas.DOWNSWIPE);
				else
					GameMIDlet.instance.gameCanvas.handleSwipe(GameMIDlet.instance.gameCanvas.UPSWIPE);
			}
		}
	}

}
