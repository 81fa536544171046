/*
 * Shared integer constants grouped as canvas ids, key codes, map sizes, actor ids, sound ids, game
 * screens and turn states. Each id group has its own hundreds range: 1 to 4, 101 to 121, 200 to
 * 227, 300 to 306, 401 to 407 and 501 to 502.
 */
package com.taltavik.superbike3d;

public interface Constant {



    //------- Canvas_ID --------
    public static final int SplashCanvas_ID = 1;
    public static final int MenuCanvas_ID = 2;
    public static final int MyCanvas_ID = 3;
    public static final int ScoreCanvas_ID = 4;
    //------ Keys --------
    public static final int LEFTSOFT_KEY = 101;
    /**
     * Soft keys, digits, arrows and swipes share one range, 101 to 121, so a single int can carry
     * any of them.
     */
    public static final int RIGHTSOFT_KEY = 102;
    public static final int MIDDLESOFT_KEY = 103;
    public static final int KEYNUM_1 = 104;
    public static final int KEYNUM_2 = 105;
    public static final int KEYNUM_3 = 106;
    public static final int KEYNUM_4 = 107;
    public static final int KEYNUM_5 = 108;
    public static final int KEYNUM_6 = 109;
    public static final int KEYNUM_7 = 110;
    public static final int KEYNUM_8 = 111;
    public static final int KEYNUM_9 = 112;
    public static final int KEYNUM_0 = 113;
    public static final int UPKEY = 114;
    public static final int DOWNKEY = 115;
    public static final int LEFTKEY = 116;
    public static final int RIGHTKEY = 117;
    public static final int LEFTSWIPE = 118;
    public static final int RIGHTSWIPE = 119;
    public static final int UPSWIPE = 120;
    public static final int DOWNSWIPE = 121;
    //-------- Map ------------
    public static final int MAX_MAP_Y = 4;
    /**
     * MAX_MAP_Y above is also the lane count. CopCar scans lanes 1 to MAX_MAP_Y, which matches the
     * four lanes of Actor.getPositionX.
     */
    public static final int MAX_MAP_X = 1000;
    public static final int TILE_SIZE = 10;
    public static final int TILE_HEIGHT = 10;
    public static final int TILE_WIDTH = 10;
    //------- Actors ----------
    public static final int PLAYER_ID = 200;
    /**
     * Ids 201 to 211 are the eleven traffic vehicles that Actor.createActor builds. Ids 212 to 227
     * cover scenery, pickups, cops and the SPEEDUP event, leaving gaps at 213, 214 and 217 to 220.
     */
    public static final int VEHICLE1_ID = 201;
    public static final int VEHICLE2_ID = 202;
    public static final int VEHICLE3_ID = 203;
    public static final int VEHICLE4_ID = 204;
    public static final int VEHICLE5_ID = 205;
    public static final int VEHICLE6_ID = 206;
    public static final int VEHICLE7_ID = 207;
    public static final int VEHICLE8_ID = 208;
    public static final int VEHICLE9_ID = 209;
    public static final int VEHICLE10_ID = 210;
    public static final int VEHICLE11_ID = 211;
    /**
     * Actor.createActor also gives traffic lights this id.
     */
    public static final int TREE_ID = 212;
    public static final int ROAD_ID = 215;
    public static final int TREE_SHADOW = 216;
    public static final int SPEEDUP = 221;
    public static final int COIN_ID = 222;
    public static final int TRAFFIC_LIGHTS = 223;
    public static final int FIRSTAID_ID = 224;
    public static final int ROADBLOCK_ID = 225;
    public static final int COPCAR_ID = 226;
    public static final int MAGNET_ID = 227;



    //-------- Sound ---------
    public static final Integer BACKGROUNDMUSIC_SOUND = new Integer(300);
    /**
     * Sound ids are Integer objects rather than int, the form SoundManager.play and stop receive.
     */
    public static final Integer SKID_SOUND = new Integer(301);
    public static final Integer COPSIREN_SOUND = new Integer(302);
    public static final Integer CRASH_SOUND = new Integer(303);
    public static final Integer HIT_SOUND = new Integer(304);
    public static final Integer COIN_SOUND = new Integer(305);
    public static final Integer COPCHATTER_SOUND = new Integer(306);
    //------- Game Screen --------
    public static final int RUN_SCREEN = 401;
    public static final int PAUSE_SCREEN = 402;
    public static final int LOADING_SCREEN = 403;
    public static final int INSTRUCTION_SCREEN = 404;
    public static final int DEAD_SCREEN = 405;
    public static final int GAMEOVER_SCREEN = 406;
    public static final int REVIVE_SCREEN = 407; 
    /**
     * Turn_State and Normal_State start a separate 500 range after the screens.
     */
    public static final int Turn_State = 501;
    public static final int Normal_State = 502; 
}
