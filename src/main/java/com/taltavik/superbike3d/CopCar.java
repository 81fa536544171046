/*
 * A chasing police car driven by a state machine that runs on each update. It spawns near the
 * camera, waits, then shifts lanes toward the player's X and, once lined up, backs off and
 * charges. update also animates the lights through updateFrame, follows the player's speed, and
 * gets past vehicles ahead by moving to a free adjacent lane or matching their speed. It returns
 * true only after its random lifetime ends and it has drifted past camera Z.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.PlatformService;
import com.taltavik.superbike3d.models.Model;

public class CopCar extends Sprite3D {

    final int CHANGELANE_STATE = 1, ACCELERATE_STATE = 2, WAIT_STATE = 3, SPAWN_STATE = 4;
    /**
     * The state starts at SPAWN_STATE; nextCurrentState2 is the state WAIT_STATE switches to when
     * its countdown ends.
     */
    int currentState2 = SPAWN_STATE;
    int nextCurrentState2 = CHANGELANE_STATE;
    /**
     * In ACCELERATE_STATE this tracks the run: negative while backing off, positive while
     * charging, and 0 when idle.
     */
    float distance = 0;
    int waitForTime = 0;
    long spawnTime = PlatformService.currentTimeMillis();
    /**
     * Lifetime in milliseconds, fixed at construction as (5 + nextInt(10)) * 1000; a roll of 3
     * gives 8000.
     */
    int timeToLive = (5 + PlatformService.nextInt(10)) * 1000;

    CopCar(Model model, int textID, float speed, int id, int currentLaneTemp, int turnProbab) {
        super(model, textID, speed, id, currentLaneTemp, turnProbab);
    }

    boolean update() {
        updateFrame();
        // Once the lifetime is over, the car moves +0.05 in Z per update. Forcing CHANGELANE_STATE
        // skips the blocking checks below.
        if (PlatformService.currentTimeMillis() - spawnTime > timeToLive) {
            Utility3D.postTranslateAboutGlobalAxis(transform3d, 0, 0, 0.05f);
            currentState2 = CHANGELANE_STATE;
            if (Utility3D.getPositionZ(transform3d) > Ted.canvas.getCameraZ()) {
                return true;
            }
        }
        // Moves by the player's per-update step; the block below undoes this when the car is held
        // behind traffic.
        Utility3D.postTranslateAboutGlobalAxis(transform3d, 0, 0, Ted.playerSpeed * Ted.deltaTime);
        float frontVehicleSpeed;
        // A result of -1 means there is no vehicle within 0.7 ahead.
        if ((frontVehicleSpeed = Ted.sprite3dManager.getSpeedOfVehicleInFront(this, 0.7f)) != -1) {
            if (currentState2 != CHANGELANE_STATE) {
                // Takes the first free lane next to the current one, lowest number first: from
                // lane 2, with lanes 1 and 3 both free, it picks 1.
                for (int selectedLaneToMove = 1; selectedLaneToMove <= Constant.MAX_MAP_Y; selectedLaneToMove++) {
                    if (selectedLaneToMove != currentLane && !Ted.sprite3dManager.isVehicleAlreadyOnLane(selectedLaneToMove, this)) {
                        if (Math.abs(selectedLaneToMove - currentLane) == 1) {
                            currentState2 = CHANGELANE_STATE;
                            turnStarted = 0;
                            totalMoved = 0;
                            distance = 0;
                            moveToLane = selectedLaneToMove;
                            break;
                        }
                    }
                }

            }
            // With no lane to move into, the car drops the player step and takes the front
            // vehicle's speed instead.
            if (currentState2 != CHANGELANE_STATE) {
                Utility3D.postTranslateAboutGlobalAxis(transform3d, 0, 0, -Ted.playerSpeed * Ted.deltaTime);
                Utility3D.postTranslateAboutGlobalAxis(transform3d, 0, 0, -frontVehicleSpeed * Ted.deltaTime);
            }
        }
        switch (currentState2) {
            case CHANGELANE_STATE:
                // Yaws 5 degrees toward the target once per lane change, and undoes it when the
                // move completes.
                if (!isRotated) {
                    if (moveToLane > currentLane) {
                        Utility3D.postRotateAboutLocalAxis(transform3d, 0, -5, 0);
                    } else {
                        Utility3D.postRotateAboutLocalAxis(transform3d, 0, 5, 0);
                    }
                    isRotated = true;
                }
                // Moves 0.06 * deltaTime per update toward the target lane. At deltaTime 1, it
                // passes one lane width after 17 updates, having moved 1.02.
                float move = (0.06f) * (moveToLane - currentLane);
                Utility3D.postTranslateAboutGlobalAxis(transform3d, move * Ted.deltaTime, 0, 0);
                totalMoved += move * Ted.deltaTime;

                if (Math.abs(totalMoved) > 1) {
                    if (moveToLane > currentLane) {
                        Utility3D.postRotateAboutLocalAxis(transform3d, 0, 5, 0);
                    } else {
                        Utility3D.postRotateAboutLocalAxis(transform3d, 0, -5, 0);
                    }
                    isRotated = false;
                    currentLane = moveToLane;

                    currentState2 = WAIT_STATE;
                    nextCurrentState2 = ACCELERATE_STATE;
                    waitForTime = PlatformService.nextInt(30);

                }
                break;
            case ACCELERATE_STATE:
                // Charge: +0.07 in Z per update from 0.9 until past 1.7, which takes 12 updates.
                // It then re-enables collision and waits 20 plus nextInt(20) updates.
                if (distance > 0) {
                    Utility3D.postTranslateAboutGlobalAxis(transform3d, 0, 0, 0.07f);
                    distance += 0.07f;
                    if (distance > 1.7f) {
                        distance = 0;
                        currentState2 = WAIT_STATE;
                        nextCurrentState2 = ACCELERATE_STATE;
                        waitForTime = 20 + PlatformService.nextInt(20);
                        isCollisionEnabled = true;
                        forceCount = 0;
                    }

                } else {

                    // The back-off starts when the car is within 0.4 of the player's X and
                    // continues while distance is nonzero. Thirteen steps of -0.07 reach -0.91,
                    // which flips distance to 0.9.
                    if (distance != 0 || Math.abs(Utility3D.getPositionX(transform3d) - Utility3D.getPositionX(Ted.playerSprite3d.transform3d)) < 0.4f) {
                        // Back off, then charge forward once far enough behind
                        Utility3D.postTranslateAboutGlobalAxis(transform3d, 0, 0, -0.07f);
                        distance += -0.07f;

                        if (distance <= -0.9f) {
                            distance = 0.9f;
                        }
                    } else {
                        int selectedLaneToMove = currentLane;
                        // More than 0.5 away on either side, it aims one lane toward the player;
                        // between 0.4 and 0.5 apart, neither branch acts and the state is kept.
                        if (Utility3D.getPositionX(transform3d) - Utility3D.getPositionX(Ted.playerSprite3d.transform3d) > 0.5f) {
                            selectedLaneToMove = currentLane - 1;
                        } else if (Utility3D.getPositionX(transform3d) - Utility3D.getPositionX(Ted.playerSprite3d.transform3d) < -0.5f) {
                            selectedLaneToMove = currentLane + 1;
                        }
                        if (currentLane != selectedLaneToMove) {
                            // Limits the target to one lane away in the chosen direction.
                            selectedLaneToMove = currentLane - (currentLane - selectedLaneToMove) / Math.abs(currentLane - selectedLaneToMove);
                            if (!Ted.sprite3dManager.isVehicleAlreadyOnLane(selectedLaneToMove, this)) {
                                currentState2 = CHANGELANE_STATE;
                                totalMoved = 0;
                                distance = 0;
                                moveToLane = selectedLaneToMove;
                            } else {
                                currentState2 = WAIT_STATE;
                                nextCurrentState2 = ACCELERATE_STATE;
                                waitForTime = PlatformService.nextInt(30);
                            }
                        }
                    }
                }
                break;
            case WAIT_STATE:
                // Counts down in updates; a wait of 0 ends in this same update.
                waitForTime--;
                if (waitForTime <= 0) {
                    currentState2 = nextCurrentState2;
                }
                break;
            case SPAWN_STATE:
                Utility3D.postTranslateAboutGlobalAxis(transform3d, 0, 0, -0.1f);
                // From its spawn at camera Z minus 2, it moves -0.1 per update until its Z is
                // below camera Z minus 3, then waits 50 updates before chasing.
                if (Utility3D.getPositionZ(transform3d) < Ted.canvas.getCameraZ() - 3) {
                    currentState2 = WAIT_STATE;
                    nextCurrentState2 = ACCELERATE_STATE;
                    waitForTime = 50;
                }
                break;
        }
        return false;
    }

    public void updateFrame() {
        // Toggles the lights every 200 ms by writing 8x3 patches into the texture image. Each
        // branch flips currentFrame so getLightsX points at the lit patch (red at 45, blue at 27)
        // and then the unlit one. The net effect is that currentFrame ends as set above.
        if (PlatformService.currentTimeMillis() - lastFrameUpdate > 200) {
            currentFrame++;
            if (currentFrame > 1) {
                currentFrame = 0;
            }
            lastFrameUpdate = PlatformService.currentTimeMillis();

            if (currentFrame == 1) {
                // Each write copies an 8 by 3 pixel patch into the mesh's first texture image, so
                // the change shows directly on the model.
                mesh.getAppearance(0).getTexture(0).getImage().set(getLightsX(), getLightsY(), 8, 3, Sprite3DManager.redLight);
                currentFrame = 0;
                mesh.getAppearance(0).getTexture(0).getImage().set(getLightsX(), getLightsY(), 8, 3, Sprite3DManager.blueLight_off);
                currentFrame = 1;
            } else {
                mesh.getAppearance(0).getTexture(0).getImage().set(getLightsX(), getLightsY(), 8, 3, Sprite3DManager.blueLight);
                currentFrame = 1;
                mesh.getAppearance(0).getTexture(0).getImage().set(getLightsX(), getLightsY(), 8, 3, Sprite3DManager.redLight_off);
                currentFrame = 0;
            }

        }
    }

    public int getLightsX() {
        if (currentFrame == 1) {
            return 45;
        } else {
            return 27;
        }
    }
}
