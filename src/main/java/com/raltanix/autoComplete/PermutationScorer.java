/*
 * Scores how close a token's text is to the reference string using normalized Levenshtein
 * distance. A cheap check on the leading halves of both strings returns zero before the full
 * comparison when they differ too much.
 */
package com.raltanix.autoComplete;

import org.apache.commons.text.similarity.LevenshteinDistance;

public class PermutationScorer extends BasicScorer
{
	private float threshold= .4f;
	private LevenshteinDistance levenshteinDistance;
	
	public PermutationScorer(){
	
		this.levenshteinDistance= new LevenshteinDistance();
	}
	
	@Override
	public float getRefernceScore(Token<?> scoreableObj){
			
			return getRefernceScore(scoreableObj.getText());
	}
	
	public float getRefernceScore(String input){
		
		String reference= this.getReference();
		
		// Quick exclusion test on the leading half of both strings.
		int range= (int)Math.floor((Math.min(reference.length(), input.length())* .5f));
		
		String referencePartial= reference.substring(0, range);
		String inputPartial= input.substring(0, range);
		
		if(range >= 1 && !(getScore(referencePartial, inputPartial) > this.getThreshold()))
			return 0;
		else{
			return getScore(reference, input);
		}
	}
	
	public float getScore(String referenceString, String inputString){
		
		float maxscore= Math.max(referenceString.length(), inputString.length());
		float editDistance= (float)this.levenshteinDistance.apply(referenceString, inputString);
		
		// For "cat" and "cut" the distance is 1 and the longer length is 3, giving 1 - 1/3 ≈ 0.67.
		// Identical strings give 1.
		return (1- ((editDistance)/(maxscore)));
	}
	
	public boolean isSimilar(float threshold, Token<?> shingle) {
		
		return getRefernceScore(shingle) >= threshold;
	}
	
	public boolean isSimilar(float threshold, String input) {
		
		return getRefernceScore(input) >= threshold;
	}
	
	/**
	 * @return the threshold
	 */
	public float getThreshold() {
		return threshold;
	}

	/**
	 * @param threshold the threshold to set
	 */
	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}
}
