/*
 * Serves suggestions by slicing the head of an index that is expected to be sorted already, rather
 * than scoring and sorting matches per request. Each chosen token goes through the permutation
 * factory and is appended to the caller's list.
 */
package com.raltanix.autoComplete;

import com.badlogic.gdx.math.MathUtils;

import java.util.List;

/**
 * Suggestion Engine which sorts objects beforehand rather than sorting gathered 
 * suggestions
 */
public abstract class PreSortedSuggestionEngine<V> 
    extends BasicSuggestionEngine<V> {
        
    public List<Permutation<V>>
        getSuggestions(int min_results, List<Permutation<V>> suggestions) {
            if(this.getIndex().isEmpty()) {
                
                //Index not populated yet: trigger an update and return the results unchanged
                updateIndex(isSynchronize());
                return suggestions;
            }
            else {
                // Takes min_results+1 tokens, clamped to the index size: min_results 5 with 10
                // indexed tokens yields 6, and with 3 indexed yields all 3.
                return convertGenericTokenToPermutation(
                    getIndex().subList(
                        0, 
                        MathUtils.clamp(min_results+1, 0, getIndex().size())), 
                    suggestions);
            }
        }
    
    /******************************************************
     * Helper Functions
     ******************************************************/
    private List<Permutation<V>>
        convertGenericTokenToPermutation(
            List<Token<V>> tokens,
            List<Permutation<V>> results) {
            
                // Appends to the given list, so entries already in results stay ahead of the new
                // ones.
                for(Token<V> token:tokens) {
                    results.add(getPermutationfactory().getPermutation(token));
                }
                return results;
            }
}
