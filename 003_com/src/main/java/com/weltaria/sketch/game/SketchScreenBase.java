package com.weltaria.sketch.game;

import com.weltaria.ui.ViewManager;
import com.weltaria.screen.GameListScreen;
import com.weltaria.screen.PromptScreen;
import com.weltaria.screen.WidgetFactory;

public class SketchScreenBase extends PromptScreen {

	public SketchScreenBase(ViewManager parent, SketchAssets toolbar, boolean flag) {
		super(parent, toolbar, flag);
	}

	protected GameListScreen createGame(ViewManager parent, WidgetFactory factory) {
		return new RecordsScreen(parent, factory);
	}
}
