/*
 * Records the pointer positions of the current touch stroke with timestamps and turns them into
 * swipe codes for the game canvas. The canvas pointer handlers add points, its main loop calls
 * process each frame, and a release calls touchRelease. process compares the oldest kept point
 * with the newest and, when the distance on the dominant axis is over 30, sends a swipe and
 * empties the stroke.
 */
package com.taltavik.game;

public class MyGesture {

    final int MINIMUM_DISTANCE = 30;
    final int TTL = 400; //in milli seconds
    /**
     * Holds at most 1100 points; the next point after that starts over at the front.
     */
    int points[][] = new int[1100][2];
    long time[] = new long[1100];
    int startIndex = 0;
    /**
     * startIndex is the oldest point still in play and endIndex the newest; endIndex -1 means
     * there is no stroke.
     */
    int endIndex = -1;
    
    long lastPointAddedTime = 0;

    MyGesture() {
    }

    public void addPoint(int x, int y) {
        
        // Takes at most one point per clock tick; a reset sets lastPointAddedTime to 0, so the
        // next point is always accepted.
        if(PlatformService.currentTimeMillis() - lastPointAddedTime < 1)
            return;
        
        // A full store starts the stroke over from this point, as after a swipe.
        if(endIndex == points.length - 1)
        {
            startIndex = 0;
            endIndex = -1;
        }
        endIndex++;
        points[endIndex][0] = x;
        points[endIndex][1] = y;
        time[endIndex] = lastPointAddedTime = PlatformService.currentTimeMillis();
    }

    public void touchRelease()
    {
        // The stroke is checked once more and then always cleared, whether or not it became a
        // swipe.
        process();
        startIndex = 0;
        endIndex = -1;
        lastPointAddedTime = 0;
    }
    
    
    public void process() {

        if(endIndex == -1)
            return;
        
        // Drop the oldest point once it is older than TTL
        if(time[startIndex] != 0 && PlatformService.currentTimeMillis() - time[startIndex] > TTL )
        {
            // Only one stale point is dropped per call, so the window shrinks gradually as process
            // is polled.
            startIndex ++;
            if(startIndex > endIndex)
            {
                startIndex = 0;
                endIndex = -1;
                return;
            }
            
        }
            

        // Oldest minus newest: positive x means the finger moved left and positive y means it
        // moved up the screen. For example, (200,100) to (150,110) gives 50 and -10, a LEFTSWIPE.
        int distanceX = points[startIndex][0] - points[endIndex][0];
        int distanceY = points[startIndex][1] - points[endIndex][1];
        

        // A tie between the axes goes to the vertical check, and the distance must be strictly
        // over 30.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {

            if (Math.abs(distanceX) > MINIMUM_DISTANCE) {
            

                if (distanceX > 0) {
                    GameMIDlet.instance.gameCanvas.handleSwipe( GameMIDlet.instance.gameCanvas.LEFTSWIPE);
                    startIndex = 0;
                    endIndex = -1;
                    lastPointAddedTime = 0;
                } else {
                    GameMIDlet.instance.gameCanvas.handleSwipe( GameMIDlet.instance.gameCanvas.RIGHTSWIPE);
                    startIndex = 0;
                    endIndex = -1;
                    lastPointAddedTime = 0;
                }

            }

        } else if (Math.abs(distanceY) > MINIMUM_DISTANCE) {
            if (distanceY > 0) {
                GameMIDlet.instance.gameCanvas.handleSwipe( GameMIDlet.instance.gameCanvas.UPSWIPE);
                startIndex = 0;
                endIndex = -1;
                lastPointAddedTime = 0;
            } else {
                GameMIDlet.instance.gameCanvas.handleSwipe( GameMIDlet.instance.gameCanvas.DOWNSWIPE);
                startIndex = 0;
                endIndex = -1;
                lastPointAddedTime = 0;
            }
        }
    }
}
