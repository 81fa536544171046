/*
 * Runs one session of an endless road race. GameStart builds the map, picks a side-object model,
 * prepares the scrolling road texture and places the player. Each frame, GameCycle moves the map,
 * camera, road and player forward by playerSpeed times deltaTime, HandleKeys steers, and GamePaint
 * renders. Speeds are negative because forward is toward -Z, and most state is static and shared
 * with the canvas, map and sprite manager. After crashed, updateDead slows the wreck and then
 * hands over to the revive or game-over screen, and revive puts the player back in front of the
 * camera.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.Bitmap;
import com.taltavik.game.PlatformService;
import com.taltavik.game.PrintConsole;
import com.taltavik.game.Storage;
import com.taltavik.superbike3d.models.Model;
import com.taltavik.superbike3d.models.PlayerBikeModel;

import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;

public class Ted {
    public static Game game;
    /**
     * Top speeds are negative. GameCycle moves playerSpeed toward playerTopSpeed, gaining 0.005
     * per cycle and losing 0.015 per cycle, so going from 0 to the normal -0.25 takes 50 cycles.
     */
    static float normalTopSpeed;
    static float speedUpTopSpeed;
    static float playerTopSpeed;
    public static float playerSpeed;
    /**
     * crashed sets this to 0.1 and shakeCamera takes 0.005 off per call, so the shake lasts about
     * 20 cycles.
     */
    public static float slip;
    /**
     * Flips on every shake, so the camera rotates by +1 and -1 degree in turn and the pairs cancel
     * out.
     */
    boolean rotateLeft;
    public static Sprite3D playerSprite3d;
    public static Sprite3D roadSprite3d;
    public static Sprite3DManager sprite3dManager;
    public float playerRotX;
    public float playerRotY;
    public float playerRotZ;
    public static float camRot;
    public static boolean drawTunnelForG1;
    public static boolean drawTunnelForG2;
    public static float roadTexStart;
    boolean secondTreeDrawn;
    public static boolean drawBg;
    public static MyCanvas canvas;

    static Map _pMap;
    static float playerScore;
    static int countDown;
    static int countDownX;
    Vector messages;
    // Smooth input: ring buffer of recent steering values
    int delay;
    float[] xValue;
    /**
     * Slot that HandleKeys writes next. It wraps to 0 when it reaches delay.
     */
    int index;

    public static int turnProbability;
    float shadowScale;
    /**
     * Row at which the road texture is split when it is copied into the image. It moves forward
     * with speed and wraps at roadTextureHeight.
     */
    static float roadTextureStart;
    /**
     * The texture is treated as square, so this value is used as both its width and its height in
     * rows.
     */
    static int roadTextureHeight;
    /**
     * Packed RGB bytes, 3 per pixel and row by row, as read by getArray.
     */
    byte[] roadTexture;

    // For camera moving
    static float[] lookAt;
    static float[] targetPosition;
    /**
     * Per-cycle camera step that moveCamera works out and updateCamera adds.
     */
    static float[] iterationValue;
    static float[] lookAtIterationValue, newLookAt;
    static int totalCycles;
    static boolean moveCamera;
    /**
     * Distance counter that updateSideObjects lowers with speed. Crossing its bands spawns a left
     * or a right side object.
     */
    float lastTreeAdded;
    public static int playerEnergy;
    static int coinsCollected;
    static float deltaTime;
    static float coinRotation;
    static Model currentSideModel;
    static boolean isNight;
    public static int totalCopsInScene;

    public static int magnetTimer;

    public static boolean reverseDirection;
    /**
     * -1 when idle. GameCycle counts it down, and on the cycle it equals 1 it sends reverseSprite
     * into the scene.
     */
    public static int reverseCounter;
    public static Sprite3D reverseSprite;
    public static Bitmap reverseIcon;
    /**
     * While positive, GamePaint draws the flame and takes 0.5 off per paint, and GameCycle does
     * not brake the player back down to top speed.
     */
    public static float nitrousCounter;
    public static int totalNitrous;

    public static int nitrousAppearance;
    public static Transform nitrousTransform;
    public static Bitmap nitrousIcon;
    /**
     * Refills by 0.1 per paint while no nitrous burns, so an empty tank of 100 needs 1000 paints.
     */
    public static float nitrousAvailable;

    public static String appreciateTexts[] = {"Great!", "Cool!", "Nice!", "Oh..", "Hey!",
            "Sorry!", "Ha Ha", "Look out", "OMG", "OUCH!", "Oops!"};

    static float reviveCounter;
    static Bitmap saveMeBitmap, buyPromptBitmap;
    /**
     * Doubles with each revive: 100, then 200, then 400.
     */
    public static int reviveCoinsRequired;
    public static boolean buyPrompt = false;

    /**
     * Stores game and canvas in static fields, so the static methods below use the references from
     * the most recently built instance.
     */
    Ted(Game game, MyCanvas canvas) {
        Ted.game = game;
        Ted.canvas = canvas;
    }

    /**
     * Resets every per-run value. GameStart calls this, so restartLevel starts from the same
     * values.
     */
    void initialize() {
        lookAt = Utility3D.getVector(0, 0, -8);
        targetPosition = new float[3];
        iterationValue = new float[3];
        lookAtIterationValue = new float[3];
        moveCamera = false;

        playerScore = 0;
        normalTopSpeed = -0.25f;
        speedUpTopSpeed = -1.0f;

        playerTopSpeed = normalTopSpeed;
        playerSpeed = 0.0f;
        slip = 0;
        rotateLeft = false;
        playerRotX = playerRotY = playerRotZ = 0;
        camRot = 0;
        drawTunnelForG1 = drawTunnelForG2 = false;
        roadTexStart = 0.6f;
        secondTreeDrawn = false;
        drawBg = false;
        countDown = 3;
        countDownX = 0;
        messages = new Vector();

        delay = 3;
        xValue = new float[delay];
        index = 0;
        turnProbability = 50;
        shadowScale = 1f;

        lastTreeAdded = -2f;

        playerEnergy = Integer.parseInt(Storage.readData("startingHealth"));
        coinsCollected = 0;
        deltaTime = 1.0f;
        coinRotation = 0;
        isNight = false;
        totalCopsInScene = 0;
        magnetTimer = 0;
        reverseDirection = false;
        reverseCounter = -1;
        nitrousCounter = 0;
        totalNitrous = 100;
        // Nitrous capacity is 100 by default, 130 for the car and 150 for the bike, and the tank
        // starts full.
        if (Game.startVehicle.equals("car")) totalNitrous = 130;
        else if (Game.startVehicle.equals("bike")) totalNitrous = 150;
        nitrousAppearance = 0;
        nitrousTransform = new Transform();
        nitrousAvailable = totalNitrous;

        reviveCounter = 3;
        reviveCoinsRequired = 100;

    }

    /**
     * Setup runs inside one try block. If any step throws, the rest of that block is skipped and
     * the error is printed, but sounds, icons and the side objects below are still loaded.
     */
    void GameStart() {
        try {
            initialize();
            Game.loadingCounter = 5;
            _pMap = new Map();
            if (!_pMap.LoadMap("map.dat")) {
                PlatformService.errorQuit("can not read mapX.dat");
            }
            Game.loadingCounter = 10;
            // Slow devices always get day. At night only the two light models can be chosen,
            // because the pick becomes 1 plus a value that selects case 1 or 2.
            isNight = PlatformService.nextInt(100) > 60;
            if (game.slowDevice) isNight = false;
            sprite3dManager = new Sprite3DManager();
            int random_sideObject = PlatformService.nextInt(3);
            if (isNight) random_sideObject = 1 + PlatformService.nextInt(2);
            switch (random_sideObject) {
                case 0:
                    currentSideModel = Sprite3DManager.treeModel;
                    break;
                case 1:
                    currentSideModel = Sprite3DManager.streetLightModel;
                    break;
                case 2:
                    currentSideModel = Sprite3DManager.globeLightModel;
                    break;
            }
            if (!game.slowDevice) {
                // The road is one stretched mesh placed ahead of the camera. It uses
                // perspective-correct texturing because it recedes steeply into the distance.
                roadSprite3d = new Sprite3D(Sprite3DManager.roadModel, 0, 0, Constant.ROAD_ID, -1, -1);
                roadSprite3d.model.app[0].getPolygonMode().setPerspectiveCorrectionEnable(true);
                roadSprite3d.transform3d.postTranslate(0, 0, -9.6f);
                roadSprite3d.transform3d.postScale(5, 6, 10);

                roadTextureStart = 1.0f;

                // 1 plus a random pick selects the numbered road texture file.
                int random_road = 1 + PlatformService.nextInt(5);
                Game.loadingCounter = 80;
                Bitmap r = null;
                // At night the road is multiplied with a glow map. By day a shadow strip that
                // matches the chosen side model is combined into it.
                if (isNight)
                    r = Bitmap.multiplyBitmaps(new Bitmap("/textures/road_texture" + random_road + ".png"), new Bitmap("/textures/glow.png"));
                else if (currentSideModel == Sprite3DManager.treeModel)
                    r = Bitmap.combineBitmaps(new Bitmap("/textures/road_texture" + random_road + ".png"), new Bitmap("/textures/shadow_tree.png"));
                else if (currentSideModel == Sprite3DManager.streetLightModel)
                    r = Bitmap.combineBitmaps(new Bitmap("/textures/road_texture" + random_road + ".png"), new Bitmap("/textures/shadow_light1.png"));
                else if (currentSideModel == Sprite3DManager.globeLightModel)
                    r = Bitmap.combineBitmaps(new Bitmap("/textures/road_texture" + random_road + ".png"), new Bitmap("/textures/shadow_light2.png"));
                roadTextureHeight = r.getHeight();
                // Scrolling starts one third of the way into the texture, for example at row 42
                // for a 128-row texture.
                roadTextureStart = roadTextureHeight * 0.33f;
                roadTexture = Bitmap.getRGB_byte(r);
                updateRoad();
            }

            Game.loadingCounter = 90;
            playerSprite3d = new Sprite3D(Sprite3DManager.playerModel, 0, 0, Constant.PLAYER_ID, -1, -1);
            playerSprite3d.transform3d.postTranslate(0, -0.1f, -5);

        } catch (Exception e) {
            PrintConsole.print("error:GameStart:" + e);
            e.printStackTrace();
        }
        SoundManager.loadSounds();

        // Clears the steering buffer so a restart does not inherit old input through the delayed
        // lateral move.
        for (int i = 0; i < delay; i++) xValue[i] = 0;
        if (!game.slowDevice) {
            // Seeds one left and one right object ahead before updateSideObjects starts spawning.
            add2SideObjects(currentSideModel, 5);
        }
        reverseIcon = new Bitmap("/reverseIcon.png");
        nitrousIcon = new Bitmap("/nitrous.png");
        Game.loadingCounter = 95;
    }

    /**
     * Draws the road first, then the player, then the nitrous flame, then every other sprite.
     */
    void GamePaint(Graphics3D g3d) {
        g3d.setCamera(canvas.cam, canvas.trCam);
        if (!game.slowDevice)
            canvas.g3d.render(roadSprite3d.model.vertBuf, roadSprite3d.model.idxBuf, roadSprite3d.model.app[0], roadSprite3d.transform3d);
        canvas.g3d.render(playerSprite3d.model.vertBuf, playerSprite3d.model.idxBuf, playerSprite3d.model.app[playerSprite3d.textureIndex], playerSprite3d.transform3d);
        if (nitrousCounter > 0) {
            nitrousTransform.set(playerSprite3d.transform3d);
            // The flame shrinks as it runs out. With a counter of 7.5 the loop runs 3 times,
            // giving x scaled by about 0.729 and z by 0.343.
            if (nitrousCounter < 10) {
                for (int i = 0; i < (10 - nitrousCounter); i++) {
                    nitrousTransform.postScale(0.9f, 1, 0.7f);
                }
            }
            if (playerSprite3d.model instanceof PlayerBikeModel) {
                // The bike's flame is narrowed to a fifth of its width.
                nitrousTransform.postScale(0.2f, 1, 1);
                // The wheelie angle is undone and reapplied each paint. It rises 10 degrees per
                // paint, to at most 70, while the counter is above 5, then falls 10 per paint to 0.
                Utility3D.postRotateAboutLocalAxis(playerSprite3d.transform3d, -playerRotX, 0, 0);
                if (nitrousCounter > 5) {
                    if (playerRotX < 70) playerRotX += 10;
                } else if (playerRotX > 0) playerRotX -= 10;
                Utility3D.postRotateAboutLocalAxis(playerSprite3d.transform3d, playerRotX, 0, 0);
                canvas.g3d.render(Sprite3DManager.nitrousModel.vertBuf, Sprite3DManager.nitrousModel.idxBuf, Sprite3DManager.nitrousModel.app[nitrousAppearance], nitrousTransform);
            } else {
                canvas.g3d.render(Sprite3DManager.nitrousModel.vertBuf, Sprite3DManager.nitrousModel.idxBuf, Sprite3DManager.nitrousModel.app[nitrousAppearance], nitrousTransform);
            }
            nitrousCounter -= 0.5f;
            // When the burn ends, the last wheelie angle is removed and the angle field is
            // cleared, so the bike sits flat again.
            if (nitrousCounter == 0) {
                Utility3D.postRotateAboutLocalAxis(playerSprite3d.transform3d, -playerRotX, 0, 0);
                playerRotX = 0;
            }
        } else {
            if (nitrousAvailable < totalNitrous) nitrousAvailable += 0.1f;
        }
        sprite3dManager.drawSprites(g3d);
    }

    /**
     * Moves the road mesh along with the player and scrolls its texture by rewriting the image as
     * a circular row shift. The first part of the texture goes at row start, and getArray's tail
     * goes into rows 0 to start.
     */
    public void updateRoad() {
        Utility3D.postTranslateAboutGlobalAxis(roadSprite3d.transform3d, 0, 0, playerSpeed * deltaTime);
        // At speed -0.25 and deltaTime 1, this moves the split by 26.25 × 0.25 ≈ 6.56 rows per
        // cycle.
        roadTextureStart += 26.25f * deltaTime * -playerSpeed;
        // After a wrap only the first copy is made, and it covers almost the whole image because
        // the split is near 0.
        if (roadTextureStart >= roadTextureHeight) {
            roadTextureStart -= roadTextureHeight;
            roadSprite3d.model.app[0].getTexture(0).getImage().set(0, (int) roadTextureStart, roadTextureHeight, roadTextureHeight - (int) roadTextureStart, roadTexture);
        } else {
            roadSprite3d.model.app[0].getTexture(0).getImage().set(0, (int) roadTextureStart, roadTextureHeight, roadTextureHeight - (int) roadTextureStart, roadTexture);
            roadSprite3d.model.app[0].getTexture(0).getImage().set(0, 0, roadTextureHeight, (int) roadTextureStart, getArray());
        }
    }

    /**
     * Returns the last (int)roadTextureStart rows of the texture. For example, with 128 rows and a
     * split of 40, it copies 40 × 384 bytes starting at row 88.
     */
    public byte[] getArray() {
        int width_by_bytesPerPixel = roadTextureHeight * 3;
        byte buff[] = new byte[(int) roadTextureStart * width_by_bytesPerPixel];
        System.arraycopy(roadTexture, (roadTextureHeight - (int) roadTextureStart) * width_by_bytesPerPixel, buff, 0, (int) roadTextureStart * width_by_bytesPerPixel);
        return buff;
    }

    /**
     * Order matters: the map, camera, road, player and sprites are all advanced before collisions
     * are checked. Speed is eased last, so it takes effect in the next cycle.
     */
    void GameCycle(float scaleFactor) {
        if (reverseCounter > 0) {
            if (reverseCounter == 1) {
                // The sprite is pushed 15 units along its own -Z, turned to face the other way,
                // and given a reversed velocity and a turnProbability of 0 before it is added.
                reverseSprite.transform3d.postTranslate(0, 0, -15);
                Utility3D.postRotateAboutLocalAxis(reverseSprite.transform3d, 0, 180, 0);
                reverseSprite.velocity = -reverseSprite.velocity;
                reverseSprite.turnProbability = 0;
                sprite3dManager.addSprite(reverseSprite);
            }
            reverseCounter--;
        }
        // Counts down once per cycle with no lower bound.
        magnetTimer--;
        deltaTime = scaleFactor;
        // The map scrolls at a different rate with an accelerometer. At speed -0.25 and deltaTime
        // 1 it moves 0.425 per cycle, against 0.325 without one.
        if (Game.accelerometerSupported)
            _pMap.MoveMap(0.85f * -playerSpeed * 2 * deltaTime);
        else _pMap.MoveMap(0.65f * -playerSpeed * 2 * deltaTime);

        // The camera moves by the same amount as the player, so their distance stays fixed.
        // updateCamera then only changes X, Y and the look-at point.
        Utility3D.postTranslateAboutGlobalAxis(canvas.trCam, 0, 0, playerSpeed * deltaTime);
        updateCamera();
        if (!game.slowDevice) {
            updateRoad();
            updateSideObjects(currentSideModel, Constant.TREE_ID);
        }
        Utility3D.postTranslateAboutGlobalAxis(playerSprite3d.transform3d, 0, 0, playerSpeed * deltaTime);
        sprite3dManager.updateSprites();
        _pMap.UpdateMap();
        // Score is distance travelled: at -0.25 per cycle, 4 cycles earn one point.
        playerScore += -playerSpeed * deltaTime;

        sprite3dManager.checkCollision();
        shakeCamera();
        // When slower than top speed, speed rises toward it by 0.005. When faster, it falls by
        // 0.015, but only once nitrous has stopped burning.
        if (playerSpeed > playerTopSpeed) playerSpeed -= 0.005f;
        else if (playerSpeed < playerTopSpeed && nitrousCounter <= 0) playerSpeed += 0.015f;
        updateCoin();
    }

    /**
     * Spins the shared coin angle by 10 degrees per unit of deltaTime and resets it to 0 once it
     * passes 360.
     */
    void updateCoin() {
        coinRotation += 10 * deltaTime;
        if (coinRotation > 360) {
            coinRotation = 0;
        }
    }

    /**
     * Removes the steering lean before the dead-state spin, replaces the chatter and music with
     * the crash sound, and starts the camera shake.
     */
    public void crashed() {
        removeAllPlayerRotation();
        SoundManager.remove(Constant.COPCHATTER_SOUND);
        SoundManager.remove(Constant.BACKGROUNDMUSIC_SOUND);
        SoundManager.add(Constant.CRASH_SOUND, 40, "/audio/crash", 1);
        SoundManager.play(Constant.CRASH_SOUND);
        canvas.currentScreen = Constant.DEAD_SCREEN;
        slip = 0.1f;
    }

    void shakeCamera() {
        if (slip > 0) {
            slip -= 0.005f;
            if (rotateLeft) {
                rotateLeft = false;
                Utility3D.postRotateAboutLocalAxis(canvas.trCam, 0, 1, 1);
            } else {
                rotateLeft = true;
                Utility3D.postRotateAboutLocalAxis(canvas.trCam, 0, -1, -1);
            }
        }
    }

    /**
     * Turns tilt or key input into a lean pose from the newest sample and a sideways move from a
     * delayed sample. For example, an input of 10 at speed -0.25 gives -0.2, which is clamped to
     * -0.15. setPlayerRot(-30) then sets a yaw of 15 and a bike roll of 60, and a yaw above 12
     * plays the skid sound.
     */
    void HandleKeys(float deltaTimeValue) {
        xValue[index] = (float) (Game.xValue / Game.maxValue * 20.0);
        float value = -xValue[index] * 0.02f * (-playerSpeed * deltaTimeValue * 4f);

        if (value > 0.15f) value = 0.15f;
        else if (value < -0.15f) value = -0.15f;
        // The pose is only updated while the yaw is within ±90 degrees. Inputs below 0.01 in size
        // count as straight ahead.
        if (playerRotY > -90 && playerRotY < 90) {
            if (Math.abs(value) < 0.01f) {
                setPlayerRot(0);
            } else
                setPlayerRot(value * 200);
        }
        if (game.soundMixing && (playerRotY > 12 || playerRotY < -12)) {
            SoundManager.play(Constant.SKID_SOUND);
        }

        // Lateral movement uses the oldest buffered input
        int k = index - (delay - 1);
        if (k < 0) {
            k = k + delay;
        }
        // Uses factor 3 and a clamp of 0.2, then triples the result, so the player moves at most
        // 0.6 sideways per call.
        value = -xValue[k] * 0.02f * (-playerSpeed * deltaTimeValue * 3f);
        if (value > 0.2f) value = 0.2f;
        else if (value < -0.2f) value = -0.2f;
        Utility3D.postTranslateAboutGlobalAxis(playerSprite3d.transform3d, (value * 3), 0, 0);

        // Keeps the player within ±1.85 of the road centre and straightens the pose against the
        // edge.
        if (Utility3D.getPositionX(playerSprite3d.transform3d) > 1.85f) {
            Utility3D.setTranslateX(playerSprite3d.transform3d, 1.85f);
            removeAllPlayerRotation();
            playerRotZ = playerRotY = 0;
        } else if (Utility3D.getPositionX(playerSprite3d.transform3d) < -1.85f) {
            Utility3D.setTranslateX(playerSprite3d.transform3d, -1.85f);
            removeAllPlayerRotation();
            playerRotZ = playerRotY = 0;
        }
        index++;
        if (index >= delay) index = 0;
    }

    /**
     * Undoes yaw before roll, the reverse of the order setPlayerRot applies them, so the transform
     * returns to upright. The fields are left unchanged, so callers must reset or overwrite them.
     */
    public void removeAllPlayerRotation() {
        Utility3D.postRotateAboutLocalAxis(playerSprite3d.transform3d, 0, -playerRotY, 0);
        if (playerSprite3d.model instanceof PlayerBikeModel)
            Utility3D.postRotateAboutLocalAxis(playerSprite3d.transform3d, 0, 0, -playerRotZ);
    }

    /**
     * Leaves the pose alone while the bike's nitrous wheelie is running. The car only yaws and has
     * no roll.
     */
    public void setPlayerRot(float value) {
        if (nitrousCounter > 0 && (playerSprite3d.model instanceof PlayerBikeModel)) return;
        removeAllPlayerRotation();
        if (playerSprite3d.model instanceof PlayerBikeModel)
            Utility3D.postRotateAboutLocalAxis(playerSprite3d.transform3d, 0, 0, -value * 2);
        Utility3D.postRotateAboutLocalAxis(playerSprite3d.transform3d, 0, -value / 2, 0);
        playerRotY = -value / 2;
        if (playerSprite3d.model instanceof PlayerBikeModel)
            playerRotZ = -value * 2;
    }

    /**
     * Releases the sprite data and sounds, puts the camera back at height 8 looking toward -7 on
     * Z, and rebuilds the session.
     */
    public void restartLevel() {
        Sprite3DManager.deallocate();
        SoundManager.removeAll();

        canvas.trCam.setIdentity();
        float[] camPos = {0.0f, 8.0f, 0.0f};
        float[] camLook = {0.0f, 0.0f, -7.0f};
        canvas.setLookAt(camPos, camLook);
        GameStart();
    }

    /**
     * Paints a normal frame and advances the map without moving the player, so the scene stays
     * still during the countdown.
     */
    void drawCountDown(Graphics3D g3d) {
        g3d.setCamera(canvas.cam, canvas.trCam);
        GamePaint(g3d);

        canvas.g3d.render(playerSprite3d.model.vertBuf, playerSprite3d.model.idxBuf, playerSprite3d.model.app[
                playerSprite3d.textureIndex], playerSprite3d.transform3d);
        sprite3dManager.drawSprites(g3d);
        _pMap.UpdateMap();
    }

    /**
     * The camera moves with the previous deltaTime before the new one is stored. The wreck spins 5
     * degrees per cycle while the speed decays by 0.005 toward 0. From -0.25 it reaches -0.125
     * after 25 cycles, and the revive screen opens.
     */
    void updateDead(float deltaTimeValue) {
        Utility3D.postTranslateAboutGlobalAxis(canvas.trCam, 0, 0, playerSpeed * deltaTime);
        deltaTime = deltaTimeValue;
        updateCamera();
        if (!game.slowDevice) updateRoad();
        playerSprite3d.transform3d.postRotate(5, 0, 1, 0);
        sprite3dManager.updateSprites();

        updateCoin();
        shakeCamera();
        if (playerSpeed < 0) playerSpeed += 0.005f;
        else playerSpeed = 0;
        if (canvas.currentScreen != Constant.GAMEOVER_SCREEN && playerSpeed >= normalTopSpeed / 2) {
            setReviveScreen();
        }
    }

    void drawDead(Graphics3D g3d) {
        GamePaint(g3d);
    }

    /**
     * The score is truncated to an int before it is compared and saved. The name prompt only
     * appears while the stored name is still "Player".
     */
    static void gameOver() {
        canvas.currentScreen = Constant.GAMEOVER_SCREEN;

        if ((int) playerScore > Game.topScore) {
            Game.topScore = (int) playerScore;
            Storage.saveData("topScore", String.valueOf(Game.topScore));
        }
        if (Game.topName.equals("Player")) PlatformService.getUserInput();
    }

    static void stateCompleted(Sprite3D sprite3d) {

    }


    // For camera moving
    public static void moveCamera(float[] target, int cycles, float[] newLookAtVector) {
        if (game.slowDevice) return;
        float[] currentPosition = Utility3D.getPosition(canvas.trCam);
        targetPosition = target;
        totalCycles = cycles;
        newLookAt = newLookAtVector;

        iterationValue[0] = (target[0] - currentPosition[0]) / cycles;
        iterationValue[1] = (target[1] - currentPosition[1]) / cycles;
        iterationValue[2] = (target[2]) / cycles;

        lookAtIterationValue[0] = (newLookAt[0] - lookAt[0]) / cycles;
        lookAtIterationValue[1] = (newLookAt[1] - lookAt[1]) / cycles;
        lookAtIterationValue[2] = 0;

        moveCamera = true;
    }

    /**
     * While cycles remain, each call moves X and Y one step and keeps the camera's current Z. Once
     * the count reaches zero, it places the camera at targetPosition and adopts newLookAt.
     */
    public void updateCamera() {
        if (moveCamera) {
            float[] cameraCurrentPosition = Utility3D.getPosition(canvas.trCam);
            float[] target = {cameraCurrentPosition[0] + iterationValue[0], cameraCurrentPosition[1] + iterationValue[1], cameraCurrentPosition[2]};
            if (totalCycles > 0) {
                lookAt[0] += lookAtIterationValue[0];
                lookAt[1] += lookAtIterationValue[1];
                lookAt[2] += lookAtIterationValue[2];
                canvas.setLookAt(target, lookAt);
                totalCycles--;
            } else {
                canvas.setLookAt(targetPosition, lookAt);
                // From here lookAt is the caller's array itself, so later steps write into that
                // array.
                lookAt = newLookAt;
                moveCamera = false;
            }
        }
    }

    /**
     * lastTreeAdded falls by 0.1 per cycle at speed -0.25. Inside the band from -2 to -3 a left
     * object spawns and the counter drops by 1.1. At -5 or below a right object spawns and 5 is
     * added back. Left and right therefore alternate, each 17 units ahead of the camera.
     */
    public void updateSideObjects(Model model, int id) {
        lastTreeAdded += (playerSpeed * 0.4f * deltaTime);
        float xPos = 2.2f;
        // Globe lights stand farther out and are not turned around, unlike the other models.
        if (model == Sprite3DManager.globeLightModel) xPos = 2.8f;

        if (lastTreeAdded <= -2.0f && lastTreeAdded >= -3.0f) {
            Sprite3D sprite3d = new Sprite3D(model, 0, 0, id, 1, -1);
            sprite3d.isCollisionEnabled = false;
            sprite3d.transform3d.postTranslate(-xPos, 0.2f, canvas.getCameraZ() - 17.0f);
            sprite3d.transform3d.postScale(4.0f, 4.0f, 3.0f);
            sprite3dManager.addSprite(sprite3d);
            lastTreeAdded += -1.1f;
        } else if (lastTreeAdded <= -5.0f) {
            Sprite3D sprite3d = new Sprite3D(model, 0, 0, id, 1, -1);
            sprite3d.isCollisionEnabled = false;
            sprite3d.transform3d.postTranslate(xPos, 0.2f, canvas.getCameraZ() - 17.0f);
            if (model != Sprite3DManager.globeLightModel)
                sprite3d.transform3d.postRotate(180, 0, 1, 0);
            sprite3d.transform3d.postScale(4.0f, 4.0f, 3.0f);
            sprite3dManager.addSprite(sprite3d);
            lastTreeAdded += 5.0f;
        }
    }

    /**
     * Places a left object at pos and a right one 9.5 units further ahead, matching the staggered
     * left-right rhythm of updateSideObjects.
     */
    public void add2SideObjects(Model model, float pos) {
        float xPos = 2.2f;
        if (model == Sprite3DManager.globeLightModel) xPos = 2.8f;
        Sprite3D sprite3d = new Sprite3D(model, 0, 0, Constant.TREE_ID, 1, -1);
        sprite3d.isCollisionEnabled = false;
        sprite3d.transform3d.postTranslate(-xPos, 0.2f, pos);
        sprite3d.transform3d.postScale(4.0f, 4.0f, 3.0f);
        sprite3dManager.addSprite(sprite3d);
        sprite3d = new Sprite3D(model, 0, 0, Constant.TREE_ID, 1, -1);
        sprite3d.isCollisionEnabled = false;
        sprite3d.transform3d.postTranslate(xPos, 0.2f, pos - 9.5f);
        if (model != Sprite3DManager.globeLightModel) sprite3d.transform3d.postRotate(180, 0, 1, 0);
        sprite3d.transform3d.postScale(4.0f, 4.0f, 3.0f);
        sprite3dManager.addSprite(sprite3d);
    }

    /**
     * Banks the run's coins into the total. Without in-app purchase support and with too few
     * coins, the game ends at once and the total is saved. Otherwise the revive screen opens with
     * its counter at 100.
     */
    public static void setReviveScreen() {
        Game.totalCoins += coinsCollected;
        if (!Game.isIAPSupported && Game.totalCoins < reviveCoinsRequired) {
            freeResources();
            gameOver();
            Storage.saveData("totalCoins", Game.totalCoins + "");
        } else {
            canvas.currentScreen = Constant.REVIVE_SCREEN;
            reviveCounter = 100;
            freeResources();
            saveMeBitmap = new Bitmap("/saveme.png");
        }
    }

    /**
     * Takes off both the cost and the run's coins, which setReviveScreen added earlier. The next
     * death adds them back, so they count once. For example, a total of 150 with 20 run coins
     * becomes 170, then 50 after a revive costing 100.
     */
    public static void revive() {
        if (Game.totalCoins >= reviveCoinsRequired) {
            Game.totalCoins -= reviveCoinsRequired;
            Game.totalCoins -= coinsCollected;
            Storage.saveData("totalCoins", Game.totalCoins + "");
            reviveCoinsRequired *= 2;
            playerEnergy = 100;
            // The transform is reset to the start pose at 5 units ahead of the camera, so the
            // stored rotation angles are zeroed to match it.
            playerSprite3d.transform3d.setIdentity();
            playerSprite3d.transform3d.postTranslate(0, -0.1f, -5);
            Utility3D.setTranslateZ(playerSprite3d.transform3d, Utility3D.getPositionZ(canvas.trCam) - 5);
            MyCanvas.ted.playerRotY = MyCanvas.ted.playerRotZ = 0;
            // Sounds are reloaded because crashed removed the chatter and music.
            SoundManager.removeAll();
            SoundManager.loadSounds();
            SoundManager.play(Constant.BACKGROUNDMUSIC_SOUND);
            saveMeBitmap = null;
            reloadResources();
            canvas.currentScreen = Constant.RUN_SCREEN;
        } else {
            buyPromptBitmap = new Bitmap("/buyprompt.png");
            buyPrompt = true;

        }

    }

    public static void freeResources() {
    }

    public static void reloadResources() {
    }
}
