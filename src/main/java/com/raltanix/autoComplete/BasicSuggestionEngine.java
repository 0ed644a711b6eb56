/*
 * Abstract engine that turns an index of tokens into ranked permutation suggestions for the
 * current text. The index is rebuilt from the subclass's indexSource and createToken, either on
 * the calling thread or as a throttled background task. getSuggestions sorts the whole index with
 * a BasicScorer and keeps tokens that stand out statistically, or that fill up to count, up to
 * maxSearchSize. For multi-word text it combines those tokens into permutations; otherwise it
 * wraps each kept token as a single permutation. It then sorts the result and returns the best
 * entries. The working lists are fields cleared and reused on each call.
 */
package com.raltanix.autoComplete;

import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.QuickSort;
import com.raltanix.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.stat.descriptive.SummaryStatistics;
import org.apache.commons.text.similarity.FuzzyScore;

public abstract class BasicSuggestionEngine<V> implements SuggestionEngine<V>
{
    /**
     * Upper bound on how many candidate tokens populateSummaryStatistics keeps.
     */
    private int maxSearchSize = 70;
    
    /**
     * Multiplier on the standard deviation that sets the outlier threshold for candidates.
     */
    private float standardDevationDistance = 2.0f;
    
    /**
     * Largest number of words used for permutations; a value below 1 removes the cap.
     */
    private int permutationSize = 3;
    
    private boolean isSynchronize = false;
    
    private long lastUpdateTime = 0L;
    
    private Future<?> updateFuture;
    
    private SimilarityScorer scorer;
    
    private String text;
    
    private BasicScorer top50Scorer;
    
    private List<Token<V>> getSuggestionTop50 = new ArrayList2<>();
    
    private List<Permutation<V>> permutationList = new ArrayList2<>();
    
    /**
     * The index is replaced as a whole list rather than changed in place, and volatile makes a
     * list swapped in by a background rebuild visible to readers.
     */
    private volatile List<Token<V>> index = new ArrayList2<>();
    
    private List<Token<?>> genericTokenList = new ArrayList2<>();
    
    private PermutationFactory<V> permutationFactory = new PermutationFactory<>();
    
    private PermutationScorer permutationScorer = new PermutationScorer();
    
    private Permutator<V> permutator;
    
    private FuzzyScore fuzzyScore;
    
    private SummaryStatistics summaryStatistics;
    
    public BasicSuggestionEngine()
    {
        setScorer(new BasicScorer());
        this.permutator = new Permutator<>(this.permutationFactory, getScorer());
        this.fuzzyScore = new FuzzyScore(Locale.ENGLISH);
        this.summaryStatistics = new SummaryStatistics();
    }
    
    /**
     * Emptying the index makes the next getSuggestions call request a rebuild.
     */
    @Override
    public void lazyUpdateIndex()
    {
        this.index.clear();
    }
    
