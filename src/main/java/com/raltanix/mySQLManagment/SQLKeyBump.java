/*
 * Extends a KeyBump with a team ID and a row id and stores it through the DAO that MentalRep
 * provides. Both loadSQLKeyBump and insert look for a stored row with the same details before
 * inserting, so repeated calls do not add duplicates.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.schematic.KeyBump;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A KeyBump with an identity and database connection Uses Teams
 * 
 *
 */
public class SQLKeyBump extends KeyBump implements SQLDataRow<Integer> {

	private static final long serialVersionUID = 1L;

	private int id;
	final String teamID;
	
	public SQLKeyBump(KeyBump bump) {
		super(bump);
		// Takes the team from the current global identity, so that identity must be set before
		// this constructor runs.
		teamID = Global.ion.getIdentity().getTeamId();
	}
	
	public SQLKeyBump(KeyBump bump, String teamID) {
		super(bump);
		this.teamID = teamID;
	}
	
	/**
	 * Creates a SQL version of the KeyBump and inserts it in the table, unless it is in the table
	 * @param bump
	 * @return
	 */
	public static SQLKeyBump loadSQLKeyBump(KeyBump bump) {
		SQLKeyBump sibump = new SQLKeyBump(bump);
		SQLKeyBump old = MentalRep.getSQLKeyBumpDAO().selectByDetails(sibump);
		if (Utils.isNull(old)) {
			sibump.insert();
			return sibump;
		}
		// The stored row is returned in place of the new object.
		return old;
	}

	@Override
	public boolean update() {
		return MentalRep.getSQLKeyBumpDAO().update(this);
	}

	@Override
	public Integer insert() {
		SQLKeyBump inSQL = MentalRep.getSQLKeyBumpDAO().selectByDetails(this);
		if (Utils.isNull(inSQL)) {
			Integer ide = MentalRep.getSQLKeyBumpDAO().insert(this);
			// The id field is set only on a fresh insert; when a match exists its ID is returned
			// but this object's id is left unchanged.
			id = ide;
			return ide;
		} else 
			return inSQL.getID();
	}

	@Override
	public boolean remove() {
		return MentalRep.getSQLKeyBumpDAO().deleteByDetails(this);
	}
	
	@Override
	public int hashCode() {
		HashCodeBuilder hcb = new HashCodeBuilder();
		hcb.append(getUuid());
		hcb.append(getDirection());
		return hcb.build();
	}
	
	public void setID(int id) {
		this.id = id;
	}
	
	public int getID() {
		return id;
	}

	public String getTeamID() {
		return teamID;
	}
}
