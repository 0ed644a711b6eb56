/*
 * Carries a user name, a password and a test-creation flag as a serializable event; equality
 * compares fields by reflection, and the text form hides the password.
 */
package com.raltanix.sharedCore.logging;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class LoginMessage extends MurphyEvent {

  private static final long serialVersionUID = 5127832680183099481L;
  public final String USER_NAME;
  public final String PASSWORD;
  public final boolean IS_TEST_CREATION;
  
  public LoginMessage(String userName, String password, boolean isTestCreation) {
    USER_NAME = userName;
    PASSWORD = password;
    IS_TEST_CREATION = isTestCreation;
  }

  @Override
  public boolean equals(Object obj) {
    return EqualsBuilder.reflectionEquals(this,obj,false);
  }

  @Override
  public String toString() {
    // Builds one asterisk per password character, so a six-character password prints as six stars
    // and only its length shows.
    String prettyPassword = "";
    for(char c:PASSWORD.toCharArray()) {
      prettyPassword += "*";
    }
    return "LoginMessage[USER_NAME="+USER_NAME+", PASSWORD="+prettyPassword+", IS_TEST_CREATION="+IS_TEST_CREATION+"]";
  }
  
}
