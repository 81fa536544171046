/*
 * Checks the global hi-score table against a local score server, through the menu and the
 * game-over screen. The HTTP proxy properties send the game's score requests to that server. The
 * tests run in name order because each builds on the last: a_ needs Bob's score and Ann's post,
 * and b_ stops and restarts the server on the same port. b_ also leaves a live server for c_ and
 * for the final stop.
 */
package com.taltavik.superbike3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Host;
import com.taltavik.game.PlatformService;
import com.taltavik.game.Storage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.StubServer;

/** The global hi-scores, and the game-over screen's hi-scores and Facebook buttons. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HiScoreTest {

    static StubServer server;
    /**
     * Kept so a restarted server takes the same port, and the proxy port set once stays right.
     */
    static int port;

    @BeforeClass
    public static void startGameWithScoreServer() throws Exception {
        server = new StubServer(0);
        port = server.port();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        Host.startToMenu();
        // a best score saved earlier (the game read its saved values at start)
        Storage.saveData("topName", "Ann");
        Storage.saveData("topScore", "1234");
        Game.topName = "Ann";
        Game.topScore = 1234;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The tap at bottom right opens the table. The wait ends when conn clears, which leaves info
     * or retry for the caller to check.
     */
    static ScoreCanvas openFromMenu() {
        Host.tap(220, 300);
        Host.await("the hi-scores", () -> Game.currentCanvas instanceof ScoreCanvas);
        ScoreCanvas scores = (ScoreCanvas) Game.currentCanvas;
        Host.await("the download", () -> !scores.conn);
        return scores;
    }

    @Test
    public void a_menuPostsTheBestScoreAndShowsTheTableWithTheRank() throws Exception {
        // another player's score is on the server already
        assertNotNull(PlatformService.getScoresFromServer("http://www.scores.example/scores/HighwayRacing3D.php", "Bob", "5000"));
        ScoreCanvas scores = openFromMenu();
        assertTrue(scores.info);
        assertEquals("Bob", scores.names[0]);
        assertEquals("5000", scores.scores[0]);
        assertEquals("Ann", scores.names[1]);
        assertEquals("1234", scores.scores[1]);
        assertEquals("", scores.names[2]);
        // Bob's 5000 ranks first, so Ann's posted 1234 is second; names[2] is empty with only two
        // scores held.
        assertEquals("2", scores.globalRank);
        // back: the tap at bottom left
        Host.tap(10, 315);
        Host.await("the menu", () -> Game.currentCanvas instanceof MenuCanvas);
    }

    @Test
    public void b_unreachableServerShowsRetryWhoseYesRetriesAndNoReturns() throws Exception {
        server.stop();
        ScoreCanvas scores = openFromMenu();
        assertTrue(scores.retry);
        // A fresh server with an empty table, started before the retry.
        server = new StubServer(port);
        // yes: bottom left
        Host.tap(5, 315);
        Host.await("the table", () -> scores.info);
        // the new server holds only this post
        assertEquals("Ann", scores.names[0]);
        assertEquals("1", scores.globalRank);
        server.stop();
        GameMIDlet.instance.gameCanvas.keyPressed(-6);
        Host.await("the menu", () -> Game.currentCanvas instanceof MenuCanvas);
        ScoreCanvas again = openFromMenu();
        assertTrue(again.retry);
        // no: bottom right
        Host.tap(235, 315);
        Host.await("the menu", () -> Game.currentCanvas instanceof MenuCanvas);
        // Restarted so c_ and the class's stop find a running server.
        server = new StubServer(port);
    }

    @Test
    public void c_gameOverButtonsOpenTheTableAndTheFacebookPost() throws Exception {
        Host.tap(80, 250);
        Host.await("the run", () -> Game.currentCanvas instanceof MyCanvas && ((MyCanvas) Game.currentCanvas).currentScreen == 401);
        Ted.playerScore = 321;
        // Forcing game over skips the crash; with Ann as the name, no name box comes before screen
        // 406.
        Ted.gameOver();
        MyCanvas race = (MyCanvas) Game.currentCanvas;
        assertEquals(406, race.currentScreen);
        // hi-scores: x 50..190, y 155..200 of 400
        Host.tap(120, 140);
        Host.await("the hi-scores", () -> Game.currentCanvas instanceof ScoreCanvas);
        ScoreCanvas scores = (ScoreCanvas) Game.currentCanvas;
        Host.await("the table", () -> scores.info);
        // -6 here returns to the same race at game over, not to the menu.
        GameMIDlet.instance.gameCanvas.keyPressed(-6);
        Host.await("game over", () -> Game.currentCanvas == race);
        // Facebook: x 50..190, y 205..255 of 400
        Host.tap(120, 180);
        // The value is the 321 set above; contains searches every request recorded so far.
        assertTrue(Host.requests.toString(), Host.requests.contains("http://scores.example/fbPost/bike3d_score_feed.php?id=YOUR_APP_ID&value=321&user=YOUR_USER_KEY"));
        assertFalse(Host.destroyed);
    }
}
