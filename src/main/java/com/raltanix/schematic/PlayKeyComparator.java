/*
 * Orders scenario keys by how closely their bump signatures match a reference key, best match
 * first, and uses the same score to decide whether a match exists. compare ranks keys by
 * similarity score, then prefers the smaller key, then the newer creation date.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PlayKeyComparator
  extends PolymorphicFeedbackMapKeyComparator< PlaybookInfo >
{
  public PlayKeyComparator(
    final Schematic< PlaybookInfo > map,
    final DirID side )
  {
    super( map, side );
  }

  @Override
  public int compare(
    final ScenarioKey< PlaybookInfo > s1,
    final ScenarioKey< PlaybookInfo > s2 )
  {
    float s1Score =
      getSimularityScore( s1 );

    float s2Score =
      getSimularityScore( s2 );

    if( s1Score == s2Score ) //if scores tie, use size (more specific)
    {
      // Ties favour the smaller key: sizes 2 and 4 give 0.5 and 0.25, and the reversed compare
      // puts the size-2 key first.
      s1Score = 1f / ScenarioKeyUtils.getKeySize(s1);
      s2Score = 1f / ScenarioKeyUtils.getKeySize(s2);
    }
    if( s1Score == s2Score ) //finally, last created goes first
    {
      s1Score = s1.getCreationDate();
      s2Score = s2.getCreationDate();
    }

    // The arguments are reversed so that higher scores sort first.
    return Float.compare( s2Score, s1Score );
  }

  private List< KeyBump > getSimularityScore_temp1 =
    new ArrayList<>();

  private List< KeyBump > getSimularityScore_temp2 =
    new ArrayList<>();

  public float getSimularityScore(
    final ScenarioKey< PlaybookInfo > key )
  {
    float score = 0;

    for( final DirID ID : DirID.SIDES )
    {
      // Both lists are reused between calls and are cleared for each side, so bumps from the
      // previous side are not counted.
      getSimularityScore_temp1.clear();
      getSimularityScore_temp2.clear();
      key.getPartialSignature( ID, getSimularityScore_temp1 );
      getReference().getPartialSignature( ID, getSimularityScore_temp2 );

      float tScore = 0;

      for( final KeyBump b1 : getSimularityScore_temp1 ){
      for( final KeyBump b2 : getSimularityScore_temp2 )
      {
        // Every pair of bumps is compared: an equal, existing, non-personnel bump adds 1, any
        // other equal pair adds 0.1, and a pair that shares only its uuid adds 0.5. For example,
        // one full match plus one uuid match on the other side gives 0.5 × 1.5 = 0.75.
        if( Utils.equals( b1, b2) )
        {
          if( b1.exists() && !b1.isPersonnel() )
            tScore += 1;
          else
            tScore += .1;
        }
        //check id without location match
        else if( Utils.equals(b1.getUuid(), b2.getUuid() ) )
          tScore += .5;
      }}

      //the comparator's own side counts fully, the other side half
      final float mult = ( Utils.notEquals(this.getSide(), ID) ? 0.5f : 1f );
      score += mult * tScore;
    }

    return score;
  }

  @Override
  public void setRefernceKey(ScenarioKey<PlaybookInfo> key) {
    super.setRefernceKey(key);
  }

  @Override
  public boolean containsMatch() {
    if( this.getKeysList().isEmpty() )
      return false;

    // Only the first listed key is scored, and a score of exactly 1 does not count as a match.
    return getSimularityScore( this.getKeysList().get(0) )>1f;
  }

  @Override
  public ScenarioKey<PlaybookInfo> getNonDirectionalMatch() {
    for( final ScenarioKey<PlaybookInfo> k : this.getKeysList() ) {
      // Returns the first listed key other than the reference that is a non-directional match, or
      // null if there is none.
      if( Utils.notEquals(getReference(),k) && ScenarioKeyUtils.isNonDirectionalMatch(getReference(),k) )
        return k;
    }
    return null;
  }
}