    /**
     * When runNow is set, the rebuild runs on the calling thread. Otherwise a background rebuild
     * is submitted only if none was submitted before, or if the last one is done and more than
     * 3000 ms have passed since it was submitted; any other request is dropped. For example, after
     * a submit at 0 ms, a call at 2500 ms is dropped even if the first task has finished.
     */
    @Override
    public void updateIndex(boolean runNow)
    {
        if (runNow) {
            updateIndexLogic();
        } else{
            if (Utils.isNull(this.updateFuture) || (System.currentTimeMillis() - this.lastUpdateTime > 3000L && this.updateFuture.isDone()))
            {
                this.lastUpdateTime = System.currentTimeMillis();
                this.updateFuture = MentalRep.getExecutor().submit(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            BasicSuggestionEngine.this.updateIndexLogic();
                        } catch (Exception ex){
                            MentalRep.log(ex);
                        }
                    }
                });
            }
        }
    }
    
    /**
     * The new index is built in a separate list and then swapped in. Duplicate values collapse in
     * the HashSet before tokens are created.
     */
    private void updateIndexLogic()
    {
        Set<V> source = new HashSet<>();
        List<Token<V>> newIndex = new ArrayList2<>();
        indexSource(source);
        Token<V> token;
        for (V value : source)
        {
            token = createToken(value);
            newIndex.add(token);
        }
        this.index = newIndex;
    }
    
    @Override
    public void setScorer(SimilarityScorer scorer)
    {
        Utils.requireNonNull(scorer);
        this.scorer = scorer;
    }
    
    @Override
    public SimilarityScorer getScorer()
    {
        return scorer;
    }
    
    public String getText()
    {
        return Utils.nonNull(this.text) ? this.text.toLowerCase() : "";
    }
    
    @Override
    public void setText(String text)
    {
        this.text = text;
    }
    
    /**
     * Counts the whitespace-separated words, capped at permutationSize. For example, "gun trips
     * right" gives 2 with a size of 2, and empty text gives 0 with any size of 1 or more.
     */
    private int getSplits(String text)
    {
        int maxSplit = StringUtils.split(text).length;
        if (this.permutationSize < 1) {
            return Math.max(1, maxSplit);
        }
        return Math.min(this.permutationSize, StringUtils.split(text).length);
    }
    
    @Override
    public boolean isIndexPopulated()
    {
        return !this.index.isEmpty();
    }
    
    protected List<Token<V>> getIndex()
    {
        return this.index;
    }
    
    /**
     * Appends up to count permutations to suggestions and returns it. With an empty index it only
     * requests a rebuild, synchronous when isSynchronize is set, and returns suggestions unchanged
     * even if that rebuild filled the index.
     */
    @Override
    public List<Permutation<V>> getSuggestions(int count, List<Permutation<V>> suggestions){
        
        getSuggestionTop50.clear();
        this.permutationList.clear();
        this.genericTokenList.clear();
        this.summaryStatistics.clear();
        this.permutationFactory.clear();
        
        SimilarityScorer scorer = getScorer();
        
        String referenceText = getText();
        int length = getSplits(referenceText);
        
        scorer.setRefernce(referenceText);
        this.permutationScorer.setRefernce(referenceText);
        
        if(this.index.isEmpty())
        {
            updateIndex(this.isSynchronize);
            return suggestions;
        }
        
        if (!this.index.isEmpty())
        {
            
            this.genericTokenList.addAll(this.index);
            
            // populateSummaryStatistics fills and returns this same field list.
            this.getSuggestionTop50 = populateSummaryStatistics(count, referenceText, this.genericTokenList);
            if (length > 1)
            {
                this.permutator.setScorer(getScorer());
                
                // With several words, the permutator combines the candidates into multi-token
                // permutations. Each one is then rescored as a whole against the reference and
                // sorted by its natural ordering.
                this.permutator.getPermutations(0.2f, 1, length, getSuggestionTop50, this.permutationList);
                
                for (Permutation<V> permutation : this.permutationList) {
                    permutation.setScore(scorer.getRefernceScore(permutation));
                }
                Collections.sort(this.permutationList);
            }
            else{
                
                convertGenericTokenToPermutation(getSuggestionTop50, this.permutationList);
                // A higher score comes first; scores are scaled by 100 before rounding, so small
                // differences still count. For example, 0.42 against 0.40 gives -2, so 0.42 comes
                // first. On a tie, the text that runs less far past the query length comes first:
                // for the query "gun", "guns" (1 over) sorts before "gunner" (3 over).
                QuickSort.sort(this.permutationList, new Comparator<Token<?>>()
                {
                    @Override
                    public int compare(Token<?> o1, Token<?> o2)
                    {
                        float score = o1.getScore();
                        float score2 = o2.getScore();
                        
                        if (score == score2)
                        {
                            
                            return Math.round((float) Math.max(0, o1.getText().length() - referenceText.length()) - Math
                                    .max(0, o2.getText().length() - referenceText.length()));
                        }
                        return Math.round((score2 * 100.0F - score * 100.0F));
                    }
                });
            }
            // The list may hold fewer than count entries, so the end of the range is clamped to
            // its size.
            suggestions.addAll(this.permutationList.subList(0, Math.min(this.permutationList.size(), count)));
        }
        return suggestions;
    }
    
    protected PermutationFactory<V> getPermutationfactory()
    {
        return this.permutationFactory;
    }
    
    /**
     * Each token becomes a one-token permutation scored by the permutator before it is added.
     */
    private List<Permutation<V>> convertGenericTokenToPermutation(List<Token<V>> tokens, List<Permutation<V>> permutations)
    {
        Permutation<V> permutation;
        for (Token<V> token : tokens)
        {
            permutation = this.permutationFactory.getPermutation(token);
            this.permutator.setPermutationScore(permutation);
            permutations.add(permutation);
        }
        return permutations;
    }
    
    /**
     * Sorts every token best first with BasicScorer, then takes the mean and standard deviation of
     * each token's getScore. A token is kept if its score beats the mean by more than
     * standardDevationDistance deviations, or while fewer than count tokens are kept, stopping at
     * maxSearchSize. For example, with mean 2, deviation 1 and distance 2, a score of 5 passes and
     * a score of 3 does not. Each kept token's score is then reset to 0.
     */
    private List<Token<V>> populateSummaryStatistics(int count, String referenceText, List<Token<?>> tokens)
    {
        if (Utils.isNull(this.top50Scorer)) {
            this.top50Scorer = new BasicScorer();
        }
        this.top50Scorer.setRefernce(getText());
        QuickSort.sort(tokens, this.top50Scorer);
        float mean;
        for (Token<?> token : tokens) {
            this.summaryStatistics.addValue((double)token.getScore());
        }
        mean = (float)this.summaryStatistics.getMean();
        float sd = (float)(this.summaryStatistics.getStandardDeviation() * this.standardDevationDistance);
        
        for (Token<?> token : tokens)
        {
            if (this.getSuggestionTop50.size() >= this.maxSearchSize) {
                break;
            }
            if (token.getScore() - mean > sd || this.getSuggestionTop50.size() < count)
            {
                this.getSuggestionTop50.add((Token)token);
                token.setScore(0.0F);
            }
        }
        return this.getSuggestionTop50;
    }
    
    public void setMaxSearchListSize(int maxSearchSize)
    {
        this.maxSearchSize = maxSearchSize;
    }
    
    public void setStdDevDist(float standardDevationDistance)
    {
        this.standardDevationDistance = standardDevationDistance;
    }
    
    @Override
    public void setPermutationSize(int pSize)
    {
        this.permutationSize = pSize;
    }
    
    /**
     * Decides whether the rebuild requested by getSuggestions on an empty index runs on the
     * calling thread.
     */
    @Override
    public boolean isSynchronize()
    {
        return this.isSynchronize;
    }
    
    @Override
    public void setSynchronize(boolean isSynchronize)
    {
        this.isSynchronize = isSynchronize;
    }
}
