/*
 * Offers static helpers that mirror data from one side to the other. One group swaps the offensive
 * line assignments across the center. The other walks an object's declared fields by reflection:
 * it inverts DirID values, calls flip on Conx and Flipable fields and on the elements of map and
 * collection fields, and pushes a flipped flag down in the same way. The only shared state is the
 * STANDARD_OLINE order, which flipOline relies on.
 */
package com.raltanix.schematic;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.Run;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Flipable;
import com.raltanix.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class FlipHelpers
{
	/**
	 * Ordered left to right with C in the middle; flipOline depends on LT and LG coming before C.
	 */
	public static Loc[] STANDARD_OLINE = new Loc[]{Loc.LT,Loc.LG,Loc.C,Loc.RG,Loc.RT}; 
	
	public static boolean containFullOline(HashMap2<Loc, PlaybookInfo> p)
	{
		// Map keys are unique, so a count of 5 means every line position is present; for example,
		// LT, LG, C, RG, RT and a receiver give 5.
		int rval=0;
		for(Loc key : p.keySet()){
			if(ArrayUtils.contains(STANDARD_OLINE, key)){ rval++; }
		}
		
		return rval==5 ? true : false;
	}
	
	/**
	 * Swaps the assignments of the left and right offensive line positions
	 */
	public static void flipOline(HashMap2<Loc, PlaybookInfo> p)
	{
		// Only LT and LG are visited before the break at C, and each swap also covers the mirror
		// position, so visiting RG or RT would undo the swaps.
		for(Loc q : STANDARD_OLINE){
			if(Utils.equals(q, Loc.C)){ break; }
			Loc qo = FlipHelpers.getOLineOppositePosition(q);
			// p must hold both mirrored positions, or s or so is null when it is dereferenced
			// below.
			PlaybookInfo s = p.get(q);
			PlaybookInfo so = p.get(qo);
			
			Assignment a = s.getAssignment();
			s.setAssignment(so.getAssignment());
			so.setAssignment(a);
		}
	}
	
	public static boolean isSwappable(Assignment a, Assignment b)
	{
		boolean rv=false;
		if(Utils.nonNull(a)){
			if(Utils.nonNull(b)){
				// Gives true only when both assignments are non-null and their structural hashes
				// differ.
				rv = a.getStructuralHash()!=b.getStructuralHash();
			}
		}
		return rv;
	}
	
	public static Loc getOLineOppositePosition(Loc l)
	{
		switch(l){
		case LT:
			return Loc.RT;
		case RT:
			return Loc.LT;
		case LG:
			return Loc.RG;
		case RG:
			return Loc.LG;
		case C:
			return Loc.C;
		default:
			return null;
		}
	}
	
	/**
	 * This will invert the direction of all blocking assignments found on the given assignment
	 * @param a [not null] Assignment that will be evaluated for blocking assignments 
	 */
	private static void directionallyFlipBlockingAssignment(Assignment a)
	{
		// Each nested assignment that the predicate accepts as Blocking has directionalFlip called
		// on it; the cast in the consumer holds because only Blocking instances pass the test.
		a.findAndDo(
			new Predicate2<Assignment>()
			{
				@Override public boolean test(Assignment a){ return (a instanceof Blocking); }
			}, 
			new Consumer2<Assignment>()
			{
				@Override 
				public void accept(Assignment o){ Blocking.class.cast(o).directionalFlip(); }
			});
	}
	
	/**
	 * Flips map values or collection elements that are Flipable and recurses into the rest, so
	 * nested maps and lists are reached. Map keys and any other objects are left alone.
	 */
	public static void flipMapList(Object mapOrList)
	{
		if(mapOrList instanceof Map<?,?> ){
			Map<?,?> m = (Map<?,?>) mapOrList;
			for(Object e:m.values()){
				if(e instanceof Flipable){ 
					Flipable fe = (Flipable)e;
					if(Utils.nonNull(fe)) fe.flip();
				}else{ flipMapList(e); }
			}
		}else if(mapOrList instanceof Collection<?>){
			Collection<?> c = (Collection<?>)mapOrList;
			for(Object e:c){
				if(e instanceof Flipable){ 
					Flipable fe = (Flipable)e;
					if(Utils.nonNull(fe)) fe.flip();
				}else{ flipMapList(e); }
			}
		}
	}
	
	/**
	 * Performs a flipping on the given object by making use of Java reflection and generics.
	 * @param <T> Type of the object that needs flipping
	 */
	public static <T> void flipHelper(T object) 
	{
		// Only fields declared on the object's own class are visited, not inherited ones.
		for(Field f: object.getClass().getDeclaredFields()) {
			Type genericType = f.getGenericType();
			
			boolean isGenericType_Class = genericType instanceof Class<?>;
			// Fields that are Directional need to have their values inverted
			if(isGenericType_Class && DirID.class.isAssignableFrom((Class<?>) genericType)) {
				try {
					DirID toFlip = (DirID) Utils.getField(f.getName(), object, f.getDeclaringClass());
					if(Utils.nonNull(toFlip) && !toFlip.cantFlip()) {
						DirID flipped = toFlip.getOpposite();
						Utils.setField(f.getName(), object, f.getDeclaringClass(), flipped);
					}
				}catch(NoSuchFieldException | IllegalAccessException e) {
					MentalRep.log(e);
				}
			}else if (isGenericType_Class && Conx.class.isAssignableFrom((Class<?>) genericType)) {  
				try {
					Conx c = (Conx) Utils.getField(f.getName(), object, f.getDeclaringClass());
					if(Utils.nonNull(c)) {
						c.flip();
					}
				}catch(NoSuchFieldException | IllegalAccessException e) {
					MentalRep.log(e); 
					e.printStackTrace();
				}
			}
			
			// Parameterized fields such as List or Map are flipped whole if their value is
			// Flipable, and otherwise element by element; any exception is only logged.
			if(genericType instanceof ParameterizedType) {
			
				try {
					
					Object  fieldObj = Utils.getField(f.getName(), object, f.getDeclaringClass()) ;
					if(fieldObj instanceof Flipable) {
					 Flipable flip= (Flipable)fieldObj;
					 if (Utils.nonNull(flip)) { 
						 flip.flip();
					 }
					}else {
					flipMapList(fieldObj);
					}
				}catch(Exception e) {
					MentalRep.log(e);
				}
					
			}
			
			if (isGenericType_Class && Flipable.class.isAssignableFrom((Class<?>) genericType)) {  
				try {
					Flipable c = (Flipable) Utils.getField(f.getName(), object, f.getDeclaringClass());
					if(Utils.nonNull(c)) {
						c.flip();
					}
				}catch(NoSuchFieldException | IllegalAccessException e) {
					e.printStackTrace();
				}
				
			}
		}
	
	}
	
		
	@SuppressWarnings("unchecked")
	public static <T> void setFlippedFlag(T object, boolean flippedFlag)
	{
		// Walks fields like flipHelper but sets flags instead of flipping, and leaves DirID fields
		// alone.
		for(Field f: object.getClass().getDeclaredFields()) {
			
			Type genericType = f.getGenericType();
				
			if(genericType instanceof ParameterizedType) {
				try {	
					Object fieldObj = Utils.getField(f.getName(), object, f.getDeclaringClass()) ;
					if(fieldObj instanceof Flipable) {
					 Flipable flip= (Flipable)fieldObj;
					 if (Utils.nonNull(flip)) { flip.setFlippedFlag(flippedFlag); }
					 }else{ 
					 // Transient fields are skipped here; other fields pass object as the target.
					 if(!Modifier.isTransient(f.getModifiers())){
						 FlipHelpers.setFlippedFlagOnMapList(fieldObj, flippedFlag, object);
					 }
					 
				}
				}catch(Exception e) {
					MentalRep.log(e);
				}
			}
			
			if (genericType instanceof Class && Flipable.class.isAssignableFrom((Class<?>) genericType)) {  
				try {
					Flipable c = (Flipable) Utils.getField(f.getName(), object, f.getDeclaringClass());
					// Every non-null Flipable field gets the flag, except a Run whose flag already
					// equals flippedFlag.
					if(!Utils.nonNull(c) 
							|| !(c instanceof Run) || flippedFlag != c.isflipped()){
						if(Utils.nonNull(c)) { c.setFlippedFlag(flippedFlag); }
					}
				}catch(NoSuchFieldException | IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void setFlippedFlagOnMapList(Object mapOrList, boolean flippedFlag)
	{
		// A null target never matches a non-null element, so non-Flipable elements are not
		// descended into.
		setFlippedFlagOnMapList(mapOrList, flippedFlag, null);
	}
	
	public static void setFlippedFlagOnMapList(Object mapOrList, boolean flippedFlag, Object target)
	{
		if(mapOrList instanceof Map<?,?> ){
			Map<?,?> m = (Map<?,?>) mapOrList;
			for(Object e:m.values()){
				if(e instanceof Flipable){ 
					Flipable fe = (Flipable)e;
					if(Utils.nonNull(fe)){
						fe.setFlippedFlag(flippedFlag);
					}
				}else if(Utils.nonNull(e) && target == e){ 
					setFlippedFlag(e, flippedFlag);
				} 
			}
		}else if(mapOrList instanceof Collection<?>){
			Collection<?> c = (Collection<?>)mapOrList;
			for(Object e:c){
				if(e instanceof Flipable){ 
					Flipable fe = (Flipable)e;
					if(Utils.nonNull(fe)) fe.setFlippedFlag(flippedFlag);
				}else if(Utils.nonNull(e) && target == e){
					setFlippedFlag(e, flippedFlag);
					}
			}
		}
	}
	
	
}
