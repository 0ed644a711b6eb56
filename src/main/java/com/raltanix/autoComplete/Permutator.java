/*
 * Enumerates ordered arrangements of distinct source tokens for each length from minSize to
 * maxSize, depth first. One reusable Permutation is reset to test each candidate against the
 * threshold. Only passing candidates are copied into a pooled Permutation from the factory, given
 * a max score by the scorer and appended to the holder.
 */
package com.raltanix.autoComplete;

import com.raltanix.sudoLambda.ArrayList2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dermetfan.gdx.utils.ArrayUtils;

public class Permutator<V> 
{
	/**
	 * Number of complete arrangements visited in the last getPermutations call, whether or not
	 * they passed.
	 */
	int permCount;
	
	private Set<Token<V>> inputSet= new HashSet<>();
	private SimilarityScorer scorer;
	private PermutationScorer permutationScorer;
	private PermutationFactory<V> permutationFactory;
	
	private ArrayList2<Token<V>> tempTokenList;
	private Permutation<V> tempPermutation;
	
	public Permutator(PermutationFactory<V> permutationFactory, SimilarityScorer scorer){
		
		this.scorer= scorer;
		this.permutationScorer= new PermutationScorer();
		
		this.permutationFactory= permutationFactory;
		
		tempTokenList= new ArrayList2<>();
		tempPermutation= new Permutation<>(new ArrayList2<Token<V>>());
	}
	
	/**
	 * 
	 * @param threshold
	 * @param minSize
	 * @param maxSize
	 * @param permutationSource
	 * @param permutationHolder
	 */
	public void getPermutations(float threshold, int minSize, int maxSize, List<Token<V>> permutationSource,  List<Permutation<V>> permutationHolder){
		
		permCount= 0;
		
		// With 4 source tokens and sizes 1 to 2 this visits 4 + 4*3 = 16 arrangements. If minSize
		// exceeds maxSize nothing runs.
		for(int i=minSize; i<(maxSize+1); i++){
			
			Token<V>[] permTokens= new Token[i];
			permutationProcessor(threshold, permTokens, 0, permutationSource, permutationHolder);
		}
	}
	
	private void permutationProcessor(float threshold, Token<V>[] resource, int index, List<Token<V>> permSource, List<Permutation<V>> permHolder){
		
		if(index == resource.length){
			
			permCount++;
			
			tempPermutation.setAs(resource);
		
			// The reference is copied from the main scorer at each leaf, so it follows any scorer
			// swapped in through setScorer.
			permutationScorer.setRefernce(scorer.getReference());
			permutationScorer.setThreshold(threshold);
			
			if (permutationScorer.isSimilar(threshold,tempPermutation)==true){
	
				tempTokenList.clear();
				Permutation<V> permutation= permutationCreator(tempPermutation.getTokens(tempTokenList));
				
				setPermutationScore(permutation);
				
				permHolder.add(permutation);
			}
			
		} else {
			
			for (int i=0; i<permSource.size(); i++){ 
			
				// Avoid repetition.
				if(!ArrayUtils.contains(resource, permSource.get(i),true)){
				
					resource[index] = permSource.get(i); 
					permutationProcessor(threshold, resource, index+1, permSource, permHolder);
					// Clearing the slot after the recursive call limits the repetition check to
					// tokens placed earlier in the current branch.
					resource[index] = null;
				}
			}
	    }
	}
	
	public Permutation<V> permutationCreator(List<Token<V>> tokens){
				
		return this.permutationFactory.getPermutation(tokens);
	}
	
	
	public void setPermutationScore(Permutation<V> permutation){
		
		 permutation.setMaxScore(scorer.getRefernceScore(permutation));
	}
	
	public SimilarityScorer getScorer(){
		return this.scorer;
	}
		
	public void setScorer(SimilarityScorer scorer){
		this.scorer=scorer;
	}
}
