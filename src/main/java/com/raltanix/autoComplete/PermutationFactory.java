/*
 * Pools Permutation objects. Each one handed out is recorded in outQueue, and clear moves them all
 * into inQueue behind soft references. Later requests can then reuse them unless the garbage
 * collector has reclaimed them.
 */
package com.raltanix.autoComplete;

import com.raltanix.utils.UniqueQueue;
import com.raltanix.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.List;

public class PermutationFactory<V>
{
	private UniqueQueue<Permutation<V>> outQueue= new UniqueQueue<>();
	private UniqueQueue<SoftReference<Permutation<V>>> inQueue= new UniqueQueue<>();
	
	public PermutationFactory(){
		
	}
	
	/**
	 * After clear, permutations handed out earlier may be reset and returned again, so callers
	 * must stop using them.
	 */
	public void clear(){
		
		for(Permutation<V> permutations: outQueue){
			
			inQueue.add(new SoftReference<Permutation<V>>(permutations));
		}
		
		outQueue.clear();
	}
	
	
	public Permutation<V> getPermutation(Token<V> token){
		
		SoftReference<Permutation<V>> softPermutation= inQueue.poll();
		
		Permutation<V> permutation;
		if(Utils.nonNull(softPermutation)){
			permutation= softPermutation.get();
		}else{
			permutation= null;
		}
		
		if(Utils.isNull(permutation)){
			permutation= new Permutation<V>(token);
		}else{
			// A reused instance gets a zero score from setAs, whereas a new one built from a
			// single token copies that token's score.
			permutation.setAs(token);
		}
		
		this.outQueue.add(permutation);
		return permutation;
	}
	
	
	public Permutation<V> getPermutation(List<Token<V>> tokens){
		
		SoftReference<Permutation<V>> softPermutation= inQueue.poll();
		
		Permutation<V> permutation;
		if(Utils.nonNull(softPermutation)){
			permutation= softPermutation.get();
		}else{
			permutation= null;
		}
		
		if(Utils.isNull(permutation)){
			permutation= new Permutation<V>(tokens);
		}else{
			permutation.setAs(tokens);
		}
		
		this.outQueue.add(permutation);
		return permutation;
	}
}
