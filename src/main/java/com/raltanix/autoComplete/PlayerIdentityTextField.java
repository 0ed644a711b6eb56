/*
 * Offers autocompletion over team users and positional groups, both wrapped as PlayerPosHybrid
 * entries and turned into UserPosToken tokens. Users come from the team's Cognito user listing and
 * are cached in fields, so later index builds and player queries reuse them.
 */
package com.raltanix.autoComplete;

import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.tutor.User;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class PlayerIdentityTextField extends AutoCompletionTextField<PlayerPosHybrid> implements PlayerIdentityManager
{
	Set<PlayerPosHybrid> cachedPlayerPositions= null;
	
	Set<User> cachedPlayers= null;
	
	public PlayerIdentityTextField(String objectTypeName) {//TODO: To what do you attach the type. ? 
		super(objectTypeName);
		
		this.getSuggestionManager().getSuggestionEngine().setPermutationSize(1);
		this.getSuggestionManager().getSuggestionEngine().updateIndex(false);
	}
	
	@Override
	public Set<PlayerPosHybrid> indexSource(Set<PlayerPosHybrid> sourceIndex){
		
		// Once built, the cached entries are returned without another fetch. A failed fetch still
		// leaves a cache holding only the positional groups, so it is not retried here.
		if(!Utils.isNull(cachedPlayerPositions)){
			
			sourceIndex.addAll(cachedPlayerPositions);
			return sourceIndex;
		}
		
		// This replaces any player set that getAllPlayers built earlier, so the users are fetched
		// again on the first index build.
		cachedPlayers= new HashSet<>();
		cachedPlayerPositions= new HashSet<>();
		
		CognitoResponse<ArrayList<LinkedHashMap<String, Object>>> userList= MentalRep.getGateways().getPrivateCognitoMessenger().getTeamsUsers(Global.ion.getIdentity().getTeamId());
		
		if(userList.getStatus()){
			
			for(LinkedHashMap<String, Object> userMap: userList.getOutput()){
				
				User user= userList.generateUserPostUserAdd(userMap);
				
				cachedPlayers.add(user);
				
				PlayerPosHybrid playerPos= new PlayerPosHybrid(user, this);
				
				cachedPlayerPositions.add(playerPos);
			}
		}
		
		// Every positional group is added whether or not the user fetch succeeded.
		for(PositionalGroup grp: Arrays.asList(PositionalGroup.values())){
			
			PlayerPosHybrid playerPos= new PlayerPosHybrid(grp,this);
			
			cachedPlayerPositions.add(playerPos);
		}
		
		sourceIndex.addAll(cachedPlayerPositions);
		
		return sourceIndex;
	}
	
	@Override
	public Token<PlayerPosHybrid> createToken(PlayerPosHybrid element) {
		return new UserPosToken(element);
	}
	
	@Override
	public Set<User> getAllPlayers(){
		
		// Only fetches when no player set exists yet. It fills cachedPlayers but not
		// cachedPlayerPositions, so indexSource still performs its own fetch later.
		if(Utils.isNull(cachedPlayers)){
			
				cachedPlayers= new HashSet<>();
				
				CognitoResponse<ArrayList<LinkedHashMap<String, Object>>> userList= MentalRep.getGateways().getPrivateCognitoMessenger().getTeamsUsers(Global.ion.getIdentity().getTeamId());
				
				if(userList.getStatus()){
					
					for(LinkedHashMap<String, Object> userMap: userList.getOutput()){
						
						User user= userList.generateUserPostUserAdd(userMap);
						
						cachedPlayers.add(user); 
						
					}
				}
		}
		
		return cachedPlayers;
	}
}
