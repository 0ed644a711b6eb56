/*
 * Stores a player placement as yard offsets from a reference, either a Loc or a field ID with a
 * direction, and from the ball, and rebuilds field points from them. setParms runs in the
 * constructors and whenever the location or reference changes. It resolves the reference's point,
 * divides each difference by the field's yard length, and sets lock flags from the reference's
 * side that choose the reference or ball offset per axis. getLocation combines those offsets with
 * the reference's origin, falling back to an imaginary or next-closest alignment when one is
 * missing. It caches the result in preSnapLocation, which stays frozen after the snap for pre-snap
 * references.
 */
package com.raltanix.bearing;

import com.raltanix.converter.RPToPException;
import com.raltanix.converter.RefPlayer;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.preSnap.Motion;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchemeReferenceHolder;
import com.raltanix.schematic.SchemeReferencer;
import com.raltanix.schematic.SchemeUtils;
import com.raltanix.schematic.SubSchemeReferencer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Locations come from getLocation, while scheme identity and switching are delegated to
 * schemeReferenceHolder.
 */
public class Conx implements LocatorConx,Serializable, Cloneable,Locator,SchemeReferencer,SubSchemeReferencer {
   
   private static final long serialVersionUID = 1L;
   /**
    * public version
    */
   public static long serialVersionUID_Public=1L;
   
   
   /**
    * When true and the snap has happened, getLocation returns the cached preSnapLocation instead
    * of following the reference.
    */
   private boolean isPreSnapReference=false;
   
   /**
    * set true if you want to use next closest alignment to place location
    * defaults to false
    */
   private boolean useNextClosest=false;
   
   /**
    * Reference the offsets are measured from. If it is null when setParms runs, it is derived from
    * refFID and dir and then kept here, so later setParms calls take the Loc path.
    */
   private Loc ref;
   
   /**
    * Set by the field ID constructor. While it is non-null, getLocation resolves the origin from
    * it and dir rather than from originLoc.
    */
   private FID refFID;
   
   private DirID dir;
   
   /**
    * Offsets in yards from the reference point, computed in setParms as the field-unit difference
    * divided by the yard length.
    */
   private float refX;
   
   private float refY;
   
   /**
    * Offsets in yards from the ball, computed the same way against Global.ball.
    */
   private float ballX;
   
   private float ballY;
   
   /**
    * When set, the x axis uses ballX instead of refX; setParms chooses both locks from the
    * reference's side.
    */
   private boolean xLock=false;
   
   /**
    * Has no initializer, so it stays false until setParms assigns it.
    */
   private boolean yLock;
   
   /**
    * Field point the offsets were measured from; when it is null, setParms sets every offset to
    * zero.
    */
   private PlayerPoint pnt;
      
   private SchemeReferenceHolder<Schematic<PlaybookInfo>> schemeReferenceHolder;
   
   /**
    * Scratch points that getLocation reuses for the origin (getLoc1) and the result (getLoc2);
    * they are transient, so readObject rebuilds them.
    */
   private transient volatile PlayerPoint getLoc2=new PlayerPoint();
   
   private transient volatile PlayerPoint getLoc1=new PlayerPoint();
   
   /**
    * if true convert reference to runtime fid.
    */
   private transient boolean convertReferenceToRuntime=true;
   
   
   /**
    * Scratch point for setParms and for the next-closest fallback in getLocation.
    */
   private transient PlayerPoint setParms_TempPP=new PlayerPoint();
   
   /**
    * Final, and copied by the copy constructor; setParms tests it to pick the refPlayer branch.
    */
   private final ConxType type;
   
   public enum ConxType implements Serializable{RefPlayer,TYPE_1,TYPE_2,TYPE_3};
   
   
   /**
    * true if using alignment location for player; false if using current location 
    */
   private boolean useAlingmentLocation;
   
   /**
    * used if type is RefPlayer
    */
   private RefPlayer refPlayer;
   
   
   
   /**
    * location in the pre-snap field when on SetMode
    */
   private transient PlayerPoint preSnapLocation;
   
   public transient boolean debug=false;
   
