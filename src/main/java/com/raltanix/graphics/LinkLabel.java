/*
 * Builds a clickable link: a blue label above a bar 3 high that serves as its underline, both laid
 * out in this table. A click opens the current url through Gdx.net.openURI. If that throws, an
 * error dialog shows the url to type by hand and the exception is logged. Moving the pointer over
 * the link tints the label and the bar with the skin's font-over color, and moving it away puts
 * both back to blue.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Dialog2;

public class LinkLabel extends Table
{
	private String url;
	private Font font;
	private Label lable;
	private Table underline;
	
	public LinkLabel(String text, String url, Font font)
	{
		this.url = url;
		this.font = font;
		
		lable = ActorCreator.Label(text, font);
		// The style is copied so that setting its font color to white leaves the style object the
		// label came with unchanged.
		lable.setStyle(new LabelStyle(lable.getStyle()));
		// White text lets the actor color set below decide the drawn color, since libGDX
		// multiplies the actor color in as a tint.
		lable.getStyle().fontColor = Color.WHITE;
		
		underline = new Table();
		underline.setBackground(Helper.getDrawble(Color.WHITE));
		
		lable.setColor(Color.BLUE);
		underline.setColor(Color.BLUE);
		
		add(lable).grow().row();
		add(underline).grow().height(3);
		
		// A Table by default passes touches only to its children. Enabling it lets the whole
		// table, gaps included, receive the click and hover events.
		super.setTouchable(Touchable.enabled);
		
		this.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				try
				{
					Gdx.net.openURI(LinkLabel.this.url);
					
				}catch(Exception e)
				{
					Dialog2.showError("URL Problem", "MentalRep is having trouble opening the URL, type the url " + LinkLabel.this.url + " into your browser to continue to the site.");
					MentalRep.log(e);
				}
			}
			
			public void enter(InputEvent event, float x,float y, int pointer, Actor fromActor)
			{
				lable.setColor(MentalRep.skin.getColor("font-over"));
				underline.setColor(MentalRep.skin.getColor("font-over"));
			}
			
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor)
			{
				lable.setColor(Color.BLUE);
				underline.setColor(Color.BLUE);
			}
		});
	}
	
	
	public String getText()
	{
		return lable.getText().toString();
	}

	public void setText(String text)
	{
		lable.setText(text);
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}
	
	
}
