/*
 * Maps free-text position entries from a roster file to a PositionalGroup by fuzzy matching them
 * against every known alias. The suggestion engine indexes one lowercased value pair per alias
 * from PositionalNamePair.getAllNames. convert lowercases the input, asks the engine for a single
 * suggestion and returns the group paired with that suggestion's first token. Blank input or no
 * match yields PositionalGroup.All.
 */
package com.raltanix.rosterImport;

import com.raltanix.autoComplete.BasicSuggestionEngine;
import com.raltanix.autoComplete.Permutation;
import com.raltanix.autoComplete.Token;
import com.raltanix.csvImportSequence.CsvAttributeConverter;
import com.raltanix.csvImportSequence.CsvImportConfig;
import com.raltanix.csvImportSequence.CvsValuePair;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PositionalGroupConverter extends CsvAttributeConverter<RosterAttributes, RosterAttributes> 
{
	
	/**
	 * Buffers shared across calls and cleared at the start of each convert, so one converter holds
	 * per-call state in these fields.
	 */
	private List<Permutation<CvsValuePair>> suggestion = new ArrayList2<Permutation<CvsValuePair>>();
	private List<Token<CvsValuePair>> tokenList = new ArrayList2<Token<CvsValuePair>>();
	private BasicSuggestionEngine<CvsValuePair> suggestionEngine = new BasicSuggestionEngine<CvsValuePair>(){

		@Override
		public Set<CvsValuePair> indexSource(Set<CvsValuePair> index) {return PositionalGroupConverter.this.indexSource(index);}

		@Override
		public Token<CvsValuePair> createToken(CvsValuePair value) {return PositionalGroupConverter.this.createToken(value);}};
		
		
	public PositionalGroupConverter(CsvImportConfig<RosterAttributes> config, RosterAttributes attribute)
	{
		super(config, attribute);
		suggestionEngine.setSynchronize(true);
		suggestionEngine.setStdDevDist(2);
		suggestionEngine.setMaxSearchListSize(100);
		// Builds the index once from indexSource, after the engine settings above have been
		// applied.
		suggestionEngine.updateIndex(true);
	}
	
	public Set<CvsValuePair> indexSource(Set<CvsValuePair> index) 
	{
		for(PositionalGroup group:PositionalGroup.values())
			for(String name:PositionalNamePair.getAllNames(group))
				index.add(new CvsValuePair(group, name.toLowerCase()));
				
		return index;
	}
	
	public Token<CvsValuePair> createToken(CvsValuePair value)
	{
		return new Token<CvsValuePair>(value.toString()) {

			@Override
			public CvsValuePair getValue() {return value;}};
	
	}

	@Override
	public Object convert(String value)
	{
		if(StringUtils.isBlank(value)) return getNullConversionDefault();
		suggestion.clear();
		tokenList.clear();
		
		suggestionEngine.setText(value.toLowerCase());
		suggestionEngine.getSuggestions(1, suggestion);
		
		if(!suggestion.isEmpty()){
			suggestion.get(0).getTokens(tokenList);
			// The first token of the best permutation holds the value pair, and its value is the
			// group stored with the alias in indexSource.
			return tokenList.get(0).getValue().getValue();}
		
		return getNullConversionDefault();
	}


	@Override
	public Object getNullConversionDefault(){return PositionalGroup.All;}

	

}
