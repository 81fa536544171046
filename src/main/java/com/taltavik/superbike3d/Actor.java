/*
 * Spawns world objects for the lane-based road. createActor turns an actor id from Constant into a
 * Sprite3D or a CopCar, places it by lane at camera Z minus 17 and registers it with
 * Ted.sprite3dManager, while createCoin lays out rows of coins. Both read and write shared static
 * state in Ted, such as the canvas camera, turn probability, the reverse-direction flag and the
 * cop count, so Ted's fields and canvas must be set up before any call. getPositionX gives the X
 * centre used for vehicles.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.PlatformService;

public class Actor {

    /**
     * Maps lanes 1 to 4 to X centres one unit apart: -1.5, -0.5, 0.5 and 1.6, with lane 4 nudged
     * out by 0.1. Any other lane value, including 0, falls to the default and is placed at X 0.
     */
    public static float getPositionX(int lane) {
        switch (lane) {
            case 1:
                return -3 / 2f;
            case 2:
                return -1 / 2f;
            case 3:
                return 1 / 2f;
            case 4:
                return 3 / 2f + 0.1f;
            default:
                return 0;
        }
    }

    /**
     * lane is 1 to 4 and id is an actor id from Constant. Ids not handled here create
     * nothing.
     */
    public static void createActor(int lane, int id) {


        // Stays null for ids with no branch and for SPEEDUP, which changes game settings instead
        // of adding a sprite.
        Sprite3D sprite3d = null;
        //////////////////// Vehicle ///////////////////////////////////////
        if (id == Constant.VEHICLE1_ID) {
            // VEHICLE1 to VEHICLE4 share carModel and differ only in the textID argument, 0 to 3.
            // Speed is 0.08 plus nextInt(100)/1000, so a roll of 50 gives 0.13, and the last
            // argument passes the current Ted.turnProbability to the new vehicle.
            sprite3d = new Sprite3D(Sprite3DManager.carModel, 0, 0.08f + PlatformService.nextInt(100) / 1000.0f, id, lane, Ted.turnProbability);
            sprite3d.transform3d.postTranslate(getPositionX(lane), 0, Ted.canvas.getCameraZ() - 17);

            // A pending reverse request is used up by the first vehicle spawned after it. That
            // sprite goes to Ted.reverseSprite with reverseCounter 50 instead of the sprite
            // manager, and clearing the flag keeps later vehicles on the normal path.
            if (Ted.reverseDirection) {
                Ted.reverseDirection = false;
                Ted.reverseCounter = 50;
                Ted.reverseSprite = sprite3d;
            } else {
                Ted.sprite3dManager.addSprite(sprite3d);
            }
        } else if (id == Constant.VEHICLE2_ID) {
            sprite3d = new Sprite3D(Sprite3DManager.carModel, 1, 0.08f + PlatformService.nextInt(100) / 1000.0f, id, lane, Ted.turnProbability);
            sprite3d.transform3d.postTranslate(getPositionX(lane), 0, Ted.canvas.getCameraZ() - 17);

            if (Ted.reverseDirection) {
                Ted.reverseDirection = false;
                Ted.reverseCounter = 50;
                Ted.reverseSprite = sprite3d;
            } else {
                Ted.sprite3dManager.addSprite(sprite3d);
            }
        } else if (id == Constant.VEHICLE3_ID) {
            sprite3d = new Sprite3D(Sprite3DManager.carModel, 2, 0.08f + PlatformService.nextInt(100) / 1000.0f, id, lane, Ted.turnProbability);
            sprite3d.transform3d.postTranslate(getPositionX(lane), 0, Ted.canvas.getCameraZ() - 17);

            if (Ted.reverseDirection) {
                Ted.reverseDirection = false;
                Ted.reverseCounter = 50;
                Ted.reverseSprite = sprite3d;
            } else {
                Ted.sprite3dManager.addSprite(sprite3d);
            }
        } else if (id == Constant.VEHICLE4_ID) {
            sprite3d = new Sprite3D(Sprite3DManager.carModel, 3, 0.08f + PlatformService.nextInt(100) / 1000.0f, id, lane, Ted.turnProbability);
            sprite3d.transform3d.postTranslate(getPositionX(lane), 0, Ted.canvas.getCameraZ() - 17);

            if (Ted.reverseDirection) {
                Ted.reverseDirection = false;
                Ted.reverseCounter = 50;
                Ted.reverseSprite = sprite3d;
            } else {
                Ted.sprite3dManager.addSprite(sprite3d);
            }
        } ////////////////////////// Car2 ///////////////////////////////

        else if (id == Constant.VEHICLE5_ID) {
            // VEHICLE5 and VEHICLE6 use car2Model with textID 0 and 1, and their placement and
            // reverse hand-off match the first four vehicles.
            sprite3d = new Sprite3D(Sprite3DManager.car2Model, 0, 0.08f + PlatformService.nextInt(100) / 1000.0f, id, lane, Ted.turnProbability);
            sprite3d.transform3d.postTranslate(getPositionX(lane), 0, Ted.canvas.getCameraZ() - 17);

            if (Ted.reverseDirection) {
                Ted.reverseDirection = false;
                Ted.reverseCounter = 50;
                Ted.reverseSprite = sprite3d;
            } else {
                Ted.sprite3dManager.addSprite(sprite3d);
            }
        } else if (id == Constant.VEHICLE6_ID) {
            sprite3d = new Sprite3D(Sprite3DManager.car2Model, 1, 0.08f + PlatformService.nextInt(100) / 1000.0f, id, lane, Ted.turnProbability);
            sprite3d.transform3d.postTranslate(getPositionX(lane), 0, Ted.canvas.getCameraZ() - 17);

            if (Ted.reverseDirection) {
                Ted.reverseDirection = false;
                Ted.reverseCounter = 50;
                Ted.reverseSprite = sprite3d;
            } else {
                Ted.sprite3dManager.addSprite(sprite3d);
            }
        } //////////// SUV1 //////////////////////////////
        else if (id == Constant.VEHICLE7_ID) {
            sprite3d = new Sprite3D(Sprite3DManager.suv1Model, 0, 0.08f + PlatformService.nextInt(100) / 1000.0f, id, lane, Ted.turnProbability);
            sprite3d.transform3d.postTranslate(getPositionX(lane), 0, Ted.canvas.getCameraZ() - 17);
            // SUV1 alone is widened by 10 percent on X after placement.
            sprite3d.transform3d.postScale(1.1f, 1, 1);
            if (Ted.reverseDirection) {
                Ted.reverseDirection = false;
                Ted.reverseCounter = 50;
                Ted.reverseSprite = sprite3d;
            } else {
                Ted.sprite3dManager.addSprite(sprite3d);
            }
        } //////////// SUV2 ///////////////////
        else if (id == Constant.VEHICLE8_ID) {
            sprite3d = new Sprite3D(Sprite3DManager.suv2Model, 0, 0.08f + PlatformService.nextInt(100) / 1000.0f, id, lane, Ted.turnProbability);
            sprite3d.transform3d.postTranslate(getPositionX(lane), 0, Ted.canvas.getCameraZ() - 17);
            if (Ted.reverseDirection) {
                Ted.reverseDirection = false;
                Ted.reverseCounter = 50;
                Ted.reverseSprite = sprite3d;
            } else {
                Ted.sprite3dManager.addSprite(sprite3d);
            }
        } //////////// SUV3 ///////////////////
        else if (id == Constant.VEHICLE9_ID) {
            sprite3d = new Sprite3D(Sprite3DManager.suv3Model, 0, 0.08f + PlatformService.nextInt(100) / 1000.0f, id, lane, Ted.turnProbability);
            // SUV3 is lifted 0.15 on Y at spawn, unlike the other SUVs.
            sprite3d.transform3d.postTranslate(getPositionX(lane), 0.15f, Ted.canvas.getCameraZ() - 17);
            if (Ted.reverseDirection) {
                Ted.reverseDirection = false;
                Ted.reverseCounter = 50;
                Ted.reverseSprite = sprite3d;
            } else {
                Ted.sprite3dManager.addSprite(sprite3d);
            }
        } /////////// SUV4 //////////////////////////
        else if (id == Constant.VEHICLE10_ID) {
            sprite3d = new Sprite3D(Sprite3DManager.suv4Model, 0, 0.08f + PlatformService.nextInt(100) / 1000.0f, id, lane, Ted.turnProbability);
            sprite3d.transform3d.postTranslate(getPositionX(lane), 0, Ted.canvas.getCameraZ() - 17);
            if (Ted.reverseDirection) {
                Ted.reverseDirection = false;
                Ted.reverseCounter = 50;
                Ted.reverseSprite = sprite3d;
            } else {
                Ted.sprite3dManager.addSprite(sprite3d);
            }
        } ///////////////// TRUCK ////////////////////////
        else if (id == Constant.VEHICLE11_ID) {
            sprite3d = new Sprite3D(Sprite3DManager.truckModel, 0, 0.08f + PlatformService.nextInt(100) / 1000.0f, id, lane, Ted.turnProbability);
            // The truck is raised 0.2 and scaled 2.3 by 1.8 by 2.3, the largest vehicle scale in
            // this method.
            sprite3d.transform3d.postTranslate(getPositionX(lane), 2 / 10.0f, Ted.canvas.getCameraZ() - 17);
            sprite3d.transform3d.postScale(2.3f, 1.8f, 2.3f);
            if (Ted.reverseDirection) {
                Ted.reverseDirection = false;
                Ted.reverseCounter = 50;
                Ted.reverseSprite = sprite3d;
            } else {
                Ted.sprite3dManager.addSprite(sprite3d);
            }
        } ////////////////////// Trafic Signal //////////////////////
        else if (id == Constant.TRAFFIC_LIGHTS) {
            // Traffic lights are stored with TREE_ID and get speed 0 and turn probability -1. They
            // are not placed by lane, so X stays 0 whatever the lane, and their collision is
            // switched off.
            sprite3d = new Sprite3D(Sprite3DManager.trafficSignalModel, 0, 0, Constant.TREE_ID, lane, -1);
            sprite3d.isCollisionEnabled = false;
            sprite3d.transform3d.postTranslate(0, 0, Ted.canvas.getCameraZ() - 17);
            sprite3d.transform3d.postScale(4.5f, 7.0f, 8);
            Ted.sprite3dManager.addSprite(sprite3d);
        } /////////////////// FIRST AID //////////////////////////////
        else if (id == Constant.FIRSTAID_ID) {
            // First aid moves at a fixed speed of 0.04, the same as magnets and coins, and is
            // shrunk to 0.3 on every axis.
            sprite3d = new Sprite3D(Sprite3DManager.firstAidModel, 0, 0.04f, id, lane, -1);
            // Pickups use -2.5 + lane, so lanes 1 to 3 match getPositionX, but lane 4 lands at 1.5
            // instead of 1.6.
            sprite3d.transform3d.postTranslate(-5 / 2f + lane * 1.0f, 0.1f, Ted.canvas.getCameraZ() - 17);
            sprite3d.transform3d.postScale(0.3f, 0.3f, 0.3f);
            Ted.sprite3dManager.addSprite(sprite3d);
        } ////////////////// Cop Car /////////////////////////////
        else if (id == Constant.ROADBLOCK_ID) {
            // A roadblock is a stationary cop car with speed 0, turned 90 degrees about Y so it
            // lies across its lane.
            sprite3d = new Sprite3D(Sprite3DManager.copCarModel, 0, 0, Constant.ROADBLOCK_ID, lane, -1);
            sprite3d.transform3d.postTranslate(getPositionX(lane), 0, Ted.canvas.getCameraZ() - 17);
            sprite3d.transform3d.postRotate(90, 0, 1, 0);
            sprite3d.transform3d.postScale(0.8f, 0.8f, 0.9f);
            Ted.sprite3dManager.addSprite(sprite3d);
            // Background music is stopped before the siren only when the game cannot mix sounds;
            // with mixing on, both play.
            if (!Ted.game.soundMixing) {
                SoundManager.stop(Constant.BACKGROUNDMUSIC_SOUND);
            }
            SoundManager.play(Constant.COPSIREN_SOUND);
            // Both roadblocks and chasing CopCars add one to this scene count.
            Ted.totalCopsInScene++;
        } /////////////// COP CAR //////////////////////
        else if (id == Constant.COPCAR_ID) {
            // A chasing CopCar spawns only 2 units from the camera, not 17, and its own
            // SPAWN_STATE then moves it on.
            sprite3d = new CopCar(Sprite3DManager.copCarModel, 0, 0, id, lane, -1);
            sprite3d.transform3d.postTranslate(getPositionX(lane), 0, Ted.canvas.getCameraZ() - 2);
            sprite3d.transform3d.postScale(0.75f, 0.75f, 0.7f);
            Ted.sprite3dManager.addSprite(sprite3d);
            if (!Ted.game.soundMixing) {
                SoundManager.stop(Constant.BACKGROUNDMUSIC_SOUND);
            }
            SoundManager.play(Constant.COPSIREN_SOUND);
            Ted.totalCopsInScene++;
        } ///////////////// MAGNET ////////////////////////////
        else if (id == Constant.MAGNET_ID) {
            // Magnets share the pickup placement and scale used for first aid.
            sprite3d = new Sprite3D(Sprite3DManager.magnetModel, 0, 0.04f, id, lane, -1);
            sprite3d.transform3d.postTranslate(-5 / 2f + lane * 1.0f, 0.1f, Ted.canvas.getCameraZ() - 17);
            sprite3d.transform3d.postScale(0.3f, 0.3f, 0.3f);
            Ted.sprite3dManager.addSprite(sprite3d);
        } ///////////// SPEED UP ///////////////////////
        else if (id == Constant.SPEEDUP) {
            // Caps the speed-ups. The top speed only becomes more negative, by 0.01 per call, and
            // once it is below -0.7 nothing happens, not even the message. From -0.70 one call
            // gives -0.71, and every later call returns here.
            if (Ted.normalTopSpeed < -0.7f) {
                return;
            }
             
            MyCanvas.ted.messages.addElement(new Message("Speed up!", Game.width / 2, Game.height / 4, Game.height / 4 - 60, 1));
            Ted.normalTopSpeed += -0.01f;
            // If the player is currently at speedUpTopSpeed, only normalTopSpeed changes and
            // playerTopSpeed is left as it is; otherwise the player moves to the new normal speed
            // at once.
            if (Ted.playerTopSpeed != Ted.speedUpTopSpeed) {
                Ted.playerTopSpeed = Ted.normalTopSpeed;
            }
            // Turn probability grows by 5 per speed-up while it is under 70, so it can end
            // anywhere from 70 to 74 depending on its start; 65 becomes 70 and then stops growing.
            if (Ted.turnProbability < 70) {
                Ted.turnProbability += 5;
            }
        }
    }

    /**
     * Lays numberOfCoins coins in one lane, each 1 unit further along -Z than the last. For
     * example, 3 coins in lane 2 sit at X -0.5 and at Z of camera Z minus 17, 18 and 19. A count
     * of zero or less adds nothing.
     */
    public static void createCoin(int lane, int id, int numberOfCoins) {
        Sprite3D sprite3d = null;
        for (int i = 0; i < numberOfCoins; i++) {
            // The id stored on each coin is whatever id the caller passes.
            sprite3d = new Sprite3D(Sprite3DManager.coinModel, 0, 0.04f, id, lane, -1);
            sprite3d.isCollisionEnabled = true;
            sprite3d.transform3d.postTranslate(-5 / 2f + lane * 1.0f, 0.1f, Ted.canvas.getCameraZ() - 17 - i);
            sprite3d.transform3d.postScale(0.3f, 0.3f, 0.3f);
            Ted.sprite3dManager.addSprite(sprite3d);
        }
    }
}
