/*
 * An actor that slides between an origin and an end point as the mouse hovers over it or leaves
 * it. Each update() call tests the hover against the current position and moves one step. getX and
 * getY report that moving position.
 */
package com.raltanix.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.raltanix.mentalrep.MentalRep;

public class HomeDialog extends Actor{
	

	private int OriginPosX;
	private int OriginPosY;
	
	private int EndPosX;
	private int EndPosY;
	
	private  int x;
	private  int y;
	
	private int Width;
	private int Height;
	

	private int Speed;
	private boolean isHovered;
	private boolean isVertical;
	
	/*
	 * While hovered, the dialog slides from its origin by Width (horizontal) or by Height (vertical),
	 * moving Speed units per update, and slides back once the mouse leaves.
	 */
	public HomeDialog(int OriginX, int OriginY, int Width, int Height, int Speed, boolean isVertical){
		this.isVertical = isVertical;
		this.OriginPosX = OriginX;
		this.OriginPosY = OriginY;
		
		this.Width = Width;
		this.Height = Height;
		this.Speed = Speed;
		
		// Only one axis gets an offset, so only that coordinate can move: origin (10,20), Width
		// 100, horizontal gives end (110,20).
		if(!isVertical){
			this.EndPosX = Width + this.OriginPosX;
			this.EndPosY = OriginY;
		}
		if(isVertical){
			this.EndPosY = Height + this.OriginPosY;
			this.EndPosX = OriginPosX;
		}


		this.x = OriginPosX;
		this.y = OriginPosY;
		
	}


	public void update(){

			
			float MousePosX = MentalRep.getMouseX();
			float MousePosY = MentalRep.getMouseY();

			
			// The hover box follows the current position with strict bounds, so a pointer exactly
			// on an edge counts as outside.
			if(MousePosX > x && MousePosX < x + Width){
				if(MousePosY > y && MousePosY < y + Height){
					isHovered = true;
				}
				else{
					isHovered = false;
				}
			}
			else{
				isHovered = false;
			}
				
				if(isHovered){
					// Movement stops at the first step that reaches or passes the end: from 0
					// toward 100 at Speed 30, x goes 0, 30, 60, 90, 120.
					if(x < EndPosX){
						x+=Speed;
					}
					if(y < EndPosY){
						y+=Speed;
					}
				}
				else{
					if(x > OriginPosX){
						x-=Speed;
					}
					if(y > OriginPosY){
						y-=Speed;
					}
				}
			
			

	
	}
	
	/**
	 * Returns the slide position kept in x, not the position stored by Actor.
	 */
	@Override
	public float getX(){
		return x;
	}
	
	@Override
	public float getY(){
		return y;
	}
	




	
}
