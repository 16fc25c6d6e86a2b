package com.lanrenia.sdk.market.keyboard;

/**
 * Key events of YXKeyboardView: a typed word (the key's text) or delete.
 */
public interface YXKeyboardListener {
    void onClickDelete();

    void onClickWord(String word);
}
