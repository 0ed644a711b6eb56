package com.raltanix.autoComplete;

import com.raltanix.sudoLambda.ArrayList2;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Synchronized utility methods to reduce GC load when accessing tokens
 * (for example in graphical functions)
 */
public class TokenUtils {
    /**
     * A single builder is shared, so every method that uses it must stay synchronized.
     */
    private static volatile StringBuilder stringBuilder = new StringBuilder();
    /**
     * Reused by stringFromTokens to avoid building a new list on each call.
     */
    private static ArrayList2<Token<?>> items = new ArrayList2();
    
    /**
     * Generates text String for the given list of Tokens.
     */
    public static synchronized <V extends Token<?>> String
        primaryStringFromTokens(List<V> tokens) {
            stringBuilder.setLength(0);
            
            // Joins token texts with one space between them and no trailing space; an empty list
            // gives "".
            for(int i=0; i<tokens.size(); i++){
                V token = tokens.get(i);
                String tokenText = token.toString();

                stringBuilder.append(tokenText);

                if(i<tokens.size()-1){
                    stringBuilder.append(" ");
                }
            }

            return stringBuilder.toString();
        }
    
    /**
     * Generates secondary text String for the given list of Tokens.
     * Secondary text include only the the secondary text of non empty tokens
     */
    public static synchronized <V extends Token<?>> String
        secondaryStringFromTokens(List<V> tokens) {
            stringBuilder.setLength(0);
            
            // Has no effect on the output: it is set only from text already known to be non-blank.
            boolean last_token = true;
            for(int i=0; i<tokens.size(); i++){
                V token = tokens.get(i);
                String tokenText = token.getSecondaryText();

                // Blank or null secondary texts are skipped, so no empty entries appear between
                // commas.
                if(!StringUtils.isBlank(tokenText)) {
                    if(last_token){
                        last_token = StringUtils.isNotBlank(tokenText);
                    }

                    // Adds the separator only after something has been written, e.g. "a, b".
                    if(stringBuilder.length()>0){
                        stringBuilder.append(", ");
                    }

                    stringBuilder.append(tokenText);
                }
            }

            return stringBuilder.toString();
        }
    
    /**
     * Generates text String for the given array of Tokens by joining the text
     * of all tokens with spaces
     */
    public static synchronized String
        stringFromTokens(Token<?>[] tokens) {
            // Clears leftovers from the previous call before the array is copied in.
            items.clear();
            items.addAll(true, (Token[])tokens);

            // Calls another synchronized method on the same class lock, which Java allows because
            // the lock is reentrant.
            return primaryStringFromTokens(items);
    }
    
}