   /**
    * ref, refFID and dir are shared with the source, while pnt, the scheme holder, refPlayer and
    * the scratch points get new instances built from the source's.
    */
   public Conx(Conx source){      
      this.ref=source.ref;
      this.refFID=source.refFID;
      this.dir=source.dir;
      this.refX=source.refX;
      this.refY=source.refY;
      this.ballX=source.ballX;
      this.ballY=source.ballY;
      this.xLock=source.xLock;
      this.yLock=source.yLock;      
      this.pnt=new PlayerPoint(source.pnt);     
      this.isPreSnapReference=source.isPreSnapReference;
      this.useNextClosest=source.useNextClosest;
      this.schemeReferenceHolder=new SchemeReferenceHolder<>(source.schemeReferenceHolder);
      this.type=source.type;
      this.useAlingmentLocation=source.useAlingmentLocation;      
      this.convertReferenceToRuntime=source.convertReferenceToRuntime;
      // refPlayer is copied only when present and otherwise stays null.
      if (Utils.nonNull(source.refPlayer)){
         this.refPlayer=new RefPlayer(source.refPlayer);
      }
      getLoc2=new PlayerPoint(source.getLoc2);
      getLoc1=new PlayerPoint(source.getLoc1);
      this.preSnapLocation=new PlayerPoint(source.preSnapLocation);     
      setParms_TempPP=new PlayerPoint(source.setParms_TempPP);
      this.debug=source.debug;
   }
   
   /**
    * Builds a TYPE_3 Conx from a field ID and direction; ref stays null until setParms derives it
    * from them.
    */
   public Conx(FID ref,DirID dir,PlayerPoint location,UUID schemeUUID){
      this.schemeReferenceHolder=new SchemeReferenceHolder<>(schemeUUID);
      this.dir=dir;
      this.refFID=ref;
      this.pnt=new PlayerPoint(location);      
      setParms();
      type=Conx.ConxType.TYPE_3;
   }
   
   /**
    * Builds a TYPE_1 Conx referenced to loc.
    */
   public Conx(Position ref,Loc loc,PlayerPoint location,UUID schemeUUID){
      this.schemeReferenceHolder=new SchemeReferenceHolder<>(schemeUUID);
      this.ref=loc;
      this.pnt=new PlayerPoint(location);      
      setParms();
      type=Conx.ConxType.TYPE_1;
   }
   
   /**
    * Both flags are set before setParms because it reads them: convertReferenceToRuntime through
    * getRuntimeReference, and useAlingmentLocation in its player branch.
    */
   public Conx(Boolean isRef2Runtime,boolean convertReferenceToRuntime,Loc loc,PlayerPoint location,UUID schemeUUID){      
      this.setConvertReferenceToRuntime(convertReferenceToRuntime);
      this.schemeReferenceHolder=new SchemeReferenceHolder<>(schemeUUID);      
      this.ref=loc;
      this.pnt=new PlayerPoint(location);
      // Unboxes isRef2Runtime, so a null Boolean throws NullPointerException here.
      useAlingmentLocation=isRef2Runtime;      
      setParms();
      type=Conx.ConxType.TYPE_2;  
   }
   
   /**
    * Passes true, which the next constructor forwards as convertReferenceToRuntime.
    */
   public Conx(Loc ref,PlayerPoint location,UUID schemeUUID){      
      this(true,ref,location,schemeUUID);
   }      
   
   /**
    * Forwards false as the Boolean first argument, so useAlingmentLocation ends up false and this
    * isRef2Runtime becomes convertReferenceToRuntime.
    */
   public Conx(boolean isRef2Runtime,Loc ref,PlayerPoint location,UUID schemeUUID) {
      this(false,isRef2Runtime,ref,location,schemeUUID);      
   }   
   
   public FID getFID() {
      return refFID;
      
   }
   
