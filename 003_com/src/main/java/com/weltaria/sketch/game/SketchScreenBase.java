/*
 * PromptScreen for the sketch game that returns a RecordsScreen from the createGame hook and
 * passes connectNow straight to the base constructor.
 */
package com.weltaria.sketch.game;

import com.weltaria.ui.ViewManager;
import com.weltaria.screen.GameListScreen;
import com.weltaria.screen.PromptScreen;
import com.weltaria.screen.WidgetFactory;

public class SketchScreenBase extends PromptScreen {

	public SketchScreenBase(ViewManager viewManager, SketchAssets assets, boolean connectNow) {
		super(viewManager, assets, connectNow);
	}

	protected GameListScreen createGame(ViewManager viewManager, WidgetFactory factory) {
		return new RecordsScreen(viewManager, factory);
	}
}
