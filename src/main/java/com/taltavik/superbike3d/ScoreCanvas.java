/*
 * Shows the global high-score table, fetching it on a worker thread and switching between a
 * loading view, a retry prompt and the result list. The three volatile flags conn, retry and info
 * record which of these views paint shows and how key and pointer input is read. downloadScores
 * resets the flags to loading and starts run, which downloads the response and parses the
 * pipe-separated reply into names, scores and globalRank. On a null reply or a parse failure the
 * retry prompt appears, from which the player can start another download or return to the menu.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.Bitmap;
import com.taltavik.game.PlatformService;

import javax.microedition.lcdui.Graphics;

class ScoreCanvas extends SuperCanvas implements Runnable {

    Game game;
    Bitmap backImage = new Bitmap("/back_button.png");
    Bitmap retryText = new Bitmap("/retryText.png");
    Bitmap yes = new Bitmap("/yes.png");
    Bitmap no = new Bitmap("/no.png");
    /**
     * Exactly one of these flags is meant to be true at a time; paint checks conn first, then
     * retry, then info. They are volatile because the worker thread writes them while the UI
     * thread reads them.
     */
    volatile boolean retry;
    volatile boolean conn;
    volatile boolean info;
    Thread scoreThread;
    String[] scores, names;
    String globalRank;

    /**
     * The download starts as soon as the canvas is built, so the loading view is the first thing
     * painted.
     */
    ScoreCanvas(Game game) {
        this.game = game;
        retry = false;
        conn = true;
        info = false;
        names = new String[50];
        scores = new String[50];
        globalRank = "NA";
        downloadScores();
    }

    public void update(float delta) {
    }

    public void paint(Graphics g) {


        Bitmap.fillColor(g, 0, 0, Game.width, Game.height, 0, 0, 0);
        MyFont.drawString("Global hi-scores", g, Game.width / 2 - MyFont.stringWidth("Global hi-scores") / 2, Game.height / 30);

        if (conn) {
            MyFont.drawString("Loading", g, Game.width / 2 - MyFont.stringWidth("Loading") / 2, Game.height / 2 - MyFont.stringHeight() / 2);
            Bitmap.drawBitmap(g, backImage, 0, Game.height - backImage.getHeight());
        } else if (retry) {
            Bitmap.drawBitmap(g, retryText, Game.width / 2 - retryText.getWidth() / 2, Game.height / 2 - retryText.getHeight() / 2);
            Bitmap.drawBitmap(g, yes, 0, Game.height - yes.getHeight());
            Bitmap.drawBitmap(g, no, Game.width - no.getWidth(), Game.height - no.getHeight());
        } else if (info) {
            Bitmap.drawBitmap(g, backImage, 0, Game.height - backImage.getHeight());

            // Draws the first 15 entries, one row every 20 pixels from y = 45. Index 2, for
            // example, is labelled "3." at y = 85, with the name at x = 45 and the score at x =
            // 160.
            for (int i = 0; i < 15; i++) {
                MyFont.drawString(i + 1 + ".", g, 10, 45 + 20 * i);
                MyFont.drawString(names[i], g, 45, 45 + 20 * i);
                MyFont.drawString(scores[i], g, 160, 45 + 20 * i);
            }
            MyFont.drawString("Your rank: " + globalRank, g, Game.width / 2 - MyFont.stringWidth("Your rank: " + globalRank) / 2, Game.height - MyFont.stringHeight() * 2);
        }
    }

    /**
     * Left and middle soft keys mean "yes" on the retry prompt, which starts another download, and
     * "back" in every other view. The right soft key only acts on the retry prompt, where it
     * returns to the menu.
     */
    public void keyPressed(int key) {
        switch (key) {
            case Constant.LEFTSOFT_KEY:
            case Constant.MIDDLESOFT_KEY:
                if (retry) {
                    game.playSelectSound();
                    downloadScores();
                } else {
                    game.playSelectSound();
                    game.setMain_score();
                }
                break;
            case Constant.RIGHTSOFT_KEY:
                if (retry) {
                    game.playSelectSound();
                    game.setMain_score();
                }
                break;
        }
    }

    public void keyReleased(int key) {
    }

    public void keyRepeated(int key) {
    }

    /**
     * In the loading and list views a tap counts as "back" when it falls within 65 pixels of the
     * left edge and within twice the back image's height of the bottom. On the retry prompt, taps
     * are routed through keyPressed so they act exactly like the matching soft keys.
     */
    public void pointerPressed(int x, int y) {
        if (conn || info) {
            if (x <= 65 && y >= Game.height - backImage.getHeight() * 2) {
                game.playSelectSound();
                game.setMain_score();
            }

        } else {
            if (retry) {
                // The hit box is one and a half times the yes image. With a 40 by 20 image, any
                // tap with x <= 60 and y >= height - 30 counts as "yes".
                if (x <= 3 * yes.getWidth() / 2 && y >= Game.height - 3 * yes.getHeight() / 2) {
                    keyPressed(Constant.LEFTSOFT_KEY);
                } else if (x >= Game.width - 3 * no.getWidth() / 2 && y >= Game.height - 3 * no.getHeight() / 2) {
                    keyPressed(Constant.RIGHTSOFT_KEY);
                }
            }
        }
    }

    public void pointerReleased(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void onBackKey() {
        game.playSelectSound();
        game.setMain_score();
    }

    /**
     * Drops the arrays and images. A download still running sees names == null in
     * loadScoresFromServer and returns without parsing.
     */
    public void deallocate() {
        names = null;
        scores = null;
        no = null;
        yes = null;
        retryText = null;
        backImage = null;

    }

    /**
     * Reset the flags before starting the thread so that paint shows the loading view straight
     * away, not a previous result or retry prompt.
     */
    public void downloadScores() {
        retry = false;
        info = false;
        conn = true;
        new Thread(this).start();
    }

    /**
     * loadScoresFromServer sets retry on failure. Only when it stays false does the list view take
     * over from loading.
     */
    public void run() {
        loadScoresFromServer();
        if (!retry) {
            info = true;
            conn = false;
            retry = false;
        }
    }

    public void loadScoresFromServer() {
        // Fetch the score table from the server
        String response = PlatformService.getScoresFromServer("http://www.scores.example/scores/HighwayRacing3D.php", Game.topName, Game.topScore + "");
        // The canvas was deallocated while the request was in flight, so there are no arrays left
        // to fill.
        if (names == null) {
            return;
        }
        try {
            if (response != null) {
                getScores(response);
            } else {
                retry = true;
                conn = false;
                info = false;
            }
        }
        catch (Exception e) {
            // A reply that does not match the expected layout fails in substring inside getScores
            // and ends up here, switching to the retry prompt.
            retry = true;
            conn = false;
            info = false;
        }

    }

    /**
     * Reads 30 name and score pairs, then the rank field, each ending with '|'. From
     * "ann|120|bob|90|" the first name is "ann" (index 0 to 3), the first score "120" (index 4 to
     * 7), and parsing continues at index 8. If a '|' is missing, indexOf gives -1 and substring
     * throws.
     */
    public void getScores(String response) {
        // Entries are "name|score|" pairs, followed by the player's rank
        int index = 0;
        for (int i = 0; i < 30; i++) {
            names[i] = response.substring(index, response.indexOf("|", index));
            index = response.indexOf("|", index) + 1;
            scores[i] = response.substring(index, response.indexOf("|", index));
            index = response.indexOf("|", index) + 1;
        }

        // A player still named "Player" is shown "---", and the rank field is not read.
        if (Game.topName.equals("Player")) {
            globalRank = "---";
        } else {
            globalRank = response.substring(index, response.indexOf("|", index));

        }
    }

    public void handleSwipe(int direction) {
    }
}
