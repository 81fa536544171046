package com.taltavik.superbike3d;

/**
 * A floating text that MyCanvas draws centred on scoreX and scrolls up by scrollSpeed each paint,
 * from scoreStartY until it passes scoreEndY.
 */
public class Message {

    String message;
    int scoreX;
    int scoreStartY;
    int scoreEndY;
    int scrollSpeed;

    public Message(String message, int scoreX, int scoreStartY, int scoreEndY, int scrollSpeed) {
        this.message = message;
        this.scoreX = scoreX;
        this.scoreStartY = scoreStartY;
        this.scoreEndY = scoreEndY;
        this.scrollSpeed = scrollSpeed;
    }
}