   /**
    * 
    * @throws DoesNotExistException
    * @throws YardOutOfBoundsException
    * @throws AlignmentDNEException
    * @throws NullPointerException
    */
   private void setParms() throws DoesNotExistException,YardOutOfBoundsException,AlignmentDNEException,NullPointerException,PlayerOutOfBoundsException{
      // locV is the reference's point that the stored location is measured from.
      PlayerPoint locV=null;      
      if (this.type==Conx.ConxType.RefPlayer){         
         try{
            // A conversion failure is only logged, leaving locV null.
            locV=this.refPlayer.getLocation(setParms_TempPP);
         }catch(RPToPException rpe){
            MentalRep.log(rpe);
         }
      }else{
         
         if (ref!=null){
            if (!ref.isPlayer()){
               locV=ref.getLocation(setParms_TempPP);
            }else{
               // Player references use the scenario's player origin by default, or the player's
               // alignment when useAlingmentLocation is set.
               if (!this.useAlingmentLocation){
                  locV=Global.manager.getScenarioManager().getPlayerOrigin(this.getRuntimeReference(),setParms_TempPP);
               }else{
                  locV=Global.manager.postSnapMng.getPlayer(this.getRuntimeReference()).getAlignment().getLocation(setParms_TempPP);
               }
            }         
         }else{
            //convert FID to Loc
            ref=Location.convertFIDtoLoc(refFID, Location.getDirection(dir));      
            // ref now holds the converted Loc for later calls. A missing alignment falls back to
            // an imaginary location, or to the next closest one when useNextClosest is set.
            try{
               locV=ref.getLocation(setParms_TempPP);
            }catch(AlignmentDNEException adneE){
               if (!this.isUseNextClosest()){
                  locV=Global.manager.getAlignmentController().getImaginaryLocation(ref);
               }else{
                  locV=Global.manager.getAlignmentController().getNextClosest(ref,setParms_TempPP);
               }
            }
         }
      }      
      if (pnt!=null){
         // Example: pnt.x 150, locV.x 120 and a yard length of 10 give refX 3.0; ballX is the same
         // kind of difference taken against the ball's x.
         float z=pnt.getX()-locV.getX();         
         refX=z/Global.field.getYardLength();
         z=pnt.getY()-locV.getY();
         refY=z/Global.field.getYardLength();
         ballX=(pnt.getX()-Global.ball.x())/Global.field.getYardLength();
         ballY=(pnt.getY()-Global.ball.y())/Global.field.getYardLength();
      }else{
         refX=0;
         refY=0;
         ballX=0;
         ballY=0;
      }
      // Non-ball Field references measure x from the reference and y from the ball. Offense and
      // Defense references measure both axes from the reference. Anything else, including
      // Loc.Ball, measures both from the ball.
      if ((ref.getSide()==DirID.Field) && ref!=Loc.Ball){
         xLock=false;
         yLock=true;
      }else{
         if ((ref.getSide()==DirID.Offense) || (ref.getSide()==DirID.Defense)){
            xLock=false;
            yLock=false;
         }else{
            xLock=true;
            yLock=true;
         }
      }      
   }
   
   /**
    * 
    * @return x axis from reference in yrds
    * if x axis is locked return from the ball
    */
   public float getXRefYards(){
      if (!xLock){
         return refX;
      }
      return ballX;
   }
   
   /**
    * 
    * @return y axis from reference in yrds
    * if y axis is locked return from the ball
    */
   public float getYRefYards(){
      if (!yLock){
         return refY;
      }
      return ballY;
   }
   
   /**
    * Writes whichever x offset getXRefYards reads, so a set followed by a get returns the value
    * just set.
    */
   public void setXRefYards(float value){
      if (!this.xLock){      
         refX=value;
      }else{
         ballX=value;
      }
   }
   
   public void setYRefYards(float value){
      if (!this.yLock){
         refY=value;
         return;
      }
      ballY=value;
   }
   
   
   /**
    * @return a point from reference
    */   
   @Override
   public PlayerPoint getLocation(PlayerPoint point) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{
      // NaN overrides replace neither coordinate; the computed point is then copied into the
      // caller's point.
      return point.set(getLocation(Float.NaN, Float.NaN));
   }
   
   /**
    * get the X axix in field units
    * @return X axis in field units
    * @throws AlignmentDNEException 
    */
   public float getX(){
      // getX and getY each run a full getLocation, which also refreshes preSnapLocation.
      return getLocation(Float.NaN,Float.NaN).x;
   }
   
