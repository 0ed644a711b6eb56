/*
 * Scores tokens against a reference string with Commons Text FuzzyScore and sorts them highest
 * score first. A case-insensitive exact match scores Float.MAX_VALUE; otherwise the score is the
 * best of the whole text and each text segment, rounded. Each comparison also records both scores
 * on the tokens through setMaxScore.
 */
package com.raltanix.autoComplete;

import com.raltanix.utils.QuickSort;
import com.raltanix.utils.Utils;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.text.similarity.FuzzyScore;

public class BasicScorer implements SimilarityScorer, Comparator<Token<?>>
{
    private String referenceText;
    private FuzzyScore fuzzyScorer = new FuzzyScore(Locale.ENGLISH);
    
    @Override
    public int compare(Token<?> o1, Token<?> o2) 
    {
        float refernceScore = getRefernceScore(o1);
        o1.setMaxScore(refernceScore);
        float refernceScore2 = getRefernceScore(o2);
        o2.setMaxScore(refernceScore2);
        // The rounded difference puts the higher score first. For example, scores 3 and 5 give 2,
        // which places o2 before o1.
        return Math.round(refernceScore2-refernceScore);
    }

    @Override
    public float getRefernceScore(Token<?> element) 
    {
        if(getReference().equalsIgnoreCase(element.getText()))
        {
            return Float.MAX_VALUE;
        }
        float score = (float) fuzzyScorer.fuzzyScore(getReference().toLowerCase(), element.getText().toLowerCase());
        
        for(int i=0,t=element.getTextSegments().length;i<t;i++)
        {
            String seg = element.getTextSegments()[i];
            // Segments are passed as the term and the reference as the query, which is the reverse
            // of the whole-text call above.
            score = Math.max(score, (float) fuzzyScorer.fuzzyScore(seg.toLowerCase(), getReference().toLowerCase()));
        }
        return Math.round(score);
    }

    @Override
    public void setRefernce(String s) 
    {
        Utils.requireNonNull(s);
        referenceText = s; 
    }
    
    @Override
    public String getReference() 
    { 
        return Utils.nonNull(referenceText) ? referenceText : ""; 
    }
    
    @Override
    public List<Token<?>> sort(List<Token<?>> tokens) 
    {
        QuickSort.sort(tokens, this);
        return tokens;
    }
}
