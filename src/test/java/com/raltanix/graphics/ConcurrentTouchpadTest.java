package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.TestApp;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Assert;
import org.junit.Test;

/** The phone's touchpad in Live: another thread reads the knob only once a move of it is done. */
public class ConcurrentTouchpadTest {

	@Test
	public void aReaderWaitsWhileTheKnobMoves() throws Exception {
		TestApp.start();
		AtomicReference<Thread.State> reader = new AtomicReference<>();
		TestApp.onGL(() -> {
			ConcurrentTouchpad pad = new ConcurrentTouchpad();
			pad.setSize(750, 750);
			pad.validate();
			pad.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// the knob has moved, and the move is not over yet
					Thread read = new Thread(pad::getKnobPercentX);
					read.start();
					while (read.getState() != Thread.State.WAITING && read.getState() != Thread.State.TERMINATED) Thread.yield();
					reader.set(read.getState());
				}
			});
			// a drag to the right
			InputEvent drag = new InputEvent();
			drag.setType(InputEvent.Type.touchDragged);
			drag.setStageX(700);
			drag.setStageY(375);
			pad.fire(drag);
			return null;
		});
		Assert.assertEquals(Thread.State.WAITING, reader.get());
	}
}
