/*
 * A table built from a map of link titles to video addresses. The constructor rejects an empty map
 * and copies it, so later changes to the caller's map do not reach this table.
 */
package com.raltanix.tutorial;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;

import java.util.HashMap;
import java.util.Map;

public class VideoSelectionTable extends Table{
    private Map<String, String> options;

    public VideoSelectionTable(Map<String, String> optionMap){
        // A null map fails here with a NullPointerException from isEmpty.
        if(optionMap.isEmpty()){
            throw new IllegalArgumentException("No video options specified");
        }
        options = new HashMap<>(optionMap);
    }

    private void initGUI(){

    }

    private void createRow(String linkTitle, String url){
        Table t = new Table();
        Label link = ActorCreator.Label(linkTitle, ActorCreator.Font.Regular);
        // Copies the label's style before recolouring it, so other labels sharing the original
        // style do not turn blue.
        Label.LabelStyle linkStyle = new Label.LabelStyle(link.getStyle());
        linkStyle.fontColor = Color.BLUE;
        link.setStyle(linkStyle);

        t.add(link).center();

        link.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Calls the superclass first so ClickListener keeps its own click state, then
                // opens the row's address.
                super.clicked(event, x, y);
                VideoTutorialButtonConfig.openVideoLink(url);
            }
        });

        if(!MentalRep.isMobile()){
            link.addListener(CursorUtils.createCursorChangeListener(link, CursorType.SingleFinger, CursorType.Normal));
        }

        Label demo = ActorCreator.Label("Create Demo Account", ActorCreator.Font.Regular);
        Table sep = new Table();
        sep.setBackground(Helper.getDrawble(Color.BLACK));
        demo.setStyle(linkStyle);
        t.add(sep).width(5).growY().pad(0,15,0,15);

    }
}
