/*
 * Token whose display text is the wrapped PlayerPosHybrid's toString, so a user or positional
 * group shows under its own name.
 */
package com.raltanix.autoComplete;

import com.raltanix.utils.Utils;

public class UserPosToken extends Token<PlayerPosHybrid> {
    private PlayerPosHybrid VALUE;
    
    public 
        UserPosToken(PlayerPosHybrid value) {
            super(value.toString());
            Utils.requireNonNull(value);
            this.VALUE=value;
        }
    
    public PlayerPosHybrid
        getValue() {
            return VALUE;
        }
}
