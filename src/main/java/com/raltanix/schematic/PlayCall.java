/*
 * Holds what a play call shows: optional text, an optional media id, an optional forced user side
 * and a requested display type. The setters turn blank text into an empty string and reject any
 * side other than offense or defense. getDisplayType overrides the requested type whenever text or
 * media is missing.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PlayCall implements Serializable
{
  private static final long serialVersionUID = 2287440546180192622L;
  private String text;
  private UUID media;
  private DirID forcedUserSide;
  private PlayCallDisplayType displayType;
  
  /**
   * With no media and no text, getDisplayType reports NONE even though TEXT_ONLY is requested.
   */
  public PlayCall()
  { this( null, null, null, PlayCallDisplayType.TEXT_ONLY ); }
  
  public PlayCall( final UUID media,
                   final String text,
                   final DirID forcedUserSide,
                   final PlayCallDisplayType displayType )
  {
    setMedia( media );
    setText( text );
    setForcedUserSide( forcedUserSide );
    setDisplayType( displayType );
  }
  
  public void validateDisplayType( final PlayCallDisplayType displayType )
    throws InvalidDisplayTypeException
  {
    // Checks the given type against the current content rather than the stored type: media types
    // need a media id and text types need non-blank text, and the media check runs first.
    if( Utils.isNull(media) && ( Utils.equals( displayType, PlayCallDisplayType.MEDIA_ONLY) ||
        Utils.equals( displayType, PlayCallDisplayType.TEXT_AND_MEDIA ) ) )
      throw new InvalidDisplayTypeException( displayType, "Image/Video" );
    
    if( StringUtils.isBlank(getText()) && ( Utils.equals( displayType, PlayCallDisplayType.TEXT_ONLY ) ||
        Utils.equals( displayType, PlayCallDisplayType.TEXT_AND_MEDIA ) ) )
      throw new InvalidDisplayTypeException( displayType, "text" );
  }
  
  public PlayCallDisplayType getDisplayType() {
    // Missing content takes priority over the stored type; for example, text with no media reports
    // TEXT_ONLY even when TEXT_AND_MEDIA was set.
    if( Utils.isNull(media) & StringUtils.isBlank(getText()) )
      return PlayCallDisplayType.NONE;
    else if( Utils.isNull(media) )
      return PlayCallDisplayType.TEXT_ONLY;
    else if( StringUtils.isBlank(getText()) )
      return PlayCallDisplayType.MEDIA_ONLY;
    
    return displayType;
  }

  public void setDisplayType( final PlayCallDisplayType displayType )
  { this.displayType = displayType; }

  public UUID getMedia() { return media; }

  public void setMedia( final UUID media )
  { this.media = media; }

  public String getText()
  {
    if( Utils.isNull(text) )
      return "";
    else
      return text;
  }

  public void setText( final String text )
  {
    // Blank text, including null, is stored as an empty string.
    if( StringUtils.isNotBlank(text) )
      this.text = text;
    else
      this.text = "";
  }

  public DirID getForcedUserSide() { return forcedUserSide; }

  public void setForcedUserSide( final DirID forcedUserSide )
  {
    // Null means no forced side and is accepted; any other value besides Offense or Defense throws
    // InvalidSideException.
    if( Utils.notEquals( forcedUserSide, DirID.Offense ) &&
        Utils.notEquals( forcedUserSide, DirID.Defense ) &&
        Utils.nonNull( forcedUserSide ) )
      throw new InvalidSideException( forcedUserSide );
    this.forcedUserSide = forcedUserSide;
  }
  
  @Override
  public boolean equals( final Object obj )
  {
    if( !(obj instanceof PlayCall) )
      return false;
    EqualsBuilder builder = new EqualsBuilder();
    PlayCall other = PlayCall.class.cast( obj );
    builder.append( this.media, other.media );
    builder.append( this.text, other.text );
    builder.append( this.forcedUserSide, other.forcedUserSide  );
    // Compares the stored display type, not the derived one, so two calls that display alike can
    // still be unequal.
    builder.append( this.displayType, other.displayType );
    return builder.isEquals();
  }

  @Override
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();
    builder.append( this.media );
    builder.append( this.text );
    builder.append( this.forcedUserSide );
    builder.append( this.displayType );
    return builder.toHashCode();
  }
}