   public float getY(){
      return getLocation(Float.NaN,Float.NaN).y;
   }
         
   /**
    * Overwrites the given point in place with any override that is not NaN and returns that same
    * point; for example, X NaN and Y 40 on (120,30) give (120,40).
    */
   private PlayerPoint setProxy(float X,float Y,PlayerPoint setLoc_tempPP){
      if (!Float.isNaN(X)){
         setLoc_tempPP.x=X;
      }      
      if (!Float.isNaN(Y)){
         setLoc_tempPP.y=Y;
      }      
      return setLoc_tempPP;
   }
   
   /**
    * get the location in field units
    * @param FieldX override x
    * @param FieldY override y
    * @return location in field units
    * @throws DoesNotExistException 
    * @throws PlayerOutOfBoundsException 
    * @throws AlignmentDNEException 
    * @throws NullPointerException 
    */
   public PlayerPoint getLocation(float FieldX,float FieldY) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException{      
      //set location      
      if (this.isPreSnapReference){
         // After the snap, a pre-snap reference keeps its cached point instead of following the
         // reference.
         if (Manager.isSnap()){
            if (Utils.nonNull(preSnapLocation)){
               return preSnapLocation;
            }            
         }
      }
      // Created before the lookups because the next-closest fallbacks below receive
      // preSnapLocation as an argument.
      if (Utils.isNull(preSnapLocation)){
         preSnapLocation=new PlayerPoint();
      }               
      // The origin is the start point of the located player's motion when there is one; otherwise
      // it is the runtime reference's location, with the same alignment fallbacks as setParms.
      ActivePlayer locatedPlayer=Global.manager.postSnapMng.getPlayer(this.getRuntimeReference().getPosition());
      Motion m=null;
      PlayerPoint originLoc=null;
      
      if (Utils.nonNull(locatedPlayer)){
         m=locatedPlayer.getMotion();
      }
      if (Utils.nonNull(m)){
         originLoc=m.getStartPoint(getLoc1);
      }else{
         try{
            originLoc=this.getRuntimeReference().getLocation(getLoc1);
         }catch(AlignmentDNEException adneE){
            if (!this.isUseNextClosest()){
               originLoc=Global.manager.getAlignmentController().getImaginaryLocation(this.getRuntimeReference());
            }else{
               originLoc=Global.manager.getAlignmentController().getNextClosest(this.getRuntimeReference(), setParms_TempPP);
            }
         }
      }      
      
      // This branch covers x measured from the reference and y from the ball, so refX and ballY
      // apply.
      if ((!xLock) && (yLock)){
         // Whenever refFID is set or there is no runtime reference, the origin comes from the
         // field ID and dir instead of originLoc.
         if (this.getRuntimeReference()==null || refFID!=null){
            try{
               // FieldX and FieldY replace coordinates of the origin point before the offsets are
               // combined, not of the final result.
               preSnapLocation=setProxy(FieldX,FieldY,Location.convertFIDtoLoc(refFID, Location.getDirection(dir)).getLocation(getLoc1)).getXByXToPlayerYrd(refX,ballY,getLoc2);
            }catch(AlignmentDNEException adneE){
               preSnapLocation=setProxy(FieldX,FieldY,Global.manager.getAlignmentController().getNextClosest(dir, refFID, preSnapLocation).getLocation(getLoc1)).getXByXToPlayerYrd(refX,refY,getLoc2);
            }
         }else{
            preSnapLocation=setProxy(FieldX,FieldY,originLoc).getXByXToPlayerYrd(refX,ballY,getLoc2);
         }
      }else{
         // Both axes are measured from the reference, using refX and refY.
         if ((!xLock) && (!yLock)){
            if (this.getRuntimeReference()==null || refFID!=null){
               try{
                  preSnapLocation=setProxy(FieldX,FieldY,Location.convertFIDtoLoc(refFID, Location.getDirection(dir)).getLocation(getLoc1)).getXByXToPlayerYrd(refX,refY,getLoc2);
               }catch(AlignmentDNEException adneE){
                  preSnapLocation=setProxy(FieldX,FieldY,Global.manager.getAlignmentController().getNextClosest(dir, refFID, preSnapLocation).getLocation(getLoc1)).getXByXToPlayerYrd(refX,refY,getLoc2);
               }
            }else{
               // Player references pick their origin the same way setParms does: scenario origin,
               // or alignment when useAlingmentLocation is set.
               if (getRuntimeReference().isPlayer()){
                  if (!this.useAlingmentLocation){
                     preSnapLocation=setProxy(FieldX,FieldY,Global.manager.getScenarioManager().getPlayerOrigin(getRuntimeReference(),getLoc1)).getXByXToPlayerYrd(refX,refY,getLoc2);
                  }else{                  
                     preSnapLocation=setProxy(FieldX,FieldY,Global.manager.postSnapMng.getPlayer(getRuntimeReference()).getAlignment().getLocation(getLoc1)).getXByXToPlayerYrd(refX,refY,getLoc2);
                  }
               }else{
                  preSnapLocation=setProxy(FieldX,FieldY,originLoc).getXByXToPlayerYrd(refX,refY,getLoc2);
               }                        
            }         
         }else{
            // Both axes are locked here. The field ID path still applies refX and refY, while the
            // originLoc path applies ballX and ballY.
            if (this.getRuntimeReference()==null || refFID!=null){
               try{
                  preSnapLocation=setProxy(FieldX,FieldY, Location.convertFIDtoLoc(refFID, Location.getDirection(dir)).getLocation(getLoc1)).getXByXToPlayerYrd(refX,refY,getLoc2);
               }catch(AlignmentDNEException adneE){
                  preSnapLocation=setProxy(FieldX,FieldY,Global.manager.getAlignmentController().getNextClosest(dir,refFID,preSnapLocation).getLocation(getLoc1)).getXByXToPlayerYrd(refX,refY,getLoc2);
               }
            }else{
               preSnapLocation=setProxy(FieldX,FieldY,originLoc).getXByXToPlayerYrd(ballX,ballY,getLoc2);
            }         
         }
      }
      return preSnapLocation;
   }
   
