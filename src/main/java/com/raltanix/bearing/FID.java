/*
 * Enumerates the field marks a location can refer to: five gaps, fourteen techniques and seven
 * field locations. Each mark is tagged with one of three type codes and has a display name and an
 * abbreviation. getAllExcept and getAllTypes copy values() and filter it, so their results keep
 * declaration order.
 */
package com.raltanix.bearing;

import com.raltanix.book.Abbrevitable;
import com.raltanix.book.Descriptive;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public enum FID implements Serializable, Descriptive, Abbrevitable {
	
	/**
	 * The type codes are qualified as FID.GAP and similar because a simple name here would be an
	 * illegal forward reference to a static field declared below the constants.
	 */
	@SuppressWarnings("squid:S1191")
	A("A Gap", "A Gap", FID.GAP), 
	@SuppressWarnings("squid:S1191")
	B("B Gap", "B Gap", FID.GAP), 
	@SuppressWarnings("squid:S1191")
	C("C Gap", "C Gap", FID.GAP), 
	@SuppressWarnings("squid:S1191")
	D("D Gap", "D Gap", FID.GAP), 
	@SuppressWarnings("squid:S1191")
	E("E Gap", "E Gap", FID.GAP),

	@SuppressWarnings("squid:S1191")
	f0("0 Technique", "Nose", FID.TECH), 
	@SuppressWarnings("squid:S1191")
	f1("1 Technique", "Shade", FID.TECH), 
	@SuppressWarnings("squid:S1191")
	f2("2 Technique", "2 Tech", FID.TECH), 
	@SuppressWarnings("squid:S1191")
	f2i("2i Technique", "2i Tech", FID.TECH),
	@SuppressWarnings("squid:S1191")
	f3("3 Technique", "3 Tech", FID.TECH), 
	@SuppressWarnings("squid:S1191")
	f4("4 Technique", " 4 Tech", FID.TECH), 
	@SuppressWarnings("squid:S1191")
	f4i("4i Technique", "4i Tech", FID.TECH), 
	@SuppressWarnings("squid:S1191")
	f5("5 Technique", "5 Tech", FID.TECH), 
	/**
	 * f7 is declared before f6, so values() and both filter methods list f7 first.
	 */
	@SuppressWarnings("squid:S1191")
	f7("7 Technique", "7 Tech", FID.TECH), 
	@SuppressWarnings("squid:S1191")
	f6("6 Technique", "6 Tech", FID.TECH), 
	@SuppressWarnings("squid:S1191")
	f9("9 Technique", "9 Tech", FID.TECH), 
	@SuppressWarnings("squid:S1191")
	f10("10 Technique", "10 Tech", FID.TECH), 
	@SuppressWarnings("squid:S1191")
	f11("11 Technique", "11 Tech", FID.TECH), 
	@SuppressWarnings("squid:S1191")
	f12("12 Technique", "12 Tech", FID.TECH),

	@SuppressWarnings("squid:S1191")
	END("End/Contain", "End/Contain", FID.FIELD_LOC),
	@SuppressWarnings("squid:S1191")
	Hash("Hash", "Hash", FID.FIELD_LOC), 
	@SuppressWarnings("squid:S1191")
	RedLine("Red Line", "Red Line", FID.FIELD_LOC), 
	@SuppressWarnings("squid:S1191")
	Num("Number", "Num", FID.FIELD_LOC), 
	@SuppressWarnings("squid:S1191")
	Bound("Boundary", "Bndry", FID.FIELD_LOC), 
	@SuppressWarnings("squid:S1191")
	Ball("Ball", "Ball", FID.FIELD_LOC), 
	@SuppressWarnings("squid:S1191")
	Center("Center", "Cntr", FID.FIELD_LOC)

	
	;
	/**
	 * Type codes stored per member and matched by getAllTypes.
	 */
	public static final int GAP = 0;
	public static final int TECH = 1;
	public static final int FIELD_LOC = 2;
	
	private String simpleName, abbrevition;
	private int type;
	
	private FID(String simpleName, String abbrevition, int type) {
		this.simpleName = simpleName;
		this.abbrevition = abbrevition;
		this.type = type;
	}
	
	@Override
	public String getDescription() {
		return simpleName;
	}
	
	@Override
	public String generateDescription(boolean t) {
		return simpleName;
	}
	
	@Override
	public void setDescription(String s) {
		//no-op
	}
	
	/**
	 * Removes every listed member and keeps the rest in declaration order. For example,
	 * getAllExcept(A, Ball) returns 24 of the 26 members, and no arguments returns all 26.
	 */
	public static FID[] getAllExcept(final FID... fid) {
		ArrayList2<FID> fids = new ArrayList2<>(Arrays.asList(FID.values()));
		fids.removeIf(new Predicate2<FID>() {
			@Override
			public boolean test(FID fid2) {
				return ArrayUtils.contains(fid, fid2);
			}
		});
		
		// The exactly sized array is filled and returned by toArray.
		FID[] loc = new FID[fids.size()];
		return fids.toArray(loc);
	}
	
	/**
	 * Keeps only members whose type is listed. getAllTypes(GAP) returns the five gaps; no
	 * arguments returns an empty array.
	 */
	public static FID[] getAllTypes(final int... types) {
		ArrayList2<FID> fids = new ArrayList2<>(Arrays.asList(FID.values()));
		fids.removeIf(new Predicate2<FID>() {
			@Override
			public boolean test(FID fid2) {
				return !ArrayUtils.contains(types, fid2.getType());
			}
		});
		
		FID[] loc = new FID[fids.size()];
		return fids.toArray(loc);
	}
	
	public int getType() {
		return type;
	}
	
	@Override
	public String toString() {
		return simpleName;
	}
	public String getSimpleName() {
		return simpleName;
	}
	@Override
	public String getAbbreviation() {
		return abbrevition;
	}
}
