/*
 * Declares how tokens are scored against a reference string, then sorted or compared pairwise by
 * that score.
 */
package com.raltanix.autoComplete;

import java.util.List;

public interface SimilarityScorer {
    public String
        getReference();
    
    public void
        setRefernce(String refernce_src);
    
    public float 
        getRefernceScore(Token<?> option);
    
    public List<Token<?>> 
        sort(List<Token<?>> options);
    
    public int 
        compare(Token<?> option0, Token<?> option1);
    
}