   /**
    * Clears the cache so the next getLocation recreates and recomputes it, even after the snap.
    */
   public void resetPreSnapLocation(){
      preSnapLocation=null;//resets pre snap location
   }
   
   
   
   /**
    * Copies the last computed location without recomputing it.
    */
   public PlayerPoint getPreSnapLocation(PlayerPoint point) {      
      return point.set(preSnapLocation);
   }

   
   /**
    * Stores the caller's point itself rather than a copy, then measures the offsets again from it.
    */
   public void setLocation(PlayerPoint newLoc){
      this.pnt=newLoc;
      setParms();
   }

   /**
    * With setParms false, the offsets stay measured from the previous reference.
    */
   public void setReference(Loc ref,boolean setParms){
      this.ref=ref;
      if (setParms){
         setParms();
      }      
   }

   /**
    * Compares by identity with ==, not with equals.
    */
   public boolean isReferencedLocation(Loc loc){      
      return getReferenceLocation()==loc;
   }
   
   public Loc getReferenceLocation() {      
      return this.ref;
   }   
   
   /**
    * Always a one-element list holding the current ref, which may be null.
    */
   @Override
   public ArrayList2<Loc> getReferences() {
      ArrayList2<Loc> refList=new ArrayList2<>();
      refList.add(getReferenceLocation());
      return refList;
   }
   
   @Override
   public boolean containsPlayer(Loc loc){
      // A null loc throws NullPointerException.
      return loc.equals(this.ref);
   }
   
   public boolean isPreSnapReference(){
      return this.isPreSnapReference;
   }
   
   public void setPreSnapReference(boolean preSnapReference){
      this.isPreSnapReference=preSnapReference;
   }
   
