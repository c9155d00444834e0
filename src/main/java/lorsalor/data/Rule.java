/*
 * Holds one rule of a chain: its owning Chain, a rank, and condition, action and parameter
 * strings. Rank 0 means unranked. A null parameter is stored as "N/A" by both constructors and by
 * setParameter. Two distinct rules are equal only when they carry the same non-zero rank in equal
 * chains. Hashing and toString both combine the rank with the chain.
 */
package lorsalor.data;

public final class Rule
{
  private Chain chain     = null;
  /**
   * 0 until a rank is given. The ranked constructor and setRank reject 0, so a rank cannot return
   * to 0 once set.
   */
  private int rank          = 0;

  private String condition     = null;
  private String action          = null;
  private String parameter = null;
  
  public Rule (
    final Chain p_chain,
    final int p_rank,
    final String p_condition,
    final String p_action,
    String p_parameter )
  {
    if ( p_chain == null )
    {
      throw new NullPointerException (
          "chain!=null" );
    }
    if ( p_rank == 0 )
    {
      throw new IllegalArgumentException (
          "rank!=0" );
    }
    if ( p_condition == null )
    {
      throw new NullPointerException (
          "condition!=null" );
    }
    if ( p_action == null )
    {
      throw new NullPointerException (
          "action!=null" );
    }
    // A missing parameter becomes the text "N/A" instead of null, so getParameter never returns
    // null.
    if ( p_parameter == null )
    {
      p_parameter = "N/A";
    }
    
    this.chain = p_chain;
    this.rank = p_rank;
    this.condition = p_condition;
    this.action = p_action;
    this.parameter = p_parameter;
  }
  
  /**
   * Leaves the rank at 0, so until setRank is called the rule equals only itself.
   */
  public Rule (
    final Chain p_chain,
    final String p_condition,
    final String p_action,
    String p_parameter )
  {
    if ( p_chain == null )
    {
      throw new NullPointerException (
          "chain!=null" );
    }
    if ( p_condition == null )
    {
      throw new NullPointerException (
          "condition!=null" );
    }
    if ( p_action == null )
    {
      throw new NullPointerException (
          "action!=null" );
    }
    if ( p_parameter == null )
    {
      p_parameter = "N/A";
    }
    this.chain = p_chain;
    this.condition = p_condition;
    this.action = p_action;
    this.parameter = p_parameter;
  }
  
  public Chain getChain ( )
  {
    return this.chain;
  }
  
  public int getRank ( )
  {
    return this.rank;
  }
  
  public void setRank (
    final int p_rank )
  {
    if ( p_rank == 0 )
    {
      throw new IllegalArgumentException (
          "rank!=0" );
    }
    
    this.rank = p_rank;
  }
  
  public String getCondition ( )
  {
    return this.condition;
  }
  
  public String getAction ( )
  {
    return this.action;
  }
  
  public String getParameter ( )
  {
    return this.parameter;
  }
  
  public void setParameter (
    String p_parameter )
  {
    if ( p_parameter == null )
    {
      p_parameter = "N/A";
    }
    
    this.parameter = p_parameter;
  }
  
  public boolean equals (
    final Rule p_data )
  {
    if ( p_data == null )
    {
      return false;
    }
    
    if ( p_data == this )
    {
      return true;
    }
    
    // The identity check above is what lets an unranked rule equal itself. Two different rank-0
    // rules fail the rank test even in the same chain. Condition, action and parameter play no
    // part in equality.
    return p_data.getChain ( ).equals ( this.chain ) &&
        ( this.rank != 0 ) &&
        ( p_data.getRank ( ) == this.rank );
  }
  
  public boolean equals (
    final Object p_object )
  {
    return ( p_object instanceof Rule )
        ? equals ( (Rule) p_object )
        : super.equals ( p_object );
  }
  
  public int hashCode ( )
  {
    // For rank 3 in a chain whose ID is 7 this gives 3 * 10 + 7 = 37. A rank-0 rule hashes as the
    // chain's ID alone.
    return ( ( this.rank * 10) + this.chain.getID ( ) );
  }
  
  public String toString ( )
  {
    // Yields the chain's string form, a dot and the rank, for example "<chain>.3". An unranked
    // rule ends in ".0".
    return new StringBuffer ( )
        .append ( this.chain.toString ( ) )
        .append ( "." )
        .append( String.valueOf( this.rank ) )
        .toString ( );
  }
}
