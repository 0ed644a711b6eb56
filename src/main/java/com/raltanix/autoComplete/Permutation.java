/*
 * Treats a sequence of tokens as one token whose text is built from its members, so a group can be
 * scored like a single token. Identity rests on the token list alone: equals and hashCode compare
 * the lists. getValue is refused in favour of getTokens.
 */
package com.raltanix.autoComplete;

import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.List;

public class Permutation<V> extends Token<V>
{
	private ArrayList2<Token<V>> tokens;

	public Permutation(List<Token<V>> tokens){
		
		super(TokenUtils.primaryStringFromTokens(tokens));
		
		// Secondary text is only carried over when the permutation wraps exactly one token.
		if(tokens.size() == 1){
			setSecondaryText(TokenUtils.secondaryStringFromTokens(tokens));
		}
		
		this.tokens= new ArrayList2<>(tokens);
	}
	
	/**
	 * Initialize using the properties of an existing token.
	 * @param token
	 */
	public Permutation(Token<V> token){
		super(token.getText(), token.getSecondaryText());
		
		this.setScore(token.getScore());
		
		tokens= new ArrayList2<>(new Token[]{token});
	}
	
	public Permutation(Permutation<V> permutation){
		
		super(permutation.getText(), permutation.getSecondaryText());
		
		this.setScore(permutation.getScore());
		
		tokens= new ArrayList2<>(permutation.tokens);
	}
	
	
	
	/**
	 * Appends rather than replaces, so the holder should be cleared first to get only this
	 * permutation's tokens.
	 */
	public List<Token<V>> getTokens(List<Token<V>> tokenHolder){
		tokenHolder.addAll(this.tokens);
		return tokenHolder;
	}
	
	
	
	public void setAs(List<Token<V>> tokens){
		
		this.tokens.clear();
		this.tokens.addAll(tokens);
		
		// Each setAs rebuilds both texts from the new tokens and zeroes the score, so a reused
		// instance keeps nothing from its previous content. The hash changes with the list.
		setText(TokenUtils.primaryStringFromTokens(this.tokens));
		setSecondaryText(TokenUtils.secondaryStringFromTokens(this.tokens));
		setScore(0);
	}
	
	public void setAs(Token<V>[] tokens){
		
		this.tokens.clear();
		this.tokens.addAll(true, tokens);
		
		setText(TokenUtils.primaryStringFromTokens(this.tokens));
		setSecondaryText(TokenUtils.secondaryStringFromTokens(this.tokens));
		setScore(0);
	}
	
	public void setAs(Token<V> token){
		
		this.tokens.clear();
		this.tokens.add(token);
		
		
		setText(TokenUtils.primaryStringFromTokens(this.tokens));
		setSecondaryText(TokenUtils.secondaryStringFromTokens(this.tokens));
		setScore(0);
	}
	
	@Override
	public V getValue() {
		throw new UnsupportedOperationException("Use getTokens()");
	}
	
	@Override
	public int hashCode() {
		return this.tokens.hashCode();
	}
	
	@Override
	public boolean equals(Object objA) {
		
		if(Utils.isNull(objA) || !(objA instanceof Permutation))
			return false;
		else
			return Utils.equals(this.tokens, Permutation.class.cast(objA).tokens);
	} 
}