   /**
    * gets the reference in the runtime domain
    * if reference is currently in the setting domain
    * @return
    */
   private Loc getRuntimeReference(){      
      // Only player references are converted. They map through the scheme's actual personnel when
      // conversion is on, or when no post-snap player exists for ref as it stands; every other ref
      // is returned unchanged.
      if (Utils.nonNull(ref) && ref.isPlayer()){
         Personnel personnelActual=schemeReferenceHolder.getScheme().getPersonnelHolder().getPersonnelActual();         
         if (this.isConvertReferenceToRuntime() || (Utils.isNull(Global.manager.postSnapMng.getPlayer(ref)))){
            return ref.toRuntimePosition(personnelActual);
         }
      }
      return ref;
   }
   
   @Override
   public Conx clone() throws CloneNotSupportedException{
      return new Conx(this);
   }   
   
   private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {   
      // Deserialization skips transient initializers, so the scratch points and flags are rebuilt
      // here; preSnapLocation stays null until getLocation recreates it.
      ois.defaultReadObject();
      this.getLoc1=new PlayerPoint();
      this.getLoc2=new PlayerPoint();
      this.setParms_TempPP=new PlayerPoint();
      this.convertReferenceToRuntime=true;
      this.debug=false;      
      // A missing holder is replaced before SchemeUtils.globalSchemeReferenceSwitcher receives
      // this object.
      if (Utils.isNull(this.schemeReferenceHolder)){
         this.schemeReferenceHolder=new SchemeReferenceHolder<>();
      }
      SchemeUtils.globalSchemeReferenceSwitcher(this);
   }
   
   
   /**
    * set true if you want to use next closest alignment to place location
    * defaults to false
    */
   public boolean isUseNextClosest() {
      return useNextClosest;
   }

   /**
    * set true if you want to use next closest alignment to place location
    * defaults to false
    */
   public void setUseNextClosest(boolean useNextClosest) {
      this.useNextClosest = useNextClosest;
   }
   

   @Override
   public Schematic<PlaybookInfo> getScheme() {      
      return schemeReferenceHolder.getScheme();
   }

   @Override
   public void setScheme(Schematic<PlaybookInfo> scheme) {
      schemeReferenceHolder.setScheme(scheme);      
   }   
   
   public boolean isConvertReferenceToRuntime() {
      return convertReferenceToRuntime;
   }

   public void setConvertReferenceToRuntime(boolean convertReferenceToRuntime) {
      this.convertReferenceToRuntime = convertReferenceToRuntime;
   }
   
   /**
    * getters and setters
    */
   
   /**
    * true if using alignment location for player; false if using current location 
    */   
   public boolean isUseAlingmentLocation() {
      return useAlingmentLocation;
   }

   /**
    * true if using alignment location for player; false if using current location 
    */   
   public void setUseAlingmentLocation(boolean useAlingmentLocation) {
      this.useAlingmentLocation = useAlingmentLocation;
   }   
   
   /**
    * end getters and setters
    */
   
   
   public void flip(){
      // Negates whichever x offset is active and leaves y unchanged; for example, 3 yards becomes
      // -3.
      setXRefYards(-getXRefYards());
   }
   
   @Override
   public int hashCode(){
      // Transient scratch points and preSnapLocation are left out, so a cached location never
      // changes the hash.
      return new HashCodeBuilder()
      .append(this.ref)
      .append(this.refFID)
      .append(this.dir)
      .append(this.refX)
      .append(this.refY)
      .append(this.ballX)
      .append(this.ballY)
      .append(this.xLock)
      .append(this.yLock)      
      .append(isPreSnapReference)
      .append(useNextClosest)
      .append(this.pnt)      
      .append(this.refPlayer)
      .append(this.type)      
      .append(this.schemeReferenceHolder)
      .append(this.useAlingmentLocation)      
      .toHashCode();
   }
   
   @Override
   public boolean equals(Object obj){
      // Compares the non-transient fields of two Conx objects, matching the fields hashCode reads.
      if (obj instanceof Conx){
          return EqualsBuilder.reflectionEquals( this,obj,false);
      }
      return false;
   }

   @Override
   public UUID getSchemeUUID() {      
      return this.schemeReferenceHolder.getSchemeUUID();
   }

   @Override
   public void setScheme(UUID schemeUUID, boolean convertLocations) {      
      this.schemeReferenceHolder.setScheme(schemeUUID,convertLocations);
   }
   
   
}
