/*
 * Declares an engine that keeps an index of tokens built from source values and scores them
 * against the set text with a pluggable SimilarityScorer. It returns suggestions as permutations
 * appended to a caller-supplied list.
 */
package com.raltanix.autoComplete;

import java.util.List;
import java.util.Set;

public interface SuggestionEngine<V> {
    public SimilarityScorer
        getScorer();
    
    public void
        setScorer(SimilarityScorer scorer);
    
    public void 
        setText(String src_text);
    
    public void
        setPermutationSize(int size);
    
    public boolean
        isSynchronize();
    
    public void
        setSynchronize(boolean async);
    
    public List<Permutation<V>>
        getSuggestions(
            int min_results, 
            List<Permutation<V>> results);
    
    public Set<V>
        indexSource(Set<V> source);
    
    public Token<V>
        createToken(V value);
    
    public boolean
        isIndexPopulated();
    
    /**
     * PreSortedSuggestionEngine passes isSynchronize() as force_update when it finds the index
     * empty.
     */
    public void 
        updateIndex(boolean force_update);
    
    public void 
        lazyUpdateIndex();
}
