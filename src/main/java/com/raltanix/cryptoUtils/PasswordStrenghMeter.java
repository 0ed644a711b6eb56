package com.raltanix.cryptoUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.Iterator;

public class PasswordStrenghMeter {
	
	private int strength;
    private char[] password;
    private boolean isNumber, isLower, isUpper, isLength;
	private final DelayedRemovalArray<EventListener> listeners = new DelayedRemovalArray<EventListener>(0);
	
	public final String [] WEAK_PASSWORDS = new String[] {"Weak"}, 
			MEDIUM_PASSWORDS = new String[] {"Medium"}, 
			HIGH_PASSWORDS = new String[] {"Strong"};

	private ArrayList2<String> message = new ArrayList2<String>();
	
	/**
	 * Computes the strength of the given password.
	 * The given char[] is wiped after the strength has been computed.
	 * @param passwordIn
	 */
	public void setPassword(char [] passwordIn){
		password = passwordIn;
		strength = getStrength(new String(password));
		
		if(Utils.nonNull(passwordIn)){
			for (int i = 0; i < passwordIn.length; i++) {
				passwordIn[i] = '\u0000';
			}
		}
	}  
	
    private int getStrength(String s) {
    	message.clear();
    	float score= 0f;
    	
        int length = s.length();

        // Password too short -> automatically return 0
        if(length < 6){
        	message.add("- Password is too short.");
        	return 0;
        }

        // Short passwords get low scores, but not zero
        if(s.length() >= 10){
            score += 2;
        } else {
            score += 0.5f;
        }

        // Make sure it has a number
        if(s.matches("(?=.*[0-9]).*")){
            score += 2;
            isNumber = true;
        } else {
        	message.add("- At least one number is required.");
        	isNumber = false;
        } 

        // Make sure it has a lower case letter
        if(s.matches("(?=.*[a-z]).*")){
        	score += 2;
            isLower = true;
        } else {
        	message.add("- At least one lower case letter is required.");
            isLower = false;
        }

        // Make sure it has an upper case letter
        if(s.matches("(?=.*[A-Z]).*")){
            score += 2;
            isUpper = true;
        } else {
        	message.add("- At least one upper case letter is required.");
            isUpper = false;
        }

        // Make sure it has a special character
        if(s.matches("(?=.*[~!@#$%^&*()_-]).*")){
            score += 2;
        } else {
        	message.add("- Try adding a few special characters to your password.");
        }
        
        if(s.length() > 7){
        	isLength = true;
        	score += 2;
        } else {
        	isLength = false;
        	message.add("- Your password must be at least 8 characters long.");
        }
        
        if(isUpper && isLower && isNumber){
        	return Math.round(score);
        } else {
        	return 0;
        }
    }
    
    public boolean isValid(){
    	return (strength >= 4 && isLower && isUpper && isNumber && isLength) ? true : false;
    }
    
    public String getMessage() {
    	String s = new String();
    	for(String m : new ArrayList2<String>(message)) {
    		s = s + m  + "\n";
    	}
		return s;
	}
    
    public String getStrength(Label.LabelStyle... styles){
    	String s;
    	Color c = Color.BLACK;
    	if(strength < 4){
    		s = WEAK_PASSWORDS[MathUtils.random(WEAK_PASSWORDS.length-1)];
    		c = Color.RED;
    	} else if(strength > 4 && strength < 8){
    		s = MEDIUM_PASSWORDS[MathUtils.random(MEDIUM_PASSWORDS.length-1)];
    		c = new Color(0.858823529411765f, 0.729411764705882f,  0.211764705882353f, 1f);
    	} else {
    		s = HIGH_PASSWORDS[MathUtils.random(HIGH_PASSWORDS.length-1)];
    		c = Color.FOREST;
    	}
    	if(styles != null) for(Label.LabelStyle style : styles) style.fontColor = c;
    	return s;
    }
    

	public void clearPassword(){
		if(Utils.nonNull(password)){
			for(int i = 0; i< password.length; i++){
				password[i] = '\u0000';
			}
		}
	}
}
