/*
 * Keeps the shared 3D models and light colour arrays in static fields, and the list of live
 * Sprite3D objects in an instance. Building an instance loads every model, and deallocate releases
 * them. The instance methods all walk the same list: updateSprites advances and prunes it,
 * drawSprites renders it, and checkCollision tests it against Ted.playerSprite3d. The two lane
 * queries compare sprites by lane and by Z extent taken from model.dimensions around the transform
 * position.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.Bitmap;
import com.taltavik.game.PlatformService;
import com.taltavik.superbike3d.models.Car2Model;
import com.taltavik.superbike3d.models.CarModel;
import com.taltavik.superbike3d.models.CoinModel;
import com.taltavik.superbike3d.models.CopCarModel;
import com.taltavik.superbike3d.models.FirstAidModel;
import com.taltavik.superbike3d.models.GlobeLightModel;
import com.taltavik.superbike3d.models.MagnetModel;
import com.taltavik.superbike3d.models.Model;
import com.taltavik.superbike3d.models.NitrousModel;
import com.taltavik.superbike3d.models.PlayerBikeModel;
import com.taltavik.superbike3d.models.PlayerCarModel;
import com.taltavik.superbike3d.models.PlayerTaxiModel;
import com.taltavik.superbike3d.models.PlayerTruckModel;
import com.taltavik.superbike3d.models.RoadModel;
import com.taltavik.superbike3d.models.StreetLightModel;
import com.taltavik.superbike3d.models.Suv1Model;
import com.taltavik.superbike3d.models.Suv2Model;
import com.taltavik.superbike3d.models.Suv3Model;
import com.taltavik.superbike3d.models.Suv4Model;
import com.taltavik.superbike3d.models.TrafficSignalModel;
import com.taltavik.superbike3d.models.TreeModel;
import com.taltavik.superbike3d.models.TruckModel;

import java.util.Vector;

import javax.microedition.m3g.Graphics3D;

public class Sprite3DManager {
    /**
     * Holds only Sprite3D objects, since every loop casts its elements. List order is the order of
     * update, drawing and collision checks.
     */
    Vector sprites = new Vector();

    /**
     * Set by the constructor and nulled by deallocate. Tree, light and road models stay unassigned
     * on slow devices, and playerModel is not assigned when Game.startVehicle matches none of the
     * four names.
     */
    public static Model carModel;
    public static Model car2Model;
    public static Model suv1Model;
    public static Model suv2Model;
    public static Model suv3Model;
    public static Model suv4Model;
    public static Model truckModel;
    public static Model roadModel;
    public static Model treeModel;
    public static Model globeLightModel;
    public static Model streetLightModel;
    public static Model coinModel;
    public static Model trafficSignalModel;
    public static Model firstAidModel;
    public static Model copCarModel;
    public static Model magnetModel;
    public static Model nitrousModel;
    public static Model playerModel;
    public static byte[] lights;
    public static byte[] lights_off;
    public static byte[] redLight;
    public static byte[] blueLight;
    public static byte[] redLight_off;
    public static byte[] blueLight_off;

    /**
     * Loads every shared model and light texture, advancing Game.loadingCounter from 20 to 90. At
     * night, Bitmap.shadow is applied to every model up to the player's; the road, nitrous and
     * light textures load after it is cleared.
     */
    Sprite3DManager() {
        if (Ted.isNight) {
            Bitmap.shadow = new Bitmap("/textures/shadow.png");
            Bitmap.applyShadow = true;
        }
        String carModelTextures[] = {"/textures/car1/blue", "/textures/car1/red", "/textures/car1/white", "/textures/car1/yellow"};
        carModel = new CarModel(carModelTextures);
        Game.loadingCounter = 20;
        String car2ModelTextures[] = {"/textures/car2/red", "/textures/car2/white"};
        car2Model = new Car2Model(car2ModelTextures);
        Game.loadingCounter = 30;
        String suv1ModelTextures[] = {"/textures/suv1/blue"};
        suv1Model = new Suv1Model(suv1ModelTextures);
        Game.loadingCounter = 35;
        String suv2ModelTextures[] = {"/textures/suv2/silver"};
        suv2Model = new Suv2Model(suv2ModelTextures);
        String suv3ModelTextures[] = {"/textures/suv3/gold"};
        suv3Model = new Suv3Model(suv3ModelTextures);
        String suv4ModelTextures[] = {"/textures/suv4/green"};
        suv4Model = new Suv4Model(suv4ModelTextures);
        Game.loadingCounter = 40;
        String truckModelTextures[] = {"/textures/truck/white"};
        truckModel = new TruckModel(truckModelTextures);
        // Collision and lane tests in this class read model.dimensions, so this factor of 2.3
        // enlarges the truck's box for those checks.
        truckModel.dimensions = Utility3D.scalarMul(2.3f, truckModel.dimensions);
        if (!Ted.game.slowDevice) {
            String treeModelTextures[] = {"/textures/tree.png"};
            treeModel = new TreeModel(treeModelTextures);
            Game.loadingCounter = 50;
            String globeModelTextures[] = {"/textures/objects/lights.png"};
            globeLightModel = new GlobeLightModel(globeModelTextures);
            streetLightModel = new StreetLightModel(globeModelTextures);
        }
        String trafficSignalTexture[] = {"/textures/objects/lights.png"};
        trafficSignalModel = new TrafficSignalModel(trafficSignalTexture);
        String coinModelTextures[] = {"/textures/coin.png"};
        coinModel = new CoinModel(coinModelTextures);
        // Only the third factor differs: 1.0 on slow devices against 0.8 otherwise.
        if (Ted.game.slowDevice) {
            coinModel.dimensions = Utility3D.scalarMul(0.4f, 0.4f, 1.0f, coinModel.dimensions);
        } else {
            coinModel.dimensions = Utility3D.scalarMul(0.4f, 0.4f, 0.8f, coinModel.dimensions);
        }
        Game.loadingCounter = 55;
        String firstAidModelTextures[] = {"/textures/objects/aid.png"};
        firstAidModel = new FirstAidModel(firstAidModelTextures);
        firstAidModel.dimensions = Utility3D.scalarMul(0.3f, firstAidModel.dimensions);
        String magnetModelTextures[] = {"/textures/objects/magnet.png"};
        Game.loadingCounter = 60;
        magnetModel = new MagnetModel(magnetModelTextures);
        magnetModel.dimensions = Utility3D.scalarMul(0.3f, magnetModel.dimensions);
        String copCarModelTextures[] = {"/textures/cop_car.png"};
        copCarModel = new CopCarModel(copCarModelTextures);
        copCarModel.dimensions = Utility3D.scalarMul(0.8f, copCarModel.dimensions);
        Game.loadingCounter = 65;
        // Compared with equals, so Game.startVehicle must not be null. Any other value leaves
        // playerModel as it was.
        if (Game.startVehicle.equals("taxi")) {
            String []playerTextures = {"/textures/player/taxi.png"};
            playerModel = new PlayerTaxiModel(playerTextures);
        } else if (Game.startVehicle.equals("car")) {
            String []playerTextures = {"/textures/player/car.png"};
            playerModel = new PlayerCarModel(playerTextures);
        } else if (Game.startVehicle.equals("truck")) {
            String []playerTextures = {"/textures/player/truck.png"};
            playerModel = new PlayerTruckModel(playerTextures);
        } else if (Game.startVehicle.equals("bike")) {
            String []playerTextures = {"/textures/player/bike.png"};
            playerModel = new PlayerBikeModel(playerTextures);
        }
        if (Ted.isNight) {
            Bitmap.shadow = null;
            Bitmap.applyShadow = false;
        }
        Game.loadingCounter = 75;
        if (!MyCanvas.game.slowDevice) {
            String roadModelTextures[] = {"/textures/road_texture1.png"};
            roadModel = new RoadModel(roadModelTextures);
        }
        String nitrousModelTextures[] = {"/textures/objects/nitrous.png", "/textures/objects/nitrous2.png", "/textures/objects/nitrous3.png"};
        nitrousModel = new NitrousModel(nitrousModelTextures);
        Game.loadingCounter = 85;
        lights = Bitmap.getRGB_byte(new Bitmap("/textures/yellow.png"));
        lights_off = Bitmap.getRGB_byte(new Bitmap("/textures/pink.png"));
        redLight = Bitmap.getRGB_byte(new Bitmap("/textures/red.png"));
        blueLight = Bitmap.getRGB_byte(new Bitmap("/textures/blue.png"));
        // Both off colours are cut from the cop car image by ImageSet.getImageRegion. The file is
        // loaded once for each of them.
        redLight_off = Bitmap.getRGB_byte(ImageSet.getImageRegion(new Bitmap("/textures/cop_car.png"), 45, 2, 8, 3));
        blueLight_off = Bitmap.getRGB_byte(ImageSet.getImageRegion(new Bitmap("/textures/cop_car.png"), 27, 2, 8, 3));
        Game.loadingCounter = 90;
    }

    /**
     * Clears every static model and light array so they can be reclaimed once no sprite refers to
     * them. A new Sprite3DManager must be built before they are read again, and Bitmap.shadow is
     * left untouched.
     */
    public static void deallocate() {
        playerModel = null;
        nitrousModel = null;
        magnetModel = null;
        copCarModel = null;
        firstAidModel = null;
        trafficSignalModel = null;
        coinModel = null;
        streetLightModel = null;
        globeLightModel = null;
        treeModel = null;
        roadModel = null;
        truckModel = null;
        suv4Model = null;
        suv3Model = null;
        suv2Model = null;
        suv1Model = null;
        car2Model = null;
        carModel = null;
        blueLight_off = null;
        redLight_off = null;
        blueLight = null;
        redLight = null;
        lights_off = null;
        lights = null;
    }
    
    public void addSprite(Sprite3D sprite) {
        sprites.addElement(sprite);
    }
    
    public void removeSprite(Sprite3D sprite) {
        sprites.removeElement(sprite);
    }
    
    /**
     * Turns lights off on each sprite whose turnProbability is not -1, then clears the list.
     */
    public void removeAllSprites() {
        for(int i=0;i<sprites.size();i++) {
            Sprite3D s = (Sprite3D)sprites.elementAt(i);
            if (s.turnProbability != -1) {
                s.setLightsOff();
            }
        }
        sprites.removeAllElements();
    }
    
    /**
     * A true result from Sprite3D.update marks a sprite for removal. Removing a cop car or
     * roadblock lowers Ted.totalCopsInScene; at zero or below the siren stops, and background
     * music restarts when sound mixing is off.
     */
    public void updateSprites() {
        for(int i=0;i<sprites.size();i++) {
            Sprite3D s = (Sprite3D)sprites.elementAt(i);
            if (s.update()) {
                if (s.id == Constant.COPCAR_ID || s.id == Constant.ROADBLOCK_ID) {
                    Ted.totalCopsInScene--;
                    if (Ted.totalCopsInScene <= 0) {
                        SoundManager.stop(Constant.COPSIREN_SOUND);
                        if (!Ted.game.soundMixing) {
                            SoundManager.play(Constant.BACKGROUNDMUSIC_SOUND);
                        }
                    }
                }
                sprites.removeElement(s);
                s = null;
                // Removal shifts later elements down, so stepping i back makes the next pass visit
                // the sprite that moved into slot i.
                i--;
            }
        }
    }
    
    public void drawSprites(Graphics3D m3d) {
        for(int i=0;i<sprites.size();i++) {
            Sprite3D s = (Sprite3D)sprites.elementAt(i);
            s.draw(m3d);
        }
    }
    
    /**
     * Uses an axis-aligned box overlap in X and Z only, ignoring Y. Pickups are consumed, and
     * anything else is pushed away and costs energy. A crash ends the method at once, leaving
     * later sprites unchecked.
     */
    public void checkCollision() {
        for(int i=0;i<sprites.size();i++) {
            Sprite3D s = (Sprite3D)sprites.elementAt(i);
            // A hit sets forceCount to 10, so a just-pushed sprite is skipped until forceCount is
            // zero or below.
            if (s.isCollisionEnabled && s.forceCount <= 0) {
                float spriteDimensionX = s.model.dimensions[0];
                float spriteDimensionZ = s.model.dimensions[2];
                // Subtracting half the extent gives the box's minimum corner, and the overlap test
                // adds the full extent back.
                float spriteX = Utility3D.getPositionX(s.transform3d) - spriteDimensionX / 2.0f;
                float spriteZ = Utility3D.getPositionZ(s.transform3d) - spriteDimensionZ / 2.0f;
                float playerX = Utility3D.getPositionX(Ted.playerSprite3d.transform3d) - Ted.playerSprite3d.model.dimensions[0] / 2.0f;
                float playerZ = Utility3D.getPositionZ(Ted.playerSprite3d.transform3d) - Ted.playerSprite3d.model.dimensions[2] / 2.0f;
                // A roadblock is tested with its X and Z extents swapped and its box shifted 0.5
                // toward smaller X.
                if (s.id == Constant.ROADBLOCK_ID) {
                    float temp = spriteDimensionX;
                    spriteDimensionX = spriteDimensionZ;
                    spriteDimensionZ = temp;
                    spriteX -= 0.5f;
                }
                // Example: a sprite at X 2 with width 1 gives spriteX 1.5, and a player at X 2.8
                // with width 1 gives playerX 2.3. Since 2.3 <= 2.5 and 1.5 <= 3.3, X overlaps; Z
                // must pass too.
                if (playerX <= spriteX + spriteDimensionX && spriteX <= playerX + Ted.playerSprite3d.model.dimensions[0] && playerZ <= spriteZ + spriteDimensionZ && spriteZ <= playerZ + Ted.playerSprite3d.model.dimensions[2]) {
                    // Coins, first aid and magnets are pickups. Collision turns off so each is
                    // taken once, contextValue becomes 99, and the coin sound plays.
                    if (s.id == Constant.COIN_ID) {
                        s.contextValue = 99;
                        s.isCollisionEnabled = false;
                        SoundManager.play(Constant.COIN_SOUND);
                        Ted.coinsCollected++;
                    } else if (s.id == Constant.FIRSTAID_ID) {
                        s.isCollisionEnabled = false;
                        s.contextValue = 99;
                        SoundManager.play(Constant.COIN_SOUND);
                        Ted.playerEnergy += 20;
                    } else if (s.id == Constant.MAGNET_ID) {
                        s.isCollisionEnabled = false;
                        s.contextValue = 99;
                        SoundManager.play(Constant.COIN_SOUND);
                        Ted.magnetTimer = 300;
                    } else {
                        // A larger corner gap in X than in Z counts as a side hit. The sprite is
                        // pushed in X away from the player and slightly toward negative Z.
                        if (Math.abs(playerX - spriteX) > Math.abs(playerZ -spriteZ)) {
                            if (playerX > spriteX) {
                                s.forceX = -0.15f;
                            } else {
                                s.forceX = 0.15f;
                            }
                            s.forceZ = -0.05f;
                        } else {
                            // Here a player corner at smaller Z than the sprite's gets the same
                            // mild push as a side hit.
                            if (playerZ < spriteZ) {
                                if (playerX > spriteX) {
                                    s.forceX = -0.15f;
                                } else {
                                    s.forceX = 0.15f;
                                }
                                s.forceZ = -0.05f;  
                            } else {
                                // In the remaining case the push is stronger (forceZ -0.35). With
                                // nitrous active, or for id 225, the sprite also turns 20 degrees
                                // and its velocity drops to 0. The energy is taken once, below.
                                if (s.id != Constant.ROADBLOCK_ID && !(Ted.nitrousCounter > 0.0f)) {
                                    s.forceZ = -0.35f;
                                    s.forceX = 0.15f;
                                } else {
                                    if (playerX > spriteX) {
                                        s.forceX = -0.25f;
                                        s.rotationY = 20.0f;
                                    } else {
                                        s.forceX = 0.25f;
                                        s.rotationY = -20.0f;
                                    }
                                    s.velocity = 0.0f;
                                    s.forceZ = -0.35f;
                                }
                            }
                        }
                        // No energy is lost while nitrousCounter is above zero. A player car loses
                        // 10 to cop cars and roadblocks, a player truck loses 5 from any hit, and
                        // every other case costs 20. Example: a truck at 12 energy drops to 7.
                        s.forceCount = 10;
                        if (Ted.nitrousCounter <= 0.0f) {
                            if (Ted.playerSprite3d.model instanceof PlayerCarModel && (s.id == Constant.COPCAR_ID || s.id == Constant.ROADBLOCK_ID)) {
                                Ted.playerEnergy -= 10;
                            } else if (Ted.playerSprite3d.model instanceof PlayerTruckModel) {
                                Ted.playerEnergy -= 5;
                            } else {
                                Ted.playerEnergy -= 20;
                            }
                        }
                        // Switching collision off means a cop car can hit the player only once.
                        // Ted.slip is set to 0.05.
                        if (s.id == Constant.COPCAR_ID) {
                            s.isCollisionEnabled = false;
                            Ted.slip = 0.05f;
                        }
                        // Energy is clamped at zero before crashed is called, and the return skips
                        // the rest of the list.
                        if (Ted.playerEnergy <= 0) {
                            Ted.playerEnergy = 0;
                            MyCanvas.ted.crashed();
                            return;
                        } else {
                            SoundManager.play(Constant.HIT_SOUND);
                            // Apart from cop car hits, a random Ted.appreciateTexts message is
                            // queued when PlatformService.nextInt(2) returns 0.
                            if (s.id != Constant.COPCAR_ID && PlatformService.nextInt(2) == 0) {
                                MyCanvas.ted.messages.addElement(new Message(Ted.appreciateTexts[PlatformService.nextInt(Ted.appreciateTexts.length)], Game.width/2, Game.height/6, Game.height/6 - 20, 1));
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns true when a collision-enabled sprite on the lane, or moving to it, overlaps
     * refSprite along Z. refSprite itself is compared too if it is in the list.
     */
    boolean isVehicleAlreadyOnLane(int lane, Sprite3D refSprite) {
        for(int i=0;i<sprites.size();i++) {
            Sprite3D s = (Sprite3D)sprites.elementAt(i);
            if ((s.currentLane == lane || s.moveToLane == lane) && s.isCollisionEnabled) {
                float spriteZ1 = Utility3D.getPositionZ(s.transform3d) - s.model.dimensions[2]/2.0f;
                float spriteZ2 = Utility3D.getPositionZ(s.transform3d) + s.model.dimensions[2]/2.0f;
                float refSpriteZ1 = Utility3D.getPositionZ(refSprite.transform3d) - refSprite.model.dimensions[2]/2.0f;
                float refSpriteZ2 = Utility3D.getPositionZ(refSprite.transform3d) + refSprite.model.dimensions[2]/2.0f;
                // Checks whether either Z end of refSprite lies inside the sprite's span. Example:
                // a sprite at Z 10 of length 4 spans 8 to 12, and a refSprite at Z 13 of length 4
                // spans 11 to 15; 11 is inside, so the result is true.
                if ((refSpriteZ1 >= spriteZ1 && refSpriteZ1 <= spriteZ2) || (refSpriteZ2 >= spriteZ1 && refSpriteZ2 <= spriteZ2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts collision-enabled sprites on refSprite's current lane or moving to it. Returns the
     * velocity of the first one in list order lying wholly at smaller Z within range, which need
     * not be the nearest, or -1 if none.
     */
    float getSpeedOfVehicleInFront(Sprite3D refSprite, float range) {
        int lane = refSprite.currentLane;
        for(int i=0;i<sprites.size();i++) {
            Sprite3D s = (Sprite3D)sprites.elementAt(i);
            if ((s.currentLane == lane || s.moveToLane == lane) && s.isCollisionEnabled) {
                float spriteZ2 = Utility3D.getPositionZ(s.transform3d) + s.model.dimensions[2]/2.0f;
                float refSpriteZ1 = Utility3D.getPositionZ(refSprite.transform3d) - refSprite.model.dimensions[2]/2.0f;
                // A sprite whose far end passes refSprite's near end is not in front. When its
                // length is positive, this also skips refSprite itself.
                if (spriteZ2 > refSpriteZ1) {
                    continue;
                }
                float distance = refSpriteZ1 - spriteZ2;
                // Example: a refSprite at Z 20 of length 4 has its near end at 18, and a sprite at
                // Z 15 of length 2 ends at 16. The distance is 2, so with range 5 its velocity is
                // returned.
                if (distance < range) {
                    return s.velocity;
                }
            }
        }
        return -1.0f;
    }
    
    /**
     * Removes every collision-enabled sprite except coins, magnets and first aid. Pickups and
     * sprites whose collision is already off stay in the list, and stepping i back keeps the next
     * sprite from being skipped.
     */
    public void removeAllCollidableSprites() {
        for (int i=0;i<sprites.size();i++) {
            Sprite3D s = (Sprite3D)sprites.elementAt(i);
            if (s.isCollisionEnabled && s.id != Constant.COIN_ID && s.id != Constant.MAGNET_ID && s.id != Constant.FIRSTAID_ID) {
                sprites.removeElement(s);
                i--;
            }
        }
    }
}
