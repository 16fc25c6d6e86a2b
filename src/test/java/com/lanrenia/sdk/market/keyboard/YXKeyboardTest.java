/*
 * Robolectric tests of YXKeyboard. Each test binds EditTexts in a fresh activity, clicks a field,
 * advances the main looper, and then clicks keyboard buttons found by resource name. It checks the
 * text and cursor, where the X key applies, and that the keyboard follows the newest activity.
 */
package com.lanrenia.sdk.market.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YXKeyboardTest {

    private Activity activity;

    /**
     * Key ids are sdk7477_keyboard_btn_ followed by the key name. An unknown name resolves to id
     * 0, the lookup finds nothing, and the test fails on the click.
     */
    private void press(String key) {
        activity.findViewById(activity.getResources().getIdentifier("sdk7477_keyboard_btn_" + key, "id", activity.getPackageName())).performClick();
    }

    /** A new activity with one bound field, the keyboard shown for it. */
    private EditText boundField() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        YXKeyboard.getInstance().bindEditText(activity, editText);
        editText.performClick();
        // Advances the main looper by 200 ms so that work posted or delayed by the click runs
        // before any key is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return editText;
    }

    @Test
    public void typesDigitsAndXAndDeletesAtTheCursor() {
        EditText editText = boundField();

        press("1");
        press("2");
        press("x");
        assertEquals("12X", editText.getText().toString());
        // With the cursor after the 1, pressing 0 inserts it there to give 102X. Delete then
        // removes the character before the cursor, leaving 12X with the cursor back at 1.
        editText.setSelection(1);
        press("0");
        assertEquals("102X", editText.getText().toString());
        press("delete");
        assertEquals("12X", editText.getText().toString());
        assertEquals(1, editText.getSelectionStart());
    }

    @Test
    public void xKeyFollowsTheFieldItTypesInto() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout form = new LinearLayout(activity);
        EditText phone = new EditText(activity);
        EditText idCard = new EditText(activity);
        form.addView(phone);
        form.addView(idCard);
        activity.setContentView(form);
        // phone is bound without the X key, so pressing x while it has focus must leave it empty.
        YXKeyboard.getInstance().noXBindEditText(activity, phone);
        YXKeyboard.getInstance().bindEditText(activity, idCard);

        idCard.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        press("x");
        assertEquals("X", idCard.getText().toString());
        phone.performClick();
        press("x");
        assertEquals("", phone.getText().toString());
    }

    @Test
    public void keyboardMovesToTheNextActivity() {
        boundField();
        // Kept before the second boundField call, because that call replaces the activity field.
        Activity first = activity;
        EditText field = boundField();
        press("5");
        assertEquals("5", field.getText().toString());
        // The first activity must have lost its keyboard views and must have no FLAG_SECURE left
        // on its window.
        assertNull(first.findViewById(first.getResources().getIdentifier("sdk7477_keyboard_btn_5", "id", first.getPackageName())));
        assertEquals(0, first.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
