/*
 * Declares a coordinator that holds the current text and a SuggestionEngine, forwards token
 * creation, indexing and suggestion requests to it, and exposes a Future for suggestion work. It
 * also keeps a set of SuggestionManagerListener objects and notifies them one at a time or all
 * together, with optional arguments.
 */
package com.raltanix.autoComplete;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

public interface SuggestionManager<V> {
    
    public Token<V>
        createToken(V value);
    
    public Set<V>
        indexSource(Set<V> source);
    
    /**
     * Unlike the engine's getSuggestions, the text comes with each call and the bound is named
     * max_results.
     */
    public List<Permutation<V>>
        getSuggestions(
            String text,
            int max_results,
            List<Permutation<V>> results);
    
    public boolean
        isChange();
    
    //Getter and setters
    public float 
        getChangeAmountThreshold();
    
    public void 
        setChangeAmountThreshold(float threshold);    
    
    public Future<?>
        getSuggestionThreadFuture();
    
    public SuggestionEngine<V>
        getSuggestionEngine();
    
    public void
        setSuggestionEngine(SuggestionEngine<V> engine);
    
    public String
        getText();
    
    public void 
        updateIndex();
    
    public boolean 
        addListener(SuggestionManagerListener listener);
    
    /**
     * Takes any Object, unlike addListener and containsListener, which require a
     * SuggestionManagerListener.
     */
    public boolean
        removeListener(Object listener);
    
    public boolean
        containsListener(SuggestionManagerListener listener);
    
    public void 
        clearListeners();
    
    public void
        notifyListener(SuggestionManagerListener listener, Object...args);
    
    public void
        notifyListeners(Object... args);
    
}
