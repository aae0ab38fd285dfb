package com.briradex.engine.ui;

/**
 * Callback that receives each EmojiPainter.EmojiDraw reported through onEmojiFound.
 */
public interface EmojiContainer {
	void onEmojiFound(EmojiPainter.EmojiDraw emojiDraw);
}
