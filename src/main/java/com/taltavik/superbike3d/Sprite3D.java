/*
 * Holds one object on the road, a traffic vehicle or a collectible, as an M3G mesh with its own
 * transform, and moves it each frame through update, which returns true once the object's z comes
 * within 1 of the camera's so the caller can drop it. Vehicles move along z at their own speed,
 * match the speed of a vehicle ahead, and change lanes through Turn_State, during which
 * updateFrame blinks a 3x4 lights patch in the texture at coordinates from getLightsX and
 * getLightsY. Collectibles near the camera spin to the shared Ted.coinRotation and can be pulled
 * toward the player under a magnet. Most of the shared state is read from static fields on Ted and
 * Sprite3DManager.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.PlatformService;
import com.taltavik.superbike3d.models.Model;

import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

public class Sprite3D {

    //for vehicle
    public int currentLane;
    /**
     * Equals currentLane except during a turn; their difference gives the turn direction for the
     * sideways move and for the light positions.
     */
    public int moveToLane;
    public long turnStarted;
    public long lastTurnTakenTime;
    /**
     * Percent chance compared with nextInt(100); -1 means the object never starts a timed turn and
     * gives no passing score.
     */
    public int turnProbability;
    boolean willTurn;
    int reCheckAfter;
    int turnGap;
    boolean isScoreAdded;
    public float totalMoved;
    /**
     * 99 marks a collectible that was picked up, which makes update fly it off to the left until
     * it is removed.
     */
    public int contextValue;


    public byte textureIndex;
    public float velocity;
    public Transform transform3d;
    public Mesh mesh;
    public boolean isCollisionEnabled;
    public Model model;
    public int id;
    public int currentState;
    public int currentFrame;
    public long lastFrameUpdate;
    boolean isRotated;

    /**
     * Push applied over forceCount updates, shrinking by a tenth each time.
     */
    float forceX;
    float forceZ;
    int forceCount;

    /**
     * Spin angle last applied to a collectible, undone before the next one is applied so the turns
     * do not add up.
     */
    float rotationY;

    Sprite3D(Model model, int textureUsed, float speed, int id, int lane, int turnProb){
        this.model = model;
        transform3d = new Transform();
        textureIndex=(byte)textureUsed;
        velocity=speed;
        // Speeds below Ted.playerTopSpeed are replaced by half of it.
        if(velocity<Ted.playerTopSpeed){
            velocity=Ted.playerTopSpeed/2;
        }
        isCollisionEnabled=true;
        this.id=id;
        isScoreAdded=false;
        isRotated=false;
        mesh=new Mesh(this.model.vertBuf,this.model.idxBuf,this.model.app[textureUsed]);
        mesh.setPickingEnable(false);
        currentState=Constant.Normal_State;
        currentFrame=0;
        currentLane=lane;
        moveToLane=lane;
        turnProbability=turnProb;
        contextValue=0;
        // turnProbability must beat nextInt(100) to enable turning, so it is at least 1 here and
        // the division is defined; for 50 the first re-check waits 500 ms and turnGap is 12 to 20.
        if(turnProbability!=-1 && turnProbability>PlatformService.nextInt(100)){
            willTurn=true;
            reCheckAfter=25000/turnProbability;
            turnGap=12+PlatformService.nextInt(9);
        }else{
            willTurn=false;
        }

        forceX=0;
        forceZ=0;
        forceCount=0;

        rotationY = 0;

    }

    void setLightsOff(){
        mesh.getAppearance(0).getTexture(0).getImage().set(getLightsX(),getLightsY(),3,4,Sprite3DManager.lights_off);
    }

    //returns true if object needs to be removed
    boolean update(){

        // Each update moves by the force and keeps nine tenths of it: a forceX of 1.0 gives steps
        // of 1.0, 0.9, 0.81 and so on until forceCount runs out.
        if(forceCount>0){
            Utility3D.postTranslateAboutGlobalAxis(transform3d,forceX,0,forceZ);
            forceCount--;
            forceX-=(forceX/10.0f);
            forceZ-=(forceZ/10.0f);
        }

        // posZ is read before this frame's move, so every check below that uses it works on last
        // frame's depth.
        float posZ=Utility3D.getPositionZ(transform3d);
        float camZ=Ted.canvas.getCameraZ();

        // Past the camera: a vehicle dropped mid-turn has its lights patch switched off first so
        // the texture is not left lit.
        if(posZ+1>camZ){
            //remove
            if(currentState==Constant.Turn_State){
                mesh.getAppearance(0).getTexture(0).getImage().set(getLightsX(),getLightsY(),3,4,Sprite3DManager.lights_off);
            }
            return true;
        }

        // A zero velocity makes the object move with the player's current speed instead.
        if(velocity==0){
            //move as per player speed
            Utility3D.postTranslateAboutGlobalAxis(transform3d,0,0,-Ted.playerSpeed*Ted.deltaTime);
        }else{
            Utility3D.postTranslateAboutGlobalAxis(transform3d,0,0,-velocity*Ted.deltaTime);
        }

        // Collectibles within 31 of the camera spin and return here, skipping the lane, score and
        // turn logic below.
        if((id==Constant.COIN_ID||id==Constant.FIRSTAID_ID||id==Constant.MAGNET_ID)&&posZ+31>camZ){

            // Undoing the previous angle before applying Ted.coinRotation sets the coin to that
            // angle instead of adding to its last one.
            Utility3D.postRotateAboutLocalAxis(transform3d, 0, -rotationY, 0);

            rotationY = Ted.coinRotation;
            Utility3D.postRotateAboutLocalAxis(transform3d,0,Ted.coinRotation,0);

            if(contextValue==99){//coin vanished
                Utility3D.postTranslateAboutGlobalAxis(transform3d, -0.3f*Ted.deltaTime,0.2f*Ted.deltaTime,-0.5f*Ted.deltaTime);
                if(Utility3D.getPositionX(transform3d)<-2.5f){
                    return true;
                }
            }else if(id==Constant.COIN_ID && Ted.magnetTimer>0 && camZ-posZ<10){
                //magnet move coin to players location
                float d=Utility3D.getPositionX(transform3d)-Utility3D.getPositionX(Ted.playerSprite3d.transform3d);
                // Both branches move by -0.2*d*deltaTime toward the player's x: with d=2 and
                // deltaTime 1 the coin moves 0.4 to the left.
                if(d>0){
                    Utility3D.postTranslateAboutGlobalAxis(transform3d, -0.2f*d*Ted.deltaTime,0,0);
                }else{
                    Utility3D.postTranslateAboutGlobalAxis(transform3d, 0.2f*-d*Ted.deltaTime,0,0);
                }

            }
            return false;

        }else{

            Utility3D.postRotateAboutLocalAxis(transform3d, 0, rotationY, 0);

            // The passing score is added once per vehicle, when it comes within 2 of the camera;
            // objects with turnProbability -1 give none.
            if(!isScoreAdded && Utility3D.getPositionZ(transform3d)+2>Ted.canvas.getCameraZ() && turnProbability!=-1){
                //add score
                int vel=(int)(-Ted.playerTopSpeed*20);
                // Rounds toward zero to a multiple of 5: if -playerTopSpeed*20 is 74.4, vel is 74
                // and then 70.
                vel-=vel%5;
                MyCanvas.ted.messages.addElement(new Message(""+vel, 10+currentLane * 50, Ted.game.height-Ted.game.height/5, Ted.game.height-Ted.game.height*2/6, 2));
                Ted.playerScore+=vel;
                isScoreAdded=true;
            }
        }

        float frontVehicleSpeed;
        // A result of -1 means no vehicle was found ahead, and the lane and speed logic is
        // skipped.
        if((frontVehicleSpeed=Ted.sprite3dManager.getSpeedOfVehicleInFront(this,0.3f))!=-1){
            //check if change lane to other lane is possible
            boolean laneChangeFound=false;
            if(currentLane==moveToLane){
                // Scans lanes 1 to 4 and takes the first free lane next to the current one, so the
                // lower lane wins when both are free.
                for(int lane=1;lane<=4;lane++){
                    if(lane==currentLane ){
                        continue;
                    }
                    if(Ted.sprite3dManager.isVehicleAlreadyOnLane(lane,this)){
                        continue;
                    }
                    if(Math.abs(lane-currentLane)==1){
                        //turn here
                        currentState=Constant.Turn_State;
                        // turnStarted 0 makes the one-second wait in Turn_State pass at once, so a
                        // blocked vehicle starts moving sideways on the next update.
                        turnStarted=0;
                        totalMoved=0;
                        moveToLane=lane;
                        if(turnProbability/2>PlatformService.nextInt(100)){
                            willTurn=true;
                        }else{
                            willTurn=false;
                        }
                        laneChangeFound=true;
                        break;
                    }
                }
            }
            if(laneChangeFound==false){

                // if no new lane found then do slow down
                Utility3D.postTranslateAboutGlobalAxis(transform3d,0,0,velocity*Ted.deltaTime);
                Utility3D.postTranslateAboutGlobalAxis(transform3d,0,0,-frontVehicleSpeed*Ted.deltaTime);
            }

        }
        if(currentState==Constant.Normal_State){
            if(willTurn){

                // Once reCheckAfter ms have passed there is a 50% chance to try a turn while
                // within turnGap of the camera; otherwise the timer restarts and the wait shrinks
                // by 50 ms, down to 50.
                if(PlatformService.currentTimeMillis()-lastTurnTakenTime>reCheckAfter){
                    if(50>PlatformService.nextInt(100) && Utility3D.getPositionZ(transform3d)+turnGap>Ted.canvas.getCameraZ()){
                        int targetLane=1+(PlatformService.nextInt(4));
                        if(currentLane!=targetLane){
                            // step only one lane towards the randomly picked lane
                            targetLane=currentLane-(currentLane-targetLane)/Math.abs(currentLane-targetLane);

                            // Turns only into a free lane; whether another turn follows is drawn
                            // again at half of turnProbability.
                            if(!Ted.sprite3dManager.isVehicleAlreadyOnLane(targetLane,this)){
                                //turn to lane moveToLane
                                currentState=Constant.Turn_State;
                                turnStarted=PlatformService.currentTimeMillis();
                                totalMoved=0;
                                moveToLane=targetLane;
                                if(turnProbability/2>PlatformService.nextInt(100)){
                                    willTurn=true;
                                }else{
                                    willTurn=false;
                                }
                            }
                        }
                    }else{
                        lastTurnTakenTime=PlatformService.currentTimeMillis();
                        reCheckAfter-=50;
                        if(reCheckAfter<50){
                            reCheckAfter=50;
                        }
                    }
                }
            }
        }else
        if(currentState==Constant.Turn_State){
            //do move accordingly;
            updateFrame();

            // For a timed turn the lights blink for a second before the vehicle moves; isRotated
            // keeps later updates in the moving part.
            if(isRotated || PlatformService.currentTimeMillis()-turnStarted>1000){

                if(isRotated==false){

                    // Yaws by 5 toward the target lane; the opposite rotation is applied when the
                    // move ends so the heading comes back straight.
                    if(moveToLane>currentLane){
                        Utility3D.postRotateAboutLocalAxis(transform3d, 0, -5, 0);
                    }else{
                        Utility3D.postRotateAboutLocalAxis(transform3d, 0, 5, 0);
                    }
                    isRotated=true;
                }

                // Lanes differ by one here, so the step is 0.06 per unit of deltaTime, and the
                // turn ends once the total passes 1.0, after about 17 units.
                float direction=(moveToLane-currentLane)*0.06f;

                Utility3D.postTranslateAboutGlobalAxis(transform3d,direction*Ted.deltaTime,0,0);

                totalMoved+=direction*Ted.deltaTime;
                if(Math.abs(totalMoved)>1.0f){
                    if(moveToLane>currentLane){
                        Utility3D.postRotateAboutLocalAxis(transform3d, 0, 5, 0);
                    }else{
                        Utility3D.postRotateAboutLocalAxis(transform3d, 0, -5, 0);
                    }
                    isRotated=false;
                    mesh.getAppearance(0).getTexture(0).getImage().set(getLightsX(),getLightsY(),3,4,Sprite3DManager.lights_off);
                    // Commits the lane and sets reCheckAfter to 50 so the next turn check can come
                    // soon.
                    currentLane=moveToLane;
                    currentState=Constant.Normal_State;
                    lastTurnTakenTime=PlatformService.currentTimeMillis();
                    reCheckAfter=50;
                }

            }
        }
        return false;
    }



    void draw(Graphics3D m3d){
        m3d.render(mesh,transform3d);
    }

    public void updateFrame(){
        // Toggles between frames 0 and 1 at most every 200 ms, writing the lit patch on frame 1
        // and the unlit one on frame 0, so the lights blink while turning.
        if(PlatformService.currentTimeMillis()-lastFrameUpdate>200){
            currentFrame++;
            if(currentFrame>1){
                currentFrame=0;
            }
            lastFrameUpdate = PlatformService.currentTimeMillis();

            if(currentFrame == 1)
                mesh.getAppearance(0).getTexture(0).getImage().set(getLightsX(),getLightsY(),3,4,Sprite3DManager.lights);
            else
                mesh.getAppearance(0).getTexture(0).getImage().set(getLightsX(),getLightsY(),3,4,Sprite3DManager.lights_off);
        }
    }


    public int getLightsX(){

        // The x position depends on the turn direction as well as the model; any other model gives
        // 0.
        if(moveToLane>currentLane){

            if(model==Sprite3DManager.carModel){
                return 49;
            }else

            if(model==Sprite3DManager.car2Model){
                return 58;
            }else

            if(model==Sprite3DManager.suv1Model){
                return 59;
            }else

            if(model==Sprite3DManager.suv2Model){
                return 59;
            }else

            if(model==Sprite3DManager.suv3Model){
                return 61;
            }else

            if(model==Sprite3DManager.suv4Model){
                return 22;
            }else

            if(model==Sprite3DManager.truckModel){
                return 18;
            }else

            if(model==Sprite3DManager.copCarModel){
                return 45;
            }

        }else{
            if(model==Sprite3DManager.carModel){
                return 29;
            }else

            if(model==Sprite3DManager.car2Model){
                return 39;
            }else

            if(model==Sprite3DManager.suv1Model){
                return 36;
            }else

            if(model==Sprite3DManager.suv2Model){
                return 35;
            }else

            if(model==Sprite3DManager.suv3Model){
                return 39;
            }else

            if(model==Sprite3DManager.suv4Model){
                return 1;
            }else

            if(model==Sprite3DManager.truckModel){
                return 36;
            }else

            if(model==Sprite3DManager.copCarModel){
                return 27;
            }

        }
        return 0;
    }

    public int getLightsY(){
        // Only the truck's y position depends on the turn direction; any other model gives 0.
        if(model==Sprite3DManager.carModel){
            return 51;
        }else

            if(model==Sprite3DManager.car2Model){
                return 54;
            }else

                if(model==Sprite3DManager.suv1Model){
                    return 44;
                }else

                    if(model==Sprite3DManager.suv2Model){
                        return 47;
                    }else

                        if(model==Sprite3DManager.suv3Model){
                            return 52;
                        }else

                            if(model==Sprite3DManager.suv4Model){
                                return 53;
                            }else

                                if(model==Sprite3DManager.truckModel){
                                    if(moveToLane>currentLane){
                                        return 19;
                                    }else{
                                        return 10;
                                    }

                                }else

                                    if(model==Sprite3DManager.copCarModel){
                                        return 2;
                                    }



        return 0;
    }


}
