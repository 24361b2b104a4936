/*
 * Callback for code entry that reports each inserted character with the current sequence, then the
 * finished code.
 */
package com.melvilor.app.business.main.personal.smscode.codeinput.callback;

public interface CodeInputCallback<T> {
    void onInput(T inputSequence, Character insertCharacter);

    void onInputFinish(T inputSequence, String completeCode);
}
