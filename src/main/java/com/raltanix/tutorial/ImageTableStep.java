/*
 * Builds a tutorial step whose body is an optional wrapped message above a scrollable list of
 * rows. Each row is an image beside a wrapped caption, both taken from an ImageMessagePair. The
 * constructor fills this class's own base table first and only then passes it to Step's
 * content-table initGUI, which packs the table and measures it; doing this in the other order
 * would size an empty table.
 */
package com.raltanix.tutorial;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.graphics.SimpleScrollPane;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ImageTableStep extends Step {
    //fields
    private Table base = new Table();

    public ImageTableStep(String title, String message, float width, List<ImageMessagePair> pairList) {
        this(title, message, width, Utils.listToArray(ImageMessagePair.class, pairList));
    }

    public ImageTableStep(String title, String message, float width, ImageMessagePair... pairs) {
        initGUI(message,width,pairs);
        initGUI(false, title, base, width);
    }

    private static void addRowToTable(float width, Table table, ImageMessagePair pair) {
        float imageSize;
        // The image is 128 wide on mobile and 45 elsewhere, and the caption takes the rest. With a
        // width of 400 on desktop the caption gets 400 - 45 - 40 = 315, where the 40 matches the
        // caption cell's left and right padding of 20.
        if (MentalRep.isMobile()) {
            imageSize = 128f;
        } else {
            imageSize = 45.0f;
        }

        Image image = (GraphicsUtils.createImage(pair.getKey(), imageSize, imageSize, Color.BLACK));
        Label label = ActorCreator.Label(pair.getValue(), ActorCreator.Font.Regular);
        label.setWrap(true);

        table.add(image).pad(10,20,10,20).width(imageSize);
        table.add(label).fill().pad(10,20,10,20).width(width - imageSize - 40f).row();
        GraphicsUtils.addHorizontalDivide(10, 3, table);
    }


    public void initGUI(String message, float width, ImageMessagePair... pairs){
        // add label
        if (StringUtils.isNotBlank(message)){
            final Label label = ActorCreator.Label(message, ActorCreator.Font.Regular);
            label.setWrap(true);
            label.setAlignment(Align.left);
            base.add(label).colspan(2).width(width * .9f).pad(10).row();
            GraphicsUtils.addHorizontalDivide(5, base);
        }

        final Table table = new Table();
        for (ImageMessagePair pair : pairs) {
            addRowToTable(width, table, pair);
        }

        SimpleScrollPane scrollPane = new SimpleScrollPane(table);
        base.add(scrollPane).width(width + 100f).maxHeight(Graphics.getViewportHeight() * .4f);
    }
}
