package com.raltanix.autoComplete;

import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.utils.Utils;

import java.util.UUID;

/**
 * A UUID-based {@link Token} implementation using an {@link IOObjectMap}.
 * 
 * @see Token
 */
public abstract class IDToken
   extends
      Token<IOObjectMap> {

   /**
    * Identity key used for loading; the value itself is never stored in the token.
    */
   private final UUID ID;

   /**
    * Construct a new IDToken.
    * 
    * @param text
    *           the text of the Token.
    * @param id
    *           the UUID.
    */
   public IDToken(String text, UUID id) {
      super(text);
      Utils.requireNonNull(id);
      this.ID = id;
   }

   /**
    * Loaded again on every call from the ID, not cached.
    */
   @Override
   public IOObjectMap getValue() {
      return loadValue(getID());
   }

   /**
    * Get the UUID of this Token.
    *
    * @return the UUID.
    */
   public UUID getID() {
      return this.ID;
   }

   /**
    * Function to load an {@link IOObjectMap} from a UUID.
    * 
    * @param id
    *           the UUID.
    * @return the associated {@link IOObjectMap}
    */
   public abstract IOObjectMap loadValue(UUID id);

}
