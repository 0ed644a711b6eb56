/*
 * Base for autocomplete entries that holds display text split into space-separated segments, an
 * optional secondary text and a mutable score. Ordering uses only the score, in descending order.
 * Equality and hashing use only getValue(), so tokens with different text or score but equal
 * values count as equal.
 */
package com.raltanix.autoComplete;

import com.raltanix.utils.Utils;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class Token <V> implements Comparable<Token<?>> {
    /**
     * Cached split of text, recomputed by both constructors and by setText so it stays in step
     * with text.
     */
    private String[] textSegments;
    private String  text;
    private float   score;
    private String  secondaryText;
    /* Base constructor */
    public 
        Token(String text) {
            Utils.requireNonNull(text);
            this.text       = text; 
            // Must run after text is assigned, since splitting reads that field.
            setTextSegments();
            this.score      = 0.0f;
        }
    
    /* Alternative constructor that provides secondary text associated with token */
    public 
        Token(String text, String secondaryText) {
            Utils.requireNonNull(text);
            this.text       = text;
            setTextSegments();
            this.secondaryText = secondaryText;
            this.score      = 0.0f;
        }
    
    public abstract V
        getValue();
    
    public final String
        getText() {
            return text;
        }
    
    public final void
        setText(String text) {
            this.text=text;
            setTextSegments();
        }
    
    public String[] 
        getTextSegments() {
            return textSegments;
        }
    
    private void
        setTextSegments() {
            // Splits on single spaces only: "a  b" gives ["a", "", "b"], "a " gives ["a"], and an
            // empty text gives one empty segment.
            this.textSegments=text.split(" ");
        }
    
    /**
     * Arguments are swapped so higher scores sort first: scores 0.9 and 0.4 give a negative
     * result, placing the 0.9 token earlier in a sort.
     */
    @Override
    public int 
        compareTo(Token<?> o) {
            // Higher scores sort first; only equal scores compare as equal.
            return Float.compare(o.score, score);
        }
    
    public float
        getScore() {
            return score;
        }
    
    public void
        setScore(float score) {
            this.score=score;
        }
    
    public void
        setMaxScore(float score) {
            // Raises the score but never lowers it: with score 0.5, setMaxScore(0.3) keeps 0.5 and
            // setMaxScore(0.8) sets 0.8.
            setScore(Math.max(this.score, score));
        }
    
    @Override
    public String
        toString() {
            return getText();
        }
    
    public String 
        getSecondaryText() {
            return secondaryText;
        }
    
    public void 
        setSecondaryText(String secondaryText) {
            this.secondaryText = secondaryText;
        }
    
    /**********************************************************************
     * HashCode required for equality check
     **********************************************************************/
    @Override
    public int
        hashCode() {
            // Hashes only the value, matching equals, so tokens with equal values but different
            // text share a hash.
            return new HashCodeBuilder()
                .append(getValue())
                .toHashCode();
        }
    
    /**
     * Compares the values of both sides, ignoring text, score and secondary text.
     */
    @Override
    public boolean
        equals(Object o) {
            //Permutations are never equal to plain tokens
            if(
                Utils.isNull(o) || 
                !(o instanceof Token) ||
                (o instanceof Permutation)) {
                return false;
            }
            else {
                return Utils.equals(getValue(), Token.class.cast(o).getValue());
            }
        }
}
