/*
 * Breaks trimmed text into whitespace-separated words and appends every contiguous run of words to
 * the caller's list, shortest runs first and left to right within each length. All state is static
 * and shared, so each method synchronizes on the class. getAllForms clears the word list before
 * each run, and createSequence resets the builder for each phrase.
 */
package com.raltanix.autoComplete;

import com.raltanix.sudoLambda.ArrayList2;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OrderedTextRecombinator
{
	private static String text;
	private static ArrayList2<String> splitText= new ArrayList2<>();
	private static StringBuilder stringBuilder= new StringBuilder();
	
	public synchronized static ArrayList2<String> getAllForms(String text, ArrayList2<String> formHolder){
		
		if(StringUtils.isNotBlank(text)){
			setText(text.trim());
			splitText.clear();
			getSplitText(getText(), splitText);
			// Starts at length 1, so for "a b c" this appends a, b, c, "a b", "b c", then "a b c".
			return recusiveWorker(splitText, formHolder, 1);
		}else{
			return formHolder;
		}
	}
	
	private synchronized static ArrayList2<String> getSplitText(String text, ArrayList2<String> splitTextHolder){
		
		String[] splitText= StringUtils.split(text);
		
		for(String split: splitText){
			splitTextHolder.add(split);
		}
		return splitTextHolder;
	}
		
	private synchronized static ArrayList2<String> recusiveWorker(ArrayList2<String> splitText, ArrayList2<String> formHolder, int formSize){
		
		// The full-length run is added once here and ends the recursion. Non-blank input always
		// gives at least one word, so this case is reached.
		if(formSize == splitText.size()){
			
			formHolder.add(createSequence(splitText));
			return formHolder;
		}
		
		for(int i=0; i< splitText.size(); i++){
			
			int j= i+formSize;
			
			if(j<= splitText.size()){
				formHolder.add(createSequence(splitText.subList(i, j)));
			}
		}
		
		// recurse to next size
		return recusiveWorker(splitText, formHolder, formSize+1);
	}
	
	private synchronized static String createSequence(List<String> sequence){
		
		stringBuilder.setLength(0);
		
		for(int i=0; i< sequence.size(); i++){
			
			String word= sequence.get(i);
			stringBuilder.append(word);
		
			if(i < sequence.size()-1)
				stringBuilder.append(" ");
		}
		return stringBuilder.toString();
	}
	
	private synchronized static String getText(){
		return StringUtils.isBlank(text)? "": text;
	}
	
	private synchronized static void setText(String inText){
		
		text= inText;
	} 
}
