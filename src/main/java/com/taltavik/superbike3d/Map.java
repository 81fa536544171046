/*
 * Turns a grid of byte tile codes, loaded from a file, into game objects as the view scrolls. The
 * constructor allocates the shared drawn grid, and LoadMap must run before UpdateMap because it
 * fills tile, clears drawn and sets startX. MoveMap advances startX. UpdateMap reads the two tile
 * columns under startX across every row and spawns actors, coins, sounds or a direction change.
 * Each cell it acts on is marked in drawn, so it fires only once until drawn is next cleared.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.LoadResources;
import com.taltavik.game.PlatformService;

class Map {
    /**
     * One tile column spans 10 units of startX, so the current column is startX / 10.
     */
    float startX;    //map begins from this pos
    float startY;
    int maxX;
    int maxY;
    int MAX_Y; //no of tracks
    int MAX_X; //width of tracks
    byte[][] tile;
    /**
     * Static, so all Map instances share one grid, and constructing a new Map replaces it with a
     * fresh all-false array.
     */
    static boolean[][] drawn;

    Map() {
        drawn = new boolean[Constant.MAX_MAP_Y][Constant.MAX_MAP_X];
        MAX_Y = Constant.MAX_MAP_Y;
        MAX_X = Constant.MAX_MAP_X;
    }

    boolean LoadMap(String szFileName) {
        tile = LoadResources.load2DArrayFromFile(szFileName, Constant.MAX_MAP_X,
                Constant.MAX_MAP_Y);
        for (int y = 0; y < Constant.MAX_MAP_Y; y++) {
            for (int x = 0; x < Constant.MAX_MAP_X; x++) {
                drawn[y][x] = false;
            }
        }
        // On restart the scroll starts at 10 times PlatformService.nextInt(500), which always
        // lands on a column boundary; otherwise it starts at column 0.
        if (Ted.canvas.isRestart) {
            startX = PlatformService.nextInt(500) * 10;
        } else {
            startX = 0;
        }
        startY = 0;
        maxX = 10000;
        maxY = 40;
        return true;
    }

    void MoveMap(float ScrollSpeed) {
        startX += ScrollSpeed;     //start the scroll
        // At 9990 (column 999) the scroll jumps back to 4200 (column 420). Clearing drawn lets
        // every tile fire again on the next pass; without it, revisited cells would stay silent.
        if (startX >= 9990) {     //end of track
            startX = 4200;    //scroll back to end of start track
            for (int y = 0; y < Constant.MAX_MAP_Y; y++) {
                for (int x = 0; x < Constant.MAX_MAP_X; x++) {
                    drawn[y][x] = false; //tiles need to be redrawn
                }
            }
        }
    }

    void UpdateMap() {
        // The cast applies before the division, so startX 1234.7 gives x1 = 1234, x2 = 1244 and
        // columns 123 and 124: the inner loop always runs exactly twice.
        int mapX = (int) startX / 10;
        int x1 = (int) startX;
        int x2 = (int) startX + 10;

        int mapY = (int) startY / 10;
        // y is the 1-based lane handed to the spawn calls, while mapY is the 0-based row index;
        // mapY starts at startY / 10, which LoadMap sets to 0.
        for (int y = 1; y <= Constant.MAX_MAP_Y; y++) {
            mapX = (int) startX / 10;
            for (int x = x1; x <= x2; x += 10) {
                // Only codes 1 to 22 mark the cell, so any other code, such as 0, is simply read
                // again on later calls.
                if (!drawn[mapY][mapX]) {
                    if (tile[mapY][mapX] == 1) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.VEHICLE1_ID);
                    } else if (tile[mapY][mapX] == 2) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.VEHICLE2_ID);
                    } else if (tile[mapY][mapX] == 3) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.VEHICLE3_ID);
                    } else if (tile[mapY][mapX] == 4) {
                        drawn[mapY][mapX] = true;
                        // Code 4 ignores the row and always spawns in lane 3.
                        Actor.createActor(3, Constant.VEHICLE4_ID);
                    } else if (tile[mapY][mapX] == 5) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.VEHICLE5_ID);
                    } else if (tile[mapY][mapX] == 6) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.VEHICLE6_ID);
                    } else if (tile[mapY][mapX] == 7) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.VEHICLE7_ID);
                    } else if (tile[mapY][mapX] == 8) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.VEHICLE8_ID);
                    } else if (tile[mapY][mapX] == 9) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.VEHICLE9_ID);
                    } else if (tile[mapY][mapX] == 10) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.VEHICLE10_ID);
                    } else if (tile[mapY][mapX] == 11) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.VEHICLE11_ID);
                    } else if (tile[mapY][mapX] == 12) {
                        drawn[mapY][mapX] = true;
                        Ted.reverseDirection = true;
                    } else if (tile[mapY][mapX] == 13) {
                        drawn[mapY][mapX] = true;
                        // Code 13 swaps the siren registration for the chatter sound and starts it
                        // playing.
                        SoundManager.remove(Constant.COPSIREN_SOUND);
                        SoundManager.add(Constant.COPCHATTER_SOUND, 30, "/audio/chatter", 1);
                        SoundManager.play(Constant.COPCHATTER_SOUND);
                    } else if (tile[mapY][mapX] == 14) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.SPEEDUP);
                    } else if (tile[mapY][mapX] == 15) {
                        drawn[mapY][mapX] = true;
                        Actor.createCoin(y, Constant.COIN_ID, 5);
                    } else if (tile[mapY][mapX] == 16) {
                        drawn[mapY][mapX] = true;
                        Actor.createCoin(y, Constant.COIN_ID, 10);
                    } else if (tile[mapY][mapX] == 17) {
                        drawn[mapY][mapX] = true;
                        Actor.createCoin(y, Constant.COIN_ID, 15);
                    } else if (tile[mapY][mapX] == 18) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.TRAFFIC_LIGHTS);
                    } else if (tile[mapY][mapX] == 19) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.FIRSTAID_ID);
                    } else if (tile[mapY][mapX] == 20) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.ROADBLOCK_ID);
                    } else if (tile[mapY][mapX] == 21) {
                        drawn[mapY][mapX] = true;

                        // Code 21 swaps the chatter registration for the siren before spawning the
                        // cop car; the siren is only registered here, not played.
                        SoundManager.remove(Constant.COPCHATTER_SOUND);
                        SoundManager.add(Constant.COPSIREN_SOUND, 100, "/audio/cop_siren", -1);

                        Actor.createActor(y, Constant.COPCAR_ID);
                    } else if (tile[mapY][mapX] == 22) {
                        drawn[mapY][mapX] = true;
                        Actor.createActor(y, Constant.MAGNET_ID);
                    }
                }
                // Moving mapX with x makes the second pass read the next column of the same row.
                mapX++;
            }
            mapY++;
        }
    }
}
