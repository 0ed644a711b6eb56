/*
 * Holds the working state for arbitrating a scenario: the raw schematic pieces, each side's
 * arbitration type and personnel, the user's play call, location-keyed playbook maps per side,
 * offensive, defensive and total play call lists, and the scenario key being built. The
 * constructor prepares every collection and the key, while the arbitration types, personnel and
 * play call are left null.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ScenarioArbitorVaribles {
	
	protected ScenarioAbitrationType defensiveArbitationType;    
	
	protected Personnel defensivePersonnel; 
	
	protected ScenarioAbitrationType offensiveArbitationType;
	
	protected Personnel offensivePersonnel;
	
	protected PlayCall userPlayCall;
	
	protected ArrayList2<SchematicMetadata<PlaybookInfo>> rawScenarioPieces;
	
	protected ArrayList2<UUID> scenarioUUIDList;
	
	protected HashMap2<Loc, PlaybookInfo> offensiveScenarioMap;
	
	protected HashMap2<Loc, PlaybookInfo> defensiveScenarioMap;
	
	protected ArrayList2<SchematicMetadata<PlaybookInfo>> offensivePlayCallList;

	protected ArrayList2<SchematicMetadata<PlaybookInfo>> defensivePlayCallList;

	protected ArrayList2<SchematicMetadata<PlaybookInfo>> totalPlayCallList;
	
	protected ScenarioKey<PlaybookInfo> currentScenarioKey;
	
	public ScenarioArbitorVaribles(List<SchematicMetadata<PlaybookInfo>> rawScenarioPieces) {
		super();
		// A null argument becomes an empty list, so later code can iterate rawScenarioPieces
		// without a null check.
		this.rawScenarioPieces = Utils.isNull(rawScenarioPieces) ? new ArrayList2<SchematicMetadata<PlaybookInfo>>()  : new ArrayList2<SchematicMetadata<PlaybookInfo>>(rawScenarioPieces); 
		this.scenarioUUIDList = new ArrayList2<UUID>();
		this.offensiveScenarioMap = new HashMap2<Loc, PlaybookInfo>();
		this.defensiveScenarioMap = new HashMap2<Loc,PlaybookInfo>();
		this.offensivePlayCallList = new ArrayList2<SchematicMetadata<PlaybookInfo>>();
		this.defensivePlayCallList = new ArrayList2<SchematicMetadata<PlaybookInfo>>();
		this.totalPlayCallList = new ArrayList2<SchematicMetadata<PlaybookInfo>>();
		// The key starts on the offensive side with empty offensive and defensive signatures.
		this.currentScenarioKey = new ScenarioKey<PlaybookInfo>(DirID.Offense);
	}
	
	@Override
	public String toString() {
		// Reflection prints each field on its own line; passing false leaves out transient fields.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE, false);
	}
	
}
