/*
 * Maps comparison operator symbols to enum constants, with the symbol kept in the string field for
 * building expressions.
 */
package com.raltanix.DynamoKeys;

public enum Expression
{
   EQUAL(1,"="),
   NOT_EQUAL(1,"<>"),
   LESS_THAN(1,"<"),
   LESS_THAN_EQUAL(1,"<="),
   GREATER_THAN(1,">"),
   GREATER_THAN_EQUAL(1,">=");

  /**
   * Every constant is built with type 1.
   */
  public int type;
  public String string;

  Expression(int t,String s)
  {
    this.type=t;
    this.string=s;
  }

  /**
   * Any other text, including "=", "==" or "", falls through to EQUAL. A null argument throws
   * NullPointerException because s.equals is called on it.
   */
  public static Expression getExpFromString(String s)
  {
    if(s.equals("<>"))
    {
      return NOT_EQUAL;
    }
    else if(s.equals("<"))
    {
      return LESS_THAN;
    }
    else if(s.equals("<="))
    {
      return LESS_THAN_EQUAL;
    }
    else if(s.equals(">"))
    {
      return GREATER_THAN;
    }
    else if(s.equals(">="))
    {
      return GREATER_THAN_EQUAL;
    }
    else
    {
      return EQUAL;
    }
  }


}
